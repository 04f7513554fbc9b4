/*
 * Exercises leave requests against the HrServer: @Before logs in as asha and opens a visible
 * ApplyLeave form, fill() enters dates, reason and remarks, and submit() taps send, waits for the
 * answering dialog, dismisses it and returns its message. Tests then check the message, the
 * server's leaves table, the activity started next and the rows ViewLeave lists. The test that
 * makes every request fail with status 500 restarts the server in its finally block, so later
 * tests still get normal answers.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.daysFromToday;
import static com.alroro.gaurav.alroro.AppTestSupport.pickDate;
import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import hrserver.HrServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    private HrServer server;
    /**
     * Replaced whenever a test rebuilds the activity; fill() and submit() always act on the
     * current form.
     */
    private ApplyLeave form;

    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("asha", "asha@123");
        form = Robolectric.buildActivity(ApplyLeave.class).setup().visible().get();
    }

    /**
     * Locale.US keeps the output of patterns such as MM/dd/yyyy the same whatever the default
     * locale is.
     */
    private static String format(Calendar day, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /**
     * A null date leaves that field as it is, so a later call can change one field at a time.
     * Calendar.MONTH is zero-based, so one is added before the month is passed to pickDate.
     */
    private void fill(Calendar from, Calendar to, int reason, String remarks) {
        if (from != null) {
            pickDate(form.findViewById(R.id.fromDate), from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
        }
        if (to != null) {
            pickDate(form.findViewById(R.id.toDate), to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
        }
        ((MaterialSpinner) form.findViewById(R.id.spReason)).setSelection(reason);
        // Runs the main looper so the spinner's selection has been delivered before the remarks
        // are typed.
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.remarks)).setText(remarks);
    }

    /**
     * The answer may come from the app's own dialog (mtext and btnOk) or from a platform
     * AlertDialog (message and button1), so both layouts are handled. Waiting for a showing dialog
     * covers replies that arrive after the click.
     */
    private String submit() {
        form.findViewById(R.id.sbmtBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView custom = dialog.findViewById(R.id.mtext);
        String message = custom != null ? custom.getText().toString()
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        View ok = custom != null ? dialog.findViewById(R.id.btnOk) : dialog.findViewById(android.R.id.button1);
        ok.performClick();
        return message;
    }

    @Test
    public void appliesLeaveThenOpensTheLeaveList() {
        Calendar from = daysFromToday(2);
        Calendar to = daysFromToday(3);
        // Reason index 2 is stored and shown as "Sick Leave"; the leave runs from two to three
        // days from today.
        fill(from, to, 2, "Fever");
        assertEquals("Leave applied successfully", submit());

        // A successful send moves on to ViewLeave, and that intent is used to open the list below.
        Intent list = nextStarted(form);
        assertEquals(ViewLeave.class.getName(), list.getComponent().getClassName());
        Map<String, String> stored = server.table("leaves").get(0);
        assertEquals("dates go out as MM/dd/yyyy", format(from, "MM/dd/yyyy"), stored.get("fromdate"));
        assertEquals(format(to, "MM/dd/yyyy"), stored.get("todate"));
        assertEquals("Sick Leave", stored.get("reason"));

        // View leave: the list of leaves applied within the range, which ends today.
        ViewLeave leaves = Robolectric.buildActivity(ViewLeave.class, list).setup().visible().get();
        View leave = row(leaves.findViewById(R.id.recyclerView), 0);
        assertEquals(format(from, "MM/dd/yyyy"), ((TextView) leave.findViewById(R.id.fromDate)).getText().toString());
        assertEquals("Asha Rao", ((TextView) leave.findViewById(R.id.empName)).getText().toString());
        assertEquals("Sick Leave", ((TextView) leave.findViewById(R.id.reason)).getText().toString());
        assertEquals("Pending", ((TextView) leave.findViewById(R.id.status)).getText().toString());
        // The applied-on date is today, in the same MM/dd/yyyy format.
        assertEquals(format(daysFromToday(0), "MM/dd/yyyy"), ((TextView) leave.findViewById(R.id.appliedOn)).getText().toString());
    }

    @Test
    public void anOverlappingLeaveIsRefusedWithTheServersMessage() {
        // The first leave covers days +2 to +4, and the second request, +4 to +5, shares day +4,
        // so the server refuses it and leaves stays at one row.
        fill(daysFromToday(2), daysFromToday(4), 1, "Audit");
        submit();
        // Takes the ViewLeave start left over from the first send, then opens a new form because
        // the first has moved on.
        nextStarted(form);
        form = Robolectric.buildActivity(ApplyLeave.class).setup().visible().get();
        fill(daysFromToday(4), daysFromToday(5), 1, "Audit again");
        assertEquals("Leave already applied for these dates", submit());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(1, server.table("leaves").size());
    }

    @Test
    public void aRecreatedFormSendsThePickedDates() {
        ActivityController<ApplyLeave> screen = Robolectric.buildActivity(ApplyLeave.class).setup().visible();
        form = screen.get();
        fill(daysFromToday(2), daysFromToday(3), 1, "Audit");
        // The form is recreated after the dates are picked; the picked dates, not empty fields,
        // must still reach the server.
        form = screen.recreate().get();
        assertEquals("Leave applied successfully", submit());
        assertEquals(format(daysFromToday(2), "MM/dd/yyyy"), server.table("leaves").get(0).get("fromdate"));
    }

    @Test
    public void aServerErrorIsToldAndTheScreensStayUsable() throws Exception {
        fill(daysFromToday(2), daysFromToday(3), 1, "Audit");
        // From here on every request is answered with status 500, until restartServer runs in
        // finally.
        AppTestSupport.answerEveryRequestWith(500);
        try {
            assertEquals("Something went wrong,Please try later", submit());
            assertTrue("the form can be sent again", form.findViewById(R.id.sbmtBtn).isEnabled());

            ViewLeave list = Robolectric.buildActivity(ViewLeave.class).setup().get();
            assertEquals("Something went wrong,Please try later", AppTestSupport.dialogMessage());
            assertTrue("the list can be searched again", list.findViewById(R.id.viewBtn).isEnabled());

            // This ViewLeave is only created, never resumed, and the same failure is then shown as
            // a toast rather than a dialog.
            ViewLeave notResumed = Robolectric.buildActivity(ViewLeave.class).create().get();
            waitFor(() -> notResumed.findViewById(R.id.viewBtn).isEnabled());
            assertEquals("Something went wrong,Please try later", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestSupport.restartServer();
        }
    }

    @Test
    public void validationStopsAtTheFirstProblem() {
        // Each check stops at the first failing field: an empty form complains about From Date
        // first.
        assertEquals("Please Select From Date !", submit());
        fill(daysFromToday(2), null, 1, "x");
        assertEquals("Please Select To Date !", submit());
        // Reason index 0 counts as no reason, so that error wins even though To Date (+1) now
        // falls before From Date (+2).
        fill(null, daysFromToday(1), 0, "x");
        assertEquals("Please Select reason !", submit());
        // Remarks that are only a space count as blank; this error goes on the field rather than
        // into a dialog, so the button is clicked directly.
        fill(null, null, 1, " ");
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Enter Remarks", ((EditText) form.findViewById(R.id.remarks)).getError().toString());
        fill(null, null, 1, "x");
        // With reason and remarks valid, a To Date of +1 before the From Date of +2 is reported.
        assertEquals("To Date should be greater than or equal to From Date !", submit());
        fill(daysFromToday(-1), null, 1, "x");
        // A From Date of yesterday fails the current-date check; none of these attempts reaches
        // the server.
        assertEquals("From Date should be greater than Current Date !", submit());
        assertEquals(0, server.table("leaves").size());
    }
}
