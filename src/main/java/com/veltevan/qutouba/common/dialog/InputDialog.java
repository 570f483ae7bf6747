/*
 * Shows a dialog with a title, a message, a text box, and OK and cancel buttons, and hands the
 * typed text to an InputCallback when OK is pressed. As in CommonDialog, setters store values
 * until onCreate inflates the layout. applyValues then replays them onto the views and opens the
 * keyboard. showInputDialog configures a new dialog through those setters and shows it, and both
 * buttons hide the keyboard and dismiss.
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
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.KeyboardUtils;
import com.veltevan.qutouba.common.R;

public class InputDialog extends AlertDialog {

    /**
     * Null until onCreate inflates dialog_edit_layout; the setters test these to decide between
     * writing to the view and storing for later.
     */
    private TextView titleView;
    private TextView messageView;
    private EditText inputBox;
    private TextView cancelButton;
    private TextView okButton;

    private CharSequence title;
    private CharSequence message;
    private CharSequence inputText;
    private CharSequence cancelText;
    private CharSequence okText;

    private InputDialog.InputCallback inputListener;

    public void setInputListener(InputDialog.InputCallback listener) {
        inputListener = listener;
    }

    protected InputDialog(@NonNull Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    protected InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected InputDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before applyValues replays the stored values, and setView must come
        // before super.onCreate so AlertDialog installs the custom content.
        setupView();
        applyValues();
        super.onCreate(savedInstanceState);
    }

    private void setupView() {
        View view = inflateContent(LayoutInflater.from(getContext()));
        setView(view);
        setupListeners();
    }

    @NonNull
    private View inflateContent(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_edit_layout, null);

        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        inputBox = view.findViewById(R.id.edit_box);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);

        return view;
    }

    private void setupListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the box's text before the keyboard is hidden and the dialog
                // dismissed; an untouched empty box passes an empty string.
                if (inputListener != null) {
                    inputListener.onInput(inputBox.getText().toString());
                }
                KeyboardUtils.hideKeyboard(inputBox);
                dismiss();
            }
        });

        // Cancel reports nothing; only the OK button reaches inputListener, so back and outside
        // touches also go unreported.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(inputBox);
                dismiss();
            }
        });
    }

    private void applyValues() {
        setTitle(title);
        setMessage(message);
        setInputText(inputText);
        setCancelText(cancelText);
        setOkText(okText);
        // The keyboard is requested after all values are applied, so the box already holds its
        // initial text.
        KeyboardUtils.showKeyboard(inputBox);
    }

    public static InputDialog showInputDialog(Context context, final String title, CharSequence message,
                                              String editText, boolean cancelable, boolean canceledOnTouchOutside,
                                              InputDialog.InputCallback inputListener) {
        // Passes null button texts, which the setters replace with the default cancel and OK
        // strings.
        return showInputDialog(context, title, message, editText, null, null, cancelable, canceledOnTouchOutside, inputListener);
    }

    public static InputDialog showInputDialog(Context context, final String title, CharSequence message,
                                              String editText, CharSequence cancelText, CharSequence okText,
                                              boolean cancelable, boolean canceledOnTouchOutside,
                                              InputCallback inputListener) {
        InputDialog dialog = new InputDialog(context);
        // These setters run before show, so they store into fields; show then runs onCreate, which
        // applies them to the views.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCancelText(cancelText);
        dialog.setOkText(okText);
        dialog.setInputText(editText);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setInputListener(inputListener);
        dialog.show();
        return dialog;
    }

    public void setInputText(CharSequence inputText) {
        if (inputBox != null) {
            inputBox.setText(inputText);
            // Moves the cursor to the end of the text; after setting "abc" the selection sits at
            // 3.
            inputBox.setSelection(inputBox.getText().length());
        } else {
            this.inputText = inputText;
        }
    }

    public void setCancelText(CharSequence cancelText) {
        if (cancelButton != null) {
            // Empty text falls back to the default label, and unlike CommonDialog the button stays
            // visible.
            cancelButton.setText(TextUtils.isEmpty(cancelText) ? getContext().getString(R.string.cancel) : cancelText);
        } else {
            this.cancelText = cancelText;
        }
    }

    public void setOkText(CharSequence okText) {
        if (okButton != null) {
            okButton.setText(TextUtils.isEmpty(okText) ? getContext().getString(R.string.sure) : okText);
        } else {
            this.okText = okText;
        }
    }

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

    /**
     * Receives the box's current text, and only when OK is pressed.
     */
    public interface InputCallback {
        public void onInput(String input);
    }
}
