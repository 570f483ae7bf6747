/*
 * Base activity for picker screens that ties subclass cleanup to the lifecycle: pauseWork runs on
 * every onPause and releaseWork on onDestroy, each after the superclass call. It also offers
 * permission checks, short toasts and title removal.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.widget.Toast;

import com.veltevan.qutouba.common.activity.BaseActivity;

public abstract class ImageBaseActivity extends BaseActivity {

    public abstract void pauseWork();

    public abstract void releaseWork();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean hasPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showToast(String tip) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWork();
    }

    /**
     * requestWindowFeature must be called before setContentView, so subclasses have to call this
     * early in onCreate.
     */
    protected void disableTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
