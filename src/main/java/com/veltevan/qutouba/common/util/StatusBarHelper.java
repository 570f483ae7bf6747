/*
 * Sets window flags and system UI visibility for fullscreen layouts, a light status bar and
 * showing over the lock screen. Methods that depend on a newer API check the level first.
 */
package com.veltevan.qutouba.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * Keeps the screen on and shows the window over the keyguard. The flags are added both to the
     * attributes object and through addFlags.
     */
    public static void setFullScreenFlags(Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        winParams.flags |= bits;
        win.addFlags(bits);

    }

    /**
     * KITKAT时使用的，透明状态栏。
     */
    @Deprecated
    private static void setTranslucentKitKat(Activity activity) {
        if (Build.VERSION.SDK_INT == 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 内容布局延伸到状态栏下方
     */
    public static void setLayoutFullscreen(Activity activity) {
        // ORs the layout-fullscreen flag into the current visibility, so flags already set are
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置特性，L以后才有效。
            int flag = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * 状态栏变成浅色带暗色字，所以背景色应该要使用浅色。
     */
    public static void setLightStatusBar(Activity activity) {
        // 除了在主题文件中设置,还可以在编码内部进行调整。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Replaces the whole visibility mask instead of adding to it. Calling this after
            // setLayoutFullscreen clears the layout-fullscreen flag, so call order matters.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * L以后的用法。
     */
    public static void setLightStatusBarFullscreen(Activity activity) {
        // Sets both flags in one assignment, which replaces any other visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 实现内容全屏并处于状态栏下方。
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 实现浅色状态字
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 全屏且无标题
     */
    public static void setFullscreenNoTitle(Activity activity) {
        // requestWindowFeature has to run before the activity sets its content view, or the
        // framework throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
