/*
 * Asks the user for a whole number from 1 to 100 in a dialog with a title, a message, an input box
 * and two text buttons, and reports the typed text to an OnSubmitListener. Setters called before
 * the dialog is created store their values in pending fields. onCreate inflates the layout, wires
 * the buttons, then replays every pending value through the same setters and requests the
 * keyboard. The static show overloads run that sequence in order: construct, set texts and flags,
 * attach the listener, show.
 */
package com.veltevan.qutouba.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.KeyboardUtils;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.R;

public class RewardDialog extends AlertDialog {

    /**
     * Receives the raw text from the input box, not the parsed number, and only after that text
     * has passed the range check.
     */
    public interface OnSubmitListener {
        void onSubmit(String content);
    }

    private EditText inputBox;

    private TextView messageView;

    private TextView cancelButton;

    private TextView okButton;

    /**
     * May stay null; a valid submission then just closes the dialog.
     */
    private OnSubmitListener listener;

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    private TextView titleView;

    /**
     * The pending title, message and hint fields and the two label fields hold values set before
     * onCreate; applyValues pushes all of them, nulls included.
     */
    private CharSequence pendingTitle;

    private CharSequence pendingMessage;

    private CharSequence pendingHint;

    private CharSequence cancelLabel;

    private CharSequence okLabel;

    protected RewardDialog(@NonNull Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    protected RewardDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected RewardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be inflated and passed to setView before super.onCreate, which builds the
        // AlertDialog content from them.
        setupViews();
        applyValues();
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflateView(inflater);
        setView(contentView);
        // Runs after inflateView, whose findViewById calls fill the button fields these listeners
        // are attached to.
        bindListeners();
    }

    @NonNull
    private View inflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_reward_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        inputBox = (EditText) contentView.findViewById(R.id.edit_box);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        okButton = (TextView) contentView.findViewById(R.id.ok);
        return contentView;
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty, non-digit or out-of-int input becomes 0, which the range check then
                // rejects.
                String text = inputBox.getText().toString();
                int value;
                if (!TextUtils.isEmpty(text)) {
                    try {
                        value = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                } else {
                    value = 0;
                }

                // Accepts 1 through 100 inclusive: "50" submits, while "0", "150" or "abc" shows
                // the toast and leaves the dialog open.
                if (value <= 0 || value > 100) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.please_input_legal_number));
                    return;
                }

                if (listener != null) {
                    // The text is read again and passed as typed, so "007" reaches the listener as
                    // "007", not 7.
                    listener.onSubmit(inputBox.getText().toString());
                }
                // Hides the soft keyboard for the input box before closing, as the cancel path
                // does too.
                KeyboardUtils.hideKeyboard(inputBox);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(inputBox);
                dismiss();
            }
        });
    }

    private void applyValues() {
        // Each setter now finds its view non-null and writes directly; a null title or message
        // hides that view, and null labels fall back to the default strings.
        setTitle(pendingTitle);
        setMessage(pendingMessage);
        setHint(pendingHint);
        setCancelText(cancelLabel);
        setOkText(okLabel);
        // Posting runs the keyboard request on a later pass of the main message loop, after
        // onCreate has returned.
        inputBox.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(inputBox);
            }
        });
    }

    public static RewardDialog show(Context context,
                                       String title,
                                       CharSequence message,
                                       String hint,
                                       boolean cancelable,
                                       boolean canceledOutside,
                                       OnSubmitListener listener) {
        // Passes null button labels, so the buttons show the default cancel and sure strings.
        return show(context, title, message, hint, null, null, cancelable, canceledOutside, listener);
    }

    public static RewardDialog show(Context context,
                                       String title,
                                       CharSequence message,
                                       String hint,
                                       CharSequence cancelText,
                                       CharSequence okText,
                                       boolean cancelable,
                                       boolean canceledOutside,
                                       OnSubmitListener listener) {
        // Uses the common dialog style; every setter below runs before show, so each only fills
        // its pending field.
        RewardDialog dialog = new RewardDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCancelText(cancelText);
        dialog.setOkText(okText);
        dialog.setHint(hint);
        dialog.setCanceledOnTouchOutside(canceledOutside);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public void setHint(CharSequence text) {
        // Writes to the view once it exists and otherwise stores the value for applyValues; the
        // other setters follow the same pattern.
        if (inputBox != null) {
            inputBox.setHint(text);
        } else {
            this.pendingHint = text;
        }
    }

    public void setCancelText(CharSequence text) {
        if (cancelButton != null) {
            // An empty or null label becomes the cancel string.
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(R.string.cancel);
            }
            cancelButton.setText(text);
        } else {
            cancelLabel = text;
        }
    }

    public void setOkText(CharSequence text) {
        if (okButton != null) {
            // An empty or null label becomes the sure string.
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(R.string.sure);
            }
            okButton.setText(text);
        } else {
            okLabel = text;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            // Hidden when the title is null or empty, so a dialog without a title takes no space
            // for it.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        } else {
            pendingTitle = title;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        } else {
            pendingMessage = message;
        }
    }
}
