/*
 * An edit text that routes its key listener and input connection through an EmojiEditTextHelper,
 * so EmojiCompat can process emoji while the user types and deletes.
 */
package com.veltevan.qutouba.emoji;

import android.content.Context;
import android.support.text.emoji.widget.EmojiEditTextHelper;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.veltevan.qutouba.common.keyboard.YXEditText;

public class YXEmojiEditorText extends YXEditText {

    private EmojiEditTextHelper emojiHelper;

    public YXEmojiEditorText(Context context) {
        super(context);
    }

    public YXEmojiEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXEmojiEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        // Wraps the current key listener and stores it through the superclass setter, so the
        // override below does not wrap it a second time.
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(getKeyListener()));
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        return getEmojiEditTextHelper().onCreateInputConnection(ic, outAttrs);
    }

    private EmojiEditTextHelper getEmojiEditTextHelper() {
        // The helper is created on first use rather than in a constructor or field initializer, so
        // overridden methods reached before this class finishes constructing still get a helper.
        if (emojiHelper == null) {
            emojiHelper = new EmojiEditTextHelper(this);
        }
        return emojiHelper;
    }
}
