/*
 * Limits EditText input by display width rather than by char count: a Han character counts 2 and
 * any other char counts 1. filter works out how much width is still free and passes the incoming
 * text to truncateToWidth, which keeps the longest prefix that fits. Both use measureWidth's
 * counting.
 */
package com.veltevan.qutouba.common.util;

import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 限制EditText最大输入长度，支持中英文混合限制（中文2个字符、英文、数字1个字符）。
 * {@code
 * etTitle.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
 * }
 */
public class ByteLengthFilter implements InputFilter {

    /**
     * Width budget for the whole field, in the units measureWidth returns.
     */
    private int max;

    public ByteLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The new text gets only the width left after the existing text that it does not replace.
        // For example, with max 20 and 18 kept, 2 is left, which fits "中" or "ab".
        return ByteLengthFilter.truncateToWidth(source.toString(),
                Math.max(max - measureWidth(dest) + measureWidth(dest.subSequence(dstart, dend)), 0));
    }

    /**
     * Null or empty text measures 0. Otherwise each char adds 2 if it is Han and 1 if not, so
     * "ab中" measures 4.
     */
    public static int measureWidth(CharSequence text) {
        if (TextUtils.isEmpty(text))
            return 0;
        String str = text.toString();
        int result = 0;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            // 判断是否是中文
            if (isHanCharacter(c))
                result += 2;
            else
                result += 1;
        }
        return result;
    }

    /**
     * A zero budget rejects the input by returning an empty string. Otherwise chars are kept in
     * order until the next one would overflow. For example, a budget of 3 on "a中中" keeps "a中": the
     * running width goes 1, then 3, then 5, and 5 stops the loop.
     */
    private static String truncateToWidth(String str, int maxWidth) {
        if (maxWidth == 0)
            return "";
        if (TextUtils.isEmpty(str))
            return str;
        if (measureWidth(str) <= maxWidth)
            return str;
        int length = 0;
        StringBuilder builder = new StringBuilder();
        char[] chars = str.toCharArray();

        for (char c : chars) {
            if (isHanCharacter(c))
                length += 2;
            else
                length += 1;

            if (length > maxWidth)
                return builder.toString();

            builder.append(c);
        }
        return builder.toString();
    }


    /**
     * Receives a char widened to int. From API 24 it checks for the HAN script; on older levels it
     * falls back to Character.isIdeographic.
     */
    private static boolean isHanCharacter(int codePoint) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            return script == Character.UnicodeScript.HAN;
        } else {
            return Character.isIdeographic(codePoint);
        }

    }

}
