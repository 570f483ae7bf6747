// Stand-in for the Android support library's PathInterpolatorCompat: the framework's cubic Bezier PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class PathInterpolatorCompat {

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
