/*
 * Holds notification preferences: whether to ring, whether to vibrate, and an integer mode. A
 * field that a constructor does not take keeps its Java default, so NotifySettings(true) means
 * vibrate on, ring off and mode 0.
 */
package com.veltevan.qutouba.service.ad;

public class NotifySettings {
    private boolean ring;
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean vibrate;

    public boolean isRing() {
        return ring;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public NotifySettings(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public NotifySettings(boolean ring, boolean vibrate) {
        this.ring = ring;
        this.vibrate = vibrate;
    }

    /**
     * Only this constructor sets mode; the other two leave it at 0.
     */
    public NotifySettings(int mode, boolean ring, boolean vibrate) {
        this.mode = mode;
        this.ring = ring;
        this.vibrate = vibrate;
    }
}
