/*
 * Drives the DashBoard activity under Robolectric against the HrServer that
 * AppTestSupport.server() returns, covering each dashboard feature from tap to result: the welcome
 * line and banner pager, helpline entry and dialling, birthdays, the exit and logout
 * confirmations, mailing the error log, resending queued attendance photos and starting the
 * location service. Before every test the server is obtained, Firebase is started and asha is
 * logged in, so each DashBoard opens as a logged-in user. Outcomes are read back from the server's
 * tables, PreferenceStore, the attendance database and Robolectric shadows rather than from the
 * activity's fields.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.dialogMessage;
import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import app.attendance.storage.AttendanceDatabase;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    /**
     * Kept so tests can read the rows the app wrote, such as table("users") and table("punches"),
     * and build expected photo URLs from url().
     */
    private HrServer server;

    /**
     * The server is obtained before logIn is called, so the login request has somewhere to go.
     */
    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.startFirebase();
        AppTestSupport.logIn("asha", "asha@123");
    }

    /**
     * System properties are shared by the whole JVM, so the fixed date that the birthday test sets
     * would otherwise carry into every later test.
     */
    @After
    public void today() {
        System.clearProperty("hrserver.today");
    }

    /**
     * Each call builds a new DashBoard and takes it through its start-up lifecycle and onto the
     * screen, so views are measured and laid out; the card height and scale checks depend on that
     * layout.
     */
    private DashBoard open() {
        ActivityController<DashBoard> controller = Robolectric.buildActivity(DashBoard.class).setup().visible();
        return controller.get();
    }

    @Test
    public void welcomesTheUserAndOpensABannersDetails() {
        DashBoard dashBoard = open();
        // The logged-in name "Asha Rao" is shown upper-cased after "WELCOME ".
        assertEquals("WELCOME ASHA RAO", ((TextView) dashBoard.findViewById(R.id.employeeName)).getText().toString());

        ViewPager pager = dashBoard.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        CardView current = pager.getChildAt(0).findViewById(R.id.cardView);
        CardView next = pager.getChildAt(1).findViewById(R.id.cardView);
        // Pager children 0 and 1 are the centred card and its right-hand neighbour, so comparing
        // their elevation and scale checks the page transformer's effect.
        assertTrue("the current card is raised above its neighbour", current.getCardElevation() > next.getCardElevation());
        assertTrue("the neighbour is scaled down", next.getScaleX() < current.getScaleX());
        assertTrue("the title shows under the picture", current.findViewById(R.id.titleView).getHeight() > 0);

        current.performClick();
        // nextStarted returns the intent the card click started; replaying it into a real
        // NewsDetails at the next step checks that the extras reach the screen as text and image.
        Intent details = nextStarted(dashBoard);
        assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
        NewsDetails screen = Robolectric.buildActivity(NewsDetails.class, details).setup().get();
        assertEquals("21/01/2018", ((TextView) screen.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("We are Hiring in Digital Marketing", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txtDetails)).getText().toString().startsWith("We offer different levels"));
        // getCreatedFromResId tells which resource the shown drawable was loaded from.
        assertEquals(R.mipmap.banner, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.imgNews)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helplinesAreAskedForStoredAndDialled() {
        DashBoard dashBoard = open();
        dashBoard.findViewById(R.id.fab).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.mtext)).setText("12");
        ((EditText) numbers.findViewById(R.id.mtext2)).setText("0112345678");
        numbers.findViewById(R.id.btnOk).performClick();
        assertEquals("Please Enter valid Number", ((EditText) numbers.findViewById(R.id.mtext)).getError().toString());

        ((EditText) numbers.findViewById(R.id.mtext)).setText("01123456789");
        numbers.findViewById(R.id.btnOk).performClick();
        assertEquals("Helpline numbers updated successfully", dialogMessage());
        // The two numbers end up in different places: the first in the server's first users row,
        // the second in PreferenceStore.
        assertEquals("01123456789", server.table("users").get(0).get("Helpline1"));
        assertEquals("0112345678", PreferenceStore.getInstance(dashBoard).getHelpline2());

        // CALL_PHONE is granted before the second tap so that picking a number can start a call;
        // with numbers now stored, the same fab shows a list instead of the entry dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dashBoard.findViewById(R.id.fab).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
        // Robolectric creates no ListView rows until populateItems runs, so getChildAt would
        // return null without it.
        shadowOf(list).populateItems();
        // Row 1 is the second helpline; tapping it starts ACTION_CALL with a tel: URI built from
        // that number.
        assertEquals("Helpline - 0112345678", ((TextView) list.getChildAt(1).findViewById(R.id.tvtext_item)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent call = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.fromParts("tel", "0112345678", null), call.getData());
    }

    @Test
    public void notificationMenuListsTodaysBirthdays() {
        DashBoard dashBoard = open();
        dashBoard.onOptionsItemSelected(new RoboMenuItem(R.id.btnNotification));
        Intent intent = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(BirthdayActivity.class.getName(), intent.getComponent().getClassName());

        // The birthday list depends on the server's idea of today; on 21 June two birthdays fall,
        // with Asha's row first.
        System.setProperty("hrserver.today", "2026-06-21");
        BirthdayActivity birthdays = Robolectric.buildActivity(BirthdayActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = birthdays.findViewById(R.id.recyclerView);
        // The list is filled asynchronously, so the adapter is awaited before any rows are read.
        waitFor(() -> list.getAdapter() != null);
        // A RecyclerView creates its rows only during layout, so it is measured and laid out by
        // hand before getChildAt is called.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("21/06", ((TextView) list.getChildAt(1).findViewById(R.id.dob)).getText().toString());

        // One day later nobody has a birthday, and the same intent now ends in a "No Record Found"
        // dialog instead of a list.
        System.setProperty("hrserver.today", "2026-06-22");
        Robolectric.buildActivity(BirthdayActivity.class, intent).setup();
        assertEquals("No Record Found", dialogMessage());
    }

    @Test
    public void logOutAfterConfirmingAndBackAsksBeforeLeaving() {
        DashBoard dashBoard = open();
        dashBoard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit ?", ((TextView) exit.findViewById(R.id.textinput)).getText().toString());
        // Choosing No leaves the activity running; a second Back followed by Yes finishes it.
        exit.findViewById(R.id.noButton).performClick();
        assertFalse(dashBoard.isFinishing());
        dashBoard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(dashBoard.isFinishing());

        // A second DashBoard is opened because the first one is already finishing.
        DashBoard again = open();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.btnLogout));
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want To Logout ?", ((TextView) logout.findViewById(R.id.textinput)).getText().toString());
        logout.findViewById(R.id.yesButton).performClick();
        assertEquals(Login_Screen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceStore.getInstance(again).isLoggedOut());
        // After logout a fresh Login_Screen stays on screen instead of forwarding to DashBoard,
        // which it does while a user is logged in.
        Login_Screen login = Robolectric.buildActivity(Login_Screen.class).setup().get();
        assertTrue("the login screen stays", login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void sendsTheErrorLogBase64EncodedToAnEmailApp() {
        DashBoard dashBoard = open();
        AppLogger.logMessage(dashBoard, "Something to report");
        View sendLog = null;
        // The send item is found by its visible text among all touchable views, because the test
        // holds no reference to it.
        for (View view : dashBoard.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals("Send error log")) {
                sendLog = view;
            }
        }
        sendLog.performClick();

        Intent chooser = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The subject is the username followed by " HRMS Log".
        assertEquals("asha HRMS Log", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Base64.DEFAULT wraps its output with newlines, so the body is split only at the last
        // newline that is followed by "101" at the very end; body[0] is the encoded log and
        // body[1] is the user id.
        String[] body = email.getStringExtra(Intent.EXTRA_TEXT).split("\n(?=101$)");
        assertEquals("101", body[1]);
        String log = new String(Base64.decode(body[0], Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Something to report"));
    }

    /**
     * Writes a small 40x30 JPEG into the app's private imageDir and returns its absolute path,
     * giving queued attendance records a real file to upload.
     */
    private static String savedPhoto(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getDir("imageDir", android.content.Context.MODE_PRIVATE), name);
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void resendsPendingPhotosOnStart() throws Exception {
        AttendanceDatabase db = new AttendanceDatabase(RuntimeEnvironment.getApplication());
        String knownPhoto = savedPhoto("known.jpg");
        String unknownPhoto = savedPhoto("unknown.jpg");
        // Status 1 marks a record still to be sent and 2 one already sent; attendance id 900 is
        // known to the server and 999 is not.
        long known = db.insertRecord("900", knownPhoto, 1);
        long unknown = db.insertRecord("999", unknownPhoto, 1);
        long sent = db.insertRecord("900", savedPhoto("sent.jpg"), 2);

        open();
        // Resending runs in the background after DashBoard opens, so the test waits until both
        // pending records read status "2".
        waitFor(() -> "2".equals(db.getRecord(RuntimeEnvironment.getApplication(), known).getAsString("status"))
                && "2".equals(db.getRecord(RuntimeEnvironment.getApplication(), unknown).getAsString("status")));

        // The known record's photo is stored on the server as url() plus "files/photo-900.jpg".
        assertEquals(server.url() + "files/photo-900.jpg", server.table("punches").get(0).get("Photo"));
        assertFalse(new java.io.File(knownPhoto).exists());
        assertFalse("an unknown attendance id counts as sent", new java.io.File(unknownPhoto).exists());
        // An empty ContentValues means the row for the record that was already sent no longer
        // exists.
        assertEquals("sent records are deleted", 0, db.getRecord(RuntimeEnvironment.getApplication(), sent).size());
    }

    @Test
    public void startsTheLiveLocationServiceAndKeepsItGoing() {
        DashBoard dashBoard = open();
        // Opening DashBoard starts LocationService and schedules an alarm; the alarm is how the
        // service is kept going.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.alroro.gaurav.alroro.mService.LocationService", service.getComponent().getClassName());
        assertNotNull("the alarm that restarts it is set",
                shadowOf((android.app.AlarmManager) dashBoard.getSystemService(android.content.Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
