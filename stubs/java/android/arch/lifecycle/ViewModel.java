// Stand-in for the Android lifecycle library's ViewModel: data kept for an activity or fragment until it is finally destroyed.
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called when the owner is finally destroyed. */
    protected void onCleared() {
    }
}
