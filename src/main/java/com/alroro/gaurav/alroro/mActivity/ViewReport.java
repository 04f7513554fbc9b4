/*
 * Shows the signed-in user's timesheet entries for a date range in a list. The range is held as
 * dd/MM/yyyy strings in fromDate and toDate, which the pickers and setters keep in step with the
 * two fields. loadReports converts them to MM/dd/yyyy, sends request code 11 with the stored user
 * id, and fills the list from the reply. onCreate fills in yesterday and today and loads once
 * straight away. After that, the view button runs validateDates and then search, which locks the
 * inputs and up-navigation until a loadReports callback unlocks them.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ReportListAdapter;
import app.api.response.TimesheetResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import retrofit2.Call;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewReport extends AppCompatActivity {
    Context context;
    private androidx.appcompat.app.ActionBar actionBar;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows with status 1 from the latest reply, handed to ReportListAdapter.
     */
    private List<TimesheetResponse.TimesheetItem> reports;
    /**
     * Kept in dd/MM/yyyy, the pattern of dateFormat, so validateDates and loadReports can parse
     * it.
     */
    private String fromDate;
    private String toDate;
    /**
     * MM/dd/yyyy copies of the chosen dates, written by loadReports just before the request that
     * sends them.
     */
    private String fromDateApi;
    private String toDateApi;
    private ProgressBar progressBar;
    private TextInputEditText fromDateInput;
    private TextInputEditText toDateInput;
    private ImageView viewButton;
    /**
     * Time of the last accepted tap on the view button, in elapsedRealtime milliseconds. Taps
     * closer than one second to it are dropped.
     */
    private long lastClickTime = 0;
    /**
     * Parses and formats every dd/MM/yyyy date on this screen, both what the fields show and what
     * validateDates and loadReports read.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Changes the stored date and the visible text together, so validation and the request see
     * what the user sees.
     */
    private void setFromDate(String date){
        fromDate = date;
        fromDateInput.setText(fromDate);
    }
    private void setToDate(String date){
        toDate = date;
        toDateInput.setText(toDate);
    }
    /**
     * Sends the timesheet request for the current range and fills the list when the reply arrives.
     * It does not check the network or lock the controls itself; search does that, and the call
     * from onCreate runs without either.
     */
    private void loadReports() {
        String userId = PreferenceStore.getInstance(context).getUserId();
        //required date format (Month/Day/Year)
        try {
            // Parsing as dd/MM/yyyy and reformatting as MM/dd/yyyy swaps day and month, so
            // 07/03/yyyy becomes 03/07/yyyy.
            Date fD = dateFormat.parse(fromDate);
            Date tD = dateFormat.parse(toDate);
            String dateFormat = "MM/dd/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            fromDateApi = sdf.format(fD);
            toDateApi = sdf.format(tD);
        }catch (ParseException ex){ex.printStackTrace();}

        // Created before the call, so each reply fills an empty list instead of adding to an
        // earlier one.
        reports = new ArrayList<>();
        // The fixed first argument 11 goes with the user id and the converted dates. enqueue runs
        // the call asynchronously and answers through the callback below.
        Call<TimesheetResponse> responseCall = RetrofitClient.getRetrofit()
                .create(ApiService.class).getTimesheetReport("11",userId,fromDateApi,toDateApi);
        responseCall.enqueue(new retrofit2.Callback<TimesheetResponse>() {
            @Override
            public void onResponse(Call<TimesheetResponse> call, Response<TimesheetResponse> response) {
                if (response.isSuccessful()) {
                    // Each callback path restores the progress bar, inputs and up-navigation that
                    // search hid or disabled, so the screen is unlocked whatever the outcome.
                    progressBar.setVisibility(View.GONE);
                    viewButton.setEnabled(true);
                    fromDateInput.setEnabled(true);
                    toDateInput.setEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);

                    TimesheetResponse reportResponse = response.body();
                    List<TimesheetResponse.TimesheetItem> list = reportResponse.getItems();
                    // Only items whose trimmed status is exactly "1" are listed. Each other item
                    // raises its own alert with that item's response text, so three rejected items
                    // give three alerts.
                    for (int i=0; i<list.size(); i++){
                        if (list.get(i).getStatus().trim().equals("1")){
                            reports.add(list.get(i));
                        }else {
                            AlertHelper.showAlert("Alert!",list.get(i).getResponse(),context);
                        }
                    }
                    // A new adapter is set even when no item passed, which clears rows left from
                    // the previous search.
                    adapter = new ReportListAdapter(reports, context);
                    recyclerView.setAdapter(adapter);

                } else {
                    // A non-2xx reply is treated like a failure: the screen is unlocked and the
                    // generic message is shown.
                    progressBar.setVisibility(View.GONE);
                    viewButton.setEnabled(true);
                    fromDateInput.setEnabled(true);
                    toDateInput.setEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                }
            }

            @Override
            public void onFailure(Call<TimesheetResponse> call, Throwable t) {
                // Transport and conversion errors arrive here. The error is logged under the tag
                // Error before the same unlock and alert.
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                viewButton.setEnabled(true);
                fromDateInput.setEnabled(true);
                toDateInput.setEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }


    /**
     * Starts a load only when NetworkUtils reports a connection. Otherwise it shows an alert and
     * leaves every control enabled.
     */
    private void search() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            viewButton.setEnabled(false);
            fromDateInput.setEnabled(false);
            toDateInput.setEnabled(false);
            // Up-navigation is hidden while the request runs; the loadReports callbacks turn it
            // back on.
            actionBar.setDisplayHomeAsUpEnabled(false);
            loadReports();
        } else {
            AlertHelper.showAlert("Alert!", "Internet is Not Available", context);
        }
    }

    /**
     * Returns true when both fields have text, neither date is later than today, and the start is
     * not after the end. Each failed check shows one info dialog and falls through to return
     * false.
     */
    private boolean validateDates(){
        if (fromDateInput.length() <= 0)
            DialogUtils.showDialog("Info !", "Please Select From Date !", context);
        else if (toDateInput.length() <= 0)
            DialogUtils.showDialog("Info !", "Please Select To Date !", context);
        else {
            try {
                Date fD = dateFormat.parse(fromDate);
                Date tD = dateFormat.parse(toDate);
                // Parsed dates fall at midnight, so today's date is still before the current
                // moment and passes, while tomorrow's midnight is not and fails. That is how "on
                // or before today" is enforced with before().
                if (!fD.before(Calendar.getInstance().getTime()))
                    DialogUtils.showDialog("Info !", "From Date should be less than or equal to Current Date !", context);
                else if (!tD.before(Calendar.getInstance().getTime()))
                    DialogUtils.showDialog("Info !", "To Date should be less than or equal to Current Date !", context);
                else if (fD.after(tD))
                    DialogUtils.showDialog("Info !", "To Date should be greater than or equal to From Date !", context);
                else
                    return  true;
            }catch (ParseException ex){ex.printStackTrace(); return true;}
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);

        progressBar = findViewById(R.id.pbProcessing);
        fromDateInput = findViewById(R.id.fromDate);
        toDateInput = findViewById(R.id.toDate);
        viewButton = findViewById(R.id.viewBtn);

        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Up-navigation starts enabled; search and the loadReports callbacks toggle it later.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int. Subtracting it from
        // now gives the same clock time yesterday, which becomes the default start date.
        Date yesterday = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        fromDate = dateFormat.format(yesterday);
        setFromDate(fromDate);

        Date today = Calendar.getInstance().getTime();
        toDate = dateFormat.format(today);
        setToDate(toDate);

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                // The tap time is recorded before validation, so a tap that fails validation still
                // blocks another tap for one second.
                lastClickTime = SystemClock.elapsedRealtime();

                if (validateDates())
                    search();
            }
        });

        // Must be set before the pickers and the loadReports call below use it. The view-button
        // listener above only reads it on a tap, after onCreate returns.
        context = this;
        // One calendar is shared by both pickers and both listeners, so either picker opens on
        // whichever date was picked last, starting from today.
        final Calendar calendar = Calendar.getInstance();
        // Pads day and month to two digits, so 5 prints as 05, matching dd/MM/yyyy.
        final DecimalFormat twoFormatter = new DecimalFormat("00");
        final DatePickerDialog.OnDateSetListener from = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Call when person date is selected
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based like Calendar.MONTH, so 1 is added only when printing:
                // month index 2 prints as 03.
                String sDate = twoFormatter.format(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                        + twoFormatter.format(calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR);
                // Goes through setFromDate so the field and the stored date change together.
                setFromDate(sDate);
            }
        };
        // Same as the start listener, but writes the end date.
        final DatePickerDialog.OnDateSetListener to = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Call when person date is selected
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sDate =  twoFormatter.format(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                        + twoFormatter.format(calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR);
                setToDate(sDate);
            }
        };

        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the shared calendar's current date.
                new DatePickerDialog(context, from, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, to, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The list is configured before loadReports, whose reply sets its adapter.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load uses the default range and skips validateDates and search, so neither the
        // network check nor the locking of controls applies to it.
        loadReports();

    }

}
