/*
 * Lists either travel-allowance claims or conveyance entries for the signed-in user over a date
 * range, chosen by the intent's "view" extra. onCreate sets the title from that extra, wires the
 * date pickers, and fills the fields with yesterday and today, but loads nothing until the view
 * button is tapped. A tap runs validateDates, which copies the field text into fromDate and
 * toDate, and then loadData. loadData checks the network and calls loadTravelClaims for TA or
 * loadConveyances for Conveyance. Each loader converts the dates to MM/dd/yyyy, sends its request,
 * and replaces the list's adapter with the accepted items.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConveyanceAdapter;
import app.adapters.TravelAllowanceAdapter;
import app.api.response.ExpenseClaimResponse;
import app.api.response.TravelClaimResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewTravelAllowance extends AppCompatActivity {

    EditText fromDateInput;
    EditText toDateInput;
    private ImageView viewButton;
    Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Accepted items of the latest TA reply, shown through TravelAllowanceAdapter.
     */
    private List<ExpenseClaimResponse.ExpenseClaimItem> travelClaims;
    /**
     * Accepted items of the latest Conveyance reply, shown through ConveyanceAdapter.
     */
    private List<TravelClaimResponse.TravelClaimItem> conveyances;
    private ProgressBar progressBar;
    /**
     * Read once in onCreate from the "view" extra. Only "TA" and "Conveyance" select a title and a
     * loader.
     */
    private String viewType;
    String fromDate;
    String toDate;
    /**
     * MM/dd/yyyy forms of the range, written by whichever loader is about to send them.
     */
    private String fromDateApi;
    private String toDateApi;
    /**
     * Time of the last accepted view-button tap, in elapsedRealtime milliseconds, used to drop
     * taps within one second.
     */
    private long lastClickTime = 0;
    /**
     * Parses and formats every dd/MM/yyyy date here, both field text and the strings the loaders
     * read.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Keeps the stored date and the field text the same; used for the defaults at the end of
     * onCreate.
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
     * Shows the progress bar and starts the loader that matches viewType. The inputs and button
     * stay enabled, so another search can start while one is running, and whichever reply arrives
     * last sets the list.
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // Any other viewType starts no request.
            if (viewType.equals("TA"))
                loadTravelClaims();
            else if (viewType.equals("Conveyance"))
                loadConveyances();
        }else {
            AlertHelper.showAlert("Alert!", "Internet is Not Available", context);
        }
    }

    /**
     * Returns true when both fields have text, neither date is later than today, and the start is
     * not after the end. Each failed check shows one info dialog and falls through to return
     * false.
     */
    private boolean validateDates(){
        // The fields' text, which a recreated screen restores, is what gets checked and sent.
        fromDate = fromDateInput.getText().toString();
        toDate = toDateInput.getText().toString();
        if (fromDateInput.length() <= 0)
            DialogUtils.showDialog("Info !", "Please Select From Date !", context);
        else if (toDateInput.length() <= 0)
            DialogUtils.showDialog("Info !", "Please Select To Date !", context);
        else {
            try {
                Date fD = dateFormat.parse(fromDate);
                Date tD = dateFormat.parse(toDate);
                // Parsed dates fall at midnight, so today's date is still before the current
                // moment and passes, while tomorrow's does not. This is how "on or before today"
                // is checked with before().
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

    /**
     * Fetches conveyance entries with request code 37 for the stored user id over the converted
     * range.
     */
    private void loadConveyances() {
        //required date format (Month/Day/Year)
        try {
            // dd/MM/yyyy to MM/dd/yyyy swaps day and month, so 07/03/yyyy becomes 03/07/yyyy.
            Date fD = dateFormat.parse(fromDate);
            Date tD = dateFormat.parse(toDate);
            String dateFormat = "MM/dd/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            fromDateApi = sdf.format(fD);
            toDateApi = sdf.format(tD);
        }catch (ParseException ex){ex.printStackTrace();}

        String imeiNo = PreferenceStore.getInstance(context).getUserId();
        Call<TravelClaimResponse> responseCall = RetrofitClient.getRetrofit().create(ApiService.class)
                .getTravelReport("37",imeiNo,fromDateApi,toDateApi);
        responseCall.enqueue(new retrofit2.Callback<TravelClaimResponse>() {
            @Override
            public void onResponse(Call<TravelClaimResponse> call, final Response<TravelClaimResponse> response) {
                // The progress bar is hidden on every outcome: directly here, and through
                // onFailure otherwise.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    List<TravelClaimResponse.TravelClaimItem> list = response.body().getItems();
                    // Each answer starts from an empty list, so an earlier search's answer never
                    // mixes in.
                    conveyances = new ArrayList<>();
                    // Items with trimmed status "1" are listed. Each other item shows its response
                    // text in its own alert, so one reply can raise several alerts.
                    for (int i=0; i<list.size(); i++){
                        if (list.get(i).getStatus().trim().equals("1")){
                            conveyances.add(list.get(i));
                        }else {
                            AlertHelper.showAlert("Info!",list.get(i).getResponse(),(Activity)context);
                        }
                    }
                    // Replaced even with no items, so results from an earlier search do not stay.
                    adapter = new ConveyanceAdapter(conveyances,context);
                    recyclerView.setAdapter(adapter);
                } else {
                    // An unsuccessful HTTP status is wrapped in HttpException and passed to
                    // onFailure, so it gets the same log line, hidden progress bar and generic
                    // alert as a network error.
                    onFailure(call, new HttpException(response));
                }
            }
            @Override
            public void onFailure(Call<TravelClaimResponse> call, Throwable t) {
                // The shared end point for transport errors and for HTTP errors rerouted from
                // onResponse.
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }

    /**
     * Follows the same steps as loadConveyances, with request code 35, ExpenseClaimResponse items
     * and TravelAllowanceAdapter.
     */
    private void loadTravelClaims() {
        //required date format (Month/Day/Year)
        try {
            Date fD = dateFormat.parse(fromDate);
            Date tD = dateFormat.parse(toDate);
            String dateFormat = "MM/dd/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            fromDateApi = sdf.format(fD);
            toDateApi = sdf.format(tD);
        }catch (ParseException ex){ex.printStackTrace();}

        String imeiNo = PreferenceStore.getInstance(context).getUserId();

        Call<ExpenseClaimResponse> responseCall = RetrofitClient.getRetrofit().create(ApiService.class)
                .getTravelAllowanceList("35",imeiNo,fromDateApi,toDateApi);
        responseCall.enqueue(new retrofit2.Callback<ExpenseClaimResponse>() {
            @Override
            public void onResponse(Call<ExpenseClaimResponse> call, final Response<ExpenseClaimResponse> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    List<ExpenseClaimResponse.ExpenseClaimItem> list = response.body().getItems();
                    travelClaims = new ArrayList<>();
                    for (int i=0; i<list.size(); i++){
                        if (list.get(i).getStatus().trim().equals("1")){
                            travelClaims.add(list.get(i));
                        }else {
                            AlertHelper.showAlert("Info!",list.get(i).getResponse(),(Activity) context);
                        }
                    }
                    adapter = new TravelAllowanceAdapter(travelClaims,context);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Rerouted to onFailure in the same way as in loadConveyances.
                    onFailure(call, new HttpException(response));
                }
            }
            @Override
            public void onFailure(Call<ExpenseClaimResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);

        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fixes the title now and, through loadData, which request every tap sends.
        viewType = getIntent().getStringExtra("view");
        if (viewType.equals("TA"))
            setTitle("View Travel Claim");
        else if (viewType.equals("Conveyance"))
            setTitle("View Conveyance");

        viewButton = findViewById(R.id.viewBtn);
        // Attached before the inputs are looked up; it only runs on a tap after onCreate has
        // finished, when every field is set.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                // Recorded before validation, so a tap that fails validation still blocks the next
                // tap for one second.
                lastClickTime = SystemClock.elapsedRealtime();
                if (validateDates())
                    loadData();
            }
        });

        fromDateInput = findViewById(R.id.fromDate);
        toDateInput = findViewById(R.id.toDate);
        progressBar = findViewById(R.id.pbProcessing);

        // Must be set before the pickers and dialogs below use it.
        context = this;
        // Shared by both pickers, so either one opens on the date picked last, starting from
        // today.
        final Calendar calendar = Calendar.getInstance();
        final DecimalFormat twoDigitFormat = new DecimalFormat("00");
        final DatePickerDialog.OnDateSetListener from = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Call when person date is selected
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based, so 1 is added for display, and the "00" format pads
                // each part. Day 5 of month index 2 gives 05/03/ followed by the year.
                fromDate = twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                        + twoDigitFormat.format(calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR);
                // Writes the field as well as fromDate, the same effect as setFromDate;
                // validateDates reads the field text back on the next tap.
                fromDateInput.setText(fromDate);
            }
        };
        // Same as the start listener, but writes the end date and its field.
        final DatePickerDialog.OnDateSetListener to = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Call when person date is selected
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toDate = twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                        + twoDigitFormat.format(calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR);
                toDateInput.setText(toDate);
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

        // The list has no adapter until the first successful reply.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, and fits in an int. This gives the same
        // clock time yesterday as the default start date.
        Date yesterday = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        fromDate = dateFormat.format(yesterday);
        setFromDate(fromDate);

        // With yesterday and today filled in, a first tap normally passes every check in
        // validateDates without any picking.
        Date today = Calendar.getInstance().getTime();
        toDate = dateFormat.format(today);
        setToDate(toDate);
    }
}
