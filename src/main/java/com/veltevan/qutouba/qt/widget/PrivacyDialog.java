/*
 * Modal dialog that shows the privacy text with a tappable agreement link and confirm and cancel
 * buttons; each button runs an optional listener and then dismisses the dialog. The static show
 * helper builds the dialog, blocks dismissal by outside touch and passes both listeners before
 * showing it. The listeners are therefore stored in fields and picked up when onCreate inflates
 * the layout and binds the buttons.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.WebViewActivity;

public class PrivacyDialog extends AlertDialog {

    private TextView confirmButton;
    private TextView contentView;

    private TextView cancelButton;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public PrivacyDialog(@NonNull Context context) {
        this(context, R.style.UpgradeDialog);
    }

    protected PrivacyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView inside initViews has to run before super.onCreate, which builds the dialog
        // content from whatever view has been set so far.
        initViews();

        bindListeners();

        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.privacy_dialog_layout, null);

        confirmButton = view.findViewById(R.id.upgrade_btn);

        contentView = view.findViewById(R.id.upgrade_content);
        // LinkMovementMethod is what lets the ClickableSpan from buildPrivacyText receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelButton = view.findViewById(R.id.cancel_btn);

        setView(view);
    }

    private void bindListeners() {
        contentView.setText(buildPrivacyText());

        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            dismiss();
        });

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
    }

    private CharSequence buildPrivacyText() {

        // The link must start right after the privacy_tips_pre text inside privacy_tips and spans
        // the 11 characters of the bracketed title; with a 20-character prefix, the clickable
        // range is 20 to 31.
        int privacyStart =
                getContext().getString(R.string.privacy_tips_pre).length();

        int privacyEnd =
                privacyStart + "《用户协议和隐私政策》".length();

        // The color span covers the 17 characters from length - 25 to length - 8, so the text must
        // be at least 25 characters long or setSpan throws.
        String textString = getContext().getString(R.string.privacy_tips);
        SpannableString spannableString = new SpannableString(textString);

        // 协议文字的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getContext(), ApiUrls.getAgreementUrl());
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置部分文字颜色
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_4770F3)),
                textString.length() - 25, textString.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static void show(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        PrivacyDialog dialog = new PrivacyDialog(context);
        // Outside touches do not close the dialog; the back key still can, because cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(confirmListener);
        dialog.setCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * Before onCreate, the listener is only stored, and bindListeners wraps it with a dismiss.
     * Once the buttons exist, it is set on the button directly and replaces that wrapper.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener);
        } else {
            this.confirmListener = confirmListener;
        }
    }

    /**
     * Same two cases as setConfirmListener, applied to the cancel button.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            this.cancelListener = cancelListener;
        }
    }

}
