package com.veltevan.qutouba.qt.me;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.qt.fragment.main.MeFragment;

/**
 * Hosts the Me tab as the main activity's pager does.
 */
public class MeHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, MeFragment.newInstance()).commit();
    }
}
