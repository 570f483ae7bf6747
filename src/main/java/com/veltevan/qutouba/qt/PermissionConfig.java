/*
 * Exposes one permission name string as a nested compile-time constant.
 */
package com.veltevan.qutouba.qt;

public final class PermissionConfig {
    public final static class JpushPermission {
        public static final String jpushPermission = "com.zn2studio.noblemetalapp.permission.JPUSH_MESSAGE";
    }
}
