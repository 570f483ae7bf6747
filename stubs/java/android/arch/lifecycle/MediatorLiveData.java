// Stand-in for the Android lifecycle library's MediatorLiveData: a LiveData that watches other LiveData while it is itself observed.
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MediatorLiveData<T> extends MutableLiveData<T> {

    private final Map<LiveData<?>, Source<?>> sources = new HashMap<>();

    public <S> void addSource(LiveData<S> source, Observer<? super S> onChanged) {
        // A source added again is ignored even with another observer; the library's
        // MediatorLiveData throws then.
        if (sources.containsKey(source)) {
            return;
        }
        Source<S> added = new Source<>(source, onChanged);
        sources.put(source, added);
        if (hasActiveObservers()) {
            added.plug();
        }
    }

    public <S> void removeSource(LiveData<S> source) {
        Source<?> removed = sources.remove(source);
        if (removed != null) {
            removed.unplug();
        }
    }

    @Override
    protected void onActive() {
        for (Source<?> source : sources.values()) {
            source.plug();
        }
    }

    @Override
    protected void onInactive() {
        for (Source<?> source : sources.values()) {
            source.unplug();
        }
    }

    private static class Source<V> implements Observer<V> {
        final LiveData<V> liveData;
        final Observer<? super V> observer;
        int version = -1;

        Source(LiveData<V> liveData, Observer<? super V> observer) {
            this.liveData = liveData;
            this.observer = observer;
        }

        void plug() {
            liveData.observeForever(this);
        }

        void unplug() {
            liveData.removeObserver(this);
        }

        /** A value already passed on is not passed again when the source is plugged back in. */
        @Override
        public void onChanged(V v) {
            if (version != liveData.getVersion()) {
                version = liveData.getVersion();
                observer.onChanged(v);
            }
        }
    }
}
