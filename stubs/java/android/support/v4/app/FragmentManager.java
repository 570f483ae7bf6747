// Stand-in for the Android support library's FragmentManager: the fragments of an activity or of a parent fragment, their transactions and back stack.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final FragmentActivity host;
    final Fragment parent;
    final ArrayList<Fragment> added = new ArrayList<>();
    /** Added fragments and those kept, view-less, by a back stack entry. */
    private final ArrayList<Fragment> active = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    private final ArrayList<Runnable> pendingActions = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPendingActions = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = active.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(active.get(i).tag)) {
                return active.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).containerId == id) {
                return active.get(i);
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    /** Pops the top back stack entry once pending transactions have run. */
    public void popBackStack() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                popBackStackState();
            }
        });
    }

    /** Runs pending transactions, then pops the top back stack entry; false when there was none. */
    public boolean popBackStackImmediate() {
        execPendingActions();
        return popBackStackState();
    }

    private boolean popBackStackState() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).popOps();
        return true;
    }

    void enqueue(Runnable action) {
        pendingActions.add(action);
        if (pendingActions.size() == 1) {
            handler.post(execPendingActions);
        }
    }

    void execPendingActions() {
        handler.removeCallbacks(execPendingActions);
        // Nothing stops a nested run; the library throws IllegalStateException when already
        // executing.
        while (!pendingActions.isEmpty()) {
            pendingActions.remove(0).run();
        }
    }

    void addToBackStack(FragmentTransaction transaction) {
        backStack.add(transaction);
    }

    void addFragment(Fragment fragment) {
        if (!active.contains(fragment)) {
            active.add(fragment);
        }
        added.add(fragment);
        fragment.added = true;
        moveToState(fragment, state);
    }

    /** A fragment kept for the back stack loses only its view; any other is destroyed. */
    void removeFragment(Fragment fragment, boolean keep) {
        added.remove(fragment);
        fragment.added = false;
        moveToState(fragment, keep ? Math.min(state, Fragment.CREATED) : Fragment.INITIALIZING);
        if (!keep) {
            active.remove(fragment);
        }
    }

    void setHidden(Fragment fragment, boolean hidden) {
        fragment.hidden = hidden;
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** Moves every fragment along with the host (activity or parent fragment). */
    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(active)) {
            moveToState(fragment, fragment.added ? newState : Math.min(newState, Fragment.CREATED));
        }
        if (newState >= Fragment.STARTED) {
            execPendingActions();
        }
        if (newState == Fragment.INITIALIZING) {
            active.clear();
            added.clear();
            backStack.clear();
        }
    }

    private void moveToState(Fragment fragment, int newState) {
        while (fragment.state < newState) {
            fragment.moveUp(this);
        }
        while (fragment.state > newState) {
            fragment.moveDown();
        }
    }

    ViewGroup findContainer(int id) {
        ViewGroup container = parent == null ? (ViewGroup) host.findViewById(id)
                : (ViewGroup) parent.getView().findViewById(id);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id)
                    + " for fragment");
        }
        return container;
    }
}
