package com.veltevan.qutouba.media.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The preview's "original image" box.
 */
public class SuperCheckBox extends CheckBox {

    /**
     * Only the layout constructor is declared, so this box is created from XML.
     */
    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
