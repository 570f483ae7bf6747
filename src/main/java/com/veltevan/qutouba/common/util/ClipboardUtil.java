/*
 * Copies text to the system clipboard through android.text.ClipboardManager, and does nothing when
 * that service is not available.
 */
package com.veltevan.qutouba.common.util;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 剪切板工具
 */

public class ClipboardUtil {
    /**
     * 复制内容到剪切板
     */
    public static final void copyToClipboard(Context context, CharSequence copyStr) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(copyStr);
        }
    }
}
