/*
 * Keeps a set of keyboard panels keyed by id and makes at most one of them current. showPanel
 * initializes the chosen panel, hides the others and shows it. The hide methods reset the current
 * id to NO_KEYBOARD_ID, and every change of the current id is reported through onCurrentIdChanged.
 */
package com.veltevan.qutouba.common.keyboard;

import android.util.SparseArray;

public class KeyboardManager {

    public static final int KEYBOARD_ID_TEXT = 0;
    public static final int KEYBOARD_ID_EMOJI = 1;

    private static final int NO_KEYBOARD_ID = -1;

    private int currentId = NO_KEYBOARD_ID;

    private SparseArray<KeyboardPanel> panels = new SparseArray<>(5);

    public void registerPanel(KeyboardPanel panel) {
        // Panels are keyed by their getId; registering a second panel with the same id replaces
        // the first.
        panels.append(panel.getId(), panel);
    }

    /**
     * Throws for an id that was never registered. Switching from one panel to another reports two
     * changes: hidePanelsExcept first resets the id to NO_KEYBOARD_ID, then setCurrentId sets the
     * new one.
     */
    public void showPanel(int keyboardId) {
        KeyboardPanel panel = panels.get(keyboardId);
        if (panel == null) {
            throw new RuntimeException("no such keyboard id!");
        }
        // Initialized before any hide or show, so the panel's view exists when onShow runs.
        panel.ensureInitialized();
        hidePanelsExcept(keyboardId);
        panel.onShow();
        setCurrentId(keyboardId);
    }

    private void setCurrentId(int id) {
        currentId = id;
        onCurrentIdChanged(currentId);
    }

    public void hidePanelsExcept(int keyboardId) {
        int count = panels.size();
        for (int index = 0; index < count; index++) {
            KeyboardPanel keyboardPanel = panels.valueAt(index);
            if (keyboardPanel.getId() != keyboardId) {
                keyboardPanel.onHide();
            }
        }
        // Keeps the current id only when it is the panel being spared.
        if(currentId != keyboardId){
            setCurrentId(NO_KEYBOARD_ID);
        }
    }

    protected void onCurrentIdChanged(int newId) {

    }

    public void hideAllPanels() {
        int count = panels.size();
        for (int index = 0; index < count; index++) {
            KeyboardPanel keyboardPanel = panels.valueAt(index);
            keyboardPanel.onHide();
        }
        setCurrentId(NO_KEYBOARD_ID);
    }

    public void hidePanel(int keyboardId) {
        KeyboardPanel keyboardPanel = panels.get(keyboardId);
        if (keyboardPanel != null) {
            keyboardPanel.onHide();
        }
        if(currentId == keyboardId){
            setCurrentId(NO_KEYBOARD_ID);
        }
    }

    /**
     * Consumes back only while some panel is current, and closes all of them.
     */
    public boolean onBackPressed() {
        if (currentId != NO_KEYBOARD_ID) {
            hideAllPanels();
            return true;
        }
        return false;
    }

    public int getCurrentId() {
        return currentId;
    }
}
