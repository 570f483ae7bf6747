/*
 * Pairs each notification category with a channel id and with the name that ChannelManager passes
 * to the NotificationChannel it creates.
 */
package com.veltevan.qutouba.notification;

public enum ChannelType {
    MESSAGE("message", ""),
    DEFAULT("system", "");

    private String channelId;
    private String description;

    ChannelType(String channelId, String description) {
        this.channelId = channelId;
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }
}
