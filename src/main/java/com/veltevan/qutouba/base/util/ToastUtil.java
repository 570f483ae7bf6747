package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // Resolves the string resource with the same context, then shows it as a short toast.
        showToast(context, context.getText(resId));
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
