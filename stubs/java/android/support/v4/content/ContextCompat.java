// Stand-in for the Android support library's ContextCompat: static helpers that reach a Context's resources, permissions and folders.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.io.File;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
