package com.veltevan.qutouba.qt.circle;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;

/**
 * Hosts the Circle tab as the main activity's pager does, until that activity is in the build.
 */
public class CircleHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, CircleFragment.newInstance()).commit();
    }
}
