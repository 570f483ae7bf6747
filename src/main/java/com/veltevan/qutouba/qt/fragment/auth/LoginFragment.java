/*
 * Phone-number login with an SMS code. The account field's TextWatcher regroups typed digits as
 * "xxx xxxx xxxx". The country code comes from SelectCountryActivity. requestSmsCode asks for a
 * code and starts a 60-second resend countdown, and login sends phone and code to
 * authViewModel.loginByPhone, saving the returned UserSession. The state field decides what back
 * does, and smsCounting keeps the request button disabled while the countdown runs. The stored
 * phone and saved country code prefill the form when the screen opens.
 */
package com.veltevan.qutouba.qt.fragment.auth;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.base.util.KeyboardUtils;
import com.veltevan.qutouba.base.util.NetworkUtils;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.SelectCountryActivity;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends TitleFragment implements View.OnClickListener {
    /**
     * Marks the country picker's result in onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 16;
    /**
     * Of these states, only STATE_SMS_SENT changes behaviour here: onBackClicked asks before
     * leaving while it is set.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SMS_SENT = 1;
    public static final int STATE_LOGGING_IN = 2;

    private TextView loginButton, requestSmsButton;
    private View accountClearButton, smsClearButton;
    private EditText accountInput, smsCodeInput;
    private TextView countryCodeView;
    private AuthViewModel authViewModel;
    private CountDownTimer countDownTimer;
    /**
     * Scratch list reused by the account watcher and cleared on each pass.
     */
    private List<Character> accountDigits = new ArrayList<>();

    private int state = STATE_IDLE;
    /**
     * While true, updateButtonStates keeps the SMS button disabled even if the number is edited.
     */
    private boolean smsCounting = false;
    /**
     * The default code is not prepended to the phone at login. After a successful login it is
     * saved as an empty code.
     */
    private String countryCode = CountryCodes.CHINA_PHONE_CODE;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListeners();
        setupToolBar();
        // Runs after setListeners, so the setText inside it goes through the account watcher,
        // which formats the number and recomputes both buttons.
        prefillAccount();
    }

    private void setupToolBar() {
        TitleOptions options = new TitleOptions();
        initTitleBarById(R.id.tool_bar, options);
    }

    @Override
    protected void onBackClicked() {
        dismissKeyboard();
        // Once an SMS has been requested, back asks whether to keep waiting, because the code may
        // be delayed.
        if (state == STATE_SMS_SENT) {
            showDelayHint();
        } else {
            super.onBackClicked();
        }
    }

    private void showDelayHint() {
        DialogHelper.confirm(getContext(), "", getString(R.string.sms_may_be_delay), R.string.yes, R.string.no)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object confirmed) {
                        handleConfirm((Boolean) confirmed);
                    }

                    public void handleConfirm(@Nullable Boolean confirmed) {
                        // Leaves only on "no" or a null answer; "yes" stays on the screen to wait
                        // for the code.
                        if (confirmed == null || !confirmed) {
                            LoginFragment.super.onBackClicked();
                        }
                    }
                });
    }

    private void dismissKeyboard() {
        if (accountInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(accountInput);
        } else if (smsCodeInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(smsCodeInput);
        }
    }

    private void findViews() {
        accountInput = (EditText) getView().findViewById(R.id.account);
        smsCodeInput = (EditText) getView().findViewById(R.id.sms_code);
        requestSmsButton = (TextView) getView().findViewById(R.id.req_sms_code);
        loginButton = (TextView) getView().findViewById(R.id.auth);
        accountClearButton = getView().findViewById(R.id.account_clear);
        smsClearButton = getView().findViewById(R.id.sms_code_clear);
        countryCodeView = (TextView) getView().findViewById(R.id.country_selector);


    }

    private void setListeners() {
        requestSmsButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        smsClearButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
                // Text shorter than three characters is left as typed.
                if (s == null || s.length() < 3) {
                    return;
                }
                // Only spaces are dropped; every other character is kept in order.
                accountDigits.clear();
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (c != ' ') {
                        accountDigits.add(c);
                    }
                }
                // For example "12 " leaves two digits after stripping, so no grouping is applied.
                if (accountDigits.size() < 3) {
                    return;
                }

                // Regroup the digits as "xxx xxxx xxxx ..."
                StringBuilder builder = new StringBuilder();
                // A space goes before indexes 3, 7, 11, and so on: the 11 digits 13800138000
                // become "138 0013 8000".
                for (int i = 0; i < accountDigits.size(); i++) {
                    if (i % 4 == 3) {
                        builder.append(" ");
                    }
                    builder.append(accountDigits.get(i));
                }
                if (builder.charAt(builder.length() - 1) == ' ') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                // The replace below fires afterTextChanged again; on that pass the text already
                // matches, so the method returns instead of looping.
                if (builder.toString().equals(s.toString())) {
                    return;
                }
                s.replace(0, s.length(), builder);
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });
    }

    private void updateButtonStates() {
        String phone = accountInput.getText().toString();
        boolean accountEmpty = TextUtils.isEmpty(phone);
        if (smsCounting) {
            requestSmsButton.setEnabled(false);
        } else {
            // Outside the countdown, the SMS button is enabled exactly when the number is
            // non-empty.
            requestSmsButton.setEnabled(!accountEmpty);
        }
        accountClearButton.setVisibility(accountEmpty ? View.GONE : View.VISIBLE);

        String smsCode = smsCodeInput.getText().toString();
        boolean smsCodEmpty = TextUtils.isEmpty(smsCode);
        // Login needs both a number and a code.
        loginButton.setEnabled(!accountEmpty && !smsCodEmpty);
        smsClearButton.setVisibility(smsCodEmpty ? View.GONE : View.VISIBLE);
    }

    private void prefillAccount() {
        requestSmsButton.setEnabled(false);
        loginButton.setEnabled(false);
        String account = authViewModel.getAuthRepository().getPhone();
        String code = UserSession.loadCode();
        // When the stored phone begins with the saved code, the code is split off. For example,
        // code "44" and phone "447700900" show "+44" and "7700900". An empty saved code keeps the
        // default.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code) && account.startsWith(code)) {
            countryCode = code;
            account = account.substring(code.length());
        }
        accountInput.setText(account);
        showCountryCode(countryCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.req_sms_code:
                requestSmsCode();
                break;
            case R.id.auth:
                login();
                break;
            case R.id.account_clear:
                accountInput.setText("");
                break;
            case R.id.sms_code_clear:
                smsCodeInput.setText("");
                break;
            case R.id.country_selector:
                Intent intent = SelectCountryActivity.createIntent(getContext());
                startActivityForResult(intent, REQUEST_COUNTRY_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY_CODE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            countryCode = data.getStringExtra("code");
            showCountryCode(countryCode);
        }
    }

    private void showCountryCode(String code) {
        countryCodeView.setText("+" + code);
    }

    private void requestSmsCode() {
        smsCodeInput.requestFocus();
        // Spaces added by the formatter are removed before sending.
        String phone = accountInput.getText().toString().trim();
        phone = phone.replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getContext(), getString(R.string.phone_number_cannot_empty));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), R.string.network_is_not_available_check_later);
            return;
        }

        //更新状态
        requestSmsButton.setEnabled(false);
        state = STATE_SMS_SENT;

        authViewModel.getAuthRepository().sendSmsCode(phone, countryCode)
                .observe(this, (Resource<Boolean> r) -> {
                    // Only a TRUE result starts the countdown; any other result re-enables the
                    // button.
                    if (r.isSuccess() && r.getData() != null && r.getData().booleanValue()) {
                        //倒计时等待重发
                        startCountdown();
                    } else {
                        String msg = r != null ? r.getMessage() : getString(R.string.verify_fetch_fail);
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.verify_fetch_fail);
                        }
                        // Shows the server message, or verify_fetch_fail when it is empty. State
                        // returns to idle, so back leaves without asking.
                        ToastUtil.showToast(getContext(), msg);
                        //重新请求验证码
                        requestSmsButton.setEnabled(true);
                        state = STATE_IDLE;
                    }
                });

    }

    private void startCountdown() {
        // 60 000 ms in total, ticking every 1000 ms. Each tick shows whole seconds left, so 59500
        // ms displays "59".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                requestSmsButton.setText(((int) (millisUntilFinished / 1000)) + "");
            }

            @Override
            public void onFinish() {
                smsCounting = false;
                requestSmsButton.setEnabled(true);
                requestSmsButton.setText(getString(R.string.req_sms_code));
            }
        };
        countDownTimer.start();
        // onFinish clears this flag, re-enables the button and restores its label.
        smsCounting = true;
    }

    private void login() {
        // Moving off STATE_SMS_SENT means back no longer asks for confirmation.
        state = STATE_LOGGING_IN;
        dismissKeyboardBeforeLogin();
        String phone = accountInput.getText().toString().trim();
        phone = phone.replace(" ", "");
        String smsCode = smsCodeInput.getText().toString().trim();
        // The "86" prefix is not sent with the phone number
        if (!TextUtils.equals(countryCode, CountryCodes.CHINA_PHONE_CODE)) {
            // For example, code "44" with phone "7700900" sends "447700900"; with the default code
            // only the digits are sent.
            phone = countryCode + phone;
        }

        authViewModel.loginByPhone(new PhoneVerifyParams(phone, smsCode)).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleResult((Resource<UserSession>) result);
            }

            public void handleResult(@Nullable Resource<UserSession> result) {
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    ToastUtil.showToast(getContext(), getString(R.string.login_fail_try_again));
                    return;
                }
                // The default code is saved as empty, so prefillAccount later keeps the default
                // and does not strip a prefix.
                UserSession.saveCode(TextUtils.equals(countryCode, CountryCodes.CHINA_PHONE_CODE) ? "" : countryCode);
                UserSession session = result.getData();
                authViewModel.getAuthRepository().saveSession(session);
            }
        });
    }

    private void dismissKeyboardBeforeLogin() {
        if (accountInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(accountInput);
        } else if (smsCodeInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(smsCodeInput);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the fragment is destroyed.
        cancelCountdown();
    }

    private void cancelCountdown() {
        // Null when no countdown was started or it was already cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
