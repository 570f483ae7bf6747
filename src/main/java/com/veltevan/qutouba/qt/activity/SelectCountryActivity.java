/*
 * Hosts SelectCountryFragment in a plain container screen, applying
 * StatusBarHelper.setLayoutFullscreen before super.onCreate.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltevan.qutouba.common.util.StatusBarHelper;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.auth.SelectCountryFragment;

public class SelectCountryActivity extends BaseActivityVM {

    /**
     * Returns the intent without starting it, so the caller chooses how to launch the screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SelectCountryActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        StatusBarHelper.setLayoutFullscreen(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_container);
        addFragment(R.id.fragment_container, new SelectCountryFragment());
    }
}
