package com.veltevan.qutouba.base.permission;

import android.content.Context;

/** Registration entry for permission processing. */
public final class PermissionHandlers {

    private static PermissionHandler handler;

    public static PermissionHandler getHandler() {
        return handler;
    }

    public static void setHandler(PermissionHandler handler) {
        PermissionHandlers.handler = handler;
    }

    /** Permission lacking processor. */
    public interface PermissionHandler {
        /**
         * Handle permission authorization.
         *
         * @param action
         *            receives the result
         */
        void handle(Context context, String permission, PermissionCallback action);

    }

    /** Callback for a handled permission. */
    public interface PermissionCallback {
        void onPermission(String permission);

    }
}
