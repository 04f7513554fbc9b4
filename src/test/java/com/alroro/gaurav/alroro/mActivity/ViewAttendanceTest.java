/*
 * Robolectric tests of the attendance screen. ViewAttendance loads a list, and search narrows it
 * to a three-day range whose rows carry the day, the in-time, the status and a waiver link.
 * ApplyWaiver, opened from a row, requires remarks and stores a waiver. It then restarts the
 * attendance screen with the same range and an isWaiver flag, so that day's row shows the remarks
 * and a Pending approval. Failure cases cover a stopped server and HTTP 500 replies, both of which
 * must leave the screen usable.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.dialogMessage;
import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.pickDate;
import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;

import hrserver.HrServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewAttendanceTest {

    private HrServer server;

    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("asha", "asha@123");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The initial load must set the adapter before dates are picked. The final wait checks the
     * first row's date, so this returns only once the searched range is shown rather than the
     * first list; row dates are month first.
     */
    private ViewAttendance search() {
        ViewAttendance screen = Robolectric.buildActivity(ViewAttendance.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        pickDate(screen.findViewById(R.id.fromDate), 2026, 1, 11);
        pickDate(screen.findViewById(R.id.toDate), 2026, 1, 13);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        screen.findViewById(R.id.viewBtn).performClick();
        AppTestSupport.waitFor(() -> text(row(list, 0), R.id.date).equals("01/11/2026"));
        return screen;
    }

    @Test
    public void listsOneRowADayWithNavigationToThePunch() {
        ViewAttendance screen = search();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three picked days give three rows, one per day, including the absent one.
        assertEquals(3, list.getAdapter().getItemCount());
        View present = row(list, 1);
        assertEquals("01/12/2026", text(present, R.id.date));
        assertEquals("09:30", text(present, R.id.inTime));
        assertEquals("Present", text(present, R.id.attendStatus));
        assertEquals("Absent", text(row(list, 0), R.id.attendStatus));
        // An absent day offers the waiver link.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.waiverApply).getVisibility());

        // Clicking the in-time starts an ACTION_VIEW navigation Uri built from the punch's stored
        // coordinates.
        present.findViewById(R.id.inTime).performClick();
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals(Uri.parse("google.navigation:q=28.614,77.2091"), navigation.getData());
    }

    @Test
    public void waiverRemarksAreSentAndShowOnTheSameRange() {
        ViewAttendance screen = search();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Applying from a row starts ApplyWaiver with that day's date and finishes the attendance
        // screen.
        row(list, 2).findViewById(R.id.waiverApply).performClick();
        Intent waiverIntent = nextStarted(screen);
        assertTrue(screen.isFinishing());

        ApplyWaiver waiver = Robolectric.buildActivity(ApplyWaiver.class, waiverIntent).setup().get();
        assertEquals("01/13/2026", ((TextView) waiver.findViewById(R.id.txtDate)).getText().toString());
        waiver.findViewById(R.id.sbmtBtn).performClick();
        // Remarks are required; empty remarks fail as a field error before anything is sent.
        assertEquals("Please Enter Remarks", ((EditText) waiver.findViewById(R.id.remarks)).getError().toString());
        ((EditText) waiver.findViewById(R.id.remarks)).setText("Client visit all day");
        waiver.findViewById(R.id.sbmtBtn).performClick();

        // On success the waiver screen shows a toast, stores the remarks and starts ViewAttendance
        // with isWaiver set and the range carried back.
        Intent back = nextStarted(waiver);
        assertEquals("Waiver applied successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Client visit all day", server.table("waivers").get(0).get("remarks"));
        assertTrue(back.getBooleanExtra("isWaiver", false));
        ViewAttendance again = Robolectric.buildActivity(ViewAttendance.class, back).setup().get();
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        View day = row(rows, 2);
        // The returned screen's fromDate field shows the range day first, unlike the month-first
        // row dates.
        assertEquals("11/01/2026", ((TextView) again.findViewById(R.id.fromDate)).getText().toString());
        assertEquals("Client visit all day", text(day, R.id.waiverRemarks));
        assertEquals("Pending", text(day, R.id.approveStatus));
        // Once a waiver exists for a day, its apply link is hidden.
        assertEquals(View.GONE, day.findViewById(R.id.waiverApply).getVisibility());

        // Moving the end date back one day and searching again must shrink the list to two rows,
        // so searching still works after the return.
        pickDate(again.findViewById(R.id.toDate), 2026, 1, 12);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        again.findViewById(R.id.viewBtn).performClick();
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // With the server stopped the first load fails to connect; the same dialog is expected for
        // that and for the 500 reply below.
        server.stop();
        try {
            Robolectric.buildActivity(ViewAttendance.class).setup();
            assertEquals("Something went wrong,Please try later", dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();

            // The server is restarted before the 500 setting is applied, so the setting acts on a
            // running server; finally restarts it again for later tests.
            AppTestSupport.restartServer();
            AppTestSupport.answerEveryRequestWith(500);
            ViewAttendance screen = Robolectric.buildActivity(ViewAttendance.class).setup().get();
            assertEquals("Something went wrong,Please try later", dialogMessage());
            // After a failed load the View button must stay enabled so the range can be searched
            // again.
            assertTrue("the range can be searched again", screen.findViewById(R.id.viewBtn).isEnabled());
        } finally {
            AppTestSupport.restartServer();
        }
    }
}
