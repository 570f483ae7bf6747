/*
 * A ViewPager whose one-argument setCurrentItem always jumps to the page without smooth scrolling;
 * the two-argument form keeps its normal behavior.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * <p>Description: 切换ViewPage时不用动画</>
 */

public class SwitchViewPager extends ViewPager {

    public SwitchViewPager(@NonNull Context context) {
        super(context);
    }

    public SwitchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
