/*
 * Base fragment for the app's screens. It hands out ViewModels scoped to itself or to its
 * activity, wraps child-fragment transactions and finishes the host activity when it can. It also
 * tracks whether the fragment is really on screen. Visibility is a flag that onResume sets,
 * onPause clears and setUserVisibleHint recomputes. isEffectivelyVisible combines that flag with
 * the user hint, isVisible and every BaseFragment ancestor, and subclasses hear of changes through
 * onUserVisibilityChanged.
 */
package com.veltevan.qutouba.common.fragment;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment {

    private boolean resumedVisible = false;

    /**
     * Scoped to this fragment, so the instance lives as long as the fragment and is not shared
     * with sibling fragments.
     */
    public final <T extends ViewModel> T getViewModel(@NonNull Class<T> tClass) {
        return ViewModelProviders.of(this).get(tClass);
    }

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for the same class
     * gets the same instance; the fragment must be attached.
     */
    public final <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> tClass) {
        return ViewModelProviders.of(getActivity()).get(tClass);
    }

    /**
     * commitAllowingStateLoss lets this run after the host has saved its state, at the cost that
     * the change may not survive a restore; the same holds for the three helpers below.
     */
    protected final void replaceChild(int layoutId, BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(layoutId, fragment).commitAllowingStateLoss();
    }

    protected final void replaceChildWithBackStack(int layoutId, BaseFragment fragment) {
        // The back stack entry is named by the child's simple class name, so popping by that name
        // undoes this step.
        getChildFragmentManager().beginTransaction().replace(layoutId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    protected final void addChild(int layoutId, BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().add(layoutId, fragment).commitAllowingStateLoss();
    }

    protected final void addChildWithBackStack(int layoutId, BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().add(layoutId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Does nothing when the fragment is detached or when the activity is already destroyed.
     */
    public final void finishActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint counts toward the resumed flag only while this fragment is resumed.
        resumedVisible = isVisibleToUser && isResumed();
        onUserVisibilityChanged(isEffectivelyVisible());
    }

    /**
     * Checks this fragment's own flags first, then walks up the parents. A BaseFragment parent is
     * asked the same question recursively, any other parent only for isVisible, and a top-level
     * fragment passes. Example: a child inside a paused BaseFragment parent returns false, because
     * onPause cleared the parent's resumedVisible.
     */
    public boolean isEffectivelyVisible() {
        if (!resumedVisible) {
            return false;
        }
        if (!getUserVisibleHint()) {
            return false;
        }
        if (!isVisible()) {
            return false;
        }
        if (getParentFragment() == null) {
            return true;
        }
        if (getParentFragment() instanceof BaseFragment) {
            return ((BaseFragment) getParentFragment()).isEffectivelyVisible();
        }
        return getParentFragment().isVisible();
    }

    /**
     * Hook called from setUserVisibleHint with the result of isEffectivelyVisible; onResume and
     * onPause change the flag without calling it.
     */
    public void onUserVisibilityChanged(boolean isVisibleToUser) { }

    @Override
    public void onResume() {
        super.onResume();
        // Set from isHidden, not true, so a hidden fragment that resumes stays not visible (isVisible
        // also needs the window, which the view does not have yet on the first resume).
        resumedVisible = !isHidden();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumedVisible = false;
    }
}
