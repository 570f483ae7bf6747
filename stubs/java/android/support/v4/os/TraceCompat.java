// Stand-in for the Android support library's TraceCompat: passes trace sections to android.os.Trace.
package android.support.v4.os;

import android.os.Trace;

public final class TraceCompat {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
