/*
 * Creates CommonDialog builders with the shared style, shows a one-button dialog, and manages a
 * single loading dialog kept in a static field. showLoading creates that dialog on first use and
 * replaces it when called with a different context. Otherwise it updates and reshows it.
 * dismissLoading hides it without releasing it.
 */
package com.veltevan.qutouba.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.common.R;

public class DialogMaker {

    private static final String TAG = "DialogMaker";

    public static CommonDialog.Builder createBuilder(Context context) {
        return new CommonDialog.Builder(context, R.style.CommonDialogStyle);
    }

    /**
     * One loading dialog shared by all callers; dismissLoading does not clear this field, so it
     * keeps the last dialog and its context until showLoading replaces it.
     */
    private static LoadingDialog loadingDialog;

    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence okButton,
                                  boolean cancelable, final DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = DialogMaker.createBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        // okButton is used as given with no default, so null or empty text hides the only button,
        // and the dialog can then close only by cancelling when cancelable is true.
        builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wrapper lets a null listener be passed; CommonDialog has already dismissed
                // itself when this runs.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }

            }
        });

        builder.show();
    }


    public static void showLoading(Context context, String message, boolean cancelable, boolean outSideCanceledOnTouch,
                                   DialogInterface.OnCancelListener cancelListener) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context,
                    message,
                    cancelable,
                    outSideCanceledOnTouch,
                    cancelListener);
        } else {
            // Compared by reference: a different context, such as another activity, gets a new
            // dialog after the old one is logged and dismissed.
            if (loadingDialog.getContext() != context) {
                Logger.e(TAG, "there is a leaked window here,orign context: "
                        + loadingDialog.getContext() + " now: " + context);
                dismissLoading();
                loadingDialog = LoadingDialog.show(context,
                        message,
                        cancelable,
                        outSideCanceledOnTouch,
                        cancelListener);
            } else {
                // For the same context the existing dialog takes this call's settings and is shown
                // again if hidden.
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(outSideCanceledOnTouch);
                loadingDialog.setOnCancelListener(cancelListener);
                loadingDialog.setMessage(message);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    }


    public static void showLoading(Context context) {
        // Leads to no message, not cancelable, no outside-touch cancel and no cancel listener.
        showLoading(context, null);
    }


    public static void showLoading(Context context, String text) {
        showLoading(context, text, false, false, null);
    }


    public static void dismissLoading() {
        // Returns early when nothing is showing; the cancel listener is removed before dismissing.
        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        loadingDialog.setOnCancelListener(null);

        // Any exception from dismiss is swallowed, so this method does not throw from the dismiss
        // call.
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {

        }
    }

}
