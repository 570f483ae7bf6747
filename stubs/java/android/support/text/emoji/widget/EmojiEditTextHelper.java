// Stand-in for the Android support library's EmojiEditTextHelper: hands the key listener and input connection back unchanged.
package android.support.text.emoji.widget;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {

    public EmojiEditTextHelper(EditText editText) {
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        return inputConnection;
    }
}
