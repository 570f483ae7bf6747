package com.veltevan.qutouba.bridge;

/**
 * What a web page may open in the app, set by the application and called by the web view.
 */
public interface BridgeCallback {

    void openBuyPoint();

    /**
     * Receives the feed id exactly as the page passes it.
     */
    void openFeedDetail(int feedId);
}
