// Stand-in for the Android support library's Loader: loads data for an activity and hands each result to its listener while started.
package android.support.v4.content;

import android.content.Context;

public class Loader<D> {

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context context;
    private OnLoadCompleteListener<D> listener;
    private boolean started;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(OnLoadCompleteListener<D> listener) {
        // A second listener replaces the first; the support library throws.
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public final void startLoading() {
        started = true;
        onStartLoading();
    }

    public void forceLoad() {
        onForceLoad();
    }

    public void stopLoading() {
        started = false;
        onStopLoading();
    }

    public void deliverResult(D data) {
        if (listener != null) {
            listener.onLoadComplete(this, data);
        }
    }

    protected void onStartLoading() {
    }

    protected void onForceLoad() {
    }

    protected void onStopLoading() {
    }
}
