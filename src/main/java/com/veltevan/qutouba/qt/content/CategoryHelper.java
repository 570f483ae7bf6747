/*
 * Static lookup tables indexed by category id, where the name, background drawable and icon
 * drawable for one id sit at the same position; index 0 is a placeholder whose resources are 0.
 * Callers turn a name into an id with indexOfName and then read the name or resources by that id.
 */
package com.veltevan.qutouba.qt.content;

import android.text.TextUtils;

import com.veltevan.qutouba.qt.R;

public class CategoryHelper {

    public static final String[] NAMES = {
            "",
            "黄金",
            "原油",
            "指数",
            "外汇",
            "股票",
            "活动"};

    public static final int[] BACKGROUND_RES = {
            0,
            R.drawable.gold_bg,
            R.drawable.petroleum_bg,
			R.drawable.exponent_bg,
            R.drawable.forex_bg,
            R.drawable.stock_bg,
            R.drawable.event_bg
    };

    public static final int[] ICON_RES = {
            0,
            R.drawable.gold_icon,
            R.drawable.petroleum_icon,
			R.drawable.exponent_icon,
            R.drawable.forex_icon,
            R.drawable.stock_icon,
            R.drawable.event_icon
    };

    /**
     * Linear search where an unknown or null name yields 0, the placeholder; for example "原油"
     * gives 2, while an unlisted name gives 0.
     */
    public static int indexOfName(String name) {
        int index = 0;
        for (int i = 0; i < NAMES.length; i++) {
            if (TextUtils.equals(name, NAMES[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static String getName(int id) {
        if (id < 0) {
            return null;
        }
        if (id >= NAMES.length) {
            return null;
        }
        return NAMES[id];
    }

    public static int getBackgroundRes(int id) {
        // An id at or past the end falls back to the placeholder 0 instead of throwing.
        if (id >= BACKGROUND_RES.length) {
            id = 0;
        }
        return BACKGROUND_RES[id];
    }

    public static int getIconRes(int id) {
        if (id >= ICON_RES.length) {
            id = 0;
        }
        return ICON_RES[id];
    }

    public static String normalizeName(String name) {
        // Maps this one name onto the entry at index 6; every other name passes through unchanged.
        if ("美元".equals(name)) {
            return "活动";
        }
        return name;
    }
}
