package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.widget.CustomSwitch;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.auth.PhoneFragment;
import com.veltevan.qutouba.qt.upgrade.UpgradeHelper;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.SettingViewModel;

/**
 * 设置: notification ring and vibrate, phone binding, update check, legal notice, feedback and log
 * out.
 */
public class SettingsActivity extends BaseActivityVM implements View.OnClickListener {

    private SettingViewModel settingViewModel;
    private AuthViewModel authViewModel;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingViewModel = getViewModel(SettingViewModel.class);
        authViewModel = getViewModel(AuthViewModel.class);

        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.setting);
        initTitleBarById(R.id.tool_bar, titleOptions);

        CustomSwitch ringSwitch = findViewById(R.id.ring_switch);
        // The state is set before the listener is attached, so the initial value is not written
        // back.
        ringSwitch.setChecked(settingViewModel.isRingOn());
        // Each toggle is saved at once, with no separate save step.
        ringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> settingViewModel.setRingOn(isChecked));
        CustomSwitch vibrateSwitch = findViewById(R.id.vibrate_switch);
        vibrateSwitch.setChecked(settingViewModel.isVibrateOn());
        vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> settingViewModel.setVibrateOn(isChecked));

        findViewById(R.id.bind_phone).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.legal_notice).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

        // The phone binding page ends by setting the status to done.
        authViewModel.getStatusData().observe(this, status -> {
            if (status != null && status == AuthViewModel.AuthState.STATE_DONE) {
                // Pops the top back-stack entry, which is the phone page added by bind_phone.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone:
                // Added over the settings and put on the back stack, so back or STATE_DONE removes
                // it. The commit goes ahead even after state is saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, PhoneFragment.newInstance())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case R.id.check_update:
                UpgradeHelper.forceCheckUpdate(this);
                break;
            case R.id.legal_notice:
                LegalNoticeActivity.start(this);
                break;
            case R.id.feedback:
                FeedbackActivity.start(this);
                break;
            case R.id.logout:
                // The ended session takes the app back to the login screen.
                authViewModel.getAuthRepository().expireSession();
                break;
            default:
                break;
        }
    }
}
