package com.veltevan.qutouba.qt.activity.vm;

import android.support.v4.app.Fragment;

import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.common.ui.title.CompatToolbarController;
import com.veltevan.qutouba.common.ui.title.TitleController;
import com.veltevan.qutouba.common.ui.title.TitleOptions;

/**
 * Activity base of the app's screens: the title bar (back goes through confirmExit) and fragment
 * helpers.
 */
public class BaseActivityVM extends BaseActivity {

    private TitleController titleBar;

    /**
     * Call after the layout holding toolbarId is set, since findViewById looks the toolbar up in
     * it; the left button goes through onBackPressed and so through confirmExit.
     */
    public void initTitleBarById(int toolbarId, TitleOptions options) {
        titleBar = new CompatToolbarController(findViewById(toolbarId), options) {
            @Override public void onLeftClick() {
                onBackPressed();
            }

            @Override public void onRightClick() {
                onTitleRightClick();
            }
        };
    }

    /**
     * Valid only after initTitleBarById, which is what assigns titleBar.
     */
    public void setRightEnabled(boolean enabled) {
        titleBar.setRightEnabled(enabled);
    }

    protected void onTitleRightClick() {

    }

    @Override
    public void onBackPressed() {
        // Every back press, including the title bar's left button, lands here, so overriding
        // confirmExit changes both.
        confirmExit();
    }

    protected void confirmExit() {
        super.onBackPressed();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss also commits after state is saved; such a change can be lost
        // when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
