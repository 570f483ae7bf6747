/*
 * Routes uri strings to handlers chosen by string prefix. getInstance creates the single router
 * lazily and registers the http handler. Further handlers join through register, and open passes
 * the parsed uri to the first matching handler, which may use the router's opener.
 */
package com.veltevan.qutouba.common.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UriRouter {
    private static UriRouter instance = null;

    /**
     * Static, so every reference shares the registrations; registering the same prefix again
     * replaces the earlier handler.
     */
    private static Map<String, UriHandler> handlers = new HashMap<String, UriHandler>();

    private UrlOpener opener;

    public static UriRouter getInstance() {
        if (instance == null) {
            instance = new UriRouter();
            instance.init();
        }
        return instance;
    }

    private UriRouter() {
    }

    public void setOpener(UrlOpener opener) {
        this.opener = opener;
    }

    public void register(String schema, UriHandler handler) {
        handlers.put(schema, handler);
    }

    public boolean open(Context context, String uriString) {
        return open(context, uriString, false);
    }

    /**
     * Passes the uri to the first handler whose registered prefix it starts with.
     * @return the handler's result, or false if none matches
     */
    public boolean open(Context context, String uriString, boolean fromWeb) {
        // Null or empty strings, and non-hierarchical (opaque) uris, return false without
        // consulting any handler.
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }

        Uri uri;

        uri = Uri.parse(uriString);
        if (uri == null) {
            return false;
        }
        if (!uri.isHierarchical()) {
            return false;
        }
        // Prefixes are tried in HashMap iteration order, and the search stops at the first match,
        // returning that handler's answer even when it is false.
        for (String prefix: handlers.keySet()) {
            if (uri.toString().startsWith(prefix)) {
                UriHandler handler = handlers.get(prefix);
                return handler.handle(context, uri, fromWeb);
            }
        }
        return false;
    }

    protected UrlOpener getOpener() {
        return opener;
    }

    private void init() {
        new HttpUriHandler(this);
    }
}
