/*
 * scheduleAlarm sets or cancels an inexact repeating alarm whose PendingIntent broadcasts to this
 * receiver. onReceive then starts LocationService, as a foreground service from Android O on.
 * Setting and cancelling both build their PendingIntent through alarmIntent, so cancel matches the
 * alarm that was set.
 */
package com.alroro.gaurav.alroro.mBackground;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alroro.gaurav.alroro.mService.LocationService;

/**
 * Keeps live location going: a repeating alarm that starts LocationService again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The request code 0 and the explicit Intent are the same on every call, so each call yields
     * the same PendingIntent. FLAG_IMMUTABLE is required from Android 12 on.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets (true) or cancels (false) the repeating alarm. */
    public static void scheduleAlarm(Context context, boolean enable) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (enable) {
            // The first trigger is fifteen minutes of elapsed time since boot, so on a device that
            // has been up longer than that the first alarm is already due; WAKEUP lets it wake the
            // device.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent(context));
        } else {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground shortly after starting, or the
            // system stops it.
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
