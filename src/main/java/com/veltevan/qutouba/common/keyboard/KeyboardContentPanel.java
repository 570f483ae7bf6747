/*
 * Keyboard panel that hosts a KeyboardContent view inside a container and types its keys into an
 * EditText. The view is inflated on first show through ViewGroupPanel. Each show focuses the field
 * and hands the content a TextInserter, which turns key strings into edits of the field's text.
 */
package com.veltevan.qutouba.common.keyboard;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltevan.qutouba.common.keyboard.widget.KeyboardContent;

public class KeyboardContentPanel extends ViewGroupPanel {

    private KeyboardContent keyboardContent;
    private EditText editText;
    private KeyboardContent.OnKeyPressedListener inserter;

    public KeyboardContentPanel(ViewGroup container, EditText editText, KeyboardContent content) {
        super(container);
        this.editText = editText;
        this.keyboardContent = content;
        this.inserter = new TextInserter(editText);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return keyboardContent.inflateContent(inflater, container);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Focus comes first so that inserted text and delete events land in this field.
        editText.requestFocus();
        keyboardContent.setKeyListener(inserter);
    }

    @Override
    public int getId() {
        // Registers under the emoji id, so the manager treats it as the second keyboard; another
        // panel with the same id would replace it.
        return KeyboardManager.KEYBOARD_ID_EMOJI;
    }

    private class TextInserter implements KeyboardContent.OnKeyPressedListener {

        private EditText editText;

        private TextInserter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onKeyPressed(String key) {
            // The key string "/DEL" is sent as a key-down of the delete key, so it erases like a
            // hardware backspace, including any selected text.
            if (key.equals("/DEL")) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                editText.dispatchKeyEvent(keyEvent);
            } else {
                // Replace the current selection with the key text
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // A negative selection index means the field has no cursor; clamping it to 0
                // inserts at the start of the text.
                if (start < 0) {
                    start = 0;
                }
                if (end < 0) {
                    end = 0;
                }
                // A selection made backwards has start after end, so the bounds are swapped before
                // replace. Example: start 5 and end 2 replace characters 2 to 5 with the key.
                if (end >= start) {
                    editable.replace(start, end, key);
                } else {
                    editable.replace(end, start, key);
                }
            }
        }
    }
}
