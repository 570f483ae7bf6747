package com.veltevan.qutouba;

import android.util.Log;

/**
 * The lowest android.util.Log priority that Logger writes.
 */
public class LogConfig {

    /**
     * Debug and above are written unless Logger.init is given another config.
     */
    private static final LogConfig DEFAULT = new LogConfig(Log.DEBUG);

    private final int level;

    public LogConfig(int level) {
        this.level = level;
    }

    public static LogConfig get() {
        return DEFAULT;
    }

    public int getLevel() {
        return level;
    }
}
