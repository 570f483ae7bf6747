package com.veltevan.qutouba.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    public static String formatDate(long millis) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * An unparsable time gives 0.
     */
    public static long parseTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatDuration(int seconds) {
        // Minutes are not capped at 59: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
