/*
 * Shows a one-button alert dialog whose text comes from the fragment's argument bundle, and
 * pressing the button finishes the hosting activity.
 */
package com.veltevan.qutouba.media.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.veltevan.qutouba.media.R;

public class MessageDialogFragment extends DialogFragment {

    private static final String MESSAGE_KEY = "message";

    /**
     * The message goes into the argument bundle rather than a field, so a fragment the framework
     * recreates after a configuration change still finds it when onCreateDialog reads it back.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a final local so the anonymous click listener can reach it and finish the
        // activity that was attached when the dialog was built.
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(getArguments().getString(MESSAGE_KEY))
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                .create();
    }

}
