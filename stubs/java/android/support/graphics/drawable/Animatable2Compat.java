// Stand-in for the Android support library's Animatable2Compat: an Animatable that reports the end of its animation to callbacks.
package android.support.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(AnimationCallback callback);

    boolean unregisterAnimationCallback(AnimationCallback callback);

    void clearAnimationCallbacks();

    abstract class AnimationCallback {

        /**
         * Lacks the library's onAnimationStart callback.
         */
        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
