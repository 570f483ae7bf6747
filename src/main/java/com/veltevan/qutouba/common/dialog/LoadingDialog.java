/*
 * Shows a modal progress dialog with an optional message line, built from a custom layout inside
 * an AlertDialog. The static show overloads create the dialog, set the message and cancel
 * behaviour, then show it. The views only exist once onCreate runs, so setMessage called before
 * then parks the text in pendingMessage, and onCreate replays it after inflating the layout.
 */
package com.veltevan.qutouba.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevan.qutouba.common.R;

public class LoadingDialog extends AlertDialog {

    private ProgressBar progressBar;

    private TextView messageView;

    /**
     * Holds a message set before onCreate has inflated the views; onCreate reads it once.
     */
    private CharSequence pendingMessage;

    protected LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    protected LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be handed to setView before super.onCreate, which builds the
        // AlertDialog's content from the views it has been given.
        initViews();
        // After initViews, progressBar is non-null, so this setMessage call updates the view
        // instead of parking the text again.
        applyPendingMessage();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.loading_layout, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading);
        messageView = (TextView) contentView.findViewById(R.id.message);
        setView(contentView);
    }

    private void applyPendingMessage() {
        // A null pending message leaves the message view as the layout defines it; an empty string
        // hides it.
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
    }

    public static LoadingDialog show(Context context) {
        // No message, cancelable by back press, not canceled by touches outside, and no cancel
        // listener.
        return show(context, null, false);
    }

    public static LoadingDialog show(Context context, CharSequence message) {
        return show(context, message, false);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean canceledOutside) {
        // Always cancelable here; the caller chooses only the outside-touch behaviour.
        return show(context, message, true, canceledOutside, null);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable, boolean canceledOutside) {
        return show(context, message, cancelable, canceledOutside, null);
    }

    public static LoadingDialog show(Context context,
                                     CharSequence message,
                                     boolean cancelable,
                                     boolean canceledOutside,
                                     DialogInterface.OnCancelListener onCancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Runs before show, so the text lands in pendingMessage and is applied during onCreate.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOutside);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void setMessage(CharSequence message) {
        // progressBar serves as the marker that the views have been inflated; initViews sets both
        // view fields together.
        if (progressBar != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        } else {
            this.pendingMessage = message;
        }
    }
}
