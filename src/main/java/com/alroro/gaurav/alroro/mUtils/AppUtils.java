/*
 * Small helpers the screens share: the app's version name, logging out to the login screen, and
 * decoding a photo file.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alroro.gaurav.alroro.mActivity.Login_Screen;

public class AppUtils {

    /** The versionName of the app, sent to the server with the date and time request. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version is sent when the package cannot be found.
            return "";
        }
    }

    /** Ends the session: the login screen opens on a cleared task and the activity finishes. */
    public static void logout(Activity activity) {
        // The flag is saved before the login screen starts, so that screen already reads the user
        // as logged out.
        PreferenceStore.getInstance(activity).setLoggedOut(true);
        Intent intent = new Intent(activity, Login_Screen.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back cannot
        // return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Decodes a saved photo; null when the file is missing or not an image. */
    public static Bitmap loadBitmap(Context context, String path) {
        // Decodes at full size with default options, with no sampling.
        return BitmapFactory.decodeFile(path);
    }
}
