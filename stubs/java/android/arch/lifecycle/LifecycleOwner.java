// Stand-in for the Android lifecycle library's LifecycleOwner: something that has a Lifecycle.
package android.arch.lifecycle;

public interface LifecycleOwner {

    Lifecycle getLifecycle();
}
