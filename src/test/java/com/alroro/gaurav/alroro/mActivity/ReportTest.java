/*
 * Robolectric tests of the daily work-report flow against an in-process HR server. The daily list
 * opens a task form, and submitting that form sends a timesheet row and the task's progress, which
 * the view screen then reads back; the ad-hoc report form sends rows with no task. Each test
 * starts from openDailyReport, so the user is logged in and DailyReport is showing. The assertions
 * expect the server tables to hold only what the test itself sent. Forms are driven by setting
 * field text and spinner positions, idling the main looper, then triggering submit through the
 * menu item or the button.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Server whose tables the assertions read; it is fetched again before every test.
     */
    private HrServer server;
    private DailyReport daily;

    /**
     * The order matters: the server must exist before logging in, and the login must come before
     * DailyReport is built, because the test expects the task list to be filled as soon as setup
     * returns.
     */
    @Before
    public void openDailyReport() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("asha", "asha@123");
        daily = Robolectric.buildActivity(DailyReport.class).setup().visible().get();
    }

    /**
     * Reads a view's text by id; it throws ClassCastException if the id names a view that is not a
     * TextView, and NullPointerException if no view has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the custom message dialog, closed with its OK. */
    private static String closeMessage() {
        // Submit can return before the dialog is showing, so this waits for it; reading earlier
        // could get an older dialog or none at all.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message sits in the custom layout's mtext view, not the platform message id, so it
        // is read from the dialog's decor view.
        String message = text(dialog.getWindow().getDecorView(), R.id.mtext);
        // OK is clicked before returning, so whatever the screen does on close, such as starting
        // ViewReport, has already happened when the caller checks the started activities.
        dialog.findViewById(R.id.btnOk).performClick();
        return message;
    }

    @Test
    public void aTasksProgressIsStoredWithItsTimesheetRow() {
        RecyclerView tasks = daily.findViewById(R.id.recyclerView);
        View task = row(tasks, 0);
        // Only open tasks are listed, and exactly one is expected, so row 0 is the task the rest
        // of the test edits.
        assertEquals("only open tasks", 1, tasks.getAdapter().getItemCount());
        assertEquals("PRJ-ALPHA", text(task, R.id.txtProjectCode));
        task.findViewById(R.id.cardView).performClick();
        // nextStarted takes the intent that the card click launched, so the form is built with the
        // same extras the app passed.
        Intent open = nextStarted(daily);
        assertEquals(AlottedTask.class.getName(), open.getComponent().getClassName());

        AlottedTask form = Robolectric.buildActivity(AlottedTask.class, open).setup().visible().get();
        // The form opens with the task's stored completion percentage already filled in.
        assertEquals("40.0", text(form.getWindow().getDecorView(), R.id.txtCompletedPer));
        ((EditText) form.findViewById(R.id.txtCompletedPer)).setText("75");
        ((EditText) form.findViewById(R.id.txtHrsSpend)).setText("04:30");
        ((MaterialSpinner) form.findViewById(R.id.spStatus)).setSelection(5);
        // Idling lets the spinner's selection listener run before the next field is set.
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Report drafted");
        // Runs the main-looper tasks due within six seconds of simulated time, then submits
        // through the options menu as the toolbar would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));

        assertEquals("Report submitted successfully", closeMessage());
        assertEquals(ViewReport.class.getName(), nextStarted(form).getComponent().getClassName());
        // The timesheet row carries the task's id and name, and the hours string exactly as
        // entered.
        Map<String, String> stored = server.table("timesheets").get(0);
        assertEquals("T-1", stored.get("TaskID"));
        assertEquals("Site survey report", stored.get("task"));
        assertEquals("04:30", stored.get("totalhrs"));
        // The same submit updates the task row. Status position 5 is stored as CurrentStatus 4,
        // and the view screen below shows that as Complete.
        Map<String, String> progress = server.table("tasks").get(0);
        assertEquals("75", progress.get("CompletedPerc"));
        assertEquals("4", progress.get("CurrentStatus"));

        // View report: the row of the range that ends today.
        ViewReport report = Robolectric.buildActivity(ViewReport.class).setup().visible().get();
        // Row 0 of the view screen's default range is today's entry: the date is shown day first,
        // and the hours get a " hrs" suffix.
        View line = row(report.findViewById(R.id.recyclerView), 0);
        assertEquals("Asha Rao", text(line, R.id.name));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), text(line, R.id.date));
        assertEquals("PRJ-ALPHA", text(line, R.id.project));
        assertEquals("04:30 hrs", text(line, R.id.totalTime));
        assertEquals("Complete", text(line, R.id.taskStatus));
    }

    /**
     * Each invalid entry is submitted in turn and must be stopped before it reaches the server,
     * which the empty timesheets table at the end confirms.
     */
    @Test
    public void aTaskFormIsCheckedBeforeItIsSent() {
        row(daily.findViewById(R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        AlottedTask form = Robolectric.buildActivity(AlottedTask.class, nextStarted(daily)).setup().visible().get();
        ((EditText) form.findViewById(R.id.txtCompletedPer)).setText(".");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));
        // A lone dot fails as a field error on the percentage box, not in a dialog.
        assertEquals("Please Enter Completed %", ((EditText) form.findViewById(R.id.txtCompletedPer)).getError().toString());

        ((EditText) form.findViewById(R.id.txtCompletedPer)).setText("120");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));
        // A value over 100 is refused in a dialog; dialogMessage reads the latest dialog's text.
        assertEquals("Completed % Should not be greater than 100", AppTestSupport.dialogMessage());

        ((EditText) form.findViewById(R.id.txtCompletedPer)).setText("50");
        ((EditText) form.findViewById(R.id.txtHrsSpend)).setText("4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));
        // Hours given without a colon, such as 4, are refused; a value like 04:00 passes.
        assertEquals("Please enter format of time(Eg: 08:00)", AppTestSupport.dialogMessage());

        ((EditText) form.findViewById(R.id.txtHrsSpend)).setText("04:00");
        ((MaterialSpinner) form.findViewById(R.id.spIfDelay)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Position 1 on the delay spinner reveals the delay-reason layout, and the reason then
        // becomes required.
        assertEquals("a delay asks for its reason", View.VISIBLE, form.findViewById(R.id.layoutDelay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));
        assertEquals("Please Enter Delay Reason", ((EditText) form.findViewById(R.id.txtDelayReason)).getError().toString());
        assertTrue(server.table("timesheets").isEmpty());
    }

    /**
     * Both forms are filled with valid data before the server starts answering 500, so each submit
     * fails at the server and not in validation.
     */
    @Test
    public void aServerErrorIsToldAndTheFormsStayUsable() throws Exception {
        row(daily.findViewById(R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        AlottedTask task = Robolectric.buildActivity(AlottedTask.class, nextStarted(daily)).setup().visible().get();
        ((EditText) task.findViewById(R.id.txtHrsSpend)).setText("04:30");
        ((MaterialSpinner) task.findViewById(R.id.spStatus)).setSelection(4);
        ((EditText) task.findViewById(R.id.txtRemarks)).setText("Report drafted");
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        daily.findViewById(R.id.btnAddReport).performClick();
        AddReport report = Robolectric.buildActivity(AddReport.class, nextStarted(daily)).setup().visible().get();
        ((EditText) report.findViewById(R.id.taskTxt)).setText("Team meeting");
        ((EditText) report.findViewById(R.id.totalTime)).setText("01:00");
        ((EditText) report.findViewById(R.id.remarksTxt)).setText("Weekly sync");

        // This changes shared server behaviour; the finally block restarts the server so later
        // tests get normal replies even if an assertion here fails.
        AppTestSupport.answerEveryRequestWith(500);
        try {
            task.onOptionsItemSelected(new RoboMenuItem(R.id.btnSubmit));
            assertEquals("Something went wrong,Please try later", AppTestSupport.dialogMessage());
            // After the failure the progress indicator must be hidden again.
            assertEquals(View.GONE, task.findViewById(R.id.pbProcessing).getVisibility());
            // The dialog is dismissed so the next dialogMessage reads the report form's dialog and
            // not this one.
            ShadowDialog.getLatestDialog().dismiss();

            report.findViewById(R.id.sbmtBtn).performClick();
            assertEquals("Something went wrong,Please try later", AppTestSupport.dialogMessage());
            // The report's submit button must be enabled again after a failed send.
            assertTrue("the report can be sent again", report.findViewById(R.id.sbmtBtn).isEnabled());
        } finally {
            AppTestSupport.restartServer();
        }
    }

    @Test
    public void aReportWithoutATaskIsStored() {
        daily.findViewById(R.id.btnAddReport).performClick();
        Intent open = nextStarted(daily);
        assertEquals(AddReport.class.getName(), open.getComponent().getClassName());
        AddReport form = Robolectric.buildActivity(AddReport.class, open).setup().visible().get();

        form.findViewById(R.id.sbmtBtn).performClick();
        // A missing task is reported as a field error, but a missing total time as a dialog, which
        // is dismissed so later reads do not see it.
        assertEquals("Please Enter Task", ((EditText) form.findViewById(R.id.taskTxt)).getError().toString());
        ((EditText) form.findViewById(R.id.taskTxt)).setText("Team meeting");
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Enter Total Time !", AppTestSupport.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((MaterialSpinner) form.findViewById(R.id.spStatus)).setSelection(3);
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.totalTime)).setText("01:00");
        ((EditText) form.findViewById(R.id.remarksTxt)).setText("Weekly sync");
        form.findViewById(R.id.sbmtBtn).performClick();

        assertEquals("Report submitted successfully", AppTestSupport.dialogMessage());
        Map<String, String> stored = server.table("timesheets").get(0);
        assertEquals("Team meeting", stored.get("task"));
        // Position 3 on this form's status spinner is stored as taskstatus 3.
        assertEquals("3", stored.get("taskstatus"));
        // The stored date is month first (MM/dd/yyyy), while the view screen shows day first.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), stored.get("date"));
        // A report made without a task carries no TaskID key at all.
        assertFalse(stored.containsKey("TaskID"));
        // After a successful send the form clears its fields for the next entry.
        assertEquals("the form is cleared", "", text(form.getWindow().getDecorView(), R.id.taskTxt));
    }
}
