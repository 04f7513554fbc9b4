/*
 * Shows a modal alert at once. It is not cancelable, so Back and taps outside do nothing, and only
 * the ok button, which dismisses it, closes the dialog.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /** An alert with the title, the message and an ok button that closes it. */
    public static void showDialog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
