/*
 * Shows on a map where attendance was just marked, shows its distance from a stored base location,
 * and uploads the attendance photo for the current record. onCreate reads coordinates, address,
 * date and time from the launching intent, starts a geocoder lookup on a plain thread, and posts a
 * PhotoUploadTask to a HandlerThread. The task loads the record whose id is kept in
 * PreferenceStore and sends its image as Base64 to the server. On success it sets the record's
 * status to 2, and it reports progress through the retry and done views. The done action opens a
 * confirmation dialog that resets the current id and opens ViewAttendance.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.AppUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import app.attendance.storage.AttendanceDatabase;
import app.attendance.storage.RetrofitClient;
import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Both start at 0.0 and are overwritten from the intent extras "lat" and "longi" before use.
     * They feed the map marker, the distance text and the geocoder lookup.
     */
    private double lat = 0.0, lng = 0.0;
    private GoogleMap map;
    private ImageView userImage;
    private TextView messageText, retryButton, doneButton;
    private ProgressBar progressBar;
    /**
     * Static, so it is shared across instances. Each upload task replaces it, and the HTTP success
     * callback later reads it to update the record.
     */
    private static AttendanceDatabase attendanceDb;
    /**
     * Set by onPause and onResume. Result handlers check it on the UI thread and skip alert
     * dialogs while the activity is paused.
     */
    private boolean paused;
    private ImageView doneView;
    private Dialog dialog;
    private TextView okButton, noButton;
    /**
     * Volatile because fetchAddress writes it from a background thread while showMarkedDialog
     * reads it on the UI thread. Until the lookup finishes, the dialog shows the address from the
     * intent.
     */
    private volatile String address;
    private String date, time;
    /**
     * Time of the last accepted done tap, in SystemClock.elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0;

    /**
     * Runs upload tasks one at a time on its own looper, so a retry waits for any task already
     * running. onDestroy quits it.
     */
    private PhotoHandlerThread photoThread = null;
    private TextView distanceText;

    /**
     * Does not call super, so the back key does nothing here. The screen is left through the OK
     * button in the marked dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        distanceText = findViewById(R.id.distance);
        doneView = findViewById(R.id.done);
        userImage = findViewById(R.id.imgUser);
        progressBar = findViewById(R.id.pbProcessing);
        messageText = findViewById(R.id.txtMessage);
        retryButton = findViewById(R.id.btnRetry);
        doneButton = findViewById(R.id.btnDone);


        // A missing extra yields 0.0, which places the marker and the distance origin at latitude
        // 0, longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0.0);
        lng = getIntent().getDoubleExtra("longi", 0.0);
        address = getIntent().getStringExtra("address");

        /*Get a SupportMapFragment and request notification*/
        /*when the map is ready to be used.*/
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");

        Location locationA = new Location("point A");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("point B");

        // If the stored strings do not parse, both base values stay 0.0 and the distance is
        // measured to latitude 0, longitude 0.
        double baseLat = 0.0;
        double baseLong = 0.0;
        try {
            baseLat = Double.parseDouble(PreferenceStore.getInstance(this).getBaseLat());
            baseLong = Double.parseDouble(PreferenceStore.getInstance(this).getBaseLng());
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        locationB.setLatitude(baseLat);
        locationB.setLongitude(baseLong);

        // distanceTo returns metres, and the division converts to kilometres without rounding. For
        // example, 1234.5 m is shown as "1.2345 km".
        float distance = locationA.distanceTo(locationB);
        distanceText.setText((distance / 1000) + " km");

        // Tapping the done image behaves the same as onDoneClick.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMarkedDialog();
            }
        });

        // Replaces the intent address with the first geocoded line when one is found. The lookup
        // may wait on the network, so it runs off the UI thread.
        new Thread(() -> fetchAddress(lat, lng)).start();

        // The thread must be started before getLooper, which blocks until the thread's looper is
        // prepared.
        photoThread = new PhotoHandlerThread("CheckAndUploadPhoto");
        photoThread.start();

        Looper looper = photoThread.getLooper();
        Handler photoHandler = new Handler(looper);
        // The first upload attempt begins as soon as the screen is created, without waiting for
        // the map or the geocoder.
        photoHandler.post(new PhotoUploadTask());

    }

    private void showMarkedDialog() {

        // Ignores a tap that comes within 1000 ms of the last accepted one, so a double tap does
        // not open two dialogs. Taps at 5000 and 5600 ms open one dialog; a third tap at 6100 ms
        // opens another.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        dialog = new Dialog(MapsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the dialog does not close it. The key listener below handles the back
        // key.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_logout);
        TextView textView = dialog.findViewById(R.id.textinput);
        // Reads the address when the dialog opens, so it reflects the geocoded line only if
        // fetchAddress has already finished.
        String str = "Your Attendance marked at " + date + " " + time + " and mark from " + address;
        textView.setText(str);
        okButton = dialog.findViewById(R.id.yesButton);
        okButton.setText("OK");
        noButton = dialog.findViewById(R.id.noButton);
        noButton.setVisibility(View.GONE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resets the stored current record id to -1 before moving on to ViewAttendance.
                PreferenceStore.getInstance(MapsActivity.this).setCurId(-1);
                Intent viewAttendanceIntent = new Intent(MapsActivity.this, ViewAttendance.class);
                startActivity(viewAttendanceIntent);
                finish();
            }
        });

        // Back dismisses only the dialog and leaves the activity open. Returning false lets the
        // key event continue to other handlers.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                dialog.dismiss();
            }
            return false;
        });
        dialog.show();
    }

    /**
     * Requests at most one result and replaces address only when the list is non-empty. On
     * IOException, address keeps its earlier value.
     */
    public void fetchAddress(double latitude, double longitude) {
        try {

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }

            Log.v("IGA", "Address " + address);
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("IGA", e.getMessage(), e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The info window is opened right away, and zoom level 18 frames the marked spot closely.
        this.map = googleMap;
        LatLng location = new LatLng(lat, lng);
        map.addMarker(new MarkerOptions()
                .position(location)
                .title("you are here")).showInfoWindow();

        float zoomLevel = 18.0f;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops tasks that have not started yet. A task already in run
        // continues until it ends.
        if (photoThread != null)
            photoThread.quit();
    }

    /**
     * Posts a new task to the same photo thread, so it starts only after any running task
     * finishes.
     */
    public void onRetry(View view) {
        Handler photoHandler = new Handler(photoThread.getLooper());
        photoHandler.post(new PhotoUploadTask());
    }

    public void onDoneClick(View view) {
        showMarkedDialog();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    /**
     * Adds nothing to HandlerThread beyond passing the thread name through.
     */
    private class PhotoHandlerThread extends HandlerThread {

        public PhotoHandlerThread(String name) {
            super(name);
        }
    }

    /**
     * Makes one upload attempt for the current record. It first checks whether a record exists and
     * whether it was already uploaded, then sends the photo and handles the server reply.
     */
    private class PhotoUploadTask implements Runnable {


        /**
         * Kept as a field so the UI-thread runnable can read the bitmap after run assigns it.
         */
        private Bitmap bitmap = null;

        public PhotoUploadTask() {
        }

        @Override
        public void run() {
            // Resets the views to a waiting state before the database read and network call.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);

                    progressBar.setVisibility(View.VISIBLE);
                    messageText.setText("Please Wait While Photo Is Uploading...");
                }
            });

            long currId = PreferenceStore.getInstance(getApplicationContext()).getCurId();
            attendanceDb = new AttendanceDatabase(getApplicationContext());
            ContentValues record = attendanceDb.getRecord(getApplicationContext(), currId);
            // Empty ContentValues means no row was found for the current id. The task then stops
            // with an alert and only the done button visible.
            if (record.size() == 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertHelper.showAlert("No Photo Found to Upload....", MapsActivity.this, false);
                        progressBar.setVisibility(View.GONE);
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
                return;
            } else if (record.getAsInteger("status") == 2) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        messageText.setText("Photo Upload Successfully.");
                        retryButton.setVisibility(View.GONE);
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            // The stored image is either Base64 data or a path to a saved file
            final String imagePath = record.getAsString("image");
            String finalImageBase64 = "";
            // A value containing "alroro" (any case) is treated as a file path. Anything else
            // is treated as Base64 data and decoded only for the preview.
            if (!imagePath.toLowerCase().contains("alroro")) {
                finalImageBase64 = imagePath;
                // Decodes only to build the preview bitmap. The stored Base64 string itself is
                // sent unchanged.
                byte[] decodedString = Base64.decode(finalImageBase64, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } else {
                bitmap = AppUtils.loadBitmap(getApplicationContext(), imagePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the file as a JPEG at quality 90. Base64.DEFAULT then wraps the
                // output with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] b = baos.toByteArray();
                finalImageBase64 = Base64.encodeToString(b, Base64.DEFAULT);
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userImage.setImageBitmap(bitmap);
                }
            });

            // The request carries method "29", the record's aid, the user id from preferences and
            // the Base64 photo.
            String ssoid = PreferenceStore.getInstance(getApplicationContext()).getUserId();
            RequestParams params = new RequestParams();
            params.put("method", "29");
            params.put("aid", record.getAsString("aid"));
            params.put("Userid", ssoid);


            params.put("photo", finalImageBase64);
            String url = RetrofitClient.SERVER_URL + "mobilelistener.aspx";
            Log.e("url", url + params);
            // The call is asynchronous, so this task returns before the reply arrives. Each
            // outcome updates the views through runOnUiThread.
            ApiClient.getInstance().post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects a reply shaped like {"Data":[{"Status":...,"Response":...}]}.
                        // Malformed JSON or an empty Data array falls through to the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        final JSONObject json = (JSONObject) jsonArray.get(0);

                        // Only a Status of "1" counts as success. Any other value is treated as a
                        // server rejection.
                        if (json.getString("Status").equalsIgnoreCase("1")) {

                            AppLogger.logMessage(MapsActivity.this, "MAP: Photo uploaded..");
                            if (record.size() > 0) {
                                ContentValues values = new ContentValues();
                                // Writing status 2 makes later tasks stop at the status check
                                // above. The file is deleted only after the update succeeds, so a
                                // pending record never points to a removed file.
                                values.put("status", 2);
                                boolean updatedStatus = attendanceDb.updateRecord(values, record.getAsLong("id"));
                                // Only file-path images are deleted. Base64 data stored in the
                                // record has no file.
                                if (updatedStatus && imagePath.toLowerCase().contains("alroro")) {
                                    try {
                                        File filePhoto = new File(imagePath);
                                        if (filePhoto.exists()) {
                                            filePhoto.delete();
                                        }
                                    } catch (Exception e) {
                                        AppLogger.logMessage(getApplicationContext(), e.getMessage() + imagePath);
                                        Log.e("HRMS", e.getMessage(), e);
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    messageText.setText("Photo Upload Successfully.");
                                    retryButton.setVisibility(View.GONE);
                                    doneButton.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            // The server's Response text is logged, shown in place of the progress
                            // message, and retry is offered.
                            AppLogger.logMessage(MapsActivity.this, "Map: " + json.getString("Response"));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        messageText.setText(json.getString("Response"));
                                        retryButton.setVisibility(View.VISIBLE);

                                        // The alert is skipped while the activity is paused, but
                                        // the message text and retry button are still updated.
                                        if (!paused) {
                                            AlertHelper.showAlert("Info", json.getString("Response"), MapsActivity.this);
                                        }
                                    } catch (Exception e) {
                                        Log.e("HRMS", e.getMessage(), e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Covers both parse errors and failures in the success branch. Either one
                        // shows a generic retry message.
                        AppLogger.logMessage(MapsActivity.this, "MA: " + e.getMessage());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                messageText.setText("Unable to upload photo, please retry.");
                                retryButton.setVisibility(View.VISIBLE);
                                if (!paused)
                                    AlertHelper.showAlert("Info", e.getMessage(), MapsActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                    // Called for network errors and error HTTP statuses. The alert adds the full
                    // stack trace to the error message.
                    AppLogger.logMessage(MapsActivity.this, "MA: " + error.getMessage());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            messageText.setText("Please make sure that your internet is working, then retry.");
                            retryButton.setVisibility(View.VISIBLE);
                            if (!paused)
                                AlertHelper.showAlert("Info", error.getMessage() + Log.getStackTraceString(error), MapsActivity.this);
                        }
                    });


                }
            });

        }
    }
}
