/*
 * Base for every media source: subclasses start loading in load() and report folders through
 * deliver, which passes them to the single registered callback and drops them when none is set.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import java.util.List;

public abstract class ImageSource {

    public interface Callback {
        void onLoaded(List<ImageFolder> folders);
    }

    /**
     * A single slot; setCallback replaces any earlier callback.
     */
    private Callback callback;

    void deliver(List<ImageFolder> folders) {
        if(callback != null) {
            callback.onLoaded(folders);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract void load();

}
