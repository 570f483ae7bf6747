/*
 * Base of every keyboard panel: one-time setup in onInit, shown and hidden through onShow and
 * onHide, and identified to KeyboardManager by getId.
 */
package com.veltevan.qutouba.common.keyboard;

public abstract class KeyboardPanel {

    private boolean initialized;

    protected abstract void onInit();

    public abstract void onShow();

    public abstract void onHide();

    public abstract int getId();

    public void ensureInitialized() {
        if(!initialized){
            onInit();
            // Set only after onInit returns, so a setup that throws runs again on the next call.
            initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
