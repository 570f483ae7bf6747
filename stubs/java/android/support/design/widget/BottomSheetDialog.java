// Stand-in for the Android support library's BottomSheetDialog: a Dialog laid out across the bottom of the screen.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BottomSheetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library's, this sheet cannot be dragged away.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
