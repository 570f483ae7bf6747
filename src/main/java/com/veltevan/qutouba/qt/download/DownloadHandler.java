/*
 * Downloads one URL into a file on an OkHttp callback thread. Start, progress, completion and
 * errors are relayed to a listener on the thread whose Looper created the handler. The handler
 * implements DownloadListener itself: the network code calls those methods, which only post
 * messages, and handleMessage then calls the real listener. A static flag shared by every instance
 * lets only one download run at a time. start claims the flag, and completion or error clears it.
 */
package com.veltevan.qutouba.qt.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltevan.qutouba.base.util.BufferPool;
import com.veltevan.qutouba.service.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadHandler extends Handler implements DownloadListener {

	/**
	 * Because it is static, it blocks a second download even from a different DownloadHandler
	 * instance.
	 */
	private static AtomicBoolean downloading = new AtomicBoolean(false);

	private String url;
	private File file;
	private DownloadListener listener;

	private int progressCount = 0;
	/**
	 * Progress is posted once per this many reads, not once per read, to limit traffic to the
	 * listener thread.
	 */
	private int progressInterval = 20;

	public static final String KEY_BYTES_READ = "bytesRead";
	public static final String KEY_CONTENT_LENGTH = "contentLength";

	public DownloadHandler(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_START:
			dispatchStart();
			break;
		case MSG_PROGRESS:
			handleProgress(msg.getData());
			break;
		case MSG_COMPLETE:
			dispatchComplete();
			break;
		case MSG_ERROR:
			dispatchError();
			break;
		}
	}

	private void handleProgress(Bundle bundle) {
		if (listener != null && bundle != null) {
			long bytesRead = bundle.getLong(KEY_BYTES_READ);
			long contentLength = bundle.getLong(KEY_CONTENT_LENGTH);
			listener.onProgress(bytesRead, contentLength);
		}
	}

	private void dispatchStart() {
		downloading.set(true);
		if (listener != null) {
			listener.onStart();
		}
	}

	private void dispatchComplete() {
		downloading.set(false);
		if (listener != null) {
			listener.onComplete();
		}
	}

	private void dispatchError() {
		downloading.set(false);
		if (listener != null) {
			listener.onError();
		}
	}

	public void start() {
        // getAndSet does the check and the claim in one atomic step, so two concurrent start calls
        // cannot both proceed.
        boolean isDownloading = downloading.getAndSet(true);
        if (isDownloading) {
            return;
        }
        doDownload();
    }

    private void doDownload() {
	    onStart();
	    HttpManager.getInstance().get(url, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // An error status carries no package: its body is not written to the file.
                    if (!response.isSuccessful()) {
                        onError();
                        return;
                    }
                    fos = new FileOutputStream(file);
                    byte[] buff = BufferPool.acquire(2048);
                    long current = 0;
                    // OkHttp reports -1 when the length is unknown.
                    long total = response.body().contentLength();
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        current += len;
                        fos.write(buff, 0, len);
                        // Runs on the network thread for every read; onProgress decides whether to
                        // post it.
                        onProgress(current, total);
                    }
                    fos.flush();
                    onComplete();
                    BufferPool.release(buff);
                } catch (IOException e) {
                    onError();
                } catch (Exception e) {
                    onError();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ex) {
                        //ignored
                    }
                }
            }
        });
    }

	@Override
	public void onProgress(long bytesRead, long contentLength) {
		boolean dispatch = false;
		//按间隔次数或下载结束时才分发进度
		if (progressCount >= progressInterval || bytesRead >= contentLength) {
			progressCount = 0;
			dispatch = true;
		}
		progressCount++;

		if (dispatch) {
			Message msg = createMessage(MSG_PROGRESS);
			Bundle bundle = new Bundle();
			bundle.putLong(KEY_BYTES_READ, bytesRead);
			bundle.putLong(KEY_CONTENT_LENGTH, contentLength);
			msg.setData(bundle);
			sendMessage(msg);
		}
	}

	@Override
	public void onStart() {
		sendMessage(createMessage(MSG_START));
	}

	@Override
	public void onComplete() {
		sendMessage(createMessage(MSG_COMPLETE));
	}

	@Override
	public void onError() {
		sendMessage(createMessage(MSG_ERROR));
	}

	private Message createMessage(int what) {
		// Message.obtain takes a pooled message instead of allocating one.
		Message msg = Message.obtain();
		msg.what = what;
		return msg;
	}
}
