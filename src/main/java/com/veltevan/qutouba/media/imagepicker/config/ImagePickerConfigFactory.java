/*
 * Creates a new, default ImagePickerConfig on each call, with no shared instance.
 */
package com.veltevan.qutouba.media.imagepicker.config;

// Description: 创建配置对象

public class ImagePickerConfigFactory {

    public static ImagePickerConfig create() {
        return new ImagePickerConfig();
    }
}
