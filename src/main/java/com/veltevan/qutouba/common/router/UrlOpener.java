/*
 * Callback the router uses to open a url string from a context.
 */
package com.veltevan.qutouba.common.router;

import android.content.Context;

public interface UrlOpener {
    void open(Context context, String url);
}
