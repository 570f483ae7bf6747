package com.veltevan.qutouba.common.activity;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity base with view-model lookup; the activity's fragments share its view models through
 * BaseFragment.getActivityViewModel.
 */
public class BaseActivity extends AppCompatActivity {

    public final <T extends ViewModel> T getViewModel(@NonNull Class<T> tClass) {
        // Scoped to this activity, so repeated calls with the same class return the same instance
        // until it finishes.
        return ViewModelProviders.of(this).get(tClass);
    }
}
