// Stand-in for the Android support library's NotificationCompat: builds notifications through the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification build() {
            return builder.build();
        }

        public Notification getNotification() {
            return build();
        }
    }
}
