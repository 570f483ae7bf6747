package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void showKeyboard(View view) {
        // Focus first, since showSoftInput acts on the focused view.
        view.requestFocus();
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window.
        manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
