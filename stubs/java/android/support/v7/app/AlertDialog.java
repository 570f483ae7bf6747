// Stand-in for the Android support library's AlertDialog: a Dialog showing the view set on it, or else its message.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AlertDialog extends Dialog {

    private View view;
    private CharSequence message;

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** Set before onCreate, it becomes the content. */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Unlike the library's dialog, a message set after creation is ignored.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view == null) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            view = messageView;
        }
        setContentView(view);
    }
}
