package com.veltevan.qutouba.qt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.auth.AdFragment;
import com.veltevan.qutouba.qt.fragment.auth.AuthFragment;
import com.veltevan.qutouba.qt.fragment.auth.PhoneFragment;
import com.veltevan.qutouba.qt.widget.PrivacyDialog;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.ad.DeviceInfo;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

/**
 * Launcher: privacy consent, then the splash ad for a signed-in user, or the login flow (login,
 * profile setup, phone binding); the main screen once the session is complete.
 */
public class WelcomeActivity extends BaseActivityVM {
    /**
     * Stored in this activity's own preferences, so consent is asked again only after app data is
     * cleared.
     */
    private static final String PRIVACY_AGREED_KEY = "privacy_agreed";

    private AuthViewModel authViewModel;
    /**
     * Set once the login flow shows, so a session arriving afterwards comes from logging in here.
     */
    private AuthFragment authFragment;

    /**
     * Brings the app back to the login flow when the session is paused, rejected (401/402) or
     * expired.
     */
    public static void start(boolean emptySession, int resultCode) {
        Intent intent = new Intent(App.getContext(), WelcomeActivity.class);
        // NEW_TASK is needed for the application context. CLEAR_TASK removes the task's other
        // activities, so this screen is left alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        authViewModel = getViewModel(AuthViewModel.class);

        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences.getBoolean(PRIVACY_AGREED_KEY, false)) {
            // The session is observed only after consent. Declining finishes before anything is
            // loaded.
            enter();
        } else {
            PrivacyDialog.show(this, v -> {
                preferences.edit().putBoolean(PRIVACY_AGREED_KEY, true).apply();
                enter();
            }, v -> finish());
        }
    }

    private void enter() {
        // The login flow's last step sets STATE_DONE, which opens the main screen.
        authViewModel.getStatusData().observe(this, status -> {
            if (status != null && status == AuthViewModel.AuthState.STATE_DONE) {
                openMain();
            }
        });
        // Every session update is checked again by onSession.
        authViewModel.getAuthRepository().getSession().observe(this, resource -> onSession(resource.getData()));
    }

    private void onSession(UserSession session) {
        // An inactive session or a missing nickname shows the login flow. It is created once, and
        // later updates leave it in place.
        if (session.state != UserSession.UserState.STATE_ACTIVE || TextUtils.isEmpty(session.nickname)) {
            // A user without a nickname gets the profile setup inside the login flow.
            if (authFragment == null) {
                authFragment = AuthFragment.newInstance();
                replaceFragment(R.id.fragment_container, authFragment);
            }
        } else if (authFragment != null && TextUtils.isEmpty(session.phone)) {
            replaceFragment(R.id.fragment_container, PhoneFragment.newInstance());
        } else if (authFragment == null && authViewModel.hasAdInfo()) {
            replaceFragment(R.id.fragment_container, AdFragment.newInstance());
        } else {
            openMain();
        }
    }

    private void openMain() {
        // Fetches the ad shown on the next start.
        authViewModel.fetchAdInfo();
        // Tells the server this install's push device id, for the signed-in user.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(PushServiceFactory.getCloudPushService().getDeviceId());
        authViewModel.uploadPushConfig(deviceInfo);
        MainActivity.start(this);
        // Finishes so that back from the main screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the login flow's inner screens (login, profile setup) first.
        if (authFragment == null || !authFragment.getChildFragmentManager().popBackStackImmediate()) {
            // popBackStackImmediate returns false when nothing is left to pop, and then back acts
            // as usual.
            super.onBackPressed();
        }
    }
}
