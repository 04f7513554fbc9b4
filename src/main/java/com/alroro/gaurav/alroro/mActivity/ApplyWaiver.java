/*
 * Collects remarks for one attendance date and posts them through the Retrofit ApiService with the
 * stored user id. On success it reopens ViewAttendance with the isWaiver flag and the same from
 * and to range it was started with. onCreate reads the three date extras and wires the submit
 * button. The click handler checks the remarks and the network before submitRemarks runs, and each
 * callback restores the progress bar and the button before deciding what to show.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.response.StatusResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the remarks of a waiver for one day of the attendance list (method 12), then returns to
 * that list on the same date range.
 */
public class ApplyWaiver extends AppCompatActivity {

    /**
     * date is the day being waived and is the only one of the three sent to the server; fromDate
     * and toDate are just carried through so the list reopens on the same range.
     */
    private String date, fromDate, toDate;
    private EditText remarksInput;
    private TextView submitButton;
    private ProgressBar progressBar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_waiver);
        context = this;
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        date = getIntent().getStringExtra("Date");
        fromDate = getIntent().getStringExtra("fromDate");
        toDate = getIntent().getStringExtra("toDate");
        ((TextView) findViewById(R.id.txtDate)).setText(date);
        remarksInput = findViewById(R.id.remarks);
        progressBar = findViewById(R.id.pbProcessing);
        submitButton = findViewById(R.id.sbmtBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = remarksInput.getText().toString();
                // Blank remarks stop here with an inline error and focus, so no request goes out.
                if (StringUtils.isBlank(remarks)) {
                    remarksInput.setError("Please Enter Remarks");
                    remarksInput.requestFocus();
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    submitRemarks(remarks);
                } else {
                    AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
                }
            }
        });
    }

    private void submitRemarks(String remarks) {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the call is in flight, so repeated taps cannot send the
        // waiver twice; both callbacks enable it again.
        submitButton.setEnabled(false);
        RetrofitClient.getRetrofit().create(ApiService.class).submitRemarks("12",
                PreferenceStore.getInstance(context).getUserId(), date, remarks).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // A non-2xx HTTP status shows the generic alert, and the body is not read.
                if (!response.isSuccessful()) {
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                    return;
                }
                // Only the first item of the body is read. Status "1" means accepted; any other
                // status shows the server's own response text and keeps the form open for another
                // try.
                StatusResponse.StatusItem item = response.body().getItems().get(0);
                if (!"1".equals(item.getStatus())) {
                    AlertHelper.showAlert("Alert!", item.getResponse(), context);
                    return;
                }
                // The short form of showAlert is a toast, which still shows after this activity
                // finishes a few lines below.
                AlertHelper.showAlert(item.getResponse(), context, true);
                Intent intent = new Intent(context, ViewAttendance.class);
                intent.putExtra("isWaiver", true);
                intent.putExtra("fromDate", fromDate);
                intent.putExtra("toDate", toDate);
                startActivity(intent);
                // finish removes the form, so Back from the refreshed list does not return to a
                // waiver already sent.
                finish();
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Transport and conversion failures end here; the button comes back so the user
                // can retry.
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }
}
