/*
 * Starts the app's launcher screen under the Robolectric runner, off a device, and records it. It
 * finds the MAIN/LAUNCHER activity through the package manager and builds it visible with a
 * launcher-style intent. It then prints the screen's texts by walking the decor view depth first
 * and draws the same view into a PNG file.
 */
package com.alroro.gaurav.alroro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part for README's start command, not a test: with the stand-in HR server running, it
 * launches the activity that the manifest marks MAIN/LAUNCHER with a launcher's intent, prints the
 * text of the screen's visible views and saves the screen as target/launcher-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {

    @Test
    public void start() throws Exception {
        // server() starts the HR server the first screen may call; its URL is printed for the
        // person running this.
        System.out.println("HR server stand-in: " + AppTestSupport.server().url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this package's activities are queried, and the first match is used, so with several
        // launcher activities the package manager's order decides.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // FLAG_ACTIVITY_NEW_TASK matches how a launcher starts an app from outside any task of its
        // own.
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        printTexts(screen);
        // The decor view's size after setup().visible() sets the bitmap's size; a width or height
        // of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with the hint Password prints as [Password], and
            // a view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows each parent's child
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
