/*
 * Drives phone-number binding: the user types a number, which a text watcher regroups with spaces,
 * requests an SMS code through the AuthViewModel's repository, then submits number and code to
 * bindPhone. After a successful send, a 60-second CountDownTimer locks the request button, and the
 * countingDown flag makes updateButtonState keep that lock while text changes. pageState records
 * whether a send or a submit has started, and onBackClicked uses it to ask for confirmation while
 * a code is on its way. The country code comes back from SelectCountryActivity through
 * onActivityResult. It is stripped from a stored number on startup and prepended again on submit
 * for non-China numbers.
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
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import java.util.ArrayList;
import java.util.List;

public class PhoneFragment extends TitleFragment implements View.OnClickListener {

    /**
     * Page states held in pageState; in this class only STATUS_SENDING changes how the back button
     * behaves.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SUBMITTING = 2;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView requestSmsButton;
    private TextView submitButton;
    private View accountClearButton;
    private View smsCodeClearButton;
    private TextView countrySelector;

    private AuthViewModel authViewModel;

    /**
     * Created by startCountDown, then cancelled and cleared in onDestroy so its callbacks stop
     * updating the request button.
     */
    private CountDownTimer countDownTimer;
    /**
     * Scratch list reused by the phone watcher: it is cleared on each edit and refilled with the
     * non-space characters before regrouping.
     */
    private List<Character> digitsBuffer = new ArrayList<>();

    /**
     * Set to STATUS_SENDING when a code request starts, back to STATUS_IDLE when that request
     * fails, and to STATUS_SUBMITTING on submit.
     */
    private int pageState = STATUS_IDLE;
    /**
     * Request code that onActivityResult matches to recognise the country picker's reply.
     */
    private final static int REQUEST_CODE_COUNTRY = 16;
    /**
     * True from the start of the countdown until onFinish; while it is set, updateButtonState
     * keeps the request button disabled even if the phone field has text.
     */
    private boolean countingDown = false;

    /**
     * Dialling code shown with a leading plus by showCountryCode and defaulting to China's; it is
     * replaced from the saved session code or the picker and compared with
     * CountryCodes.CHINA_PHONE_CODE on submit.
     */
    private String countryCode = CountryCodes.CHINA_PHONE_CODE;


    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found before listeners are bound, and listeners are bound before
        // initAccountData sets the phone text, so the watcher formats the restored number and
        // updates the buttons.
        findViews();
        bindListeners();
        initToolBar();
        initAccountData();
    }

    private void initToolBar() {
        initTitleBarById(R.id.tool_bar, new TitleOptions());
    }

    @Override
    protected void onBackClicked() {
        hideKeyboard();

        if (pageState == STATUS_SENDING) {
            showSmsDelayDialog();
        } else {
            super.onBackClicked();
        }
    }

    private void showSmsDelayDialog() {
        // Asks whether to keep waiting for a possibly delayed SMS; the page is left only when the
        // answer is null or false, so a true answer keeps the user here.
        DialogHelper.confirm(getContext(), "", getString(R.string.sms_may_be_delay), R.string.yes, R.string.no).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null || !aBoolean) {
                    PhoneFragment.super.onBackClicked();
                }
            }
        });
    }

    private void hideKeyboard() {
        if (phoneInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(phoneInput);
        } else if (smsCodeInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(smsCodeInput);
        }
    }

    private void findViews() {
        phoneInput = (EditText) getView().findViewById(R.id.account);
        smsCodeInput = (EditText) getView().findViewById(R.id.sms_code);
        requestSmsButton = (TextView) getView().findViewById(R.id.req_sms_code);
        submitButton = (TextView) getView().findViewById(R.id.auth);
        accountClearButton = getView().findViewById(R.id.account_clear);
        smsCodeClearButton = getView().findViewById(R.id.sms_code_clear);
        countrySelector = (TextView) getView().findViewById(R.id.country_selector);

    }

    private void bindListeners() {
        requestSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        smsCodeClearButton.setOnClickListener(this);
        countrySelector.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Regroups the number on every edit; replacing the whole Editable also puts back a
            // space the user deleted, e.g. 1381234 with its space removed becomes 138 1234 again.
            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the early returns so button state follows every edit, including
                // short or cleared input.
                updateButtonState();
                // Fewer than three characters are left as typed, since no space would be inserted
                // yet.
                if (s == null || s.length() < 3) {
                    return;
                }
                //去除空格
                digitsBuffer.clear();
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    if (ch == ' ') {
                        continue;
                    }
                    digitsBuffer.add(ch);
                }

                if (digitsBuffer.size() < 3) {
                    return;
                }

                //设置空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digitsBuffer.size(); i++) {
                    // A space goes before indices 3, 7, 11 and so on, so the first group has three
                    // digits and later groups four: 13812345678 becomes 138 1234 5678.
                    if (i % 4 == 3) {
                        sb.append(" ");
                    }
                    sb.append(digitsBuffer.get(i));
                }

                if (sb.charAt(sb.length() - 1) == ' ') {
                    sb.deleteCharAt(sb.length() - 1);
                }

                // Ends the cycle: replace below fires afterTextChanged again, and the second pass
                // finds the text already formatted and returns here.
                if (sb.toString().equals(s.toString())) {
                    return;
                }
                s.replace(0, s.length(), sb);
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
                updateButtonState();
            }
        });
    }

    /**
     * Request needs a phone and no running countdown, submit needs both fields, and each clear
     * button shows only while its field has text.
     */
    private void updateButtonState() {
        boolean noPhone = TextUtils.isEmpty(phoneInput.getText().toString());
        boolean noSmsCode = TextUtils.isEmpty(smsCodeInput.getText().toString());
        if (countingDown) {
            requestSmsButton.setEnabled(false);
        } else {
            requestSmsButton.setEnabled(!noPhone);
        }
        accountClearButton.setVisibility(noPhone ? View.GONE : View.VISIBLE);
        submitButton.setEnabled(!noPhone && !noSmsCode);
        smsCodeClearButton.setVisibility(noSmsCode ? View.GONE : View.VISIBLE);
    }

    private void initAccountData() {
        // Both buttons start disabled; setting the phone text below fires the watcher, which then
        // re-evaluates them from the restored text.
        requestSmsButton.setEnabled(false);
        submitButton.setEnabled(false);
        String phone = authViewModel.getAuthRepository().getPhone();
        String code = UserSession.loadCode();

        // A stored number that begins with the saved code was prefixed on submit, so the prefix is
        // split off, e.g. code 44 and 447700900123 give country 44 and field 7700900123; otherwise
        // the number is shown whole and the default code stays.
        if (!TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(code)
                && phone.startsWith(code)) {
            countryCode = code;
            phoneInput.setText(phone.substring(code.length()));
        } else {
            phoneInput.setText(phone);
        }

        showCountryCode(countryCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_clear:
                phoneInput.setText("");
                break;
            case R.id.req_sms_code:
                requestSmsCode();
                break;
            case R.id.sms_code_clear:
                smsCodeInput.setText("");
                break;
            case R.id.auth:
                submitAuth();
                break;
            case R.id.country_selector:
                Intent intent = SelectCountryActivity.createIntent(getContext());
                startActivityForResult(intent, REQUEST_CODE_COUNTRY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the current code; the "code" extra is the one
        // SelectCountryFragment puts in its result.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            this.countryCode = data.getStringExtra("code");
            showCountryCode(countryCode);
        }
    }

    private void showCountryCode(String code) {
        countrySelector.setText("+" + code);
    }

    private void requestSmsCode() {
        smsCodeInput.requestFocus();
        // Strips the spaces the formatter added; the country code is passed separately here, not
        // prefixed as on submit.
        String phone = phoneInput.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getContext(), getString(R.string.phone_number_cannot_empty));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), R.string.network_is_not_available_check_later);
            return;
        }

        // Disabled before the call so the button cannot be tapped again while the request is
        // pending; the failure branch re-enables it, and on success the countdown owns it.
        requestSmsButton.setEnabled(false);

        pageState = STATUS_SENDING;

        authViewModel.getAuthRepository().sendSmsCode(phone, countryCode).observe(PhoneFragment.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> result) {
                // Success needs a successful resource carrying true; otherwise the server message
                // is shown, or a generic text when it is empty, and the page returns to idle.
                if (!result.isSuccess() || result.getData() == null || !result.getData()) {
                    String msg = result != null ? result.getMessage() : getString(R.string.verify_fetch_fail);
                    msg = TextUtils.isEmpty(msg) ? getString(R.string.verify_fetch_fail) : msg;
                    ToastUtil.showToast(getContext(), msg);
                    requestSmsButton.setEnabled(true);
                    pageState = STATUS_IDLE;
                } else {
                    startCountDown();
                }
            }
        });
    }

    private void startCountDown() {
        // Sixty seconds in one-second ticks; the button shows whole seconds left, e.g. 42500 ms
        // remaining displays 42.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                requestSmsButton.setText((int) (millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                countingDown = false;
                requestSmsButton.setEnabled(true);
                requestSmsButton.setText(getString(R.string.req_sms_code));

            }
        };
        countDownTimer.start();
        countingDown = true;
    }

    private void submitAuth() {
        pageState = STATUS_SUBMITTING;
        hideKeyboardBeforeSubmit();

        String phone = phoneInput.getText().toString().trim().replace(" ", "");
        String smsCode = smsCodeInput.getText().toString().trim();

        // Non-China numbers are sent with their code in front, e.g. 44 and 7700900123 become
        // 447700900123; China numbers are sent without a prefix, and initAccountData strips this
        // prefix on the next start.
        if (! TextUtils.equals(CountryCodes.CHINA_PHONE_CODE, countryCode)) {//非国内号码，需要添加区号
            phone = this.countryCode + phone;
        }

        authViewModel.bindPhone(phone, smsCode).observe(PhoneFragment.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> myResource) {
                if (myResource.isSuccess()) {
                    // The country code is kept only for non-China numbers, the same case in which
                    // the phone was prefixed, so initAccountData can strip it later.
                    UserSession.saveCode(TextUtils.equals(countryCode, CountryCodes.CHINA_PHONE_CODE) ? "" : countryCode);
                    // On success the only action in this fragment is resetStatus on the view
                    // model; no navigation happens here.
                    authViewModel.resetStatus();
                } else {
                    String msg = myResource.getMessage();
                    msg = TextUtils.isEmpty(msg)? getString(R.string.phone_bind_error): msg;
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        });
    }

    private void hideKeyboardBeforeSubmit() {
        if (phoneInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(phoneInput);
        } else if (smsCodeInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(smsCodeInput);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer update the request button after the
        // fragment is destroyed.
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
