// Stand-in for the Android lifecycle library's LifecycleRegistry: a Lifecycle its owner moves by events.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final List<GenericLifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** A new observer is first told the events that brought the owner to its current state. */
    @Override
    public void addObserver(LifecycleObserver observer) {
        GenericLifecycleObserver generic = (GenericLifecycleObserver) observer;
        // A second add of the same observer lists it twice here, so it hears each event twice; the
        // library's LifecycleRegistry ignores the second add.
        observers.add(generic);
        Event[] ups = {Event.ON_CREATE, Event.ON_START, Event.ON_RESUME};
        for (int i = 0; i < state.ordinal() - State.INITIALIZED.ordinal() && observers.contains(generic); i++) {
            generic.onStateChanged(owner, ups[i]);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    /** How many observers are added and not yet removed. */
    public int getObserverCount() {
        return observers.size();
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                state = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                state = State.STARTED;
                break;
            case ON_RESUME:
                state = State.RESUMED;
                break;
            default:
                state = State.DESTROYED;
        }
        for (GenericLifecycleObserver observer : new ArrayList<>(observers)) {
            if (observers.contains(observer)) {
                observer.onStateChanged(owner, event);
            }
        }
    }
}
