/*
 * Shows the stored user's attendance records between two dates in a list. Two date fields hold
 * dd/MM/yyyy text, and the date pickers write into them through setFromDate and setToDate. A tap
 * on the view button runs validateDateRange, then searchAttendance, which locks the controls
 * before fetchAttendance converts the dates to MM/dd/yyyy and queries the API asynchronously. The
 * Retrofit callback unlocks the controls, gives records with status "1" to the adapter, and raises
 * an alert with the response text of every other record. When the intent sets isWaiver, the first
 * load sends the intent's MM/dd/yyyy dates unchanged and only shows them in the fields; the first
 * tap on the view button turns that mode off.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AttendanceAdapter;
import app.api.response.AttendanceListResponse;
import app.api.response.AttendanceRecord;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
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

public class ViewAttendance extends AppCompatActivity {
    ImageView viewButton;
    TextInputEditText fromDateInput, toDateInput;
    /**
     * fromDate and toDate mirror the text of the two inputs in dd/MM/yyyy, and they are what
     * validateDateRange parses; setFromDate and setToDate keep each pair in step.
     */
    String fromDate, toDate, defaultFromDate, defaultToDate;
    /**
     * Dates in MM/dd/yyyy as sent to the API and passed to the adapter; they keep their last value
     * whenever parsing in fetchAttendance fails.
     */
    String apiFromDate, apiToDate;
    Context context;
    ActionBar actionBar;
    private ProgressBar progressBar;
    String fromDateText, toDateText;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<AttendanceRecord> attendanceList;
    /**
     * True when the intent asked for waiver mode, and then fetchAttendance skips reading the
     * inputs. The view button clears it for the rest of the activity's life.
     */
    private boolean isWaiver;
    /**
     * elapsedRealtime of the last accepted tap on the view button, used for the one-second
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * Display and parsing format of both inputs, so day 7 of month 1 reads 07/01/ followed by the
     * year.
     */
    private SimpleDateFormat dateFormat= new SimpleDateFormat("dd/MM/yyyy");


    /**
     * Sets the field and the visible text together, so validateDateRange (which parses the field)
     * and fetchAttendance (which parses the text) see the same value.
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
     * Builds the API dates unless in waiver mode, then requests the records asynchronously. It
     * does not lock the UI itself: searchAttendance does that, and both callback paths undo it.
     * attendanceList is replaced before the call, so each response fills a new list.
     */
    private void fetchAttendance() {
        Date fromDateD;
        Date toDateD;
        SimpleDateFormat sdf1;
        // In waiver mode the API dates were already taken from the intent
        if (!isWaiver) {
            fromDateText = fromDateInput.getText().toString();
            toDateText = toDateInput.getText().toString();
            try {
                fromDateD = dateFormat.parse(fromDateText);
                toDateD = dateFormat.parse(toDateText);

                // Reorders the same day for the API, so the input 07/01/yyyy becomes 01/07/yyyy.
                sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                apiFromDate = sdf1.format(fromDateD);
                apiToDate = sdf1.format(toDateD);
            } catch (ParseException pe) {
                // Only the stack trace is printed, so after a bad input both API dates keep their
                // previous values (null before any successful parse) and the request still goes
                // out.
                pe.printStackTrace();
            }
        }

        String userId=PreferenceStore.getInstance(context).getUserId();

        attendanceList = new ArrayList<>();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The "6" argument is passed as given; userId comes from PreferenceStore and both dates
        // from the code above.
        Call<AttendanceListResponse> call = apiService.getRecordsByDate("6", userId, apiFromDate, apiToDate);
        call.enqueue(new Callback<AttendanceListResponse>() {
            @Override
            public void onResponse(Call<AttendanceListResponse> call, Response<AttendanceListResponse> response) {
                // On success the controls are unlocked here; the error branch unlocks them through
                // onFailure.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    viewButton.setEnabled(true);
                    fromDateInput.setEnabled(true);
                    toDateInput.setEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    List<AttendanceRecord> attRecordList = response.body().getData();
                    for (int i = 0; i < attRecordList.size(); i++) {
                        // A status of "1" after trimming keeps the record. Any other status raises
                        // an alert with that record's response text, so three rejected records
                        // give three alerts.
                        if (attRecordList.get(i).getStatus().trim().equals("1"))
                            attendanceList.add(attRecordList.get(i));
                        else
                            AlertHelper.showAlert("Alert!", attRecordList.get(i).getResponse(), context);
                    }

                    // A new adapter is built for each response and given the API dates, replacing
                    // whatever list was shown before.
                    adapter = new AttendanceAdapter(attendanceList, ViewAttendance.this, apiFromDate, apiToDate);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Responses that are not successful are wrapped in an HttpException and take
                    // the same path as network failures: log, unlock, alert.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AttendanceListResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                viewButton.setEnabled(true);
                fromDateInput.setEnabled(true);
                toDateInput.setEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The alert is skipped when the activity is finishing, for example after back was
                // pressed while the request was running.
                if (!isFinishing())
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }

    /**
     * Checks connectivity first. With a network it locks the button, both inputs and the up arrow,
     * then calls fetchAttendance. Without one nothing is locked and only an alert appears.
     */
    private void searchAttendance() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            viewButton.setEnabled(false);
            fromDateInput.setEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            toDateInput.setEnabled(false);
            fetchAttendance();
        } else {
            AlertHelper.showAlert("Alert!", "Internet is Not Available", context);
        }
    }

    /**
     * Returns true when both fields are filled, neither date is after now, and from is not after
     * to. Parsed dates fall at midnight, so today's date passes the before-now test and tomorrow's
     * fails; equal from and to dates pass the order test.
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
                    if (!fromDateD.before(Calendar.getInstance().getTime())) {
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

        // Only the empty-field cases reach here with a message; the range checks have already
        // returned false after their own dialog.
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
        // Default from date is now minus 86,400,000 ms (24 × 60 × 60 × 1000), which displays as
        // yesterday's date.
        Date defaultD= new Date(System.currentTimeMillis()-(24*60*60*1000));
        Date todayD=Calendar.getInstance().getTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);

        viewButton = (ImageView) findViewById(R.id.viewBtn);
        progressBar= (ProgressBar) findViewById(R.id.pbProcessing);
        isWaiver = getIntent().getBooleanExtra("isWaiver", false);

        viewButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every manual search uses the dates in the inputs, even if the screen opened in
                // waiver mode.
                isWaiver = false;
                // Ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if(validateDateRange())
                    searchAttendance();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        attendanceList = new ArrayList<>();

        fromDateInput = (TextInputEditText) findViewById(R.id.fromDate);
        toDateInput = (TextInputEditText) findViewById(R.id.toDate);


        // The progress bar is shown for the first load, which onCreate starts by calling
        // fetchAttendance directly, so the controls stay enabled during that load.
        progressBar.setVisibility(View.VISIBLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        defaultFromDate=dateFormat.format(defaultD);
        setFromDate(defaultFromDate);
        defaultToDate=dateFormat.format(todayD);
        setToDate(defaultToDate);

        // context must be set before fetchAttendance runs below and before any date dialog opens,
        // since both read it.
        context = this;
        // One Calendar and one two-digit DecimalFormat are shared by both pickers, so a date
        // picked in one dialog becomes the start date of the other.
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        final DecimalFormat df = new DecimalFormat("00");

        fromDateInput.setOnClickListener(new FromDateClickListener(this, cal, df));
        toDateInput.setOnClickListener(new ToDateClickListener(this, cal, df));

        // In waiver mode the intent dates arrive as MM/dd/yyyy and go to the API unchanged; here
        // they are only reformatted to dd/MM/yyyy for display. If parsing fails, the fields keep
        // yesterday and today while the API still gets the intent strings.
        if (isWaiver) {
            apiFromDate = getIntent().getStringExtra("fromDate");
            apiToDate = getIntent().getStringExtra("toDate");
            Date fromDateD;
            Date toDateD;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

                fromDateD = sdf.parse(apiFromDate);
                toDateD = sdf.parse(apiToDate);
                sdf = new SimpleDateFormat("dd/MM/yyyy");

                String FD = sdf.format(fromDateD);
                String TD = sdf.format(toDateD);

                setFromDate(FD);
                setToDate(TD);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Loads once on open, skipping the network check that searchAttendance makes.
        fetchAttendance();
    }

    /**
     * Opens a DatePickerDialog on the activity's context, starting at the shared Calendar's date;
     * the chosen date goes to FromDateSetListener.
     */
    static class FromDateClickListener implements android.view.View.OnClickListener {
        final ViewAttendance attendance;
        final java.util.Calendar cal;
        final DecimalFormat df;

        FromDateClickListener(ViewAttendance a, java.util.Calendar cal, DecimalFormat df) {
            this.attendance = a;
            this.cal = cal;
            this.df = df;
        }

        @Override
        public void onClick(View v) {
            new android.app.DatePickerDialog(attendance.context, new FromDateSetListener(this), cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH),
                    cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Same as FromDateClickListener, but the chosen date goes to ToDateSetListener.
     */
    static class ToDateClickListener implements android.view.View.OnClickListener {
        final ViewAttendance attendance;
        final java.util.Calendar cal;
        final DecimalFormat df;

        ToDateClickListener(ViewAttendance a, java.util.Calendar cal, DecimalFormat df) {
            this.attendance = a;
            this.cal = cal;
            this.df = df;
        }

        @Override
        public void onClick(View v) {
            new android.app.DatePickerDialog(attendance.context, new ToDateSetListener(this), cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH),
                    cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Stores the chosen date in the shared Calendar and builds dd/MM/yyyy from it. Calendar months
     * start at zero, hence the +1, and df pads day and month to two digits, so day 7 with month
     * index 0 gives 07/01/ followed by the unpadded year.
     */
    static class FromDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        final FromDateClickListener clickListener;

        FromDateSetListener(FromDateClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            clickListener.cal.set(java.util.Calendar.YEAR, year);
            clickListener.cal.set(java.util.Calendar.MONTH, month);
            clickListener.cal.set(java.util.Calendar.DAY_OF_MONTH, day);

            String datetel = clickListener.df.format(clickListener.cal
                    .get(java.util.Calendar.DAY_OF_MONTH))
                    + "/" + clickListener.df.format(clickListener.cal.get(java.util.Calendar.MONTH) + 1) + "/"
                    + clickListener.cal.get(java.util.Calendar.YEAR);

            clickListener.attendance.setFromDate(datetel);
        }
    }

    /**
     * Same as FromDateSetListener, but the result goes to setToDate.
     */
    static class ToDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        final ToDateClickListener clickListener;

        ToDateSetListener(ToDateClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            clickListener.cal.set(java.util.Calendar.YEAR, year);
            clickListener.cal.set(java.util.Calendar.MONTH, month);
            clickListener.cal.set(java.util.Calendar.DAY_OF_MONTH, day);

            String datetel = clickListener.df.format(clickListener.cal
                    .get(java.util.Calendar.DAY_OF_MONTH))
                    + "/" + clickListener.df.format(clickListener.cal.get(java.util.Calendar.MONTH) + 1) + "/"
                    + clickListener.cal.get(java.util.Calendar.YEAR);

            clickListener.attendance.setToDate(datetel);
        }
    }

}
