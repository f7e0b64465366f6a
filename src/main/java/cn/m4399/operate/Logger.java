/*
 * Writes String.format-formatted debug and warning messages under one shared log tag.
 */
package cn.m4399.operate;

import android.util.Log;

public final class Logger {
    private static final String TAG = "m4399";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }
}
