/*
 * Robolectric tests of travel-allowance claims. ApplyTa takes a date, a conveyance mode, a GST
 * flag, text fields and an attached bill, then sends the claim. ViewTravelAllowance lists the
 * claims and lets the user view a bill, or edit or delete a pending claim. fill prepares a valid
 * form, attach drives the bill chooser and feeds the picked file back as an activity result, and
 * submitAndClose submits, clicks the result alert's positive button and returns its message.
 * Assertions read the server's claims table, which each test expects to start empty; the error
 * cases cover unreadable bills, missing fields, HTTP 500 replies and a form recreated while the
 * camera is open.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static com.alroro.gaurav.alroro.AppTestSupport.daysFromToday;
import static com.alroro.gaurav.alroro.AppTestSupport.pickDate;
import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TravelAllowanceTest {

    private HrServer server;

    /**
     * Every test begins logged in against the shared server with no screen open yet, and builds
     * the screens it needs itself.
     */
    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.forgetFileProviderFolders();
        AppTestSupport.logIn("asha", "asha@123");
    }

    /**
     * Builds a fresh ApplyTa and fills it; the overload below takes a controller for tests that
     * recreate the activity later.
     */
    private static ApplyTa fill(String tour, String amount) {
        return fill(Robolectric.buildActivity(ApplyTa.class).setup().visible(), tour, amount);
    }

    private static ApplyTa fill(ActivityController<ApplyTa> screen, String tour, String amount) {
        ApplyTa form = screen.get();
        // The date is always yesterday. pickDate takes a 1-based month while Calendar.MONTH is
        // 0-based, hence the +1: January is 0 in Calendar and is picked as 1.
        Calendar day = daysFromToday(-1);
        pickDate(form.findViewById(R.id.edtDate), day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        ((MaterialSpinner) form.findViewById(R.id.spModeofConveyance)).setSelection(4);
        ((MaterialSpinner) form.findViewById(R.id.spIsBillcontainsGST)).setSelection(1);
        // Idling runs the spinner listeners. Mode position 4 later shows as Car and is stored as
        // Mode 4, and GST position 1 is stored as isGstBill 1.
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.edtTour)).setText(tour);
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Client site visit");
        ((EditText) form.findViewById(R.id.edtRemarks)).setText("Fuel");
        ((EditText) form.findViewById(R.id.edtAmount)).setText(amount);
        // Every field is valid unless the caller passes an empty tour, so a test can break a
        // single field on purpose.
        return form;
    }

    /** Attaches a bill through the chooser that the bill area offers: 0 gallery, 2 PDF. */
    private static void attach(ApplyTa form, int option, Uri file) {
        // Clicking the bill area opens a chooser, and the chosen item starts a picker for a
        // result.
        form.findViewById(R.id.llBill).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // The picker intent is taken from the for-result list, and the matching entry is then
        // drained from the plain started list so later nextStarted calls do not return it.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        // The file's Uri is returned as the picker's result data, as a gallery or document picker
        // would return it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
    }

    private static String submitAndClose(ApplyTa form) {
        form.findViewById(R.id.btnSubmit).performClick();
        // The result alert may appear only after the reply is handled, so this waits until an
        // AlertDialog is showing and its positive button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
        // Clicking OK triggers the form's reaction, such as clearing fields or opening the list,
        // and idling makes it run before this returns.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    /**
     * Writes the bytes into the app's cache directory, replacing any file of that name, so
     * Uri.fromFile of the result can be attached.
     */
    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Opens the list in TA mode through the view extra and runs two seconds of scheduled work. It
     * then clicks View and waits until the adapter is set.
     */
    private static ViewTravelAllowance claims() {
        ViewTravelAllowance list = Robolectric.buildActivity(ViewTravelAllowance.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewTravelAllowance.class).putExtra("view", "TA")).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.viewBtn).performClick();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter() != null);
        return list;
    }

    @Test
    public void claimsAreAppliedWithAnImageOrAPdfAndEditedWhilePending() throws Exception {
        // A real 60x40 JPEG is written so the image decodes; the broken.jpg case in another test
        // shows that undecodable bytes are refused.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ApplyTa form = fill("Noida", "450");
        attach(form, 0, Uri.fromFile(photo));
        assertEquals("Claim applied successfully", submitAndClose(form));
        // After a successful claim the form clears itself for another one.
        assertEquals("the form is cleared for another claim", "", ((EditText) form.findViewById(R.id.edtTour)).getText().toString());

        ApplyTa pdfForm = fill("Gurgaon", "300");
        // A small file beginning with the PDF header is enough for the form to accept it as a
        // bill.
        attach(pdfForm, 2, Uri.fromFile(file("bill.pdf", "%PDF-1.4 bill".getBytes(StandardCharsets.UTF_8))));
        assertEquals("Claim applied successfully", submitAndClose(pdfForm));

        // Rows are in submission order, image claim first; each stored bill name ends with its
        // source file's extension.
        Map<String, String> first = server.table("claims").get(0);
        assertEquals("4", first.get("Mode"));
        assertEquals("1", first.get("isGstBill"));
        assertTrue(first.get("Bill").endsWith(".jpg"));
        assertTrue(server.table("claims").get(1).get("Bill").endsWith(".pdf"));

        // Editing the pending claim from the list.
        ViewTravelAllowance list = claims();
        View claim = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals("Car", ((TextView) claim.findViewById(R.id.txtMode)).getText().toString());
        // An image bill opens in an in-app dialog, while a PDF bill is handed to another app, as
        // the next test shows.
        claim.findViewById(R.id.viewBill).performClick();
        assertTrue("an image bill shows in a dialog", ShadowDialog.getLatestDialog().findViewById(R.id.iv).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        claim.findViewById(R.id.btnEdit).performClick();
        // Edit starts ApplyTa with the claim's data, so the tour is already filled in.
        Intent edit = nextStarted(list);
        ApplyTa editForm = Robolectric.buildActivity(ApplyTa.class, edit).setup().visible().get();
        assertEquals("Noida", ((EditText) editForm.findViewById(R.id.edtTour)).getText().toString());
        ((EditText) editForm.findViewById(R.id.edtAmount)).setText("500");
        assertEquals("Claim updated successfully", submitAndClose(editForm));
        // An edit changes row 0 in place rather than adding a row, and afterwards starts the
        // claims list.
        assertEquals("500", server.table("claims").get(0).get("Amount"));
        assertEquals(ViewTravelAllowance.class.getName(), nextStarted(editForm).getComponent().getClassName());
    }

    @Test
    public void billsAreShownAndPendingClaimsDeleted() throws Exception {
        ApplyTa form = fill("Noida", "450");
        attach(form, 2, Uri.fromFile(file("bill.pdf", "%PDF-1.4 bill".getBytes(StandardCharsets.UTF_8))));
        submitAndClose(form);

        ViewTravelAllowance list = claims();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View claim = row(rows, 0);
        assertEquals("450", ((TextView) claim.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals("Pending", ((TextView) claim.findViewById(R.id.txtStatus)).getText().toString());

        claim.findViewById(R.id.viewBill).performClick();
        Intent viewer = nextStarted(list);
        // A PDF bill goes out as ACTION_VIEW with type application/pdf, and its Uri must read back
        // the same bytes that were attached.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF-1.4 bill", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Deleting reports success in an alert, and clicking OK on it finishes the list screen.
        claim.findViewById(R.id.btnDelete).performClick();
        assertEquals("Claim deleted successfully", AppTestSupport.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.table("claims").isEmpty());
        assertTrue(list.isFinishing());
    }

    @Test
    public void unreadableBillsAndServerErrorsAreTold() throws Exception {
        ApplyTa form = fill("Noida", "450");
        // Bytes that do not decode as an image are refused with a toast, so no bill is set.
        attach(form, 0, Uri.fromFile(file("broken.jpg", "not a picture".getBytes(StandardCharsets.UTF_8))));
        assertEquals("Image not Selected", ShadowToast.getTextOfLatestToast());
        // A PDF Uri pointing to a file that does not exist is taken by the chooser but fails on
        // submit with a toast, and the button stays enabled.
        attach(form, 2, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf")));
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Pdf not readable", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is sent without the bill", form.findViewById(R.id.btnSubmit).isEnabled());

        // The 500 replies change the shared server, so finally restarts it; the check on the table
        // afterwards shows nothing was stored.
        AppTestSupport.answerEveryRequestWith(500);
        try {
            AppTestSupport.failedClaimSearchIsTold("TA");
        } finally {
            AppTestSupport.restartServer();
        }
        assertTrue(server.table("claims").isEmpty());
    }

    @Test
    public void aPhotoAndDateOutliveARecreatedForm() throws Exception {
        // installCamera gives the chooser's camera option, item 1, an activity to start.
        AppTestSupport.installCamera();
        ActivityController<ApplyTa> screen = Robolectric.buildActivity(ApplyTa.class).setup().visible();
        ApplyTa form = fill(screen, "Noida", "450");
        form.findViewById(R.id.llBill).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The form names the capture target in EXTRA_OUTPUT, and the test writes a JPEG at the
        // matching file in the app's pictures directory, as the camera would.
        Uri output = shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File handed = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(handed)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The system ends the app while the camera is open and recreates the form on return.
        form = screen.recreate().get();
        // After recreation the form must restore the photo target and the picked date from saved
        // state; otherwise the result below has no file and the claim has no date.
        ShadowLooper.idleMainLooper();
        // A camera given EXTRA_OUTPUT returns no data intent, so null is passed and the form must
        // locate the photo from its own stored target.
        form.onActivityResult(111, Activity.RESULT_OK, null);
        assertEquals("Claim applied successfully", submitAndClose(form));
        Map<String, String> claim = server.table("claims").get(0);
        assertTrue(claim.get("Bill").endsWith(".jpg"));
        // The stored date is yesterday in month-first form, which shows the date picked before
        // recreation survived.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(daysFromToday(-1).getTime()), claim.get("Date"));
    }

    @Test
    public void aClaimIsCheckedBeforeItIsSent() {
        ApplyTa form = Robolectric.buildActivity(ApplyTa.class).setup().visible().get();
        form.findViewById(R.id.btnSubmit).performClick();
        // A blank form fails first on the date, and that error is shown in a dialog.
        assertEquals("Please Select Date", AppTestSupport.dialogMessage());

        form = fill("", "450");
        form.findViewById(R.id.btnSubmit).performClick();
        // With an empty tour the error is set on the tour field instead.
        assertEquals("Please Enter Tour", ((EditText) form.findViewById(R.id.edtTour)).getError().toString());

        form = fill("Noida", "450");
        ((MaterialSpinner) form.findViewById(R.id.spIsBillcontainsGST)).setSelection(0);
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Is Bill contains GST", AppTestSupport.dialogMessage());
        assertTrue(server.table("claims").isEmpty());
    }
}
