/*
 * Lets a user record progress on an assigned task and send it to the server as a timesheet entry.
 * onCreate fills the screen from the TaskEntry passed in the launching Intent under "model". The
 * spinner listeners keep statusCode and delayReason in step with the user's choices. Tapping the
 * submit menu item copies the inputs into fields, blocks repeat taps within 5 seconds, checks
 * connectivity and runs validateInput. submitTask then sends those same fields through Retrofit
 * and shows the reply in a dialog whose OK button opens ViewReport or closes this screen.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.response.StatusListResponse;
import app.api.response.TaskListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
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

public class AlottedTask extends AppCompatActivity {
    private EditText completedPercentInput,hoursSpentInput,delayReasonInput,remarksInput;
    private ProgressBar progressBar;
    private MaterialSpinner statusSpinner, delaySpinner;
    /**
     * Both spinners treat position 0 as "nothing chosen", so entry k of statusOptions sits at
     * position k+1, and the status codes "0" to "4" line up with these five labels in order.
     */
    String[] statusOptions = {"Pending", "Waiting for Details", "Researching", "In Progress", "Complete"};
    String[] delayOptions = {"Change Management","Another Work Priority High","Unreasonable Timeline","Info Awaited"};
    ArrayAdapter<String> spinnerAdapter;
    /**
     * These fields carry state from onCreate, the listeners and onOptionsItemSelected into
     * validateInput and submitTask. Only delayReasonText starts as ""; the others start null until
     * something assigns them.
     */
    String delayReason,statusCode,assignedTo,assignedById,projectId,taskId,completedPercentText,currentDateText, remarks,hoursSpent,delayReasonText="";
    private TextInputEditText fromDateInput,toDateInput;
    TextInputEditText dateInput;
    TextInputLayout delayLayout;
    Context context;
    String displayDate;
    /**
     * Holds the numeric form of completedPercentText for the range check in validateInput. It is
     * reassigned only when the typed text parses.
     */
    private double completedPercent;
    /**
     * Time of the last submit tap that passed the 5-second guard, from
     * SystemClock.elapsedRealtime. Zero means no tap has passed yet.
     */
    private long lastSubmitTime = 0;

    /**
     * Day-first pattern shared by the initial date display and the date picker output, so
     * displayDate always has one format for the later parse in onOptionsItemSelected.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alotted_task);
        context = this;
        androidx.appcompat.widget.Toolbar myChildToolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(myChildToolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // Shows the Up arrow on the toolbar. The code assumes setSupportActionBar has just
        // supplied a non-null action bar.
        ab.setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.pbProcessing);
        delayLayout = (TextInputLayout)findViewById(R.id.layoutDelay);
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        fromDateInput = (TextInputEditText)findViewById(R.id.txtFromDate);
        toDateInput = (TextInputEditText)findViewById(R.id.txtToDate);
        dateInput= (TextInputEditText)findViewById(R.id.dateTxt);
        completedPercentInput = (EditText) findViewById(R.id.txtCompletedPer);
        hoursSpentInput = (EditText) findViewById(R.id.txtHrsSpend);
        delayReasonInput = (EditText) findViewById(R.id.txtDelayReason);
        remarksInput = (EditText) findViewById(R.id.txtRemarks);
        statusSpinner = (MaterialSpinner) findViewById(R.id.spStatus);
        delaySpinner = (MaterialSpinner) findViewById(R.id.spIfDelay);

        //get Intent data (receving data through intents)
        Intent intent = getIntent();
        Object object = intent.getSerializableExtra("model");
        // The cast assumes the extra is a TaskListResponse.TaskEntry. A missing extra leaves model
        // null, and the getter calls below would then throw.
        TaskListResponse.TaskEntry model = (TaskListResponse.TaskEntry)object;

        //Setting the values by receiving from intent and also setting values to the variables
        txtDescription.setText(model.getTaskDescription());
        fromDateInput.setText(model.getFromDate());
        toDateInput.setText(model.getToDate());
        completedPercentText = model.getCompletedPerc();
        // The stored percentage must parse as a double. It is shown through String.valueOf, so a
        // stored "50" appears as "50.0".
        completedPercent = Double.valueOf(completedPercentText);
        completedPercentInput.setText(String.valueOf(completedPercent));
        statusCode = model.getCurrentStatus();
        // These four values come from the entry unchanged and are only passed back in submitTask,
        // so their mix of getter names and field names must be kept as is for the request to
        // match.
        assignedById = model.getTask();
        assignedTo = model.getTaskId();
        projectId = model.getResourceId();
        taskId = model.getEnquiryId();

        //display the current date in the textview
        Date date = Calendar.getInstance().getTime();
        displayDate=dateFormat.format(date);
        dateInput.setText(displayDate);

        // A single Calendar is captured by the picker listener, so each later opening of the
        // picker starts at the last chosen date rather than today.
        final Calendar instance = Calendar.getInstance();
        //date formatting
        final DecimalFormat format = new DecimalFormat("00");
        //Picking the date
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Calendar months are zero-based, so 1 is added before formatting; April
                        // is stored as 3 and written as "04".
                        displayDate = format.format(instance.get(Calendar.DAY_OF_MONTH)) + "/" + format.format(instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR);
                        dateInput.setText(displayDate);
                    }
                }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //setting the adapter for the status spinner and Delay Reason Spinner
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, statusOptions);
        statusSpinner.setAdapter(spinnerAdapter);
        // The same adapter field is reused. The status spinner keeps its own adapter, set on the
        // line before.
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, delayOptions);
        delaySpinner.setAdapter(spinnerAdapter);

        //status spinner is open at selected index
        switch (statusCode) {
            case "0":
                statusSpinner.setSelection(1);
                break;
            case "1":
                statusSpinner.setSelection(2);
                break;
            case "2":
                statusSpinner.setSelection(3);
                break;
            case "3":
                statusSpinner.setSelection(4);
                break;
            case "4":
                statusSpinner.setSelection(5);
                break;
        }

        //Item select Listener for selected status code
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Reverses the mapping above: position p becomes code p-1, and position 0 clears
               // statusCode so no stale code stays behind when nothing is chosen.
               if(statusSpinner.getSelectedItemPosition() == 0){
                   statusCode = "";
               }else if(statusSpinner.getSelectedItemPosition() == 1){
                   statusCode = "0";
                } else if (statusSpinner.getSelectedItemPosition() == 2) {
                    statusCode = "1";
                }else if (statusSpinner.getSelectedItemPosition() == 3) {
                    statusCode = "2";
                }else if (statusSpinner.getSelectedItemPosition() == 4) {
                    statusCode = "3";
                }else if(statusSpinner.getSelectedItemPosition() == 5) {
                    statusCode = "4";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Item select listener for the delay spinner
        delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any delay option shows the free-text reason field. Going back to
                // position 0 hides it and blanks both delay values.
                if(delaySpinner.getSelectedItemPosition() != 0){
                    delayReason = delaySpinner.getSelectedItem().toString();
                    delayLayout.setVisibility(View.VISIBLE);
                }else{
                    delayReason = "";
                    delayReasonText="";
                    delayLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tick, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnSubmit) {
            //send data to the server(submit the task to the server)
            //This checks if the button is clicked within 5 seconds.
            // If it is clicked within 5 seconds, the method returns early without submitting the task.

            // Format the date to MM/dd/yyyy
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date currentDate = null;
            try {
                currentDate = simpleDateFormat.parse(displayDate);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                currentDateText = format.format(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // All inputs are copied into fields before the repeat-tap guard. A tap that the guard
            // rejects still refreshes them, but nothing is sent.
            remarks= remarksInput.getText().toString();
            hoursSpent = hoursSpentInput.getText().toString();
            delayReasonText = delayReasonInput.getText().toString();
            completedPercentText = completedPercentInput.getText().toString();
            // An empty value, or one that is not a number, is left to the validation below
            if (!completedPercentText.trim().isEmpty()) {
                try {
                    completedPercent = Double.valueOf(completedPercentText);
                } catch (NumberFormatException e) {
                    // Clearing the text makes validateInput report a missing percentage instead of
                    // checking a stale completedPercent.
                    completedPercentText = "";
                }
            }

            // Check if the button was clicked within 5 seconds of the last click
            long currentTime = SystemClock.elapsedRealtime();
            long timeDifference = currentTime - lastSubmitTime;
            // For example, taps at 100000 ms and 103000 ms differ by 3000, so the second returns
            // false. The window also starts on taps that then fail validation or find no network.
            if (timeDifference < 5000) {
                // Return without submitting the task
                return false;
            }
            lastSubmitTime = currentTime;

            if(NetworkUtils.isNetworkAvailable(context)) {
                if (validateInput()) {
                    submitTask();
                }
            }else {
                String heading = "Alert";
                String msg = "Please Turn On Internet";
                AlertHelper.showAlert(heading, msg, this);
            }
            // Returning true marks the item as handled even when validation or the network check
            // stopped the submit.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one error
     * at a time. Field errors go on the relevant input and take focus; range and format problems
     * show an alert.
     */
    private boolean validateInput(){
        if (StringUtils.isBlank(currentDateText)) {
            // A bad date is reported on the from-date field, since that is where this check puts
            // its error.
            fromDateInput.setError("Please Enter Current Date");
            fromDateInput.requestFocus();
            return false;
        }

        if (StringUtils.isBlank(completedPercentText)) {
            completedPercentInput.setError("Please Enter Completed %");
            completedPercentInput.requestFocus();
            return false;
        }

        // Only the upper bound is checked; a value such as 150 is refused, while negative values
        // pass this step.
        if (completedPercent > 100) {
            String heading = "Alert!";
            String msg = "Completed % Should not be greater than 100";
            AlertHelper.showAlert(heading, msg, context);
            return false;
        }

        if (StringUtils.isBlank(hoursSpent)) {
            hoursSpentInput.setError("Please Enter Hrs Spend");
            hoursSpentInput.requestFocus();
            return false;
        }

        // Only the presence of a colon is checked, so "8:00" and "08:30" pass, and so does any
        // text containing ':'.
        if (!hoursSpent.contains(":")) {
            String heading = "Alert!";
            String msg = "Please enter format of time(Eg: 08:00)";
            AlertHelper.showAlert(heading, msg, context);
            return false;
        }

        // Position 0 is the unchosen state here, matching the listener that blanks statusCode for
        // it.
        if (statusSpinner.getSelectedItemPosition() == 0) {
            String heading = "Alert!";
            String msg = "Please Select Status";
            AlertHelper.showAlert(heading, msg, context);
            return false;
        }

        // A delay needs its typed reason. Position 0 means no delay, and nothing is required then.
        if (delaySpinner.getSelectedItemPosition() != 0 && StringUtils.isBlank(delayReasonText)) {
            delayReasonInput.setError("Please Enter Delay Reason");
            delayReasonInput.requestFocus();
            return false;
        }

        if (StringUtils.isBlank(remarks)) {
            remarksInput.setError("Please Enter Remarks");
            remarksInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows the progress bar and sends the fields prepared by onOptionsItemSelected. It must run
     * only after validateInput succeeds. The call is asynchronous through enqueue, so the menu
     * handler returns before the reply arrives.
     */
    private void submitTask(){
        progressBar.setVisibility(View.VISIBLE);
        // The logged-in user id comes from preferences, not from the task entry.
        String userId = PreferenceStore.getInstance(context).getUserId();

        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Arguments are positional and must stay in the order saveTimesheet declares. delayReason
        // can still be null here if the delay listener never set it.
        Call<StatusListResponse> call = apiService.saveTimesheet("10", userId,currentDateText,remarks,assignedById,statusCode,hoursSpent,taskId,assignedTo,completedPercentText,projectId,delayReason,delayReasonText);
        call.enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                // A successful HTTP status still leaves the outcome to each entry's status field.
                // Failed statuses are routed to onFailure, so both paths share one alert.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    StatusListResponse model = response.body();
                    List<StatusListResponse.StatusEntry> list = model.getData();
                    // Each entry in the reply opens its own dialog, so a reply with two entries
                    // stacks two dialogs.
                    for (int i = 0; i < list.size(); i++) {
                        String status = list.get(i).getStatus().trim();

                        // Status "1" counts as success. Its OK button opens ViewReport with
                        // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; any other status just
                        // closes it.
                        if (status.equals("1")) {
                            dateInput.setText(displayDate);

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            // The dialog can't be cancelled, so OK is the only way out, and
                            // finish() always runs after the reply is shown.
                            dialog.setCancelable(false);
                            TextView text = (TextView) dialog.findViewById(R.id.mtext);
                            text.setText(list.get(i).getResponse());
                            TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent i = new Intent(context, ViewReport.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dilog_mes);
                            dialog.setCancelable(false);
                            TextView text = (TextView) dialog.findViewById(R.id.mtext);
                            text.setText(list.get(i).getResponse());
                            TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {
                // Transport-level failures arrive here, and onResponse hands on server replies
                // with an error status.
                Log.e("Error", t.toString());
                // Hiding the progress bar here covers both network errors and the HTTP errors
                // forwarded from onResponse.
                progressBar.setVisibility(View.GONE);
                String heading = "Alert!";
                String msg = "Something went wrong,Please try later";
                AlertHelper.showAlert(heading, msg, context);
            }
        });
    }
}
