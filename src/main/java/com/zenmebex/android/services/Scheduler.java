/*
 * Wraps AlarmManager so that a service can be started once after a delay, even if the device is
 * asleep.
 */
package com.zenmebex.android.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Starts a service after a delay through the AlarmManager. Scheduling the same service again
 * replaces the earlier alarm.
 */
public class Scheduler {

    public static void scheduleExecution(Context context, Class<?> serviceClass, int delay, TimeUnit unit) {
        // Request code 0 and the same Intent give the same PendingIntent each time, so set
        // replaces the earlier alarm instead of adding another.
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, serviceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed time keeps counting during sleep, and WAKEUP wakes the device. For example, a
        // delay of 5 MINUTES fires 300000 ms from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + unit.toMillis(delay), operation);
    }
}
