/*
 * Posts the punch using the stored user id and the latitude and longitude received as string
 * extras, through the AsyncHttp ApiClient, and parses the JSON reply by hand. When the first entry
 * of "Data" is OK, it writes the returned AID into the local AttendanceDatabase record whose id is
 * PreferenceStore's current id. It then opens MapsActivity with the coordinates as doubles, a
 * coordinate string as the address, and the server's date and time, and finishes. Every failure
 * keeps this screen open and puts the message both in the text view and in an alert.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.attendance.storage.AttendanceDatabase;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.JsonUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Marks the punch (method 28) for the photo just saved, gives its record the punch's AID and goes
 * on to MapsActivity, which uploads the photo.
 */
public class MarkAttendance extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView messageText;
    private Context context;
    /**
     * The coordinates are kept as the strings received: they are posted as they are and converted
     * to doubles only when MapsActivity is opened.
     */
    private String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        context = this;
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.pbProcessing);
        messageText = findViewById(R.id.txtMessage);
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        // The punch is posted once, from onCreate; without a network nothing is sent and the
        // message stays on screen.
        if (NetworkUtils.isNetworkAvailable(context)) {
            markAttendance();
        } else {
            messageText.setText("Please Turn On Internet");
            AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
        }
    }

    private void markAttendance() {
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText("Marking attendance...");
        RequestParams params = new RequestParams();
        params.put("method", "28");
        params.put("userid", PreferenceStore.getInstance(context).getUserId());
        params.put("lat", latitude);
        params.put("lng", longitude);
        // This is a POST with form parameters, unlike the GET with a query string that
        // BirthdayActivity uses on the same listener.
        ApiClient.getInstance().post(context, RetrofitClient.SERVER_URL + "mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Only the first Data entry is read. An empty array, a missing key or
                    // malformed JSON throws and reaches the catch.
                    JSONObject result = new JSONObject(new String(responseBody, StandardCharsets.UTF_8))
                            .getJSONArray("Data").getJSONObject(0);
                    // A refused punch shows the server's reason on screen and in an alert, and
                    // leaves the local record untouched.
                    if (!JsonUtils.isStatusOk(result)) {
                        messageText.setText(JsonUtils.getResponse(result));
                        AlertHelper.showAlert("Alert!", JsonUtils.getResponse(result), context);
                        return;
                    }
                    // The saved photo's record waits with aid "-31" until the punch gives its id.
                    ContentValues values = new ContentValues();
                    values.put("aid", JsonUtils.optString(result, "AID"));
                    // The record is chosen by PreferenceStore's current id, so getCurId must still
                    // name the photo just saved when this reply arrives.
                    new AttendanceDatabase(context).updateRecord(values, PreferenceStore.getInstance(context).getCurId());

                    Intent intent = new Intent(context, MapsActivity.class);
                    // parseDouble throws on a null or non-numeric extra. That lands in the catch
                    // after the AID has already been written, and MapsActivity is not opened.
                    intent.putExtra("lat", Double.parseDouble(latitude));
                    intent.putExtra("longi", Double.parseDouble(longitude));
                    // The address extra is just the two coordinate strings, for example "28.61,
                    // 77.20"; no street address is looked up here.
                    intent.putExtra("address", latitude + ", " + longitude);
                    intent.putExtra("date", JsonUtils.optString(result, "Date"));
                    intent.putExtra("time", JsonUtils.optString(result, "Time"));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // Parse, update and parse-to-double errors are logged through AppLogger before
                    // the generic alert is shown.
                    AppLogger.logMessage(context, "MarkAttendance: " + e.getMessage());
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                // The failure's own message goes to the screen, the log and the alert, rather than
                // the generic text.
                messageText.setText(error.getMessage());
                AppLogger.logMessage(context, "MarkAttendance: " + error.getMessage());
                AlertHelper.showAlert("Alert!", error.getMessage(), context);
            }
        });
    }
}
