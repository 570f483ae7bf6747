/*
 * Fragment base with a title bar. One of the two init methods wraps either a Toolbar found in this
 * fragment's view or a CompatToolbar in a title controller, and routes its left and right clicks
 * to onBackClicked and onRightClicked. The remaining methods pass straight to that controller, so
 * one init method must run before any of them.
 */
package com.veltevan.qutouba.common.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.veltevan.qutouba.common.ui.title.CompatToolbar;
import com.veltevan.qutouba.common.ui.title.CompatToolbarController;
import com.veltevan.qutouba.common.ui.title.TitleController;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.ui.title.ToolbarTitleController;

public abstract class TitleFragment extends BaseFragment {

    private TitleController titleBar;

    /**
     * Looks the toolbar up through getView, so call it only once the fragment's view exists.
     */
    public void initTitleBarById(int toolbarId, TitleOptions options) {
        titleBar = new ToolbarTitleController((Toolbar) getView().findViewById(toolbarId), options) {
            @Override public void onLeftClick() {
                onBackClicked();
            }

            @Override public void onRightClick() {
                onRightClicked();
            }
        };
    }

    public void initTitleBar(CompatToolbar compatToolbar, TitleOptions options) {
        titleBar = new CompatToolbarController(compatToolbar, options) {
            @Override public void onLeftClick() {
                onBackClicked();
            }

            @Override public void onRightClick() {
                onRightClicked();
            }
        };
    }

    /**
     * Empty by default; override it to act on the right-hand button.
     */
    protected void onRightClicked() {

    }

    /**
     * Defaults to the host activity's back handling, so the left button behaves like the system
     * back key.
     */
    protected void onBackClicked() {
        getActivity().onBackPressed();
    }

    public TextView getTitleView() {
        return titleBar.getTitleView();
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setRightEnabled(boolean enabled) {
        titleBar.setRightEnabled(enabled);
    }

    public TextView getRightView() {
        return titleBar.getRightView();
    }

    public void showTitleBar() {
        titleBar.show();
    }

    public void hideTitleBar() {
        titleBar.hide();
    }
}
