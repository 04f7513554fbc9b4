/*
 * Lists today's call-log entries as checkable rows, lets the user tag chosen calls with a project
 * name and post them to the server, then moves on to a photo step. The Next button first checks
 * all eight permissions, then sends the selected entries in one pipe-joined POST; on success, or
 * when the user continues with no selection, or when there are no calls today, a server date-time
 * request runs, stores the date and time in PreferenceStore and launches the camera. The photo
 * returned under request code 105 is compressed and then stamped in a background task with the
 * stored date, time and coordinates. That task saves the stamped copy privately and inserts it
 * into AttendanceDatabase, and a saved record leads to MarkAttendance with the coordinates. The
 * fields imageFile, callLogs and selectedLogs carry state between these callbacks.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.api.response.EmployeeDetails;
import app.attendance.storage.AttendanceDatabase;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mLayout.LocationActivity;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mUtils.AppInitializer;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.AppUtils;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.JsonUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Extends LocationActivity, but within this class the coordinates are set only from the "lat" and
 * "longi" intent extras read in onCreate.
 */
public class CallActivity extends LocationActivity {


    /**
     * Rows are appended here by loadCallLogs, and nothing in this class ever removes them.
     */
    LinearLayout callLogContainer;
    private TextView nextButton;
    private ProgressBar progressBar;
    ActionBar actionBar;
    /**
     * Holds today's entries, and each index matches the position captured by that row's checkbox
     * listener; the listener writes the active flag and project, and the Next handler reads them.
     */
    private ArrayList<EmployeeDetails> callLogs = new ArrayList<>();
    /**
     * Rebuilt on every Next press from the active entries; uploadCallLogs needs it non-empty
     * because it trims a trailing separator from each joined string.
     */
    private ArrayList<EmployeeDetails> selectedLogs;
    /**
     * Static and assigned twice, once in onCreate and again inside the background task; the record
     * is inserted through the task's instance.
     */
    private static AttendanceDatabase uploader;
    private LayoutInflater layoutInflater;
    /**
     * The "0.0" defaults are replaced in onCreate by the intent extras, which are null when the
     * extra is absent; the values are drawn on the photo, logged and forwarded to MarkAttendance.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    /**
     * Set to the camera's target file in dispatchCameraIntent, then replaced by the compressed
     * file in onActivityResult.
     */
    File imageFile;
    AppInitializer imageFileHelper;

    /**
     * Order matters: the Next handler checks indexes 0 to 7 and onRequestPermissionsResult expects
     * one grant result per entry in this same order, so adding a permission means extending both
     * checks.
     */
    String permissions[] =
            {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
            };


    /**
     * Writes the stamped bitmap as a JPEG at quality 70 into the app-private directory from
     * getDir, which creates it if missing, and returns the absolute path stored in the database
     * record. File names have one-second resolution, so two saves within the same second target
     * the same file.
     */
    private String saveBitmap(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        String fileName = currentTimestamp() + ".jpg";
        File myPath = new File(directory, fileName);
        try {
            //Write to the stream.
            FileOutputStream fos = new FileOutputStream(myPath);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
        } catch (Exception e) {
            Log.e("HRMS", e.getMessage(), e);
            AppLogger.logMessage(CallActivity.this, e.getMessage());
            // The caller then stores no record for a photo that was not written.
            throw new IllegalStateException(e);
        }

        return myPath.getAbsolutePath();
    }

    /**
     * The layout is set before the findViewById calls, and layoutInflater is assigned before
     * loadCallLogs runs because that method inflates one row per entry with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);

        progressBar = (ProgressBar) findViewById(R.id.pbProcessing);
        nextButton = (TextView) findViewById(R.id.btnNext);
        uploader = new AttendanceDatabase(this);
        callLogContainer = (LinearLayout) findViewById(R.id.llView);
        layoutInflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        // getStringExtra returns null for a missing extra, so a launch without these extras leaves
        // both coordinates null rather than "0.0".
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("longi");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Used only in onActivityResult to compress the captured photo.
        imageFileHelper = new AppInitializer(this);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Without READ_CALL_LOG it returns early and leaves callLogs empty; a later grant through
        // the Next button loads the list in onRequestPermissionsResult.
        loadCallLogs();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The handler continues only when all eight are granted; if any one is missing,
                // the whole set is requested under code 1 and handled in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(CallActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[1]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[2]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[3]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[4]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[5]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[6]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CallActivity.this, permissions[7]) == PackageManager.PERMISSION_GRANTED) {
                    // An empty list means either no calls today or a log that was never loaded
                    // because permission was missing.
                    if (callLogs.size() > 0) {
                        selectedLogs = new ArrayList<>();
                        // Checked entries are collected in list order, so the upload's segment
                        // order follows the row order on screen.
                        for (int i = 0; i < callLogs.size(); i++) {
                            if (callLogs.get(i).isActive()) {
                                selectedLogs.add(callLogs.get(i));
                            }
                        }

                        if (selectedLogs.size() > 0) {
                            uploadCallLogs();
                        } else {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CallActivity.this);

                            // set title
                            alertDialogBuilder.setTitle("Info!");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("No log selected, Do you want to continue?")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // Choosing YES skips the upload and goes straight to
                                            // the date-time request and camera, the same path as
                                            // when no calls exist.
                                            if (NetworkUtils.isNetworkAvailable(CallActivity.this)) {
                                                fetchServerDateTime();
                                            } else {
                                                checkPlayServices();
                                            }
                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            alertDialogBuilder.show();

                        }

                    } else {
                        // With no entries there is nothing to upload, so the flow goes directly to
                        // the date-time request and camera.
                        if (NetworkUtils.isNetworkAvailable(CallActivity.this)) {
                            Toast.makeText(CallActivity.this, "No today call history found", Toast.LENGTH_SHORT).show();
                            fetchServerDateTime();
                        } else {
                            checkPlayServices();
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(CallActivity.this, permissions, 1);
                }
            }
        });
    }

    /**
     * Only logs and shows an alert asking the user to turn on internet; it is reached wherever a
     * network check fails, and the flow stops there until the user presses Next or YES again.
     */
    private void checkPlayServices() {

        AppLogger.logMessage(getApplicationContext(), "Please Turn On Internet");
        AlertHelper.showAlert("Alert", "Please Turn On Internet", CallActivity.this);
    }

    /**
     * Sends a GET with method 5, the app version and the user id, and the first record of the
     * "Data" array decides what follows. An OK status stores the date and time and opens the
     * camera, an error status shows the message and logs out, and any other status shows the
     * server's message. The progress bar shown here is hidden first thing in both callbacks.
     */
    private void fetchServerDateTime() {
        progressBar.setVisibility(View.VISIBLE);

        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "5");
        requestParams.put("version", AppUtils.getAppVersion(this));
        requestParams.put("userid", PreferenceStore.getInstance(this.getApplicationContext()).getUserId());

        // The URL is the server base plus mobilelistener.aspx, followed by '?' and the string form
        // of the params.
        Log.v("URL:", RetrofitClient.SERVER_URL + "mobilelistener.aspx?" + requestParams.toString());
        ApiClient.getInstance().get(getApplicationContext(),
                RetrofitClient.SERVER_URL + "mobilelistener.aspx?" + requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // The body must be a JSON object whose "Data" array has at least one
                            // element; otherwise getJSONArray or getJSONObject throws and the
                            // catch below shows a generic alert.
                            String response = new String(responseBody, StandardCharsets.UTF_8);
                            JSONObject jsonDateTimeRecord = new JSONObject(response).
                                    getJSONArray("Data").getJSONObject(0);
                            String serverResponse = JsonUtils.getResponse(jsonDateTimeRecord);

                            if (JsonUtils.isStatusOk(jsonDateTimeRecord)) {

                                String serverDate = JsonUtils.optString(jsonDateTimeRecord, "Date");
                                String serverTime = JsonUtils.optString(jsonDateTimeRecord, "Time");

                                String empName = PreferenceStore.getInstance(CallActivity.this).getEmpName();
                                // The watermark task reads these two values back, so they must be
                                // stored before dispatchCameraIntent starts the camera.
                                PreferenceStore.getInstance(CallActivity.this).setDate(serverDate);
                                PreferenceStore.getInstance(CallActivity.this).setTime(serverTime);
                                AppLogger.logMessage(getApplicationContext(), serverDate + " " + serverTime + ", " +
                                        empName + ", " + latitude + ", " + longitude + " : Location fetched");

                                dispatchCameraIntent();
                            } else if (JsonUtils.isStatusError(jsonDateTimeRecord)) {
                                AlertHelper.showAlert(serverResponse, CallActivity.this, true);
                                // The alert is already showing, so a failed logout is only logged.
                                try {
                                    AppUtils.logout(CallActivity.this);
                                } catch (Throwable t) {
                                    Log.e("HRMS", t.getMessage(), t);
                                    AppLogger.logMessage(CallActivity.this, t.getMessage());
                                }
                            } else {
                                AppLogger.logMessage(getApplicationContext(), "Fetch Date Time From Server Not Success");
                                AlertHelper.showAlert("Alert", serverResponse, CallActivity.this);
                            }
                        } catch (Throwable t) {
                            AppLogger.logMessage(getApplicationContext(), "Fetch Date Time Parse Error: " + t.getMessage());
                            Log.e("HRMS", t.getMessage(), t);
                            AlertHelper.showAlert("Alert", "Something went wrong,Please try later", CallActivity.this);
                        }
                    }

                    // Empty override, so retries made by the client show nothing to the user.
                    @Override
                    public void onRetry(int statusCode) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // When the throwable is null, only the spinner is hidden and no alert is
                        // shown.
                        if (t != null) {
                            Log.e("Error", t.toString());
                            AppLogger.logMessage(getApplicationContext(), t.toString());
                            AlertHelper.showAlert("Alert", t.getMessage(), CallActivity.this);
                        }
                    }

                });
    }

    /**
     * Starts the camera app with a fresh file as the full-size output. If no activity handles the
     * capture intent, or createImageFile throws IOException, nothing is launched and no message is
     * shown.
     */
    private void dispatchCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    photoURI = Uri.fromFile(imageFile);
                    cameraIntent.setClipData(ClipData.newRawUri("", photoURI));
                    // The field is set only after the file exists, so onActivityResult compresses
                    // the file chosen for this launch.
                    this.imageFile = imageFile;
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    photoURI = FileProvider.getUriForFile(this, "com.alroro.gaurav.alroro.provider", imageFile);
                    this.imageFile = imageFile;
                }

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 105 is the only one onActivityResult acts on.
                startActivityForResult(cameraIntent, 105);
            }
        }
    }

    /**
     * createTempFile creates an empty file and inserts a generated part between prefix and suffix,
     * so names stay distinct even within the same second. If getExternalFilesDir returns null,
     * createTempFile falls back to the system temporary directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * doInBackground stamps, saves and inserts off the main thread and returns the inserted
     * record's id or -1; onPostExecute then updates the UI on the main thread.
     */
    private class ImageWatermarkTask extends AsyncTask<Void, Void, Long> {
        private Bitmap bitmap;
        private String imagePath;

        public ImageWatermarkTask(String imagePath, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.imagePath = imagePath;
        }

        @Override
        protected Long doInBackground(Void... args) {
            try {
                // Canvas needs a mutable bitmap, and BitmapFactory.decodeFile returns an immutable
                // one by default, so the drawing is done on a mutable ARGB_8888 copy.
                Bitmap outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas ourBitmap = new Canvas(outBitmap);

                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setTextSize(40);
                paint.getTextAlign();

                String date = PreferenceStore.getInstance(CallActivity.this).getDate();
                String time = PreferenceStore.getInstance(CallActivity.this).getTime() + ":00";
                // Three lines of 40 px text at x = 20 with baselines at 50, 100 and 150 px, so
                // each line sits 50 px below the previous one.
                ourBitmap.drawText(date + ", " + time, 20, 50, paint);
                ourBitmap.drawText(latitude, 20, 100, paint);
                ourBitmap.drawText(longitude, 20, 150, paint);

                // If saving fails, saveBitmap throws IllegalStateException, which the catch below
                // turns into -1 before any record is inserted.
                String image = saveBitmap(outBitmap);
                uploader = new AttendanceDatabase(CallActivity.this);
                int attendanceId = -31;
                // The insert's long result becomes the task result; onPostExecute treats -1, which
                // the catch also returns, as failure.
                return uploader.insertRecord(String.valueOf(attendanceId), image, 1);

            } catch (Exception e) {
                AppLogger.logMessage(CallActivity.this, "Error compressing image" + e.getMessage());
                Log.e("HRMS", e.getMessage(), e);
                return -1L;
            }
        }

        @Override
        protected void onProgressUpdate(Void... args) {

        }

        @Override
        protected void onPostExecute(Long result) {
            progressBar.setVisibility(View.GONE);
            PreferenceStore.getInstance(CallActivity.this).setCurId(result);

            try {
                AppLogger.logMessage(getApplicationContext(), "Saved ID: " + String.valueOf(result));

                // Errors while logging or deleting are only printed, so they never block the
                // navigation below.
                File filPath = new File(imagePath);
                if (filPath.exists()) {
                    filPath.delete();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Only a successful save opens MarkAttendance, passing the same coordinates that were
            // drawn on the photo.
            if (result != -1) {
                Intent i = new Intent(CallActivity.this, MarkAttendance.class);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                startActivity(i);
            } else {
                AlertHelper.showAlert("Unable to save image, please try again.", CallActivity.this, false);
            }
        }
    }

    /**
     * Reads the whole call log, keeps entries dated at or after local midnight today, converts
     * each one to EmployeeDetails, and appends one checkbox row per kept entry to
     * callLogContainer.
     */
    private void loadCallLogs() {
        StringBuffer sb = new StringBuffer();
        // Before Android M the permission is granted at install, so the runtime check runs only on
        // M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // No selection or sort order is given, so every row is read and all filtering happens in
        // the loop below.
        Cursor managedCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null, null);
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

        // Resetting the list does not remove earlier rows from the container, which is why
        // onRequestPermissionsResult reloads only when the list is empty.
        callLogs = new ArrayList<>();
        while (managedCursor.moveToNext()) {
            String phNumber = managedCursor.getString(number);
            String callName = managedCursor.getString(name);
            String callType = managedCursor.getString(type);
            String callDate = managedCursor.getString(date);
            // The DATE column holds milliseconds since the epoch.
            Date callDayTime = new Date(Long.valueOf(callDate));

            Date callDayTimeForCheck = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            String finalDate = simpleDateFormat.format(callDayTimeForCheck);


            // start of today; falls back to the current time if parsing fails
            Date finalCallDateTime = callDayTimeForCheck;
            try {
                finalCallDateTime = simpleDateFormat.parse(finalDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // "Not before midnight" keeps every call from today, including one made exactly at
            // midnight.
            if (!callDayTime.before(finalCallDateTime)) {
                String callDuration = managedCursor.getString(duration);
                String dir = null;
                int dircode = Integer.parseInt(callType);
                // Types other than these five leave dir null, which the row then shows as "null:
                // ".
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        break;
                    case CallLog.Calls.REJECTED_TYPE:
                        dir = "REJECTED";
                        break;
                    case CallLog.Calls.BLOCKED_TYPE:
                        dir = "BLOCKED";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        break;
                }
                sb.append("\nPhone Number:--- " + phNumber + " \nCall Type:--- "
                        + dir + " \nCall Date:--- " + callDayTime
                        + " \nCall duration in sec :--- " + callDuration);
                // The short "dd/MM HH:mm" form is shown in the row, while the full "MM/dd/yyyy
                // HH:mm" form is stored as the call date and uploaded as Date.
                SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM HH:mm");
                SimpleDateFormat sdf_time = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                String Date = sdf_date.format(callDayTime);
                String Time = sdf_time.format(callDayTime);

                // Splits seconds into parts, for example 3725: hours 3725 / 3600 = 1, minutes
                // (3725 % 3600) / 60 = 125 / 60 = 2, seconds 3725 % 60 = 5.
                int hours = Integer.parseInt(callDuration) / 3600;
                int minutes = (Integer.parseInt(callDuration) % 3600) / 60;
                int seconds = Integer.parseInt(callDuration) % 60;

                // For 3725 this gives " 1h  2m  5s" for display, since %2d pads with a space, and
                // "01:02:05" as the uploaded Duration.
                String acutualTime = String.format("%2dh %2dm %2ds", hours, minutes, seconds);
                String timeFormat = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                EmployeeDetails employeeDetails = new EmployeeDetails();
                employeeDetails.setMobile(phNumber);
                employeeDetails.setEmployeeName(callName);
                employeeDetails.setDurationText(acutualTime);
                employeeDetails.setDuration(timeFormat);
                employeeDetails.setDisplayDate(Date);
                employeeDetails.setCallDate(Time);
                employeeDetails.setCallType(dir);
                callLogs.add(employeeDetails);
            }

        }
        managedCursor.close();

        if (callLogs.size() > 0) {
            for (int i1 = 0; i1 < callLogs.size(); i1++) {
                View newView = layoutInflater.inflate(R.layout.call_history_adapter, null);
                CheckBox checkBox = (CheckBox) newView.findViewById(R.id.checkbox);
                final TextView time = (TextView) newView.findViewById(R.id.time);
                final TextView mno = (TextView) newView.findViewById(R.id.mno);
                final TextView callType = (TextView) newView.findViewById(R.id.callType);
                final TextView durationView = (TextView) newView.findViewById(R.id.duration);

                time.setText(callLogs.get(i1).getDisplayDate());
                // When the contact name is not cached, the row shows the phone number instead.
                mno.setText(callLogs.get(i1).getEmployeeName() != null ? callLogs.get(i1).getEmployeeName() : callLogs.get(i1).getMobile());
                callType.setText(callLogs.get(i1).getCallType() + ": ");
                durationView.setText(callLogs.get(i1).getDurationText());
                // With call type "3" the checkbox is hidden, so no entry can become active and
                // Next, when entries exist, always reaches the no-selection prompt.
                if (PreferenceStore.getInstance(this).getCallType().equalsIgnoreCase("3")) {
                    checkBox.setVisibility(View.GONE);
                }
                // A final copy of the index lets the listener reach its own entry in callLogs.
                final int position2 = i1;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking marks the entry active at once and opens a non-cancelable
                        // dialog that closes only after a non-blank project name is entered, so
                        // every active entry gets a project.
                        if (isChecked) {
                            final Dialog dialog = new Dialog(CallActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setContentView(R.layout.security_dilog2);
                            dialog.setCancelable(false);
                            final EditText messageText = (EditText) dialog.findViewById(R.id.mtext2);
                            TextView btnOkay = (TextView) dialog.findViewById(R.id.btnOk);

                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A blank name keeps the dialog open with an error on the
                                    // field; otherwise the raw text becomes the entry's project.
                                    if (StringUtils.isBlank(messageText.getText().toString())) {
                                        messageText.setError("Enter project name");
                                        messageText.requestFocus();
                                    } else {
                                        dialog.dismiss();
                                        EmployeeDetails employeeDetails = callLogs.get(position2);
                                        employeeDetails.setProject(messageText.getText().toString());
                                    }
                                }
                            });

                            dialog.show();
                            EmployeeDetails employeeDetails = callLogs.get(position2);
                            employeeDetails.setActive(true);
                        } else {
                            // Unchecking clears both the active flag and the project, so the entry
                            // drops out of the next upload.
                            EmployeeDetails employeeDetails = callLogs.get(position2);
                            employeeDetails.setActive(false);
                            employeeDetails.setProject("");
                        }
                    }
                });

                callLogContainer.addView(newView);

            }
        }
    }

    /**
     * Formats the current time as day_month_year_hour_minute_second, where hh is the 12-hour hour;
     * if formatting throws, "1234" is returned instead.
     */
    public static String currentTimestamp() {
        try {
            Calendar calendar = Calendar.getInstance();
            Date ts = new Date(calendar.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss");
            String vnt = sdf.format(ts);
            return vnt;
        } catch (Exception e) {
            e.printStackTrace();
            return "1234";
        }

    }

    /**
     * Joins each field of the selected entries with "|" into five parallel strings, where the nth
     * segment of each belongs to the same call; for example, numbers A and B give "A|B|", trimmed
     * to "A|B". Called only after the Next handler confirms the list is non-empty.
     */
    private void uploadCallLogs() {
        String mobileNo = "";
        String date = "";
        String callType = "";
        String duration = "";
        String project = "";

        for (int i = 0; i < selectedLogs.size(); i++) {
            mobileNo = mobileNo + selectedLogs.get(i).getMobile() + "|";
            date = date + selectedLogs.get(i).getCallDate() + "|";
            callType = callType + selectedLogs.get(i).getCallType() + "|";
            duration = duration + selectedLogs.get(i).getDuration() + "|";
            project = project + selectedLogs.get(i).getProject() + "|";

        }

        // Drops the trailing "|"; on an empty string, substring(0, -1) would throw
        // StringIndexOutOfBoundsException.
        final String mobileNo1 = mobileNo.substring(0, mobileNo.length() - 1);
        final String date1 = date.substring(0, date.length() - 1);
        final String callType1 = callType.substring(0, callType.length() - 1);
        final String duration1 = duration.substring(0, duration.length() - 1);
        final String project1 = project.substring(0, project.length() - 1);

        // Sent as a POST to mobilelistener.aspx with method 39, with the same user id used by the
        // date-time request.
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "39");
        requestParams.put("Userid", PreferenceStore.getInstance(this).getUserId());
        requestParams.put("PhoneNo", mobileNo1);
        requestParams.put("Date", date1);
        requestParams.put("Calltype", callType1);
        requestParams.put("Duration", duration1);
        requestParams.put("Project", project1);

        ApiClient.getInstance().post(CallActivity.this,
                RetrofitClient.SERVER_URL + "mobilelistener.aspx",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String response = new String(bytes, StandardCharsets.UTF_8);
                            JSONObject jobj = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
                            // Status "1" counts as accepted: the server's Response is shown and
                            // the flow continues to the date-time request and camera, as on the
                            // no-selection path.
                            if (jobj.getString("Status").equalsIgnoreCase("1")) {
                                AlertHelper.showAlert(jobj.getString("Response"), CallActivity.this, true);
                                if (NetworkUtils.isNetworkAvailable(CallActivity.this)) {
                                    fetchServerDateTime();
                                } else {
                                    checkPlayServices();
                                }
                            } else {
                                // Any other status shows the server's Response and stops the flow
                                // here.
                                DialogUtils.showDialog("Alert!",  jobj.getString("Response"), CallActivity.this);
                            }
                        } catch (Exception e) {
                            // A malformed body, or one without a "Data" record, "Status" or
                            // "Response", lands here with a generic alert.
                            e.printStackTrace();
                            AlertHelper.showAlert("something went wrong, try again", CallActivity.this, false);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // The failure message goes both to the log and to a dialog, and the flow
                        // stops.
                        String failureResponse = throwable.getMessage();
                        Log.w("failure Response", failureResponse, throwable);
                        DialogUtils.showDialog("Alert!", failureResponse, CallActivity.this);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera's code 105 is handled, so a return from the settings screen opened under
        // code 1 does nothing. Result codes other than OK and CANCELED are also ignored.
        if (requestCode == 105) {
            switch (resultCode) {
                case RESULT_OK:
                    AppLogger.logMessage(getApplicationContext(), "Image Captured");
                    try {
                        // The file returned by compressImage is the one decoded here and later
                        // deleted by the task, and it replaces the camera file in the field.
                        imageFile = imageFileHelper.compressImage(this.imageFile);
                        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
                        // decodeFile returns null when the file cannot be decoded, which leads to
                        // the retry message instead of the task.
                        if (bmp != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The camera's file is deleted once the stamped copy is saved.
                            String fileName = imageFile.getPath();
                            new ImageWatermarkTask(fileName, bmp).execute();
                        } else {
                            AppLogger.logMessage(getApplicationContext(), "Unable To Create Bitmap.");
                            AlertHelper.showAlert("Unable to click image, please try again.", CallActivity.this, false);
                        }
                    } catch (Throwable t) {
                        AppLogger.logMessage(getApplicationContext(), "Unable To Create Bitmap :" + t.getMessage());
                        AlertHelper.showAlert("Unable to click image, please try again.", CallActivity.this, false);
                    }
                    break;
                case RESULT_CANCELED:
                    AppLogger.logMessage(getApplicationContext(), "Image Cancelled, Not Captured");
                    Toast.makeText(this, "Image not Captured", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // The length check comes first: grantResults is empty when the request is cancelled,
            // and indexing it would throw.
            if (grantResults.length == this.permissions.length && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED
                    && grantResults[5] == PackageManager.PERMISSION_GRANTED
                    && grantResults[6] == PackageManager.PERMISSION_GRANTED
                    && grantResults[7] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissions Granted", Toast.LENGTH_SHORT).show();
                // Reloads only if nothing was loaded, so rows already added to the container are
                // not appended twice.
                if (callLogs.isEmpty()) {
                    loadCallLogs();
                }
            } else if (grantResults.length > 0) {
                // On any refusal, the activity asks again and also opens this app's settings page
                // so the user can grant them by hand. A cancelled request (empty results, as when
                // another request is still open) asks nothing again.
                ActivityCompat.requestPermissions(this, this.permissions, 1);
                // The settings screen is opened under code 1, which onActivityResult ignores, so
                // after returning the user must press Next again.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1);
            }
        }
    }
}
