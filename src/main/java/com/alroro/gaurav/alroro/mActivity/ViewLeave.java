/*
 * Lists the stored user's leave requests between two dates. The inputs hold dd/MM/yyyy text, which
 * two date pickers set through setFromDate and setToDate. The view button, limited to one tap per
 * second, runs validateDateRange and then searchLeaves. With a network available, searchLeaves
 * locks the controls and calls fetchLeaves, which converts the dates to MM/dd/yyyy and queries the
 * API asynchronously. The callback keeps entries with status "1" for a LeaveAdapter, raises an
 * alert for every other entry, and uses the inherited resumed flag to choose the AlertHelper
 * overload. onCreate fills in yesterday and today and runs the first search through searchLeaves.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LeaveAdapter;
import app.api.response.LeaveRequestResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mLayout.BaseActivity;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewLeave extends BaseActivity {


    ImageView viewButton;
    private ProgressBar progressBar;

    TextInputEditText fromDateInput, toDateInput;
    /**
     * fromDate and toDate hold the dd/MM/yyyy values that validateDateRange parses; fromDateText
     * and toDateText are the raw input text that fetchLeaves reads on each request.
     */
    String fromDate, toDate, defaultFromDate, defaultToDate, fromDateText, toDateText;
    Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<LeaveRequestResponse.LeaveRequestEntry> leaveList;
    /**
     * MM/dd/yyyy dates as last sent to the API; if parsing fails they keep their earlier values.
     */
    String apiFromDate, apiToDate;
    ActionBar actionBar;
    /**
     * elapsedRealtime of the last accepted tap on the view button, used to drop taps less than
     * 1000 ms apart.
     */
    private long lastClickTime = 0;

    /**
     * Format of both inputs, used by onCreate for the defaults and by validateDateRange for
     * parsing.
     */
    private SimpleDateFormat dateFormat= new SimpleDateFormat("dd/MM/yyyy");


    /**
     * Updates the field and the input text together, so the validated value and the requested
     * value stay the same.
     */
    private void setFromDate(String value) {
        fromDate = value;

        fromDateInput.setText(fromDate);
    }

    private void setToDate(String value) {
       toDate = value;
        toDateInput.setText(toDate);
    }

    /**
     * Always reads the inputs, so each request reflects what is on screen. The controls this
     * unlocks in both callbacks are locked by searchLeaves, and leaveList is replaced before each
     * call.
     */
    private void fetchLeaves() {

        String userId=PreferenceStore.getInstance(context).getUserId();

        fromDateText = fromDateInput.getText().toString();
        toDateText = toDateInput.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date fromDateD;
        Date toDateD;
        try {
            fromDateD = sdf.parse(fromDateText);
            toDateD = sdf.parse(toDateText);
            // Same day reordered for the API, so the input 07/01/yyyy becomes 01/07/yyyy.
            sdf = new SimpleDateFormat("MM/dd/yyyy");
            apiFromDate = sdf.format(fromDateD);
            apiToDate = sdf.format(toDateD);
        } catch (ParseException pe) {
            // Only the stack trace is printed, so the request goes out with the previous API
            // dates, or with null before any successful parse.
            pe.printStackTrace();
        }

        leaveList = new ArrayList<>();
        ApiService apiService =
                RetrofitClient.getRetrofit().create(ApiService.class);
        // The "8" argument is passed as given, along with the stored userId and the two API dates.
        Call<LeaveRequestResponse> call = apiService.getLeaveList("8", userId, apiFromDate, apiToDate);
        call.enqueue(new Callback<LeaveRequestResponse>() {
            @Override
            public void onResponse(Call<LeaveRequestResponse> call, Response<LeaveRequestResponse> response) {
                // The controls are unlocked on success here; the error branch unlocks them in
                // onFailure.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    viewButton.setEnabled(true);
                    fromDateInput.setEnabled(true);
                    toDateInput.setEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    List<LeaveRequestResponse.LeaveRequestEntry> leaveREntryList = response.body().getData();

                    for (int i = 0; i < leaveREntryList.size(); i++) {
                        // Entries whose trimmed status is "1" are listed. Every other entry raises
                        // its own alert with its response text, through whichever AlertHelper
                        // overload the resumed flag selects.
                        if (leaveREntryList.get(i).getStatus().trim().equals("1"))
                            leaveList.add(leaveREntryList.get(i));
                        else {
                            if (resumed) {
                                AlertHelper.showAlert("Alert!", leaveREntryList.get(i).getResponse(), context);
                            } else {
                                AlertHelper.showAlert(leaveREntryList.get(i).getResponse(), ViewLeave.this, false);
                            }
                        }
                    }

                    // A new adapter replaces the list shown before, even when no entry was kept.
                    adapter = new LeaveAdapter(leaveList, ViewLeave.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Responses that are not successful become an HttpException and take the same
                    // path as transport failures.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<LeaveRequestResponse> call, Throwable t) {
                // The error goes to AppLogger and to logcat under the tag HRMS with its stack
                // trace.
                AppLogger.logMessage(ViewLeave.this, t.getMessage());
                Log.e("HRMS", t.toString(), t);
                // The controls are unlocked either way. The resumed flag picks which AlertHelper
                // overload shows the message.
                progressBar.setVisibility(View.GONE);
                viewButton.setEnabled(true);
                fromDateInput.setEnabled(true);
                toDateInput.setEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (resumed) {
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                } else {
                    AlertHelper.showAlert("Something went wrong,Please try later", ViewLeave.this, false);
                }
            }
        });
    }

    /**
     * Needs context to be set, which is why onCreate assigns it before the first call. Without a
     * network nothing is locked and no request is made.
     */
    private void searchLeaves() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            viewButton.setEnabled(false);
            fromDateInput.setEnabled(false);
            toDateInput.setEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            fetchLeaves();
        } else {
            // The dialog cannot be dismissed by tapping outside or pressing back; its only way out
            // is the "ok" button, which cancels it.
            AlertDialog.Builder TEL_alertDialog = new AlertDialog.Builder(context);
            TEL_alertDialog.setMessage("Internet is Not Available");
            TEL_alertDialog.setCancelable(false);
            TEL_alertDialog.setNegativeButton("ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert11 = TEL_alertDialog.create();
            alert11.show();
        }
    }

    /**
     * Returns true when both fields are filled, neither date is after now, and from is not after
     * to. It parses the fields set by setFromDate and setToDate, not the input text.
     */
    private boolean validateDateRange() {
        String msg = "";
        Date fromDateD ;
        Date toDateD ;
        if (fromDateInput.length() > 0) {
            if (toDateInput.length() > 0) {
                try {
                    fromDateD = dateFormat.parse(fromDate);
                    toDateD = dateFormat.parse(toDate);

                    // Parsed dates fall at midnight, so today's date is before the current time
                    // and passes, while tomorrow's date fails; equal from and to dates pass the
                    // order check below.
                    if(!fromDateD.before(Calendar.getInstance().getTime())){
                        DialogUtils.showDialog("Info !", "From Date should be less than or equal to Current Date !", context);
                        return false;
                    } else if (!toDateD.before(Calendar.getInstance().getTime())) {
                        DialogUtils.showDialog("Info !", "To Date should be less than or equal to Current Date !", context);
                        return false;
                    } else if (fromDateD.after(toDateD)) {
                        DialogUtils.showDialog("Info !", "To Date should be greater than or equal to From Date !", context);
                        return false;
                    }
                } catch (ParseException pe) {
                    // On a ParseException msg stays empty, so the method goes on to return true.
                    pe.printStackTrace();
                }

            } else
                msg = "Please Select To Date !";
        } else
            msg = "Please Select From Date !";

        // Only the empty-field branches set a message; failed range checks have already shown
        // their dialog and returned false.
        if (!msg.equals("")) {
            DialogUtils.showDialog("Info !", msg, context);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        java.util.Calendar cal;
        DecimalFormat df;

        // Default from date is now minus 86,400,000 ms (24 × 60 × 60 × 1000), which shows as
        // yesterday.
        Date defaultD= new Date(System.currentTimeMillis()-(24*60*60*1000));
        Date todayD=Calendar.getInstance().getTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);
        progressBar = (ProgressBar) findViewById(R.id.pbProcessing);
        fromDateInput = (TextInputEditText) findViewById(R.id.fromDate);
        toDateInput = (TextInputEditText) findViewById(R.id.toDate);
        viewButton = (ImageView) findViewById(R.id.viewBtn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        defaultFromDate=dateFormat.format(defaultD);
        setFromDate(defaultFromDate);

        defaultToDate=dateFormat.format(todayD);
        setToDate(defaultToDate);

        viewButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if(validateDateRange())
                    searchLeaves();
            }
        });

        // Assigned before the pickers and the searchLeaves call below, which both use it.
        context = this;
        // One Calendar and one two-digit DecimalFormat are shared by both pickers, so each dialog
        // opens at the last date picked in either one.
        cal = java.util.Calendar.getInstance();
        df = new DecimalFormat("00");

        fromDateInput.setOnClickListener(new FromDateClickListener(this, cal, df));
        toDateInput.setOnClickListener(new ToDateClickListener(this, cal, df));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The first load goes through searchLeaves, so it checks the network and locks the
        // controls the same way a tap does.
        searchLeaves();
    }

    /**
     * Opens a DatePickerDialog on the activity's context, starting at the shared Calendar's date;
     * the chosen date goes to FromDateSetListener.
     */
    static class FromDateClickListener implements android.view.View.OnClickListener {
        final java.util.Calendar cal;
        final DecimalFormat df;
        final ViewLeave leave;

        FromDateClickListener(ViewLeave leave, java.util.Calendar cal, DecimalFormat df) {
            this.leave = leave;
            this.cal = cal;
            this.df = df;
        }

        @Override
        public void onClick(View v) {
            DatePickerDialog dialog = new android.app.DatePickerDialog(leave.context, new FromDateSetListener(this), this.cal.get(java.util.Calendar.YEAR), this.cal.get(java.util.Calendar.MONTH),
                    this.cal.get(java.util.Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Stores the chosen date in the shared Calendar, then formats it as dd/MM/yyyy for
     * setFromDate.
     */
    static class FromDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        final FromDateClickListener clickListener;

        FromDateSetListener(FromDateClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            this.clickListener.cal.set(java.util.Calendar.YEAR, year);
            this.clickListener.cal.set(java.util.Calendar.MONTH, month);
            this.clickListener.cal.set(java.util.Calendar.DAY_OF_MONTH, day);

            // Calendar months start at zero, hence the +1, and df pads day and month, so day 7
            // with month index 0 gives 07/01/ followed by the unpadded year.
            String selectedDate = this.clickListener.df.format(this.clickListener.cal
                    .get(java.util.Calendar.DAY_OF_MONTH))
                    + "/" + this.clickListener.df.format(this.clickListener.cal.get(java.util.Calendar.MONTH) + 1) + "/"
                    + this.clickListener.cal.get(java.util.Calendar.YEAR);

            this.clickListener.leave.setFromDate(selectedDate);
        }
    }

    /**
     * Same as FromDateClickListener, but the result goes to ToDateSetListener.
     */
    static class ToDateClickListener implements android.view.View.OnClickListener {
        final java.util.Calendar cal;
        final DecimalFormat df;
        final ViewLeave leave;

        ToDateClickListener(ViewLeave leave, java.util.Calendar cal, DecimalFormat df) {
            this.leave = leave;
            this.cal = cal;
            this.df = df;
        }

        @Override
        public void onClick(View v) {
            DatePickerDialog dialog = new android.app.DatePickerDialog(this.leave.context, new ToDateSetListener(this), this.cal.get(java.util.Calendar.YEAR), this.cal.get(java.util.Calendar.MONTH),
                    this.cal.get(java.util.Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Same as FromDateSetListener, but the formatted date goes to setToDate.
     */
    static class ToDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        final ToDateClickListener clickListener;

        ToDateSetListener(ToDateClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            this.clickListener.cal.set(java.util.Calendar.YEAR, year);
            this.clickListener.cal.set(java.util.Calendar.MONTH, month);
            this.clickListener.cal.set(java.util.Calendar.DAY_OF_MONTH, day);


            String selectedDate = this.clickListener.df.format(this.clickListener.cal
                    .get(java.util.Calendar.DAY_OF_MONTH))
                    + "/" + this.clickListener.df.format(this.clickListener.cal.get(java.util.Calendar.MONTH) + 1) + "/"
                    + this.clickListener.cal.get(java.util.Calendar.YEAR);

            this.clickListener.leave.setToDate(selectedDate);
        }
    }
}
