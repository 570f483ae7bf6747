/*
 * A SwitchCompat that, after normal measuring with an exact width, hands that width to
 * ViewFieldSetter under the field name mSwitchWidth.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.veltevan.qutouba.base.util.ViewFieldSetter;

/**
 * <p>Description: 自定义Switch</>
 */

public class CustomSwitch extends SwitchCompat {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度为精确值时，将其写入SwitchCompat的mSwitchWidth字段
        int exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        if (exactWidth != 0) {
            ViewFieldSetter.setFieldValue(this, "mSwitchWidth", Integer.valueOf(exactWidth));
        }
    }
}
