/*
 * Base for uri handlers that register themselves with a router as soon as they are constructed.
 */
package com.veltevan.qutouba.common.router;

import android.content.Context;
import android.net.Uri;

public abstract class UriHandler {

    protected UriRouter router;

    public UriHandler(UriRouter router) {
        this.router = router;
        // Runs from the superclass constructor, so a subclass's register sees router already set
        // but its own fields not yet initialised.
        register(router);
    }

    protected abstract void register(UriRouter router);

    public abstract boolean handle(Context context, Uri uri, boolean fromWeb);
}
