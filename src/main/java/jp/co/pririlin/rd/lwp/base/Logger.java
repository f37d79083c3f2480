/*
 * Forwards five severity levels to android.util.Log under the caller's tag; log writes at verbose
 * level.
 */
package jp.co.pririlin.rd.lwp.base;

import android.util.Log;

/**
 * The library's log calls, onto android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Log.e with the Throwable also writes its stack trace.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
