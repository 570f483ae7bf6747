// Stand-in for the Android support library's FragmentActivity: an activity that hosts support fragments, loaders and view models and drives their lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class FragmentActivity extends Activity implements LifecycleOwner {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final FragmentManager fragments = new FragmentManager(this, null);
    private final ViewModelStore viewModelStore = new ViewModelStore();
    private LoaderManager loaderManager;
    /** Fragments waiting for a result, by the index put in the upper bits of the request code. */
    private final SparseArray<Fragment> pendingResults = new SparseArray<>();
    private int nextRequestIndex = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager(this);
        }
        return loaderManager;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are neither saved nor restored with the instance state, unlike the library.
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.execPendingActions();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatchState(Fragment.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchState(Fragment.INITIALIZING);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (!isChangingConfigurations()) {
            viewModelStore.clear();
        }
        super.onDestroy();
    }

    /** Pops the fragment back stack first; finishes only when it is empty. */
    @Override
    public void onBackPressed() {
        if (!fragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        int index = nextRequestIndex++;
        pendingResults.put(index, fragment);
        // The library rejects request codes wider than 16 bits; here the upper bits are silently
        // dropped.
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    /** Results of requests a fragment made go to that fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment fragment = pendingResults.get(index);
            pendingResults.remove(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
