/*
 * Lets the user fill in a work report (date, task, total time, remarks, status) and sends it to a
 * timesheet call through Retrofit. The submit click copies the field texts into string fields and
 * checks them in validateInput. It then either shows a no-network dialog or disables the form and
 * calls submitReport. The asynchronous callback re-enables the form, shows the server's messages,
 * and clears the form when an entry reports status "1". Dates are shown as dd/MM/yyyy and sent as
 * MM/dd/yyyy, and the date picker listeners write straight into the activity's date field.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;
import app.api.response.StatusListResponse;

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
import retrofit2.Retrofit;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddReport extends AppCompatActivity{

    private MaterialSpinner statusSpinner;
    ArrayAdapter <String> statusAdapter;
    /**
     * Order matters: the spinner listener turns the selected index into the status code, so
     * "Pending" sends "0" and "Complete" sends "4".
     */
    String[] statusOptions = {"Pending","Waiting for Details","Researching",
            "In Progress","Complete"};
    TextView submitButton;
    ActionBar actionBar;
    /**
     * Most of these are snapshots of the form taken on each submit click; status is set by the
     * spinner listener and apiDate by submitReport.
     */
    String reportDate,task,totalTime,remarks,status,currentDate,userToken,apiDate;
    TextInputEditText dateField,totalTimeField;
    EditText taskField , remarksField;
    private ProgressBar progressBar;
    Context context;
    /**
     * Shared by onCreate and validateInput, so the date text must follow this day/month/year
     * pattern to pass the date check.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd/MM/yyyy");

    /**
     * Scans every item and keeps the last exact match. It returns 0 when nothing matches or the
     * spinner is empty, so a missing value falls back to the first option.
     */
    private int findPosition(Spinner spinner,String string)
    {

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).equals(string)){
                index = i;
            }
        }

        return index;

    }

    private void submitReport()
    {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");

        // For example, "07/03/" plus a year becomes "03/07/" plus that year; if parsing fails,
        // apiDate keeps its previous value, which is null on the first submit.
        try {
            Date date = inputFormat.parse(reportDate);
            apiDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Retrofit retrofitClient = RetrofitClient.getRetrofit();
        ApiService service =  retrofitClient.create(ApiService.class);

        // Every form value is sent as a string, and userToken is the stored user id read on the
        // submit click.
        final Call<StatusListResponse> call = service.updateTimesheet("10",userToken,apiDate,remarks,task,status,totalTime);
        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch the views directly.
        call.enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {

                if (response.isSuccessful())
                {
                    // Unlocks the controls that the click handler disabled before the request
                    // started.
                    progressBar.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    dateField.setEnabled(true);
                    taskField.setEnabled(true);
                    remarksField.setEnabled(true);
                    totalTimeField.setEnabled(true);

                    StatusListResponse  body = response.body();

                    List<StatusListResponse.StatusEntry> body1 = body.getData();

                    for (int i=0;i<body1.size();i++)
                    {
                        // An entry with status "1" counts as accepted, and the form is reset to
                        // today's date with empty texts. Every entry, accepted or not, then shows
                        // its own response text in an alert.
                        if (body1.get(i).getStatus().trim().equals("1"))
                        {
                            dateField.setText(currentDate);
                            totalTimeField.setText("");
                            taskField.setText("");
                            remarksField.setText("");
                            statusSpinner.setSelection(findPosition(statusSpinner,status));

                        }

                       AlertHelper.showAlert("Alert!",body1.get(i).getResponse(),context);

                    }

                } else {
                    // Non-2xx replies reuse the failure path, so the form is unlocked and the same
                    // generic alert is shown.
                    onFailure(call, new HttpException(response));
                }


            }

            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {

                Log.e("Error",t.toString());
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                dateField.setEnabled(true);
                taskField.setEnabled(true);
                remarksField.setEnabled(true);
                totalTimeField.setEnabled(true);
                AlertHelper.showAlert("Alert!","Something went wrong,Please try later",context);
            }
        });
    }

    /**
     * Checks run in order and stop at the first problem, so each click shows only one message.
     * Date and total time problems use dialogs, while task and remarks get an error set on their
     * field along with focus.
     */
    private boolean validateInput()
    {
        if (dateField.length()<=0){
            DialogUtils.showDialog("Info !","Please Select Date !",context);
            return false;
        }
        else if (StringUtils.isBlank(task))
        {
            taskField.setError("Please Enter Task");
            taskField.requestFocus();
            return false;
        }
        else if (totalTime.equals(""))
        {
            DialogUtils.showDialog("Info !","Please Enter Total Time !",context);
            return false;

        }
        else if (StringUtils.isBlank(remarks))
        {
            remarksField.setError("Please Enter Remarks");
            remarksField.requestFocus();
            return false;
        }

        else {
            try {
                // A parsed date falls at midnight of that day, so today passes because the current
                // time is later, and any future day fails. A date that cannot be parsed skips this
                // check and the input is accepted.
                if(!(dateFormat.parse(reportDate).before(Calendar.getInstance().getTime())))
                {
                    DialogUtils.showDialog("Info !","Date should be less than or equal to Current Date !",context);
                    return false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_report);

        dateField = findViewById(R.id.dateTxt);
        statusSpinner = findViewById(R.id.spStatus);
        taskField = findViewById(R.id.taskTxt);
        totalTimeField = findViewById(R.id.totalTime);
        remarksField = findViewById(R.id.remarksTxt);
        progressBar = (ProgressBar)findViewById(R.id.pbProcessing);

        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        context = this;

        // The date field starts at today, and currentDate is kept so the field can be reset after
        // an accepted report.
        Date date = Calendar.getInstance().getTime();
        currentDate = dateFormat.format(date);
        dateField.setText(currentDate);

        statusAdapter = new ArrayAdapter<>(AddReport.this, R.layout.custom_adapter,R.id.spin_txtVw,statusOptions);
        statusAdapter.setDropDownViewResource(R.layout.custom_adapter);
        statusSpinner.setAdapter(statusAdapter);

        // This calendar is shared with the date listeners, so the picker reopens on the last
        // chosen day and starts on today.
        Calendar calendar = Calendar.getInstance();
        DecimalFormat decimalFormat = new DecimalFormat("00");
        dateField.setOnClickListener(new DateClickListener(AddReport.this,calendar,decimalFormat));

        submitButton = (TextView) findViewById(R.id.sbmtBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userToken = PreferenceStore.getInstance(context).getUserId();
                task = taskField.getText().toString();
                totalTime = totalTimeField.getText().toString();
                remarks = remarksField.getText().toString();
                // The date that is checked and sent is whatever the field shows, whether typed by
                // the picker or set at start.
                reportDate = dateField.getText().toString();

                if (validateInput()){

                    if (NetworkUtils.isNetworkAvailable(context)){

                        // Locks the form while the request runs so the report cannot be edited or
                        // sent twice; both callbacks unlock it.
                        progressBar.setVisibility(View.VISIBLE);
                        dateField.setEnabled(false);
                        taskField.setEnabled(false);
                        totalTimeField.setEnabled(false);
                        remarksField.setEnabled(false);
                        submitButton.setEnabled(false);


                        submitReport();

                    }
                    else{

                        // setCancelable(false) means the user must tap "ok" to dismiss the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Internet is Not Available");
                        builder.setCancelable(false);

                        builder.setPositiveButton(
                                "ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();

                    }

                }

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each index maps to its own digit string, and status stays null until the spinner
                // reports a selection.
                if (position==0)
                {
                    status="0";
                }
                else if (position==1)
                {
                    status="1";
                }
                else if (position==2)
                {
                    status="2";
                }
                else if (position==3)
                {
                    status="3";
                }
                else if (position==4)
                {
                    status="4";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * A static class, so it reaches the activity only through its own field; each click opens a
     * DatePickerDialog preset to the shared calendar's day.
     */
    static class DateClickListener implements View.OnClickListener {
        final AddReport activity;
        final Calendar calendar;
        final DecimalFormat format;

        DateClickListener(AddReport activity, Calendar calendar, DecimalFormat format) {
            this.activity = activity;
            this.calendar = calendar;
            this.format = format;
        }

        @Override
        public void onClick(View view) {
            new DatePickerDialog(activity.context, new DateSetListener(DateClickListener.this), calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Reaches the shared calendar, formatter and activity through the DateClickListener that
     * created it.
     */
    static class DateSetListener implements DatePickerDialog.OnDateSetListener {


        final DateClickListener listener;

        DateSetListener (DateClickListener listener){
            this.listener = listener;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            // Storing the pick in the shared calendar makes the next dialog open on it.
            listener.calendar.set(Calendar.YEAR, year);
            listener.calendar.set(Calendar.MONTH, monthOfYear);
            listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // monthOfYear is zero-based, hence the +1, and "00" pads day and month: day 7 with
            // monthOfYear 2 gives "07/03/" followed by the year, the same pattern that dateFormat
            // parses.
            listener.activity.reportDate = listener.format.format(listener.calendar.get(Calendar.DAY_OF_MONTH))
                    + "/" + listener.format.format(listener.calendar.get(Calendar.MONTH)+1) + "/" + listener.calendar.get(Calendar.YEAR);

            listener.activity.dateField.setText(listener.activity.reportDate);
        }

    }
}
