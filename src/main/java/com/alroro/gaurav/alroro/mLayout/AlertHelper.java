/*
 * Gathers the two alert forms that the screens call: a titled dialog handed to DialogUtils, and a
 * toast picked by the three-argument overload.
 */
package com.alroro.gaurav.alroro.mLayout;

import android.content.Context;
import android.widget.Toast;

import com.alroro.gaurav.alroro.mUtils.DialogUtils;

public class AlertHelper {

    /** The same alert as DialogUtils.showDialog. */
    public static void showAlert(String title, String message, Context context) {
        DialogUtils.showDialog(title, message, context);
    }

    /** A toast, long when longDuration is true; it shows also where a dialog cannot. */
    public static void showAlert(String message, Context context, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
