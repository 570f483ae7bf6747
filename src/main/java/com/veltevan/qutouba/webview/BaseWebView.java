package com.veltevan.qutouba.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.veltevan.qutouba.bridge.BridgeListener;
import com.veltevan.qutouba.bridge.BridgeManager;

import org.json.JSONException;

/**
 * WebView with the page bridge: a page calls window.QT.postMessage(json) and gets answers through
 * callJs, which calls the function named by the message's callbackId.
 */
public class BaseWebView extends WebView {

    /**
     * Always invoked on the UI thread, because postMessage posts the call there.
     */
    public interface JsCallback {
        void onJsMessage(JsMessage message);
    }

    private JsCallback jsCallback;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered in the constructor, before any page can load. Pages reach it as window.QT.
        addJavascriptInterface(new JsBridge(), "QT");
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void notifyProgress(int progress) {
        BridgeListener listener = BridgeManager.getInstance().getListener();
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void evaluate(String script) {
        // No result callback is given, so the script's return value is dropped.
        evaluateJavascript(script, null);
    }

    public void callJs(String callbackId, JsonObject data) {
        // The data is inlined as a JSON literal. For example, callbackId "cb1" with {"ok":true}
        // runs cb1({"ok":true}).
        evaluate(callbackId + "(" + data + ")");
    }

    private class JsBridge {

        /**
         * Called on the WebView's JavaScript thread, so the message is handed to the UI thread.
         */
        @JavascriptInterface
        public void postMessage(String json) {
            final JsMessage message;
            try {
                message = new JsMessage(json);
            } catch (JSONException e) {
                // Malformed JSON is dropped, and the page gets no answer.
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Read at run time on the UI thread, so a callback cleared after posting
                    // receives nothing.
                    if (jsCallback != null) {
                        jsCallback.onJsMessage(message);
                    }
                }
            });
        }
    }
}
