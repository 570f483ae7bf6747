// Stand-in for the Android support library's FragmentTransaction: a set of fragment changes run together and undone together when popped from the back stack.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int ADD = 1;
    private static final int REPLACE = 2;
    private static final int REMOVE = 3;
    private static final int HIDE = 4;
    private static final int SHOW = 5;
    private static final int DETACH = 6;
    private static final int ATTACH = 7;

    private static class Op {
        final int cmd;
        final Fragment fragment;
        /** The fragments a REPLACE took out of its container. */
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment.containerId, fragment, fragment.tag);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment.containerId, fragment, fragment.tag);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment.containerId, fragment, fragment.tag);
    }

    /** Takes the fragment's view down but keeps it in the manager. */
    FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment.containerId, fragment, fragment.tag);
    }

    FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment.containerId, fragment, fragment.tag);
    }

    private FragmentTransaction op(int cmd, int containerViewId, Fragment fragment, String tag) {
        fragment.containerId = containerViewId;
        fragment.tag = tag;
        ops.add(new Op(cmd, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        // The name is ignored here; the support library keeps it for popping by name.
        addToBackStack = true;
        return this;
    }

    /**
     * Runs on the main thread after the current message, or when the host next starts. Back stack
     * entries are not numbered, so this returns -1.
     */
    public int commit() {
        // Unlike the support library, committing twice or after state is saved does not throw
        // here.
        manager.enqueue(new Runnable() {
            @Override
            public void run() {
                executeOps();
            }
        });
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    void commitNowAllowingStateLoss() {
        executeOps();
    }

    private void executeOps() {
        for (Op op : ops) {
            switch (op.cmd) {
                case REPLACE:
                    for (Fragment old : manager.getFragments()) {
                        if (old.containerId == op.fragment.containerId && old != op.fragment) {
                            op.replaced.add(old);
                            manager.removeFragment(old, addToBackStack);
                        }
                    }
                    manager.addFragment(op.fragment);
                    break;
                case ADD:
                case ATTACH:
                    manager.addFragment(op.fragment);
                    break;
                case REMOVE:
                    manager.removeFragment(op.fragment, addToBackStack);
                    break;
                case DETACH:
                    manager.removeFragment(op.fragment, true);
                    break;
                default:
                    manager.setHidden(op.fragment, op.cmd == HIDE);
            }
        }
        if (addToBackStack) {
            manager.addToBackStack(this);
        }
    }

    void popOps() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            switch (op.cmd) {
                case REPLACE:
                    manager.removeFragment(op.fragment, false);
                    for (Fragment old : op.replaced) {
                        manager.addFragment(old);
                    }
                    break;
                case ADD:
                    manager.removeFragment(op.fragment, false);
                    break;
                case REMOVE:
                    manager.addFragment(op.fragment);
                    break;
                // A popped DETACH or ATTACH only unhides the fragment here, where the support
                // library reattaches or detaches it.
                default:
                    manager.setHidden(op.fragment, op.cmd == SHOW);
            }
        }
    }
}
