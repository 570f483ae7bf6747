package com.veltevan.qutouba.qt.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.veltevan.qutouba.common.activity.BaseActivity;

/**
 * Hosts one circle list fragment as the Circle tab's pager does, until the main activity is in
 * the build.
 */
public class FragmentHostActivity extends BaseActivity {

    public static Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
    }
}
