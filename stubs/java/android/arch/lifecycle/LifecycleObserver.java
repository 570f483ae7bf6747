// Stand-in for the Android lifecycle library's LifecycleObserver: marks a listener of a Lifecycle.
package android.arch.lifecycle;

public interface LifecycleObserver {
}
