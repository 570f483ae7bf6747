// Stand-in for the Android lifecycle library's LiveData: a value held on the main thread and handed to observers while their owners are started.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, ObserverWrapper> observers = new LinkedHashMap<>();
    private final Object postLock = new Object();
    private Object data = NOT_SET;
    private Object pendingData = NOT_SET;
    private int version = -1;
    private int activeCount;

    private final Runnable postValueRunnable = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object value;
            synchronized (postLock) {
                value = pendingData;
                pendingData = NOT_SET;
            }
            setValue((T) value);
        }
    };

    /** Delivers only while the owner is at least STARTED; the observer is dropped when the owner is destroyed. */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Unlike the library's LiveData, there is no main-thread check, and an observer already
        // added with another owner is ignored rather than rejected.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || observers.containsKey(observer)) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        observers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void observeForever(Observer<? super T> observer) {
        // Also returns silently when the observer is bound to an owner; the library throws then.
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(observer);
        observers.put(observer, wrapper);
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper removed = observers.remove(observer);
        if (removed != null) {
            removed.detach();
            removed.activeStateChanged(false);
        }
    }

    /** Any thread; the value is set on the main thread, and only the last of several posts is set. */
    protected void postValue(T value) {
        boolean post;
        synchronized (postLock) {
            post = pendingData == NOT_SET;
            pendingData = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(postValueRunnable);
        }
    }

    /** Main thread only, as in the real LiveData. */
    protected void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        version++;
        data = value;
        for (ObserverWrapper wrapper : new ArrayList<>(observers.values())) {
            if (observers.containsValue(wrapper)) {
                wrapper.considerNotify();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    int getVersion() {
        return version;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    boolean hasActiveObservers() {
        return activeCount > 0;
    }

    private class ObserverWrapper {
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        ObserverWrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        boolean shouldBeActive() {
            return true;
        }

        void detach() {
        }

        @SuppressWarnings("unchecked")
        void considerNotify() {
            if (!active || lastVersion >= version) {
                return;
            }
            lastVersion = version;
            observer.onChanged((T) data);
        }

        void activeStateChanged(boolean newActive) {
            if (newActive == active) {
                return;
            }
            active = newActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            }
            if (!active && activeCount == 0) {
                onInactive();
            }
            if (active) {
                considerNotify();
            }
        }
    }

    private class LifecycleBoundObserver extends ObserverWrapper implements GenericLifecycleObserver {
        final LifecycleOwner owner;

        LifecycleBoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        void detach() {
            owner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            activeStateChanged(shouldBeActive());
        }
    }
}
