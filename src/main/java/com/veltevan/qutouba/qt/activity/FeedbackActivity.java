/*
 * Collects free-text feedback and sends it through ReportViewModel. The title bar's right button
 * is the submit button, and a TextWatcher keeps it in step with the input: it is enabled only
 * while the text holds a non-blank character. The same watcher refreshes a character counter. The
 * 200-character limit appears in two places, the input filter and the counter text, so both must
 * change together. A separate link opens a confirm dialog, and a positive answer hands off to
 * AppStoreLauncher.
 */
package com.veltevan.qutouba.qt.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.KeyboardUtils;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.viewmodel.ReportViewModel;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;

public class FeedbackActivity extends BaseActivityVM implements View.OnClickListener {

    private EditText editContent;
    private TextView lengthText;
    private TextView contactService;
    private ReportViewModel reportViewModel;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initToolbar();
        setupListeners();
    }

    private void initViews() {
        reportViewModel = getViewModel(ReportViewModel.class);
        editContent = findViewById(R.id.edit_content);
        lengthText = findViewById(R.id.txt_length);
        contactService = findViewById(R.id.contact_service);
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.feed_back);
        titleOptions.rightText = getString(R.string.submit);
        initTitleBarById(R.id.tool_bar, titleOptions);
        // Submit starts disabled; afterTextChanged is the only place that enables it, once the
        // text has a non-blank character.
        setRightEnabled(false);
    }

    @Override
    protected void onTitleRightClick() {
        submitFeedback();
    }

    private void submitFeedback() {
        String content = editContent.getText().toString();
        // Blank-only text cannot reach this point through the button, because the watcher checks
        // trimmed text. This check uses the untrimmed content, so it only catches a truly empty
        // field.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.feed_back_cannot_empty));
            return;
        }

        // On success the screen closes after a toast. On failure it stays open and shows the
        // server's message, or the generic failure string when that message is empty.
        reportViewModel.sendFeedback(content).observe(this, result -> {
            if (result.isSuccess()) {
                ToastUtil.showToast(this, getString(R.string.feedback_success));
                this.finish();
            } else {
                String msg = result.getMessage();
                msg = TextUtils.isEmpty(msg) ? getString(R.string.feedback_fail) : msg;
                ToastUtil.showToast(this, msg);
            }
        });
    }

    private void setupListeners() {
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input, for example three spaces, keeps submit
                // disabled even though the counter shows 3/200.
                setRightEnabled(TextUtils.isEmpty(s.toString().trim()) ? false : true);
                updateLengthText(s.length());
            }
        });
        // Caps input at 200 characters. This must match the 200 used in updateLengthText, or the
        // counter would show a limit the field does not enforce.
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        // The keyboard request is posted to the view with a 200 ms delay rather than called
        // directly during onCreate.
        editContent.postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(editContent);
            }
        }, 200);
        contactService.setOnClickListener(this);
    }

    private void updateLengthText(int cur) {
        StringBuilder sb = new StringBuilder();
        // Builds the counter text from the current length, for example 15 characters gives
        // "15/200".
        sb.append(cur).append("/").append(200);
        lengthText.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.contact_service:
                showContactDialog();
                break;
            default:
                break;
        }
    }

    private void showContactDialog() {
        // The dialog's answer arrives as an untyped value and is cast to Boolean. Only an explicit
        // true launches AppStoreLauncher; false or null does nothing.
        DialogHelper.confirm(this, getString(R.string.contact_title), getString(R.string.contact_qq_custom), R.string.sure_contact).observe(FeedbackActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object aBoolean) {
                handleConfirm((Boolean) aBoolean);
            }

            public void handleConfirm(@Nullable Boolean result) {
                if (result != null && result) {
                    AppStoreLauncher.launch(FeedbackActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the keyboard is dismissed as the screen closes.
        KeyboardUtils.hideKeyboard(editContent);
    }
}
