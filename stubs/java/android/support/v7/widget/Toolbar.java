// Stand-in for the Android support library's Toolbar: a FrameLayout holding the bar's child views.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
