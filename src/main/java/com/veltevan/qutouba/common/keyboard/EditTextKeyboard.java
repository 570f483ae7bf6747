/*
 * Keyboard panel for the system soft keyboard of one EditText. Showing or hiding it asks
 * KeyboardUtils to open or close the input method for that field, and any click or long click on
 * the field is passed to onEditTextClicked.
 */
package com.veltevan.qutouba.common.keyboard;

import android.view.View;
import android.widget.EditText;

import com.veltevan.qutouba.base.util.KeyboardUtils;

public abstract class EditTextKeyboard extends KeyboardPanel {

    private EditText editText;

    public EditTextKeyboard(EditText editText) {
        this.editText = editText;
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditTextClicked();
            }
        });
        // Returns false so the field's normal long-press handling, such as text selection, still
        // runs after the hook.
        this.editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                onEditTextClicked();
                return false;
            }
        });
        this.editText.setLongClickable(true);
    }

    protected abstract void onEditTextClicked();

    /**
     * Nothing to build, since the system keyboard has no view of its own here.
     */
    @Override
    protected void onInit() {

    }

    @Override
    public void onShow() {
        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public void onHide() {
        KeyboardUtils.hideKeyboard(editText);
    }

    @Override
    public int getId() {
        return KeyboardManager.KEYBOARD_ID_TEXT;
    }
}
