// Stand-in for the Android support library's BundledEmojiCompatConfig: an EmojiCompat config with no font of its own.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
