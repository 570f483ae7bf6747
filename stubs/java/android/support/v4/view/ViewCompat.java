// Stand-in for the Android support library's ViewCompat: sets a view's background through the framework.
package android.support.v4.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
