/*
 * Only w and e reach the Android log, tagged with the app family name; the other levels discard
 * their input.
 */
package com.valvodex.generic;

/**
 * General app logging
 */
public class Log {

    private Log() { }

    public static void i(String message, Object... args) { }

    public static void d(String message, Object... args) { }

    public static void ex(final Exception exception) { }

    public static void w(String message, Object... args) {
        // The message is a format string, so a literal percent sign must be written as %%.
        android.util.Log.w(GenAppUtils.getFamilyName(), String.format(message, args));
    }

    public static void e(String message, Object... args) {
        android.util.Log.e(GenAppUtils.getFamilyName(), String.format(message, args));
    }

    public static void v(String message, Object... args) { }
}
