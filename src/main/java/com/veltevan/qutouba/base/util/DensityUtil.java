package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtil {

    /**
     * Starts from the system metrics; init replaces both fields with the context's metrics.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 2 dp is 5.5 + 0.5, which gives 6 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
