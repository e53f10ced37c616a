/*
 * Logs an exception with its stack trace at error level; a null message is logged as "null".
 */
package com.zenmebex.android.util;

public class Log {
    static final String TAG = "zenmebex";

    public static void printStackTrace(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
