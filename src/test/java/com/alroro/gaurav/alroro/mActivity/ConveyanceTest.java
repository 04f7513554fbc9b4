/*
 * Tests ApplyConveyance and the Conveyance view of ViewTravelAllowance against the HR server's
 * conveyances table. Before each test a seed user logs in and a visible form opens. fill picks the
 * dates two days ago and yesterday, selects mode and entitlement by spinner position and types the
 * text fields. Each test then submits and reads the dialog, the field error or the stored row.
 * conveyances() opens the list screen, which is searched with its view button after two seconds of
 * main-looper time.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.daysFromToday;
import static com.alroro.gaurav.alroro.AppTestSupport.pickDate;
import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConveyanceTest {

    /**
     * The process-wide server from AppTestSupport, reset to seed data before each test.
     */
    private HrServer server;
    private ApplyConveyance form;

    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("asha", "asha@123");
        form = Robolectric.buildActivity(ApplyConveyance.class).setup().visible().get();
    }

    /**
     * mode and entitlement are spinner positions; position 0 leaves the spinner unselected, as the
     * checks in aConveyanceIsCheckedBeforeItIsSent show.
     */
    private void fill(int mode, int entitlement, String kms) {
        Calendar from = daysFromToday(-2);
        Calendar to = daysFromToday(-1);
        // Calendar months are 0-based while pickDate takes 1-based ones, hence the +1.
        pickDate(form.findViewById(R.id.fromDate), from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
        pickDate(form.findViewById(R.id.toDate), to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
        ((MaterialSpinner) form.findViewById(R.id.spModeofConveyance)).setSelection(mode);
        ((MaterialSpinner) form.findViewById(R.id.spEntitlement)).setSelection(entitlement);
        // Lets work posted by the spinner selections run before the text fields are typed.
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.fromLocation)).setText("Office");
        ((EditText) form.findViewById(R.id.toLocation)).setText("Client");
        ((EditText) form.findViewById(R.id.kmTravel)).setText(kms);
        ((EditText) form.findViewById(R.id.particularOfVisit)).setText("Demo");
    }

    @Test
    public void conveyanceIsAppliedAndListedWithMoreOrLessDetails() {
        fill(1, 2, "10");
        form.findViewById(R.id.sbmtBtn).performClick();
        // The success dialog has the app's own layout, so its text is read from R.id.mtext rather
        // than through dialogMessage.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Conveyance applied successfully", ((TextView) done.findViewById(R.id.mtext)).getText().toString());
        done.findViewById(R.id.btnOk).performClick();
        // Pressing OK clears the form, which the empty km field shows.
        assertEquals("the form is cleared", "", ((EditText) form.findViewById(R.id.kmTravel)).getText().toString());

        Map<String, String> stored = server.table("conveyances").get(0);
        // The from date reaches the server as MM/dd/yyyy, so two days before today is compared in
        // that form.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(daysFromToday(-2).getTime()), stored.get("fromdate"));
        // Spinner positions 1 and 2 arrive at the server unchanged as Mode and Entitlement.
        assertEquals("1", stored.get("Mode"));
        assertEquals("2", stored.get("Entitlement"));

        ViewTravelAllowance list = conveyances().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.viewBtn).performClick();
        View row = row((RecyclerView) list.findViewById(R.id.recyclerView), 0);
        // Mode position 1 is listed as Two Wheeler.
        assertEquals("Two Wheeler", ((TextView) row.findViewById(R.id.txtMode)).getText().toString());
        assertEquals("the four wheeler's rate of the entitlement", "90.00", ((TextView) row.findViewById(R.id.txtExpense)).getText().toString());

        // Details start collapsed. Tapping llMore shows lldetails and hides llMore, and tapping
        // llLess reverses both.
        assertEquals(View.GONE, row.findViewById(R.id.lldetails).getVisibility());
        row.findViewById(R.id.llMore).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lldetails).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llMore).getVisibility());
        row.findViewById(R.id.llLess).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.lldetails).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llMore).getVisibility());
    }

    private static ActivityController<ViewTravelAllowance> conveyances() {
        return Robolectric.buildActivity(ViewTravelAllowance.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewTravelAllowance.class).putExtra("view", "Conveyance")).setup().visible();
    }

    @Test
    public void recreatedScreensKeepThePickedDates() {
        // A controller of its own is built so this form can be recreated.
        ActivityController<ApplyConveyance> screen = Robolectric.buildActivity(ApplyConveyance.class).setup().visible();
        form = screen.get();
        fill(1, 2, "10");
        // recreate destroys the activity and builds it again from saved state; the submit below
        // succeeds, and the stored from date matches, only if the picked dates survived.
        form = screen.recreate().get();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.sbmtBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Dismissing this dialog makes the later dialogMessage wait for the list screen's own
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(daysFromToday(-2).getTime()), server.table("conveyances").get(0).get("fromdate"));

        // A range that ends yesterday leaves out the conveyance claimed today.
        ActivityController<ViewTravelAllowance> list = conveyances();
        // The range is picked before recreate, and the search after it must still use it.
        Calendar from = daysFromToday(-3);
        Calendar to = daysFromToday(-1);
        pickDate(list.get().findViewById(R.id.fromDate), from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
        pickDate(list.get().findViewById(R.id.toDate), to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
        ShadowLooper.idleMainLooper();
        ViewTravelAllowance recreated = list.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recreated.findViewById(R.id.viewBtn).performClick();
        // An empty search result is told with this dialog.
        assertEquals("No Record Found", AppTestSupport.dialogMessage());
    }

    @Test
    public void aServerErrorIsToldAndTheScreensStayUsable() throws Exception {
        fill(1, 2, "10");
        // From here every request gets HTTP 500 until restartServer in the finally block.
        AppTestSupport.answerEveryRequestWith(500);
        try {
            form.findViewById(R.id.sbmtBtn).performClick();
            assertEquals("Something went wrong,Please try later", AppTestSupport.dialogMessage());
            assertTrue("the form can be sent again", form.findViewById(R.id.sbmtBtn).isEnabled());
            // Dismissed so the list check waits for a new dialog of its own.
            ShadowDialog.getLatestDialog().dismiss();

            AppTestSupport.failedClaimSearchIsTold("Conveyance");
        } finally {
            AppTestSupport.restartServer();
        }
    }

    @Test
    public void aConveyanceIsCheckedBeforeItIsSent() {
        // With nothing filled, the first check to fail is the from date.
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Select From Date !", AppTestSupport.dialogMessage());
        fill(0, 1, "10");
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Select Mode", AppTestSupport.dialogMessage());
        // A km value of a single space still counts as missing, and it is told as an error on the
        // field itself, not in a dialog.
        fill(2, 1, " ");
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Enter Km Travel", ((EditText) form.findViewById(R.id.kmTravel)).getError().toString());
        fill(2, 0, "10");
        form.findViewById(R.id.sbmtBtn).performClick();
        assertEquals("Please Select Entitlement", AppTestSupport.dialogMessage());
        // None of the refused submits reached the server's table.
        assertTrue(server.table("conveyances").isEmpty());
    }
}
