// Stand-in for the Android support library's LoaderManager: an activity's loaders, started while it is started, with results handed to callbacks.
package android.support.v4.app;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final FragmentActivity activity;
    private final SparseArray<LoaderInfo<?>> loaders = new SparseArray<>();

    LoaderManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates the loader for an id not seen before; for a known id the given callbacks take over
     * and get the last result.
     */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        LoaderInfo<D> info = (LoaderInfo<D>) loaders.get(id);
        if (info == null) {
            info = new LoaderInfo<>(callbacks.onCreateLoader(id, args));
            loaders.put(id, info);
        }
        info.setCallbacks(callbacks);
        return info.loader;
    }

    /** Loads while it has an observer whose activity is started. */
    private class LoaderInfo<D> extends MutableLiveData<D> implements Loader.OnLoadCompleteListener<D> {
        final Loader<D> loader;
        private Observer<D> observer;

        LoaderInfo(Loader<D> loader) {
            this.loader = loader;
            loader.registerListener(this);
        }

        void setCallbacks(final LoaderCallbacks<D> callbacks) {
            if (observer != null) {
                removeObserver(observer);
            }
            // onLoaderReset is never called here; the support library calls it when the loader is
            // reset or destroyed.
            observer = new Observer<D>() {
                @Override
                public void onChanged(D data) {
                    callbacks.onLoadFinished(loader, data);
                }
            };
            observe(activity, observer);
        }

        @Override
        public void onLoadComplete(Loader<D> loader, D data) {
            setValue(data);
        }

        @Override
        protected void onActive() {
            loader.startLoading();
        }

        @Override
        protected void onInactive() {
            loader.stopLoading();
        }
    }
}
