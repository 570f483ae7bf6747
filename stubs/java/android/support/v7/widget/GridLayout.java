// Stand-in for the Android support library's GridLayout: the framework's GridLayout, which lays children out in rows and columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }
}
