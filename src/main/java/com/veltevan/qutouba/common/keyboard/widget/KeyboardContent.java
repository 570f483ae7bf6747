/*
 * Content of a custom keyboard: a subclass builds its view, binds it, and sends each pressed key
 * as a string to the listener it is given.
 */
package com.veltevan.qutouba.common.keyboard.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KeyboardContent {

    /**
     * Final so binding always happens right after creation, on the same view that is returned.
     */
    public final View inflateContent(LayoutInflater inflater, ViewGroup container) {
        View contentView = createContentView(inflater, container);
        bindView(contentView);
        return contentView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindView(View view);

    public abstract void setKeyListener(OnKeyPressedListener keyListener);

    public interface OnKeyPressedListener {
        void onKeyPressed(String keyText);
    }
}
