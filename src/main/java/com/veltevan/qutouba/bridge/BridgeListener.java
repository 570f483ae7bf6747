/*
 * Receives a reset notice and integer progress updates.
 */
package com.veltevan.qutouba.bridge;

public interface BridgeListener {

    void onReset();

    void onProgress(int progress);
}
