/*
 * Shows the upgrade prompt as an AlertDialog with a custom layout holding a message, an upgrade
 * button and a cancel button. Setters called before the dialog is created only store their value,
 * and onCreate then inflates the layout and applies the stored message, listeners and cancel
 * visibility. Setters called after creation change the views directly. showUpgradeDialog builds,
 * configures and shows one dialog in a single call.
 */
package com.veltevan.qutouba.qt.upgrade;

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
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;

public class UpgradeDialog extends AlertDialog {

    private TextView upgradeButton;
    private TextView contentText;
    private TextView cancelButton;

    private String message;
    private View.OnClickListener upgradeClickListener;
    private View.OnClickListener cancelClickListener;
    private boolean unusedFlag;
    private boolean cancelHidden;

    public UpgradeDialog(@NonNull Context context) {
        this(context, R.style.UpgradeDialog);
    }

    protected UpgradeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Unlike the other constructors, this one applies no UpgradeDialog style.
     */
    protected UpgradeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom view is set before super.onCreate so the AlertDialog includes it when it
        // builds its own layout.
        initViews();
        bindListeners();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.upgrade_dialog_layout, null);

        upgradeButton = contentView.findViewById(R.id.upgrade_btn);
        contentText = contentView.findViewById(R.id.upgrade_content);
        cancelButton = contentView.findViewById(R.id.cancel_btn);

        setView(contentView);
    }

    private void bindListeners() {
        // Empty text is treated like null here, so an empty string also shows the default tips.
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(R.string.upgrade_tips_message);
        }

        contentText.setText(message);

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != upgradeClickListener) {
                    upgradeClickListener.onClick(view);
                }
                // Dismisses even when no listener was stored, so this wrapper always closes the
                // dialog after the click.
                dismiss();
            }
        });

        if (cancelHidden) {
            // INVISIBLE keeps the button's space in the layout, and no click listener is attached
            // to it.
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != cancelClickListener) {
                        cancelClickListener.onClick(view);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * manualCheck is handed to setUnusedFlag, which does nothing.
     */
    public static void showUpgradeDialog(Context context, boolean isForce, boolean manualCheck, String content
            , View.OnClickListener updateClickListener, View.OnClickListener cancelClickListener) {
        UpgradeDialog dialog = new UpgradeDialog(context);
        dialog.setMessage(content);
        // A forced update cannot be closed by touching outside the dialog or by the back key.
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.setCancelable(!isForce);
        dialog.setCancelHidden(isForce);
        dialog.setUpgradeClickListener(updateClickListener);
        dialog.setCancelClickListener(cancelClickListener);
        dialog.setUnusedFlag(manualCheck);
        dialog.show();
    }

    public void setUpgradeClickListener(View.OnClickListener upgradeClickListener) {
        // Once the views exist, the listener goes straight onto the button and replaces the
        // wrapper from bindListeners, so that click no longer dismisses the dialog by itself;
        // before creation it is only stored.
        if (null != upgradeButton) {
            upgradeButton.setOnClickListener(upgradeClickListener);
        } else {
            this.upgradeClickListener = upgradeClickListener;
        }
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        // Same rule as setUpgradeClickListener: set directly on the button after creation, stored
        // for bindListeners before it.
        if (null != cancelButton) {
            cancelButton.setOnClickListener(cancelClickListener);
        } else {
            this.cancelClickListener = cancelClickListener;
        }
    }

    public void setCancelHidden(boolean cancelHidden) {
        // Before creation the flag is stored, and bindListeners then also decides from it whether
        // the cancel listener gets attached.
        if (null != cancelButton) {
            cancelButton.setVisibility(cancelHidden ? View.INVISIBLE : View.VISIBLE);
        } else {
            this.cancelHidden = cancelHidden;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (null != contentText) {
            contentText.setText(message);
        } else {
            // A null message is kept as null, so bindListeners falls back to the default tips.
            this.message = message != null ? message.toString() : null;
        }
    }

    public void setUnusedFlag(boolean unusedFlag) {
    }


}
