/*
 * Tests the app's handling of HR server answers other than success. Each test first logs in a seed
 * user through AppTestSupport.logIn against a server reset to its seed data. The dashboard's
 * mark-attendance tap is checked for an inactive user, a day already punched twice and an
 * unreachable server. MapsActivity is checked for a stored photo whose attendance id the server
 * does not know.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import app.attendance.storage.AttendanceDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's and the map screen's branches on the server's other answers. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceAnswersTest {

    @Before
    public void device() throws Exception {
        // Starts or resets the server so rows written by an earlier test, such as punches, do not
        // carry over.
        AppTestSupport.server();
        AppTestSupport.startFirebase();
        AppTestSupport.grantAttendancePermissions();
    }

    @Test
    public void anInactiveUserIsLoggedOut() {
        // Login itself succeeds for this seed user; the inactive state is only acted on after the
        // tap.
        AppTestSupport.logIn("meera", "meera@123");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
        dashBoard.findViewById(R.id.markAttendance).performClick();

        // The app sends the user back to Login_Screen, clears the login and finishes the
        // dashboard; all three are checked below.
        Intent login = AppTestSupport.nextStarted(dashBoard);
        assertEquals(Login_Screen.class.getName(), login.getComponent().getClassName());
        assertEquals("User is not active, please login again", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceStore.getInstance(dashBoard).isLoggedOut());
        assertTrue(dashBoard.isFinishing());
    }

    @Test
    public void aDayWithBothPunchesIsRefused() throws Exception {
        AppTestSupport.logIn("vikram", "vikram@123");
        String url = AppTestSupport.server().url() + "mobilelistener.aspx";
        // Two identical posts go straight to mobilelistener.aspx for user 102, so the server
        // already holds both punches when the dashboard asks.
        for (int punch = 0; punch < 2; punch++) {
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // With doOutput set, writing the body makes the connection send a POST.
            post.setDoOutput(true);
            post.getOutputStream().write("method=28&userid=102&lat=19.07&lng=72.87".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertEquals(200, post.getResponseCode());
        }
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
        dashBoard.findViewById(R.id.markAttendance).performClick();
        assertEquals("Attendance already marked for today", AppTestSupport.dialogMessage());
        // When the day is refused, no screen is started.
        assertEquals(null, shadowOf(dashBoard).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestIsShownAndTheButtonsComeBack() throws Exception {
        AppTestSupport.logIn("vikram", "vikram@123");
        // With the server stopped the port is closed, and the connection error's message is shown
        // to the user as it is.
        AppTestSupport.server().stop();
        try {
            DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().visible().get();
            dashBoard.findViewById(R.id.markAttendance).performClick();
            assertEquals("Connection refused", AppTestSupport.dialogMessage());
            assertTrue(dashBoard.findViewById(R.id.markAttendance).isEnabled());
            assertEquals(View.GONE, dashBoard.findViewById(R.id.pbProcessing).getVisibility());
        } finally {
            // The finally block restarts the server even if an assert fails, so later tests find
            // it on the port.
            AppTestSupport.restartServer();
        }
    }

    @Test
    public void aPhotoOfAnUnknownPunchIsRefusedWithRetry() {
        AppTestSupport.logIn("asha", "asha@123");
        // A local record with attendance id 555, which the server does not know, holding a Base64
        // image of three bytes; status 1 is the pending state.
        long record = new AttendanceDatabase(RuntimeEnvironment.getApplication()).insertRecord("555",
                android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.DEFAULT), 1);
        // MapsActivity finds the local record to send through this stored id.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setCurId(record);

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TextView message = maps.findViewById(R.id.txtMessage);
        waitFor(() -> message.getText().toString().equals("Invalid Attendance ID"));
        assertEquals(View.VISIBLE, maps.findViewById(R.id.btnRetry).getVisibility());
        // The refused record keeps status 1, so it stays pending for Retry.
        assertEquals("1", new AttendanceDatabase(RuntimeEnvironment.getApplication()).getRecord(RuntimeEnvironment.getApplication(), record).getAsString("status"));
    }
}
