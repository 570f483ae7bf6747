/*
 * Gives each notification kind a fixed tag and numeric id, which NotificationHelper uses as the
 * key to post and cancel it.
 */
package com.veltevan.qutouba.notification;

public enum NotificationType {
    MESSAGE("MESSAGE", 1),
    SYSTEM("SYSTEM", 2);

    private String tag;
    private int id;

    NotificationType(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }
}
