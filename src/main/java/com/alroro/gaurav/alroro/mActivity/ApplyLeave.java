/*
 * Screen for requesting leave: the user picks a from date and a to date in date pickers, chooses a
 * reason from a spinner and types remarks. Submitting copies the inputs into fields, checks them
 * in validateForm and checks connectivity, then locks the controls and calls submitLeave.
 * submitLeave rewrites the dates, sends them with the reason, remarks and stored user id through a
 * Retrofit service, and shows one message dialog per entry in the reply. Both reply paths unlock
 * the controls again, and an entry with status "1" opens the leave list when its dialog is closed.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.response.HolidayListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import fr.ganfra.materialspinner.MaterialSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApplyLeave extends AppCompatActivity {

    EditText remarksInput;
    /**
     * Fixed list of reason labels set in the constructor and bound to the spinner adapter in
     * onCreate.
     */
    String[] reasons;
    ActionBar actionBar;
    TextInputEditText fromDateInput,toDateInput;
    Context context;
    String currentDate;
    private ProgressBar progressBar;
    TextView submitButton;
    String userToken;
    private String reason;
    ArrayAdapter<String> reasonAdapter;
    private MaterialSpinner reasonSpinner;
    /**
     * Shared day/month/year pattern used both to parse the picked dates and to build today's date
     * for comparison, so both sides of each comparison use one format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Picked dates as "dd/MM/yyyy" text, set by the pickers and read again from the inputs on
     * submit.
     */
    String fromDate,toDate;
    String remarks;
    /**
     * Dates rewritten by submitLeave into the month-first form the request sends; they are only
     * set when both parses succeed.
     */
    String fromDateFormatted,toDateFormatted;
    /**
     * The reasons array is filled here so it exists before onCreate builds the adapter from it.
     */
    public ApplyLeave() {
        reasons  = new String[]{"Urgent Piece of Work","Sick Leave"};
    }



    /**
     * Runs only after validateForm passed and the controls were locked, and reads the fromDate,
     * toDate, reason and remarks fields rather than the views.
     */
    private void submitLeave() {

        // The value read from preferences is sent as the last request argument.
        userToken = PreferenceStore.getInstance(context).getUserId();

        // The service expects the dates as MM/dd/yyyy
        try {
            // Both dates must parse before either formatted field is written, so a failed parse
            // leaves the formatted fields as they were.
            Date startingDate   = dateFormat.parse(fromDate);
            Date endingDate     = dateFormat.parse(toDate);

            SimpleDateFormat weekFormat = new SimpleDateFormat("MM/dd/yyyy");
            fromDateFormatted = weekFormat.format(startingDate);
            toDateFormatted = weekFormat.format(endingDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A new service proxy is created on each submit; enqueue runs the call in the background
        // and, as Retrofit does on Android, delivers the callback on the main thread, so the views
        // can be touched directly.
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<HolidayListResponse> call = service.applyLeave("7",fromDateFormatted,toDateFormatted,reason,remarks,userToken);
        call.enqueue(new Callback<HolidayListResponse>() {
            @Override
            public void onResponse(Call<HolidayListResponse> call, Response<HolidayListResponse> response) {
                // On success the locked controls are unlocked before any dialog is built, so they
                // are usable again even when the reply holds no entries.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    fromDateInput.setEnabled(true);
                    toDateInput.setEnabled(true);
                    reasonSpinner.setEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    remarksInput.setEnabled(true);

                    // Each entry gets its own dialog, so a reply with three entries stacks three
                    // dialogs; an empty list shows none and the screen simply stays open.
                    List<HolidayListResponse.HolidayEntry> holidayEntryList = response.body().getData();
                    for (int i = 0; i < holidayEntryList.size(); i++) {
                        Dialog dialog;
                        TextView textView;
                        // Status "1" goes on to the leave list once the message is closed
                        if (!holidayEntryList.get(i).getStatus().trim().equals("1")) {
                            dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            dialog.setCancelable(false);
                            TextView mText = (TextView)dialog.findViewById(R.id.mtext);
                            mText.setText(holidayEntryList.get(i).getResponse());
                            textView = (TextView) dialog.findViewById(R.id.btnOk);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        else {
                            dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            dialog.setCancelable(false);
                            TextView mText = (TextView)dialog.findViewById(R.id.mtext);
                            mText.setText(holidayEntryList.get(i).getResponse());
                            textView = (TextView) dialog.findViewById(R.id.btnOk);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent runTIntent = new Intent(context, ViewLeave.class);
                                    startActivity(runTIntent);
                                    finish();
                                }
                            });
                        }
                        // Both branches build the same non-cancelable dialog; they differ only in
                        // what the OK button does, and only the status "1" branch leaves this
                        // screen.
                        dialog.show();
                    }

                } else {
                    // A non-2xx reply is routed to onFailure wrapped as an HttpException, so HTTP
                    // errors and network errors unlock the same controls and show the same alert.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<HolidayListResponse> call, Throwable t) {
                // The failure is logged with its text only, and the user sees one generic message
                // whatever the cause.
                Log.e("Error",t.toString());
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                fromDateInput.setEnabled(true);
                toDateInput.setEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                reasonSpinner.setEnabled(true);
                remarksInput.setEnabled(true);
                AlertHelper.showAlert("Alert!","Something went wrong,Please try later",context);
            }
        });
    }

    /**
     * Returns false at the first failed check and shows a message for it, checking in this order:
     * both dates filled, a reason chosen, remarks present, then the date rules.
     */
    private boolean validateForm() {
        if (fromDateInput.length() <= 0) {
            DialogUtils.showDialog("Info !", "Please Select From Date !", context);
            return false;
        }

        if (toDateInput.length() <= 0) {
            DialogUtils.showDialog("Info !", "Please Select To Date !", context);
            return false;
        }

        // Position 0 counts as no choice here, matching the spinner listener, which leaves reason
        // empty at position 0.
        if (reasonSpinner.getSelectedItemPosition() == 0) {
            DialogUtils.showDialog("Info !", "Please Select reason !", context);
            return false;
        }

        // Blank remarks are flagged on the field itself and focus moves there, instead of opening
        // a dialog like the other checks.
        if (StringUtils.isBlank(remarks)) {
            remarksInput.setError("Please Enter Remarks");
            remarksInput.requestFocus();
            return false;
        }
        // Today is formatted to text and parsed back so the time of day is dropped; comparisons
        // then work by whole days.
        Calendar calendar = Calendar.getInstance();
        Date currentDateObject = calendar.getTime();
        currentDate = dateFormat.format(currentDateObject);
        try {
            Date dateFromText   = dateFormat.parse(fromDate);
            Date dateToText     = dateFormat.parse(toDate);
            Date currentDateText     = dateFormat.parse(currentDate);

            // before is strict, so a from date equal to today passes and only earlier days are
            // refused.
            if (dateFromText.before(currentDateText)) {
                DialogUtils.showDialog("Info !", "From Date should be greater than Current Date !", context);
                return false;
            }

            if (dateToText.before(currentDateText)) {
                DialogUtils.showDialog("Info !", "To Date should be greater than Current Date !", context);
                return false;
            }

            // after is strict, so from and to on the same day are accepted as a one-day range.
            if (dateFromText.after(dateToText)) {
                DialogUtils.showDialog("Info !", "To Date should be greater than or equal to From Date !", context);
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);
        remarksInput = (EditText)findViewById(R.id.remarks);
        reasonSpinner = (MaterialSpinner)findViewById(R.id.spReason);
        submitButton = (TextView) findViewById(R.id.sbmtBtn);
        fromDateInput    = (TextInputEditText) findViewById(R.id.fromDate);
        toDateInput    = (TextInputEditText) findViewById(R.id.toDate);
        progressBar  = (ProgressBar) findViewById(R.id.pbProcessing);

        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The Up button is enabled here and turned off only while a submit is in flight.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // One Calendar is shared by both pickers, so after a from date is chosen the to picker
        // opens on that same date.
        final Calendar instance = Calendar.getInstance();
        // Pads day and month to two digits so the picked text matches dateFormat, for example day
        // 5 becomes "05".
        final DecimalFormat format = new DecimalFormat("00");

        // The same row layout is used for the closed spinner and its drop-down list.
        reasonAdapter = new ArrayAdapter<>(this,
                R.layout.custom_adapter,R.id.spin_txtVw,reasons);
        reasonAdapter.setDropDownViewResource(R.layout.custom_adapter);
        reasonSpinner.setAdapter(reasonAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remarks and dates are read before validation because validateForm checks these
                // fields, not the views; a recreated screen restores only the views.
                remarks = remarksInput.getText().toString();
                fromDate = fromDateInput.getText().toString();
                toDate = toDateInput.getText().toString();
                if (validateForm()) {
                    // The request is sent only when a network is reported available; otherwise an
                    // alert is shown and nothing is locked.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Every input and the Up button are locked while the request runs, so the
                        // values being sent cannot change underneath it. onFailure and
                        // onResponse unlock the same set.
                        progressBar.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(false);
                        fromDateInput.setEnabled(false);
                        toDateInput.setEnabled(false);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        reasonSpinner.setEnabled(false);
                        remarksInput.setEnabled(false);
                        submitLeave();
                    } else {
                        // The alert cannot be dismissed by tapping outside, only by its ok button,
                        // which just closes it.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setTitle("Alert!");
                        builder1.setMessage("Please Turn On Internet");
                        builder1.setCancelable(false);
                        builder1.setPositiveButton("ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                }
            }
        });

        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, monthOfYear);
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // monthOfYear is zero-based, hence the plus one: picking day 5 with month
                        // index 2 yields "05/03/" followed by the year.
                        fromDate = format.format(instance.get(Calendar.DAY_OF_MONTH)) + "/" + format.format(instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR);
                        fromDateInput.setText(fromDate);
                    }
                }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, monthOfYear);
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Same construction as the from date; the shared Calendar now holds this
                        // choice for the next picker.
                        toDate = format.format(instance.get(Calendar.DAY_OF_MONTH)) + "/" + format.format(instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR);
                        toDateInput.setText(toDate);
                    }
                }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The Activity itself is stored as the context for dialogs, preferences and the network
        // check.
        context = this;

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // reason is refreshed on every selection, so submitLeave sends the label shown in
                // the spinner, or an empty string at position 0.
                reason = (reasonSpinner.getSelectedItemPosition() == 0) ? "" :
                        reasonSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
