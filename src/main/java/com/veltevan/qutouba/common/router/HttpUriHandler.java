/*
 * Claims http and https uris for the router and hands them to the router's opener, unless the
 * request came from web content.
 */
package com.veltevan.qutouba.common.router;

import android.content.Context;
import android.net.Uri;

public class HttpUriHandler extends UriHandler {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    public HttpUriHandler(UriRouter router) {
        super(router);
    }

    public static boolean isHttpUrl(String url) {
        return url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);
    }

    @Override
    protected void register(UriRouter router) {
        router.register(HTTP_PREFIX, this);
        router.register(HTTPS_PREFIX, this);
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean fromWeb) {
        // From web content it returns false, telling UriRouter.open that no handler took the uri;
        // on the other path setOpener must already have supplied an opener.
        if (!fromWeb) {
            router.getOpener().open(context, uri.toString());
            return true;
        }
        return false;
    }
}
