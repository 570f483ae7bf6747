/*
 * Switches an activity's status bar icons and text between dark and default. getStatusBarMode
 * picks one strategy per call: a vendor path, on KitKat and later, when the device check from
 * DeviceUtils or isMeizuDevice matches. Otherwise it uses the platform
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on Marshmallow and later, or else does nothing. Vendor paths set
 * a hidden window flag by reflection and also call applyStatusBarMode, so on Marshmallow and later
 * both mechanisms are applied.
 */
package com.veltevan.qutouba.common.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltevan.qutouba.common.util.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppInitializer {

    private static final int MODE_NONE = 0;
    private static final int MODE_MIUI = 1;
    private static final int MODE_FLYME = 2;
    private static final int MODE_M = 3;

    /**
     * Light adds the light-status-bar flag, which gives dark icons; DEFAULT clears it.
     */
    private enum StatusBarMode {
        Light, DEFAULT
    }

    /**
     * 设置状态栏文字、图标为暗色
     */
    public static void setLightStatusBar(final Activity activity) {
        // The boolean results of the vendor setters are ignored, so a failed reflection path
        // leaves the bar as it was without notice.
        switch (getStatusBarMode()) {
            case MODE_MIUI:
                setMiuiStatusBarDark(activity.getWindow(), true);
                break;
            case MODE_FLYME:
                setFlymeStatusBarDark(activity.getWindow(), true);
                break;
            case MODE_M:
                applyStatusBarMode(activity.getWindow(), StatusBarMode.Light);
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态栏文字、图标为默认（亮色）
     */
    public static void setDarkStatusBar(final Activity activity) {
        switch (getStatusBarMode()) {
            case MODE_MIUI:
                setMiuiStatusBarDark(activity.getWindow(), false);
                break;
            case MODE_FLYME:
                setFlymeStatusBarDark(activity.getWindow(), false);
                break;
            case MODE_M:
                applyStatusBarMode(activity.getWindow(), StatusBarMode.DEFAULT);
                break;
            default:
                break;
        }
    }

    /**
     * True whenever any mode is selected; it does not check that the reflection path works on the
     * device.
     */
    public static boolean isStatusBarSupported() {
        return getStatusBarMode() != MODE_NONE;
    }

    private static int getStatusBarMode() {
        int mode = MODE_NONE;
        // Order matters: the vendor checks come first, so a matching device on Marshmallow still
        // takes its vendor path.
        if (DeviceUtils.isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = MODE_MIUI;
        } else if (isMeizuDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = MODE_FLYME;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mode = MODE_M;
        }
        return mode;
    }

    private static boolean isMeizuDevice() {
        // A case-sensitive substring match on Build.MANUFACTURER.
        return Build.MANUFACTURER.contains("Meizu");
    }

    private static boolean setMiuiStatusBarDark(final Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag is a static int read from a hidden class by name; getInt ignores its
                // argument for a static field.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets the bit,
                // while value 0 with the flag as mask clears only that bit.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色文字
                    applyStatusBarMode(window, StatusBarMode.Light);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色文字
                    applyStatusBarMode(window, StatusBarMode.DEFAULT);
                }

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean setFlymeStatusBarDark(final Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams wlp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // A static bit and the per-window meizuFlags are read, then the bit is set or
                // cleared. For example, flags 0b0100 with bit 0b0010 become 0b0110 when dark and
                // stay 0b0100 otherwise.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(wlp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                if (dark) {
                    applyStatusBarMode(window, StatusBarMode.Light);
                } else {
                    applyStatusBarMode(window, StatusBarMode.DEFAULT);
                }
                // Writing the field alone is not enough; setAttributes passes the changed params
                // back so the window applies them.
                meizuFlags.setInt(wlp, value);
                window.setAttributes(wlp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void applyStatusBarMode(Window window, StatusBarMode lightIcon) {
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the current flags and changes only the light-status-bar bit, keeping the other
            // system UI flags; below Marshmallow nothing happens.
            int flag = window.getDecorView().getSystemUiVisibility();
            if (lightIcon == StatusBarMode.Light) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (lightIcon == StatusBarMode.DEFAULT) {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
        }
    }
}
