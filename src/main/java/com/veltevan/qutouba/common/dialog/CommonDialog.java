/*
 * Builds an alert dialog on a custom layout with a title, a message, and OK and cancel buttons.
 * Values set before the dialog is created are kept in fields. onCreate inflates the layout, wires
 * the buttons and replays those values through the same setters, which from then on write straight
 * to the views. Builder gathers settings in a DialogParams, and create applies them to a new
 * dialog through those setters. Empty title, message or button text hides the matching view, and
 * the divider shows only when both buttons are visible.
 */
package com.veltevan.qutouba.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.common.R;

public class CommonDialog extends AlertDialog {

    /**
     * Null until onCreate inflates the layout; each setter tests its view to decide between
     * writing to it and storing the value for later.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView okButton;
    private View lineView;

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    /**
     * Stored by the setters before onCreate and replayed by applyValues; they are not updated once
     * the views exist.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence okText;

    /**
     * Constructors are private, so dialogs are made only through Builder.create.
     */
    private CommonDialog(@NonNull Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    private CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupView must run first because it fills the view fields; applyValues needs them
        // non-null so each setter writes to its view instead of storing again.
        setupView();
        applyValues();
        super.onCreate(savedInstanceState);
    }

    private void setupView() {
        View view = inflateContent(LayoutInflater.from(getContext()));
        // setView happens before super.onCreate, where AlertDialog installs its content.
        setView(view);
        setupListeners();
    }

    @NonNull
    private View inflateContent(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_common_layout, null);

        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);
        lineView = view.findViewById(R.id.line);

        return view;
    }

    private void setupListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, and passes 0 for OK and 1 for cancel rather than
                // the DialogInterface button constants.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(CommonDialog.this, 0);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(CommonDialog.this, 1);
                }
            }
        });
    }

    private void applyValues() {
        setTitle(title);
        setMessage(message);
        setCancelText(cancelText);
        setOkText(okText);

        // For example, a dialog built with only a positive button has empty cancel text, so the
        // cancel button and this line are both hidden.
        lineView.setVisibility(okButton != null && okButton.getVisibility() == View.VISIBLE &&
                cancelButton != null && cancelButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void setCancelText(CharSequence cancelText) {
        if (cancelButton != null) {
            // Null or empty text hides the button; the default cancel string is still written to
            // it but is never seen.
            cancelButton.setText(TextUtils.isEmpty(cancelText) ? getContext().getString(R.string.cancel) : cancelText);
            cancelButton.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        } else {
            this.cancelText = cancelText;
        }
    }

    public void setOkText(CharSequence okText) {
        if (okButton != null) {
            okButton.setText(TextUtils.isEmpty(okText) ? getContext().getString(R.string.sure) : okText);
            okButton.setVisibility(TextUtils.isEmpty(okText) ? View.GONE : View.VISIBLE);
        } else {
            this.okText = okText;
        }
    }

    /**
     * Sends the title to the custom title view instead of the AlertDialog title area; an empty
     * title hides that view.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        } else {
            this.title = title;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        } else {
            this.message = message;
        }
    }

    public void setPositiveListener(OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(OnClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * Holds what Builder collects until create copies it onto a new dialog.
     */
    private static class DialogParams {

        public Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence negativeText;
        public CharSequence positiveText;
        public boolean cancelable;
        public OnDismissListener dismissListener;
        public OnCancelListener cancelListener;
        public OnKeyListener keyListener;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;

    }

    public static class Builder {

        private final int themeResId;

        private final DialogParams params = new DialogParams();

        public Builder(@NonNull Context context, int themeResId) {
            params.context = context;
            this.themeResId = themeResId;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(params.context, themeResId);
            // cancelable defaults to false; only when it is true are outside touches also made to
            // cancel.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            // The dialog is not created yet, so these setters store into fields that applyValues
            // later pushes to the views on first show.
            dialog.setMessage(params.message);
            dialog.setTitle(params.title);
            dialog.setOkText(params.positiveText);
            dialog.setPositiveListener(params.positiveListener);
            dialog.setCancelText(params.negativeText);
            dialog.setNegativeListener(params.negativeListener);
            return dialog;
        }

        /**
         * Resource ids are turned into strings right away with the builder's context.
         */
        public Builder setTitle(int titleId) {
            return setTitle(params.context.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(params.context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            return setPositiveButton(params.context.getString(textId), listener);
        }

        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            return setNegativeButton(params.context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public void show() {
            create().show();
        }
    }

}
