/*
 * Download lifecycle callbacks, plus the message codes DownloadHandler uses to relay each one.
 */
package com.veltevan.qutouba.qt.download;

public interface DownloadListener {

    int MSG_START = 0x10;
    int MSG_PROGRESS = 0x11;
    int MSG_COMPLETE = 0x12;
    int MSG_ERROR = 0x13;

	void onProgress(long bytesRead, long contentLength);

	void onStart();

	void onComplete();

	void onError();
}
