/*
 * Writes one line per call, opening the file in append mode each time so the log grows across
 * calls and restarts. The method is synchronized on the class, so lines from different threads
 * never interleave. Any write failure stays inside and is reported only to Logcat.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to a log file in the app's external files folder, which the
 * dashboard's log action sends by e-mail.
 */
public class AppLogger {

    public static String getLogFileName() {
        return "hrms_log.txt";
    }

    public static synchronized void logMessage(Context context, String message) {
        String stamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), getLogFileName()), true)) {
            writer.write(stamp + " " + message + "\n");
        } catch (IOException | RuntimeException e) {
            Log.e("HRMS", "Unable to write the log", e);
        }
    }
}
