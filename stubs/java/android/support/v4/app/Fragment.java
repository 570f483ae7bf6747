// Stand-in for the Android support library's Fragment: a part of an activity's screen with its own lifecycle, views, children and view models.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements LifecycleOwner {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity host;
    Fragment parentFragment;
    FragmentManager childFragmentManager;
    int containerId;
    String tag;
    boolean added;
    boolean hidden;
    View view;
    ViewGroup container;
    private Bundle arguments;
    private boolean userVisibleHint = true;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Resources getResources() {
        // When detached this throws NullPointerException, where the library throws
        // IllegalStateException.
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(host, this);
            childFragmentManager.dispatchState(state);
        }
        return childFragmentManager;
    }

    public View getView() {
        return view;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isResumed() {
        return state >= RESUMED;
    }

    /** Added, not hidden, and its view attached to a window and visible. */
    public final boolean isVisible() {
        return added && !hidden && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** One step up from the current state, children following. */
    void moveUp(FragmentManager manager) {
        switch (state) {
            case INITIALIZING:
                host = manager.host;
                parentFragment = manager.parent;
                onAttach(host);
                // Saved state is never restored here: every callback gets null, unlike the library
                // after recreation.
                onCreate(null);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                break;
            case CREATED:
                container = containerId != 0 ? manager.findContainer(containerId) : null;
                view = onCreateView(host.getLayoutInflater(), container, null);
                if (view != null) {
                    if (container != null) {
                        container.addView(view);
                    }
                    view.setVisibility(hidden ? View.GONE : View.VISIBLE);
                    onViewCreated(view, null);
                }
                onActivityCreated(null);
                break;
            case ACTIVITY_CREATED:
                onStart();
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                break;
            default:
                onResume();
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        state++;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchState(state);
        }
    }

    /** One step down from the current state, children first. */
    void moveDown() {
        state--;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchState(state);
        }
        switch (state) {
            case STARTED:
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                onPause();
                break;
            case ACTIVITY_CREATED:
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                onStop();
                break;
            case CREATED:
                onDestroyView();
                if (container != null && view != null) {
                    container.removeView(view);
                }
                view = null;
                container = null;
                break;
            default:
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                onDestroy();
                // Cleared on every destroy, even across a configuration change, where the library
                // keeps the view models.
                viewModelStore.clear();
                onDetach();
                host = null;
                parentFragment = null;
                childFragmentManager = null;
        }
    }
}
