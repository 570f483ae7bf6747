/*
 * Sets up EmojiCompat once with the emoji font bundled in the app, so emoji widgets can draw
 * glyphs the system font lacks.
 */
package com.veltevan.qutouba.emoji;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

public class EmojiInitializer {

    public static void init(Context context) {
        EmojiCompat.Config config = new BundledEmojiCompatConfig(context);
        config.setReplaceAll(true);
        EmojiCompat.init(config);
    }
}
