/*
 * Follows attendance marking across activities: DashBoard's markAttendance starts the camera,
 * takePhoto plays the camera app and returns the MarkAttendance intent, and markAndUpload drives
 * MarkAttendance, which records a punch on the server and in AttendanceDatabase, then
 * MapsActivity, which uploads the photo and leads to ViewAttendance. fixAt feeds simulated GPS
 * fixes, and the evening test puts CallActivity between the confirmation dialog and the camera,
 * reading today's calls from CallLogProvider and uploading the ticked ones. Each test ends with
 * answerPermissions, which checks how the screen handles cancelled and refused permission
 * requests.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import app.attendance.storage.AttendanceDatabase;

import hrserver.HrServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarkAttendanceFlowTest {

    private HrServer server;
    private Context app;

    /** Today at 13:17. */
    private static Date afternoon() {
        // Seconds and milliseconds keep their current values; only HH:mm matters, because the
        // provider's call time and the expected upload date both come from this method.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 13);
        today.set(Calendar.MINUTE, 17);
        return today.getTime();
    }

    /**
     * A cancelled request (an empty answer) asks nothing again and opens no settings page; a
     * refusal asks for the same permissions again and opens this app's settings page.
     */
    private static void answerPermissions(Activity screen, String[] permissions) {
        // Earlier starts are cleared so the settings intent checked below can only come from these
        // permission results.
        shadowOf(screen).clearNextStartedActivities();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // A cancelled request reaches the activity as empty arrays; assertSame then shows no new
        // request replaced the last one.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertSame("a cancelled request asks nothing again", asked, shadowOf(screen).getLastRequestedPermission());
        assertNull("and opens no settings page", shadowOf(screen).getNextStartedActivity());

        // Results default to 0, which is PERMISSION_GRANTED, so only the permission at index 2 is
        // refused.
        int[] results = new int[8];
        results[2] = android.content.pm.PackageManager.PERMISSION_DENIED;
        screen.onRequestPermissionsResult(1, permissions, results);
        assertArrayEquals("a refusal asks again", permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    /** The device's call log: today's calls. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider started and can answer queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor calls = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            long now = System.currentTimeMillis();
            calls.addRow(new Object[]{"9811111111", "Client Office", "2", String.valueOf(afternoon().getTime()), "3725"});
            calls.addRow(new Object[]{"9822222222", null, "1", String.valueOf(now - 30000), "65"});
            calls.addRow(new Object[]{"9833333333", "Yesterday", "1", String.valueOf(now - 2 * 86400000L), "10"});
            return calls;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() throws Exception {
        // Each test starts with a server, Firebase, the attendance permissions granted and a
        // camera app installed, so the DashBoard button can reach the camera.
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.forgetFileProviderFolders();
        AppTestSupport.startFirebase();
        AppTestSupport.grantAttendancePermissions();
        AppTestSupport.installCamera();
    }

    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time; simulateLocation hands it to the
        // LocationManager, whose latitude and longitude then show up in the MarkAttendance intent,
        // such as "28.6145".
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The camera app: writes a JPEG into the file it was handed and returns RESULT_OK. */
    private Intent takePhoto(Activity activity) throws Exception {
        Intent capture = nextStarted(activity);
        assertEquals(capture.toString() + capture.getExtras(), MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is found in the external Pictures folder by the last segment of the
        // EXTRA_OUTPUT URI, the same name the app chose.
        java.io.File handed = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new java.io.FileOutputStream(handed)) {
            // A 1600x1200 image is written so the later check that photos are scaled down to 1024
            // pixels wide has something to shrink.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app must read the photo from the file it
        // handed to the camera.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent next = nextStarted(activity);
        assertEquals(MarkAttendance.class.getName(), next.getComponent().getClassName());
        assertFalse("the camera's file is deleted once the stamped copy is saved", handed.exists());
        return next;
    }

    /** MarkAttendance marks the punch, and MapsActivity uploads the photo and leads to ViewAttendance. */
    private void markAndUpload(Intent markIntent, int punch) {
        MarkAttendance mark = Robolectric.buildActivity(MarkAttendance.class, markIntent).setup().get();
        Intent mapsIntent = nextStarted(mark);
        assertEquals(MapsActivity.class.getName(), mapsIntent.getComponent().getClassName());
        List<Map<String, String>> punches = server.table("punches");
        // punch is the index the new row must take in the punches table; the table already holds
        // one row before the first mark, so the first mark is index 1.
        assertEquals(punch + 1, punches.size());
        String aid = punches.get(punch).get("AID");
        // getCurId names the local record, whose aid must match the AID the server gave the punch;
        // this link lets the upload find the right punch.
        long recordId = PreferenceStore.getInstance(app).getCurId();
        assertEquals(aid, new AttendanceDatabase(app).getRecord(app, recordId).getAsString("aid"));

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, mapsIntent).setup().get();
        TextView message = maps.findViewById(R.id.txtMessage);
        // The upload runs in the background; the screen's message shows when it has finished.
        waitFor(() -> message.getText().toString().equals("Photo Upload Successfully."));
        // The uploaded photo is stored at url() + "files/photo-" + aid + ".jpg", and the local
        // record's status becomes "2".
        assertEquals(server.url() + "files/photo-" + aid + ".jpg", server.table("punches").get(punch).get("Photo"));
        assertEquals("2", new AttendanceDatabase(app).getRecord(app, recordId).getAsString("status"));
        assertTrue(((TextView) maps.findViewById(R.id.distance)).getText().toString().endsWith(" km"));

        // A device has been up for longer than the second within which a second tap is ignored.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        maps.findViewById(R.id.btnDone).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.textinput)).getText().toString().startsWith("Your Attendance marked at "));
        done.findViewById(R.id.yesButton).performClick();
        assertEquals(ViewAttendance.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void morningAttendanceMarksThePunchWithAStampedPhoto() throws Exception {
        AppTestSupport.logIn("asha", "asha@123");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
        fixAt(28.6145, 77.2095);

        dashBoard.findViewById(R.id.markAttendance).performClick();
        Intent markIntent = takePhoto(dashBoard);
        assertEquals("28.6145", markIntent.getStringExtra("latitude"));
        assertEquals("77.2095", markIntent.getStringExtra("longitude"));

        markAndUpload(markIntent, 1);
        assertEquals("28.6145", server.table("punches").get(1).get("lat"));
        try (java.io.InputStream photo = new java.net.URL(server.table("punches").get(1).get("Photo")).openStream()) {
            // The 1600-pixel-wide camera image comes back 1024 pixels wide.
            assertEquals("compressed to 1024 pixels", 1024, android.graphics.BitmapFactory.decodeStream(photo).getWidth());
        }
        answerPermissions(dashBoard, dashBoard.permissions);
    }

    @Test
    public void eveningAttendanceUploadsTheTickedCallsFirst() throws Exception {
        // The fake call log is registered under CallLog.AUTHORITY before the app queries it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppTestSupport.logIn("asha", "asha@123");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
        fixAt(28.6145, 77.2095);
        dashBoard.findViewById(R.id.markAttendance).performClick();
        markAndUpload(takePhoto(dashBoard), 1);

        // A second DashBoard is opened after the morning punch; marking again now shows an
        // AlertDialog, and its positive button opens CallActivity.
        DashBoard evening = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
        fixAt(28.6152, 77.2102);
        evening.findViewById(R.id.markAttendance).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent callsIntent = nextStarted(evening);
        assertEquals(CallActivity.class.getName(), callsIntent.getComponent().getClassName());

        // With READ_CALL_LOG refused, the list stays empty, and Next asks for the permissions
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        CallActivity calls = Robolectric.buildActivity(CallActivity.class, callsIntent).setup().visible().get();
        LinearLayout rows = calls.findViewById(R.id.llView);
        assertEquals("no calls without the call log's permission", 0, rows.getChildCount());
        calls.findViewById(R.id.btnNext).performClick();
        AppTestSupport.grantAttendancePermissions();
        // Permissions are granted and a result of all zeros (all granted) is delivered, after
        // which the call log is read and two rows appear.
        calls.onRequestPermissionsResult(1, calls.permissions, new int[8]);
        // Whatever the earlier Next tap started is dropped, so takePhoto sees the camera intent
        // first.
        shadowOf(calls).clearNextStartedActivities();
        assertEquals("only today's calls, once it is granted", 2, rows.getChildCount());
        // The first row shows the cached name "Client Office"; the second has no name and shows
        // its number.
        assertEquals("Client Office", ((TextView) rows.getChildAt(0).findViewById(R.id.mno)).getText().toString());
        assertEquals("9822222222", ((TextView) rows.getChildAt(1).findViewById(R.id.mno)).getText().toString());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        Dialog project = ShadowDialog.getLatestDialog();
        ((EditText) project.findViewById(R.id.mtext2)).setText("PRJ-ALPHA");
        project.findViewById(R.id.btnOk).performClick();
        // Next uploads the ticked calls and then opens the camera.
        calls.findViewById(R.id.btnNext).performClick();

        Intent markIntent = takePhoto(calls);
        List<Map<String, String>> uploaded = server.table("calls");
        assertEquals(1, uploaded.size());
        assertEquals("9811111111", uploaded.get(0).get("PhoneNo"));
        assertEquals("PRJ-ALPHA", uploaded.get(0).get("Project"));
        // Type 2 is CallLog's outgoing type, sent as "OUTGOING".
        assertEquals("OUTGOING", uploaded.get(0).get("Calltype"));
        // 3725 seconds is 1 h 2 min 5 s, sent as 01:02:05.
        assertEquals("01:02:05", uploaded.get(0).get("Duration"));
        // The date is sent as MM/dd/yyyy followed by the call's HH:mm, here 13:17.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(afternoon()) + " 13:17", uploaded.get(0).get("Date"));
        assertEquals("28.6152", markIntent.getStringExtra("latitude"));
        // The evening punch becomes index 2, after the seeded row and the morning punch.
        markAndUpload(markIntent, 2);
        assertFalse(server.table("punches").get(2).get("Photo").isEmpty());
        // The same checks now run on CallActivity's own permissions list.
        answerPermissions(calls, calls.permissions);
    }
}
