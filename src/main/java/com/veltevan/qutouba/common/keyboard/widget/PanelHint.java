/*
 * Holds the hint for the reply field: a string resource id, a fallback string and a hint text.
 * ReplyPanelController uses the resource id when it is non-zero, and otherwise the fallback if
 * that is not empty.
 */
package com.veltevan.qutouba.common.keyboard.widget;

public class PanelHint {

    private String hintText;
    private int hintResId;

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public int getHintResId() {
        return hintResId;
    }

    public void setHintResId(int hintResId) {
        this.hintResId = hintResId;
    }

    private String fallbackHint;

    public String getFallbackHint() {
        return fallbackHint;
    }

    public void setFallbackHint(String fallbackHint) {
        this.fallbackHint = fallbackHint;
    }
}
