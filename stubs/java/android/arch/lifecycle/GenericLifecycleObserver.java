// Stand-in for the Android lifecycle library's GenericLifecycleObserver: told of each lifecycle event.
package android.arch.lifecycle;

public interface GenericLifecycleObserver extends LifecycleObserver {

    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
