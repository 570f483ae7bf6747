/*
 * Offers confirm and alert calls that show a CommonDialog and report the outcome through a
 * LiveData returned at once. The confirm overloads resolve resource ids and fill in default
 * arguments, then reach the string version. That version creates a BooleanCallback and hands it to
 * showConfirm, where OK posts true and the cancel button or a cancel posts false. alert follows
 * the same path with a VoidCallback, which posts null whatever the outcome. showConfirm and
 * showAlert also accept any ResultCallback directly.
 */
package com.veltevan.qutouba.common.dialog;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltevan.qutouba.common.R;

public final class DialogHelper {
    public interface ResultCallback {
        public void onResult(boolean ok);
    }


    /**
     * Turns one dialog result into a LiveData value; postValue lets onResult run on any thread and
     * delivers the value on the main thread.
     */
    private static final class BooleanCallback implements ResultCallback {
        private final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        @Override
        public void onResult(boolean ok) {
            liveData.postValue(ok);
        }

        public final LiveData<Boolean> getLiveData() {
            return liveData;
        }
    }

    /**
     * Only signals that the dialog ended; the ok flag is dropped and null is posted either way.
     */
    private static final class VoidCallback implements ResultCallback {
        private final MutableLiveData<Void> liveData = new MutableLiveData<>();

        @Override
        public void onResult(boolean ok) {
            liveData.postValue(null);
        }

        public final LiveData<Void> getLiveData() {
            return liveData;
        }
    }

    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, int titleRes, int messageRes) {
        return confirm(context, titleRes, messageRes, 0);
    }

    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, String title, String message) {
        return confirm(context, title, message, 0);
    }

    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, int titleRes, int messageRes, int okButtonRes) {
        return confirm(context, titleRes, messageRes, okButtonRes, 0);
    }

    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, String title, String message, int okButtonRes) {
        return confirm(context, title, message, okButtonRes, 0);
    }

    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, int titleRes, int messageRes, int okButtonRes,
                                            int cancelButtonRes) {
        return confirm(context,
                titleRes,
                messageRes,
                okButtonRes,
                cancelButtonRes,
                true);
    }


    /**
     * 显示一个确认对话框，如果点击OK，返回TRUE，否则返回FALSE。
     */
    public static LiveData<Boolean> confirm(Context context, String title, String message, int okButtonRes,
                                            int cancelButtonRes) {
        return confirm(context,
                title,
                message,
                okButtonRes,
                cancelButtonRes,
                true);
    }

    public static LiveData<Boolean> confirm(Context context, int titleRes, int messageRes, int okButtonRes, int cancelButtonRes, boolean cancelable) {
        // A resource id of 0 means no text: it becomes an empty string, which showConfirm treats
        // as absent and skips.
        return confirm(context, titleRes == 0 ? "" : context.getString(titleRes),
                messageRes == 0 ? "" : context.getString(messageRes),
                okButtonRes,
                cancelButtonRes,
                cancelable);
    }

    public static LiveData<Boolean> confirm(Context context, String title, String message, int okButtonRes, int cancelButtonRes, boolean cancelable) {
        // A new callback and LiveData are made for each call, so each returned LiveData carries
        // the result of its own dialog only.
        BooleanCallback callback = new BooleanCallback();
        showConfirm(callback, context, title, message, okButtonRes, cancelButtonRes, cancelable);
        return callback.getLiveData();
    }

    public static void showConfirm(ResultCallback callback, Context context, String title, String message, int okButtonRes, int cancelButtonRes, boolean cancelable) {
        CommonDialog.Builder builder = DialogMaker.createBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Button resource 0 falls back to R.string.sure here and to R.string.cancel below, so both
        // buttons get text.
        builder.setPositiveButton(okButtonRes == 0 ? R.string.sure : okButtonRes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        builder.setNegativeButton(cancelButtonRes == 0 ? R.string.cancel : cancelButtonRes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        // When the dialog is cancelable, back or an outside touch reports false just like the
        // cancel button; the buttons call dismiss rather than cancel, so this listener does not
        // fire for them.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        builder.setCancelable(cancelable);
        builder.show();
    }

    /**
     * 显示一个弹出后选择OK后返回
     */
    public static LiveData<Void> alert(Context context, int titleRes, int messageRes, int okButtonRes) {
        return alert(context, titleRes == 0 ? "" : context.getString(titleRes), messageRes == 0 ? "" : context.getString(messageRes), okButtonRes);
    }

    /**
     * 显示一个弹出后选择OK后返回
     */
    public static LiveData<Void> alert(Context context, String title, String message, int okButtonRes) {
        VoidCallback callback = new VoidCallback();
        showAlert(callback, context, title, message, okButtonRes);
        return callback.getLiveData();
    }

    public static void showAlert(ResultCallback callback, Context context, String title, String message, int okButtonRes) {
        CommonDialog.Builder builder = DialogMaker.createBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Only a positive button is set, so the negative text stays null and CommonDialog hides
        // the cancel button and the divider.
        final int buttonRes = okButtonRes == 0 ? R.string.sure : okButtonRes;
        builder.setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        // Back and outside touches do not close the alert; the cancel listener reports false only
        // if the dialog is cancelled some other way.
        builder.setCancelable(false);
        builder.show();
    }
}
