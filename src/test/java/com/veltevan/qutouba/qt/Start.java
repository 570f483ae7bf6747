package com.veltevan.qutouba.qt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.veltevan.qutouba.server.StubServer;
import com.veltevan.qutouba.service.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): runs the backend stand-in, points the app at it, launches the launcher
 * activity named in the manifest and saves what shows to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The server is stopped in finally, even if launching or saving fails.
     */
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // The base URL is set before any activity is built, so the first requests already reach
        // this server.
        ApiUrls.setBaseUrl(server.start());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class comes from the manifest's launch intent, so renaming the launcher
            // activity needs no change here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs all pending main-looper tasks, so the screen and any dialog are in place before
            // drawing.
            shadowOf(Looper.getMainLooper()).idle();
            save(activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    /**
     * Draws a 1080x1920 screen. A showing dialog is laid out 960 wide and centred: (1080 - 960) /
     * 2 = 60 px on each side, and (1920 - height) / 2 from the top. It sits over a black veil at
     * alpha 0x66, about 40%.
     */
    private static void save(View screen, Dialog dialog) throws Exception {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View view = dialog.getWindow().getDecorView();
            view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 960, view.getMeasuredHeight());
            canvas.translate(60, (1920 - view.getMeasuredHeight()) / 2f);
            canvas.drawARGB(0x66, 0, 0, 0);
            view.draw(canvas);
        }
        // The mkdirs result is not checked. If the folder is still missing, the FileOutputStream
        // below throws.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
