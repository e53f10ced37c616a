package com.zenmebex.android.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt: each screen view goes to the log under
 * the tag "Tracker".
 */
public class Tracker {
    public static final String TAG = "Tracker";

    public static void trackScreen(String screen, String title, String path) {
        Log.i(TAG, screen + " | " + title + " | " + path);
    }
}
