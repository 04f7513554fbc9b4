/*
 * Helpers the app's Robolectric tests share. One HR server per process listens on the port of the
 * server.url system property and is seeded from hrserver.seed. server() starts it lazily and
 * resets it for later tests; answerEveryRequestWith stops it and binds a failing server on the
 * same port, so every test that calls it must call restartServer afterwards, normally in a finally
 * block. Most other helpers build on waitFor, which runs the main looper until a condition holds
 * or fifteen seconds pass.
 */
package com.alroro.gaurav.alroro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alroro.gaurav.alroro.mActivity.Login_Screen;

import com.google.firebase.provider.FirebaseInitProvider;

import hrserver.HrServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in HR server at server.url, and waiting for its answers.
 */
public final class AppTestSupport {

    /**
     * Null until the first server() call; restartServer replaces it, and while a failing server
     * holds the port this still points at the stopped HrServer.
     */
    private static HrServer server;
    /**
     * Non-null only between answerEveryRequestWith and the next restartServer.
     */
    private static com.sun.net.httpserver.HttpServer failing;

    private AppTestSupport() {
    }

    /** The stand-in HR server, started once and set back to its seed data for each test. */
    public static HrServer server() throws IOException {
        // The first use starts the server. Later calls reset its data without rebinding the port,
        // so each test begins from the same seed rows.
        if (server == null) {
            restartServer();
        } else {
            server.reset();
        }
        return server;
    }

    /** Starts the server again after a test stopped it to see the app fail to reach it. */
    public static void restartServer() throws IOException {
        // The failing server is stopped with no delay to free the port before the new HrServer
        // binds it.
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        // Only the port of server.url is read here; the host part is not used.
        server = new HrServer(URI.create(System.getProperty("server.url")).getPort(), System.getProperty("hrserver.seed"));
    }

    /** Puts in the stand-in's place a server that answers every request with this HTTP status, until restartServer. */
    public static void answerEveryRequestWith(int status) throws IOException {
        // Stopping the HR server first frees its port, so the failing server can take the same
        // address the app already calls.
        server.stop();
        failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", URI.create(System.getProperty("server.url")).getPort()), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, so every request sees only the given
            // status.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Searches the claims list of the view ("TA" or "Conveyance") while the server fails: the user is told and the spinner stops. */
    public static void failedClaimSearchIsTold(String view) {
        com.alroro.gaurav.alroro.mActivity.ViewTravelAllowance list = Robolectric.buildActivity(com.alroro.gaurav.alroro.mActivity.ViewTravelAllowance.class,
                new Intent(RuntimeEnvironment.getApplication(), com.alroro.gaurav.alroro.mActivity.ViewTravelAllowance.class).putExtra("view", view)).setup().visible().get();
        // Idles two seconds of the paused main looper's clock so work the screen posted with a
        // delay runs before the search button is tapped.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.findViewById(R.id.viewBtn).performClick();
        // dialogMessage waits for a showing dialog before reading it, so the error answer has time
        // to come back.
        org.junit.Assert.assertEquals("Something went wrong,Please try later", dialogMessage());
        org.junit.Assert.assertEquals(android.view.View.GONE, list.findViewById(R.id.pbProcessing).getVisibility());
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        // A fifteen-second wall-clock limit, so a condition that never holds fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // Each pass runs what the main looper has queued, such as callbacks carrying server
            // answers, then sleeps 10 ms so background threads can post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a user of the seed data in through Login_Screen, as the user does. */
    public static void logIn(String userName, String password) {
        Login_Screen screen = Robolectric.buildActivity(Login_Screen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        // Login ends with the next activity being started; waiting for it means the login answer
        // has arrived before the caller goes on.
        nextStarted(screen);
    }

    /**
     * Robolectric gives each test new app folders, while FileProvider keeps the folders it found
     * first for the rest of the process.
     */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        // get(null) works because sCache is static; clearing the map makes FileProvider look its
        // folders up again for the current test.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The eight permissions that Mark Attendance asks for, granted as the user would. */
    public static void grantAttendancePermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
    }

    /** The device's camera app, which answers the capture intent. */
    public static void installCamera() {
        // The names only have to exist in the package manager; what matters is the filter below,
        // which makes a capture intent resolve to this activity.
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started as activities carry CATEGORY_DEFAULT, so a filter without it
        // would not match.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** What a device does when the app's process starts: Firebase's start-up provider runs. */
    public static void startFirebase() {
        // Running the provider initialises Firebase as process start would, before any screen uses
        // it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.alroro.gaurav.alroro.firebaseinitprovider");
    }

    /** The activity that the given one started last, waiting for it to be started. */
    public static Intent nextStarted(Activity activity) {
        // The peek does not consume the intent; getNextStartedActivity then removes it, so a later
        // call sees the one started after it.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The row of a list at the position, once the list has its answer and is laid out. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The adapter is present only once the list has its answer, so its presence marks that the
        // answer arrived.
        waitFor(() -> list.getAdapter() != null);
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // The list is measured and laid out by hand at an exact 1080 by 20000 pixels. Without a
        // layout, findViewHolderForAdapterPosition returns null and the itemView read throws. The
        // tall height gives rows far down the list a view holder too.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(20000, exactly));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Today moved by this many days: negative for days past. */
    public static java.util.Calendar daysFromToday(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Picks a date in the picker that tapping the field opens. */
    public static void pickDate(android.view.View field, int year, int month, int day) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 while callers pass 1-based months, so month 3 becomes 2,
        // which is March.
        picker.updateDate(year, month - 1, day);
        // The positive button is what delivers the date to the screen's date-set listener.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the dialog on screen, waiting for one to show. */
    public static String dialogMessage() {
        // getLatestDialog can still hold an older dismissed dialog, so the wait also requires it
        // to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of platform alert dialogs; a dialog with the
        // app's own layout has to be read through its own view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
