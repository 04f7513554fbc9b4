/*
 * Runs a screen for claiming conveyance, meaning travel between two places on given dates with a
 * distance, mode, entitlement and visit details, and sends the claim to a Retrofit service. A tap
 * on submit runs validateForm, then a network check, then lockForm and submitConveyance; the
 * Retrofit callback calls unlockForm on every outcome and shows the server's messages.
 * validateForm copies the field text into the string fields that submitConveyance sends, and the
 * spinner listeners fill mode and entitlement, so validation must run before each submit. Both
 * date pickers share one Calendar and write dd/MM/yyyy text, which validation parses and
 * submission turns into MM/dd/yyyy.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.response.PendingStatusResponse;
import app.api.response.PendingStatusResponse.PendingStatusEntry;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import fr.ganfra.materialspinner.MaterialSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApplyConveyance extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used for dialogs, alerts, the preference store and the
     * network check.
     */
    Context context;
    private EditText fromLocationEdit;
    private EditText toLocationEdit;
    private EditText kmTravelEdit;

    private MaterialSpinner modeSpinner;
    private EditText particularOfVisitEdit;
    private MaterialSpinner entitlementSpinner;

    /**
     * Copied from the fields by validateForm just before submit, so submitConveyance sends the
     * text as it was when validated.
     */
    private String fromLocation;
    private String toLocation;
    private String kmTravelled;
    private String particularsOfVisit;
    /**
     * Empty, "1" or "2", set by the spinner listeners from the selected position; null until a
     * selection event fires.
     */
    private String mode;
    private String entitlement;

    /**
     * One adapter feeds both spinners, so mode and entitlement offer the same two labels.
     */
    private ArrayAdapter<String> spinnerAdapter;
    private String [] vehicleTypes = new String[]{"Two Wheeler","Four Wheeler"};

    EditText fromDateEdit;
    EditText toDateEdit;

    /**
     * Shared pattern: the date pickers write text in this shape, and validateForm and
     * submitConveyance parse it back.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    String fromDate;
    String toDate;
    /**
     * Request dates in MM/dd/yyyy, derived from the field text in submitConveyance.
     */
    String fromDateApi;
    String toDateApi;
    String fromDateInput;
    String toDateInput;
    private ProgressBar progressBar;
    private TextView submitButton;

    /**
     * Shows the progress bar and disables every input and the submit button so nothing changes or
     * is sent twice while the request is out; unlockForm undoes exactly this set.
     */
    private void lockForm() {
        progressBar.setVisibility(View.VISIBLE);
        fromDateEdit.setEnabled(false);
        toDateEdit.setEnabled(false);
        fromLocationEdit.setEnabled(false);
        toLocationEdit.setEnabled(false);
        kmTravelEdit.setEnabled(false);
        modeSpinner.setEnabled(false);
        particularOfVisitEdit.setEnabled(false);
        entitlementSpinner.setEnabled(false);
        submitButton.setEnabled(false);
    }
    /**
     * Builds and enqueues the submit call asynchronously; the callback runs later on the main
     * thread, and the form stays locked until it does.
     */
    private void submitConveyance() {

        fromDateInput = fromDateEdit.getText().toString();
        toDateInput = toDateEdit.getText().toString();

        // Swaps day and month order: field text "05/03/..." parses as day 5 of March and is sent
        // as "03/05/...".
        try {
            Date fromDateFormate = dateFormat.parse(fromDateInput);
            Date toDateFormate = dateFormat.parse(toDateInput);

            SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
            fromDateApi = dateFormat2.format(fromDateFormate);
            toDateApi = dateFormat2.format(toDateFormate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Locations, km, particulars, mode and entitlement come from fields that validateForm and
        // the spinner listeners filled, not from the views directly.
        Call<PendingStatusResponse> call = apiService.submitTravelAllowance("36", PreferenceStore.getInstance(context).getUserId(),fromDateApi,toDateApi,fromLocation,toLocation,kmTravelled,mode,particularsOfVisit,entitlement);
        call.enqueue(new Callback<PendingStatusResponse>() {
            @Override
            public void onResponse(Call<PendingStatusResponse> call, Response<PendingStatusResponse> response) {

                if(response.isSuccessful()){
                    unlockForm();

                    // Each entry in the returned list gets its own dialog, so a list of two
                    // entries stacks two dialogs.
                    List<PendingStatusEntry> hist = response.body().getData();
                    for(int i=0;i<hist.size();i++)
                    {
                        Dialog dialog;
                        // A status of "1", after trimming spaces, picks the dialog whose OK button
                        // also clears the form; any other status only shows the message.
                        if (hist.get(i).getStatus().trim().equals("1")) {

                            dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            // Not cancelable, so back or an outside tap won't close it; only the
                            // OK button dismisses it.
                            dialog.setCancelable(false);
                            TextView msg = (TextView) dialog.findViewById(R.id.mtext);
                            msg.setText(hist.get(i).getResponse());
                            TextView done = (TextView) dialog.findViewById(R.id.btnOk);
                            final Dialog finalDialog = dialog;
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears every text field and puts both spinners back to
                                    // position 0, which validateForm treats as nothing chosen, so
                                    // the next claim starts empty.
                                    finalDialog.dismiss();
                                    fromDateEdit.setText("");
                                    toDateEdit.setText("");
                                    fromLocationEdit.setText("");
                                    toLocationEdit.setText("");
                                    kmTravelEdit.setText("");
                                    particularOfVisitEdit.setText("");
                                    entitlementSpinner.setSelection(0);
                                    modeSpinner.setSelection(0);
                                }
                            });
                            dialog.show();
                        }
                        else {
                            // Same dialog layout, but OK only dismisses, leaving the entered
                            // values for the user to correct and resend.
                            dialog = new Dialog(context);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            dialog.setCancelable(false);
                            TextView msg = (TextView) dialog.findViewById(R.id.mtext);
                            msg.setText(hist.get(i).getResponse());
                            TextView done = (TextView) dialog.findViewById(R.id.btnOk);
                            final Dialog finalDialog = dialog;
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finalDialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    // An unsuccessful HTTP response re-enables the form and says that it failed.
                    unlockForm();
                    AlertHelper.showAlert("Alert!","Something went wrong,Please try later", context);
                }
            }
            @Override
            public void onFailure(Call<PendingStatusResponse> call, Throwable t) {
                // Network or conversion failure: the error is logged, the form is re-enabled and
                // the user gets the generic alert.
                Log.e("Error",t.toString());
                unlockForm();
                AlertHelper.showAlert("Alert!","Something went wrong,Please try later", context);
            }
        });
    }
    /**
     * Reverses lockForm; it is called on success, on an HTTP error and on failure, so the form
     * never stays locked after a reply.
     */
    private void unlockForm() {
        progressBar.setVisibility(View.GONE);
        fromDateEdit.setEnabled(true);
        toDateEdit.setEnabled(true);
        fromLocationEdit.setEnabled(true);
        toLocationEdit.setEnabled(true);
        kmTravelEdit.setEnabled(true);
        modeSpinner.setEnabled(true);
        particularOfVisitEdit.setEnabled(true);
        entitlementSpinner.setEnabled(true);
        submitButton.setEnabled(true);
    }
    /**
     * Checks in a fixed order and returns false at the first problem, so only one message shows
     * per tap; text-field problems set an inline error and focus that field, while dates and
     * spinners use dialogs.
     */
    private boolean validateForm() {
        fromLocation = fromLocationEdit.getText().toString();
        toLocation = toLocationEdit.getText().toString();
        kmTravelled = kmTravelEdit.getText().toString();
        particularsOfVisit = particularOfVisitEdit.getText().toString();
        fromDate = fromDateEdit.getText().toString();
        toDate = toDateEdit.getText().toString();


        // Tests the field's current length, not the copied string, though both hold the same text
        // at this point.
        if (fromDateEdit.length() <= 0) {
            DialogUtils.showDialog("Info !", "Please Select From Date !",context);
            return false;
        }
        if (toDateEdit.length() <= 0) {
            DialogUtils.showDialog("Info !", "Please Select To Date !",context);
            return false;
        }
        // Position 0 counts as no selection, matching the listener that maps it to an empty mode.
        if(modeSpinner.getSelectedItemPosition()==0)
        {
            AlertHelper.showAlert("Alert!","Please Select Mode", context);
            return false;
        }
        // isBlank also rejects input made only of spaces, not just empty text.
        if(StringUtils.isBlank(fromLocation))
        {
            fromLocationEdit.setError("Please Enter From Location");
            fromLocationEdit.requestFocus();
            return false;
        }
        if(StringUtils.isBlank(toLocation))
        {
            toLocationEdit.setError("Please Enter To Location");
            toLocationEdit.requestFocus();
            return false;
        }
        if(StringUtils.isBlank(kmTravelled))
        {
            kmTravelEdit.setError("Please Enter Km Travel");
            kmTravelEdit.requestFocus();
            return false;
        }
        if(entitlementSpinner.getSelectedItemPosition()==0)
        {
            AlertHelper.showAlert("Alert!","Please Select Entitlement", context);
            return false;
        }
        if(StringUtils.isBlank(particularsOfVisit))
        {
            particularOfVisitEdit.setError("Please Enter Particular of Visit");
            particularOfVisitEdit.requestFocus();
            return false;
        }
        try {
            // fromDate and toDate are the fields' text, which a recreated screen restores.
            Date fromDateFormate = dateFormat.parse(fromDate);
            Date toDateFormate = dateFormat.parse(toDate);

            // The current moment includes the time of day, while a parsed date is midnight at its
            // start.
            Calendar cal = Calendar.getInstance();
            Date currentDate = cal.getTime();

            // Because the parsed date is midnight, today's date is before now and passes;
            // tomorrow's midnight is after now and is rejected, so the message's "equal to" holds
            // for whole days.
            if (!fromDateFormate.before(currentDate)){

                DialogUtils.showDialog("Info !", "From Date should be less than or equal to Current Date !", context);
                return false;
            }
            if (!toDateFormate.before(currentDate)){

                DialogUtils.showDialog("Info !", "To Date should be less than or equal to Current Date !", context);
                return false;
            }
            // after is strict, so equal From and To dates pass; only a From later than To is
            // refused.
            if (fromDateFormate.after(toDateFormate)){

                DialogUtils.showDialog("Info !", "To Date should be greater than or equal to From Date !", context);
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_conveyance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        submitButton = (TextView) findViewById(R.id.sbmtBtn);
        progressBar = (ProgressBar) findViewById(R.id.pbProcessing);
        modeSpinner = (MaterialSpinner) findViewById(R.id.spModeofConveyance);
        entitlementSpinner = (MaterialSpinner) findViewById(R.id.spEntitlement);

        // The listener is set before the other views are looked up and before context is assigned,
        // which works because it only runs on a tap, after onCreate has finished.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    // The network check comes after validation, so offline users still see field
                    // errors first.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        lockForm();
                        submitConveyance();
                    } else {
                        AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
                    }
                }
            }
        });

        fromLocationEdit = (EditText) findViewById(R.id.fromLocation);
        toLocationEdit = (EditText) findViewById(R.id.toLocation);
        kmTravelEdit = (EditText) findViewById(R.id.kmTravel);

        particularOfVisitEdit = (EditText) findViewById(R.id.particularOfVisit);

        fromDateEdit = (EditText) findViewById(R.id.fromDate);
        toDateEdit = (EditText) findViewById(R.id.toDate);

        context = this;

        // One Calendar serves both pickers, so each picker opens at whichever date was chosen last
        // in either field, or today if none.
        final Calendar myCalendar = Calendar.getInstance();
        // Pads to two digits so the text matches the dd/MM/yyyy pattern the form later parses.
        final DecimalFormat format = new DecimalFormat("00");

        fromDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Calendar months are zero-based, hence the +1: day 7 with month index 2
                        // gives "07/03/" followed by the year.
                        fromDate = format.format(myCalendar.get(Calendar.DATE)) + "/" + format.format(myCalendar.get(Calendar.MONTH) + 1) + "/" + myCalendar.get(Calendar.YEAR);
                        fromDateEdit.setText(fromDate);
                    }
                }, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Same building as the From date, writing the To field and keeping toDate
                        // in step with it.
                        toDate = format.format(myCalendar.get(Calendar.DATE)) + "/" + format.format(myCalendar.get(Calendar.MONTH) + 1) + "/" + myCalendar.get(Calendar.YEAR);
                        toDateEdit.setText(toDate);
                    }
                }, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Rows use the custom layout, with the label placed in its spin_txtVw TextView; the
        // drop-down reuses that layout.
        spinnerAdapter = new ArrayAdapter<String>(context,
                R.layout.custom_adapter,R.id.spin_txtVw,vehicleTypes);
        spinnerAdapter.setDropDownViewResource(R.layout.custom_adapter);
        modeSpinner.setAdapter(spinnerAdapter);
        entitlementSpinner.setAdapter(spinnerAdapter);

        // Maps the selected position to the code that is sent: 0 to empty, 1 to "1", 2 to "2"; any
        // other position leaves mode unchanged.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (modeSpinner.getSelectedItemPosition() == 0) {

                    mode="";
                }
                else if (modeSpinner.getSelectedItemPosition() == 1) {
                    mode="1";
                }
                else if (modeSpinner.getSelectedItemPosition() == 2) {
                    mode="2";
                }

            }
            // Nothing happens here, so mode keeps its last value when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same mapping as the mode spinner, filling entitlement for the request.
        entitlementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (entitlementSpinner.getSelectedItemPosition() == 0) {

                    entitlement="";
                }
                else if (entitlementSpinner.getSelectedItemPosition() == 1) {
                    entitlement="1";
                }
                else if (entitlementSpinner.getSelectedItemPosition() == 2) {
                    entitlement="2";
                }

            }
            // Left empty, so entitlement keeps its previous value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

}
