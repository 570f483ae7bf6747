// Stand-in for the Android support library's EmojiCompat: no emoji font, so text shows unchanged in the system font and the config has nothing to act on.
package android.support.text.emoji;

public class EmojiCompat {

    public static EmojiCompat init(Config config) {
        // Unlike the library, there is no singleton: each call makes a new one.
        return new EmojiCompat();
    }

    public abstract static class Config {

        public Config setReplaceAll(boolean replaceAll) {
            return this;
        }
    }
}
