/*
 * An eagerly created singleton that holds one BridgeListener and one BridgeCallback, each null
 * until set. The setters replace them and the getters return them; getNavigator returns the
 * callback.
 */
package com.veltevan.qutouba.bridge;

public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();

    private BridgeListener listener;

    private BridgeCallback callback;

    private BridgeManager() {

    }

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public void setListener(final BridgeListener listener) {
        this.listener = listener;
    }

    public BridgeListener getListener() {
        return listener;
    }

    public void setCallback(final BridgeCallback callback) {
        this.callback = callback;
    }

    public BridgeCallback getNavigator() {
        return callback;
    }
}
