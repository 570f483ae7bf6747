/*
 * Keeps an app-wide foreground flag driven by activity lifecycle callbacks. A resume sets the flag
 * at once, and a pause schedules it to clear 500 ms later. When moving between two activities of
 * the app, the next resume arrives within that delay, cancels the clear and keeps the flag true.
 * One instance is held statically: register installs it on the Application, and unregister removes
 * it and drops the reference.
 */
package com.veltevan.qutouba.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/** Tracks whether the app is currently in the foreground; foreground is cleared shortly after a pause. */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private boolean paused = false;
    private Handler handler;
    private Runnable clearForeground;
    public boolean foreground = false;

    private static ForegroundTracker inst;

    /** Register the foreground tracker on the application instance. */
    public static void register(Context app) {
        // A repeated register call before unregister does nothing, so the callbacks are never
        // registered twice.
        if (inst == null) {
            inst = new ForegroundTracker();
            ((Application) app).registerActivityLifecycleCallbacks(inst);
        }
    }

    /** Unregister the foreground tracker from the application instance. */
    public static void unregister(Context app) {
        if (app instanceof Application) {
            if (inst != null) {
                ((Application) app).unregisterActivityLifecycleCallbacks(inst);
                inst = null;
            }
        }
    }

    /** Check whether the app is currently in the foreground. */
    public static boolean isForeground() {
        return inst.foreground;
    }

    public ForegroundTracker() {
        // The no-argument Handler binds to the looper of the constructing thread, and the delayed
        // clear runs there.
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.paused = false;
        this.foreground = true;
        if (clearForeground != null) {
            // Cancels a clear still pending from an earlier pause.
            handler.removeCallbacks(clearForeground);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.paused = true;
        if (clearForeground == null) {
            // Created once and reused, so removeCallbacks in onActivityResumed matches the very
            // Runnable that postDelayed queued.
            clearForeground = new Runnable() {
                @Override
                public void run() {
                    foreground = false;
                }
            };
        }
        handler.postDelayed(clearForeground, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
