/*
 * Runs the dashboard screen of an attendance app. It opens feature screens from menu tiles when a
 * network is available, shows a banner pager and manages two helpline numbers. Marking attendance
 * follows one chain: a permission and GPS check, then a server date/time request, then a camera
 * capture or a call-log prompt. After that, onActivityResult compresses the photo and
 * SaveImageTask stamps it with the server date/time and coordinates, saves it, inserts a database
 * row and opens MarkAttendance. On creation, UploadPendingTask resends stored photos. The static
 * dbHelper, the latitude/longitude strings, photoFile and PreferenceStore values are shared across
 * these steps.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.adapters.NewsSliderAdapter;
import app.adapters.TextItemAdapter;
import app.api.response.NotificationItem;
import app.api.response.SimpleListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.AttendanceDatabase;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mBackground.AlarmReceiver;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mLayout.LocationActivity;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mService.LocationService;
import com.alroro.gaurav.alroro.mUtils.AppInitializer;
import com.alroro.gaurav.alroro.mUtils.AppLogger;
import com.alroro.gaurav.alroro.mUtils.AppUtils;
import com.alroro.gaurav.alroro.mUtils.CardScaleListener;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.JsonUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits from LocationActivity, whose static getLastLocation supplies the fix used for
 * attendance. ensureGpsEnabled is called here without a local definition.
 */
public class DashBoard extends LocationActivity {
    /**
     * Static, so the inner tasks and the upload callback reach it as DashBoard.dbHelper. onCreate
     * assigns it, and SaveImageTask.doInBackground assigns it again from a worker thread.
     */
    private static AttendanceDatabase dbHelper;
    /**
     * The order matters: the mark-attendance click and onRequestPermissionsResult both check these
     * eight entries by index 0 to 7, and request code 1 refers to this whole array.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG};
    /**
     * Set by openCamera to the file handed to the camera. onActivityResult then replaces it with
     * the file that compressImage returns.
     */
    File photoFile;
    /**
     * Despite its type name, only compressImage(File) is called on it, on the captured photo in
     * onActivityResult.
     */
    AppInitializer imageCompressor;
    /**
     * setMenuButtonsEnabled toggles eight of these ten tiles. The two conveyance tiles are not in
     * that list, so they stay clickable during the server request.
     */
    private LinearLayout markAttendanceButton, viewAttendanceButton, addReportButton, viewReportButton, applyLeaveButton,
            viewLeaveButton, applyTaButton, viewTaButton, applyConveyanceButton, viewConveyanceButton;
    private TextView yesButton, noButton;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Shared by the back-press dialog and the logout menu dialog. Each opening creates a new
     * Dialog, and the button listeners dismiss whichever dialog the field holds at click time.
     */
    private Dialog logoutDialog;
    private NewsSliderAdapter bannerAdapter;
    private CardScaleListener pagerIndicator;
    /**
     * Filled in fetchServerDateTime from LocationActivity.getLastLocation, and fetched again in
     * onActivityResult if it is still null.
     */
    private Location location;
    private ViewPager viewPager;
    private EditText firstNumberInput, secondNumberInput;
    private TextView employeeNameView;
    /**
     * Kept as strings because they are drawn on the photo and passed as intent extras. They change
     * only when a fix with both coordinates non-zero is read, and they survive recreation through
     * the saved instance state.
     */
    private String latitude = "0.0", longitude = "0.0";
    /**
     * Only showHelplineDialog sets this to true, and nothing in this class sets it back. After one
     * edit, every later number dialog opens prefilled with the stored helplines.
     */
    private boolean editMode = false;

    /**
     * Writes into the app-private "imageDir" directory under a name built from currentTimestamp.
     * The name changes only once per second, and "hh" is the 12-hour clock with no AM/PM field, so
     * two saves that map to the same string write to the same file. A failed write throws, so that
     * no record points at a missing file.
     */
    private String saveBitmapToFile(Bitmap bmImg) {
        String strDirectory;
        File f = null;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns the app-private directory and creates it if it does not exist yet, so the
        // first save needs no separate mkdir.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        strDirectory = currentTimestamp() + ".jpg";

        f = new File(directory, strDirectory);
        try {
            FileOutputStream out = new FileOutputStream(f);
            // The stamped copy is written at JPEG quality 70, which is lower than the quality 90
            // used when a pending photo is re-encoded for upload.
            bmImg.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            Log.e("HRMS",e.getMessage(),e);
            AppLogger.logMessage(this, e.getMessage());
            // SaveImageTask.doInBackground catches this, logs it and returns -1, which makes its
            // onPostExecute show the "Unable to save image" alert instead of opening
            // MarkAttendance.
            throw new IllegalStateException(e);
        }
        return f.getAbsolutePath();
    }

    /**
     * Sends one pending record to the server with method 29, the record's "aid" and the user id.
     * The row is set to status 2, and its local file is deleted, only when the server answers
     * Status "1", or Status "2" with the response "Invalid Attendance ID". Any other answer leaves
     * the row and the file as they are.
     */
    private void uploadPendingPhoto(ContentValues data) {
        String file = "";
        // An empty ContentValues has no "id" or "image" to read, so the method stops before
        // building any request.
        if (data.size() == 0) {
            Log.d("error", "no data");
            return;
        }
        AppLogger.logMessage(this, "Uploading Pending Photo" + data.getAsLong("id"));
        RequestParams param = new RequestParams();
        // The "image" column holds a file path. A path without the marker substring is put into
        // the "photo" parameter unchanged, without being read or encoded.
        file = data.getAsString("image");
        final String finalFile = file;
        // A path inside the app's storage is sent as Base64 image data
        if (file.toLowerCase().contains("alroro")) {
            Bitmap bmp = AppUtils.loadBitmap(getApplicationContext(), file);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded at quality 90. Base64 flag 0 is DEFAULT, which inserts a
            // line break every 76 output characters.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] byte_arr = stream.toByteArray();
            file = Base64.encodeToString(byte_arr, 0);
        }

        String userId = PreferenceStore.getInstance(getApplicationContext()).getUserId();
        // Every call in this class goes to the single "mobilelistener.aspx" endpoint, and the
        // "method" value selects the server action: 29 uploads a photo, 5 fetches date/time and 30
        // sets helplines.
        param.put("method", "29");
        param.put("aid", data.getAsString("aid"));
        param.put("Userid", userId);
        param.put("photo", file);

        // Final copies are made so the anonymous response handler can capture the record and its
        // original path after this method returns.
        final ContentValues finalData = data;

        // Called from UploadPendingTask's worker thread, which has no looper: the answers are handled
        // one after another on the main thread.
        ApiClient.getInstance().post(getApplicationContext(), RetrofitClient.SERVER_URL + "mobilelistener.aspx", param, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String strResponse = new String(response, StandardCharsets.UTF_8);
                    JSONObject json = new JSONObject(strResponse);
                    JSONArray objArray = null;
                    JSONObject result = null;
                    // The answer is expected as {"Data":[{...}]}, and only the first element is
                    // read. A missing key or an empty array throws, the outer catch logs it, and
                    // the row is left unchanged.
                    objArray = json.getJSONArray("Data");
                    result = (JSONObject) objArray.get(0);
                    if (result.getString("Status").equalsIgnoreCase("1")) {
                        AppLogger.logMessage(getApplicationContext(), "DASH: Photo uploaded..");
                        // The file is deleted only after updateRecord reports success. If the
                        // status update fails, the photo stays on disk next to its unchanged row.
                        if (finalData.size() > 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("status", 2);
                            if (DashBoard.dbHelper.updateRecord(cv, finalData.getAsLong("id"))) {
                                if (finalFile.toLowerCase().contains("alroro")) {
                                    try {
                                        File file = new File(finalFile);
                                        if (file.exists()) file.delete();
                                    } catch (Exception e) {
                                        AppLogger.logMessage(DashBoard.this, e.getMessage() + finalFile);
                                        Log.e("HRMS", e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    } else if (result.getString("Status").equalsIgnoreCase("2")) {
                        // Status "2" counts as final only with this exact response text, compared
                        // ignoring case. Any other Status "2" message leaves the record untouched.
                        if ("Invalid Attendance ID".equalsIgnoreCase(result.getString("Response"))) {
                            if (finalData.size() > 0) {
                                AppLogger.logMessage(getApplicationContext(), "DASH: Uploading Pending Failed of AID : " + finalData.getAsLong("id"));

                                ContentValues cv = new ContentValues();
                                cv.put("status", 2);
                                if (DashBoard.dbHelper.updateRecord(cv, finalData.getAsLong("id"))) {
                                    if (finalFile.toLowerCase().contains("alroro")) {
                                        try {
                                            File file = new File(finalFile);
                                            if (file.exists()) file.delete();
                                        } catch (Exception e) {
                                            AppLogger.logMessage(DashBoard.this, "Dash:" + e.getMessage() + finalFile);
                                            Log.e("HRMS", e.getMessage(), e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("HRMS",e.getMessage(),e);
                    AppLogger.logMessage(DashBoard.this, "Dash: Uploading Pending Photo error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable t) {
                // A transport failure is only logged. Nothing in the database or on disk is
                // changed here.
                AppLogger.logMessage(DashBoard.this, "Dash: " + t.getMessage());
                Log.e("HRMS", t.getMessage(), t);
            }
        });
    }

    /**
     * Shares the text through ACTION_SEND with the user name in the subject and the user id
     * appended to the body. The chooser lets the user pick the sending app.
     */
    private void emailLog(String content) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, PreferenceStore.getInstance(context).getUsername() + " HRMS Log");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + PreferenceStore.getInstance(context).getUserId());
        sendIntent.setType("text/*");
        // The extra holds a single array element that contains two addresses joined by a
        // semicolon, and the receiving app parses that string.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@hrms.example;admin@hrms.example"});
        try {
            startActivity(Intent.createChooser(sendIntent, "Send email using..."));
        } catch (ActivityNotFoundException e) {
            AppLogger.logMessage(this, "EM:" + e.getMessage());
            AlertHelper.showAlert("No email application installed.", context, true);
        }
    }

    /**
     * Sends both helplines with method "30". The stored numbers are replaced only for a response
     * entry whose Status trims to "1", so a rejected or failed request keeps the old values.
     */
    private void submitCredentials(final String helpline1, final String helpline2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Retrofit's enqueue runs the call on its own thread and delivers
                // onResponse/onFailure on the Android main thread, so the dialogs below are
                // created there.
                RetrofitClient.getRetrofit().create(ApiService.class).updateHelplines("30",
                        PreferenceStore.getInstance(context).getUserId(),helpline1,helpline2).enqueue(new Callback<SimpleListResponse>() {
                    @Override
                    public void onResponse(Call<SimpleListResponse> call, Response<SimpleListResponse> response) {
                        String msg = null, msg2 = null;
                        if (response.isSuccessful()) {
                            // Each entry in the response list is handled on its own, so a list
                            // with several entries shows one dialog per entry. A non-2xx HTTP
                            // answer shows nothing at all.
                            List<SimpleListResponse.SimpleEntry> list = response.body().getData();
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getStatus().trim().equals("1")) {
                                        PreferenceStore.getInstance(getApplicationContext()).setHelpline1(helpline1);
                                        PreferenceStore.getInstance(getApplicationContext()).setHelpline2(helpline2);
                                        msg = list.get(i).getResponse();
                                        DialogUtils.showDialog("Info!", msg, context);
                                    } else {
                                        msg2 = list.get(i).getResponse();
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                        builder.setTitle("Alert!");
                                        builder.setMessage(msg2);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleListResponse> call, Throwable t) {
                        // The full Throwable text, including its class name, is shown to the user
                        // as the alert message.
                        String content = t.toString();
                        Log.e("Error", content);

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                        builder.setTitle("Alert!");
                        builder.setMessage(content);
                        builder.setCancelable(false);
                        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Called with false before the date/time request and with true in both of its callbacks, so a
     * second tap cannot start a parallel request.
     */
    private void setMenuButtonsEnabled(boolean enabled) {
        markAttendanceButton.setEnabled(enabled);
        viewAttendanceButton.setEnabled(enabled);
        applyLeaveButton.setEnabled(enabled);
        viewLeaveButton.setEnabled(enabled);
        addReportButton.setEnabled(enabled);
        viewReportButton.setEnabled(enabled);
        applyTaButton.setEnabled(enabled);
        viewTaButton.setEnabled(enabled);
    }

    /**
     * Only logs and shows a "turn on internet" alert. Every tile calls it when NetworkUtils
     * reports no network.
     */
    private void checkPlayServices() {
        AppLogger.logMessage(getApplicationContext(), "Please Turn On Internet");
        AlertHelper.showAlert("Alert", "Please Turn On Internet", this);
    }

    /**
     * Opens a non-cancelable custom dialog for the two numbers. OK submits them only after
     * validateNumbers passes, and Cancel just closes the dialog.
     */
    private void showEditNumbersDialog() {
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.security_dilog_);
        dialog.setCancelable(false);
        // Each opening rebinds these fields to the new dialog's inputs, and validateNumbers reads
        // these same fields.
        firstNumberInput = (EditText) dialog.findViewById(R.id.mtext);
        secondNumberInput = (EditText) dialog.findViewById(R.id.mtext2);
        if (editMode) {
            firstNumberInput.setText(PreferenceStore.getInstance(context).getHelpline1());
            secondNumberInput.setText(PreferenceStore.getInstance(context).getHelpline2());
        }
        TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num1 = firstNumberInput.getText().toString();
                String num2 = secondNumberInput.getText().toString();
                if (validateNumbers()) {
                    // The dialog closes as soon as the request is queued. The stored numbers
                    // change only when submitCredentials gets a Status "1" answer.
                    submitCredentials(num1, num2);
                    dialog.dismiss();
                }
            }
        });
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Names the file "JPEG_" plus a 14-digit 24-hour timestamp plus "_". createTempFile then adds
     * random characters before ".jpg", so two captures in the same second still get different
     * files.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This app-specific external Pictures directory needs no storage permission. If it is
        // unavailable (null), createTempFile falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Launches the camera with request code 105, which onActivityResult matches. If no camera app
     * resolves, or the temp file cannot be created, nothing is launched and the user is not told.
     */
    private void openCamera() {
        Uri imageUri;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFileTemp = null;
            try {
                photoFileTemp = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFileTemp != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    imageUri = Uri.fromFile(photoFileTemp);
                    cameraIntent.setClipData(ClipData.newRawUri("", imageUri));
                    photoFile = photoFileTemp;
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // On newer versions a content URI from FileProvider is used. This authority
                    // string must match the provider declared for the app.
                    imageUri = FileProvider.getUriForFile(this, "com.alroro.gaurav.alroro.provider", photoFileTemp);
                    photoFile = photoFileTemp;
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 105);
            }
        }
    }

    /**
     * Requests the server's date and time with method 5, sending the app version and user id as a
     * query string. On success it stores them for the photo stamp and then chooses the next step
     * of the attendance flow.
     */
    private void fetchServerDateTime() {
        setMenuButtonsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        RequestParams param = new RequestParams();
        param.put("method", "5");
        param.put("version", AppUtils.getAppVersion(this));

        param.put("userid", PreferenceStore.getInstance(getApplicationContext()).getUserId());
        Log.v("URL:", RetrofitClient.SERVER_URL + "mobilelistener.aspx?" + param.toString());
        // AsyncHttpResponseHandler created here without a looper binds to the calling thread's
        // looper. A click handler runs on the main thread, so the callbacks below can touch views.
        ApiClient.getInstance().get(getApplicationContext(), RetrofitClient.SERVER_URL + "mobilelistener.aspx?" + param.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                setMenuButtonsEnabled(true);
                progressBar.setVisibility(View.GONE);
                try {
                    String strResponse = new String(response, StandardCharsets.UTF_8);
                    JSONObject json = new JSONObject(strResponse);
                    JSONObject result = json.getJSONArray("Data").getJSONObject(0);
                    // Holds the server's response text, which is also the message shown when the
                    // status is an error or an unknown value.
                    String status = JsonUtils.getResponse(result);
                    if (JsonUtils.isStatusOk(result)) {
                        String date = JsonUtils.optString(result, "Date");
                        String time = JsonUtils.optString(result, "Time");
                        String name = PreferenceStore.getInstance(context).getEmpName();
                        // SaveImageTask later reads these stored values to draw the stamp, so the
                        // photo shows server time rather than device time.
                        PreferenceStore.getInstance(context).setDate(date);
                        PreferenceStore.getInstance(context).setTime(time);
                        location = null;
                        // A fix at exactly 0.0 latitude or 0.0 longitude is treated as no fix. The
                        // flow then stops with a toast, and latitude/longitude keep their previous
                        // values.
                        location = LocationActivity.getLastLocation(null);
                        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                            AppLogger.logMessage(getApplicationContext(), date + " " + time + ", " + name + ", " + latitude + ", " + longitude + " : Location fetched");
                            // Call type "1" or "3" always goes straight to the camera. Any other
                            // type goes to the call-log prompt only when the server's
                            // AttendanceType is "Evening", ignoring case.
                            if (PreferenceStore.getInstance(context).getCallType().equalsIgnoreCase("1") || PreferenceStore.getInstance(context).getCallType().equalsIgnoreCase("3")) {
                                openCamera();
                            } else {
                                String attType = JsonUtils.optString(result,"AttendanceType");
                                if (attType.equalsIgnoreCase("Evening")) {
                                    showCallLogDialog();
                                } else {
                                    openCamera();
                                }
                            }
                        } else {
                            AppLogger.logMessage(getApplicationContext(), date + " " + time + ", " + name + ": Location not fetch");
                            Toast.makeText(context, "Unable to fetch location, Please try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    } else if (JsonUtils.isStatusError(result)) {
                        // An error status shows the server text and then logs the user out.
                        // Anything thrown by logout is only logged.
                        AlertHelper.showAlert(status, DashBoard.this, true);
                        try {
                            AppUtils.logout(DashBoard.this);
                        } catch (Throwable e) {
                            Log.e("HRMS",e.getMessage(),e);
                            AppLogger.logMessage(DashBoard.this, e.getMessage());
                        }
                    } else {
                        AppLogger.logMessage(getApplicationContext(), "Fetch Date Time From Server Not Success");
                        AlertHelper.showAlert("Alert", status, DashBoard.this);
                    }
                } catch (Throwable e) {
                    AppLogger.logMessage(getApplicationContext(), "Fetch Date Time Parse Error: " + e.getMessage());
                    Log.e("HRMS", e.getMessage(), e);
                    AlertHelper.showAlert("Alert", "Something went wrong,Please try later", DashBoard.this);
                }
            }

            // Overridden with an empty body, so a retry produces no callback work here.
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable t) {
                setMenuButtonsEnabled(true);
                progressBar.setVisibility(View.GONE);
                // When t is null, the buttons and spinner are still restored but no alert is
                // shown.
                if (t != null) {
                    Log.e("Error", t.toString());
                    AppLogger.logMessage(getApplicationContext(), t.toString());
                    AlertHelper.showAlert("Alert", t.getMessage(), DashBoard.this);
                }
            }
        });
    }

    /**
     * Formats the current device time with the default locale. If formatting throws, the fixed
     * name "1234" is returned, so every such save targets the same file.
     */
    public static String currentTimestamp() {
        try {
            long now = Calendar.getInstance().getTimeInMillis();
            Date date = new Date(now);
            SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss");
            String dateFormatted = formatter.format(date);
            return dateFormatted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1234";
    }

    /**
     * Reads the app log line by line from the app-specific external files directory, joins the
     * lines with "\n", Base64-encodes the text and hands it to emailLog. Any failure, including a
     * missing log file, ends in the "Unable to sent log." alert.
     */
    public void submitErrorLog(View view) {
        try {
            AlertHelper.showAlert("Preparing Log.", context, false);
            File logFile = new File(context.getExternalFilesDir(null), AppLogger.getLogFileName());
            StringBuilder contents = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = reader.readLine()) != null) {
                contents.append(line);
                contents.append("\n");
            }
            reader.close();
            // Flag 0 is Base64.DEFAULT, so the mailed body comes out in lines of 76 characters
            // followed by the user id line added by emailLog.
            String encodedLog = Base64.encodeToString(contents.toString().getBytes(StandardCharsets.UTF_8), 0);
            emailLog(encodedLog);
        } catch (Throwable e) {
            AppLogger.logMessage(this, "EM: " + e.getMessage());
            AlertHelper.showAlert("Unable to sent log.", context, true);
        }
    }

    /**
     * YES opens CallActivity with the current coordinates, and this class does not open the camera
     * in that branch. NO goes straight to the camera.
     */
    private void showCallLogDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Info!");
        builder.setMessage("Do you want to submit your office call logs?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The extra keys here are "lat" and "longi", while MarkAttendance receives
                // "latitude" and "longitude".
                startActivity(new Intent(context, CallActivity.class)
                        .putExtra("lat", latitude)
                        .putExtra("longi", longitude));
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                openCamera();
            }
        });
        builder.show();
    }

    /**
     * Checks the first number and then the second, and stops at the first failure with an error on
     * that field. A value needs at least three characters of any kind: "12" fails and "123"
     * passes.
     */
    private boolean validateNumbers() {
        if (StringUtils.isBlank(firstNumberInput.getText().toString())) {
            firstNumberInput.setError("Please Enter First Number");
            firstNumberInput.requestFocus();
            return false;
        } else {
            if (firstNumberInput.getText().toString().length() < 3) {
                firstNumberInput.setError("Please Enter valid Number");
                firstNumberInput.requestFocus();
                return false;
            }
        }
        if (StringUtils.isBlank(secondNumberInput.getText().toString())) {
            secondNumberInput.setError("Please Enter Second Number");
            secondNumberInput.requestFocus();
            return false;
        } else {
            if (secondNumberInput.getText().toString().length() < 3) {
                secondNumberInput.setError("Please Enter valid Number");
                secondNumberInput.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Lists both stored helplines behind a "Helpline - " prefix. Tapping an entry calls it, and
     * Edit reopens the number dialog prefilled.
     */
    private void showHelplineDialog() {
        ArrayList<String> tempHelplineList = new ArrayList<>();
        tempHelplineList.add("Helpline - " + PreferenceStore.getInstance(context).getHelpline1());
        tempHelplineList.add("Helpline - " + PreferenceStore.getInstance(context).getHelpline2());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listview, null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // An empty listener is enough here, because AlertDialog closes itself after any button
            // click.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                editMode = true;
                showEditNumbersDialog();
            }
        });
        builder.setView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.mylistview);
        final AlertDialog alertDialog1 = builder.create();
        alertDialog1.setTitle("Tap To Call");
        lv.setAdapter(new TextItemAdapter(this, tempHelplineList));
        // The array is built from the same list the adapter shows, so a tapped position indexes
        // the entry that was shown.
        final String[] numbers = tempHelplineList.toArray(new String[tempHelplineList.size()]);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String val = numbers[position];
                long number = 0L;
                try {
                    // The parse only checks that there is a number: an empty number, or more than
                    // 19 digits, throws and leaves number at 0, which shows the update prompt. The
                    // digits are dialled as stored, with a leading 0 or "+".
                    number = Long.parseLong(val.replaceAll("[\\D]", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (number > 0) {
                    // This pattern keeps digits and "+". For example, "Helpline - +12 3456" dials
                    // "+123456", and the dash from the prefix is dropped as well.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", val.replaceAll("[^\\d+]", ""), null));
                    if (ContextCompat.checkSelfPermission(DashBoard.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without CALL_PHONE the handler returns before cancel, so no call is
                        // placed and the dialog stays open.
                        return;
                    }
                    startActivity(callIntent);
                } else {
                    AlertHelper.showAlert("Please update number in profile", DashBoard.this, true);
                }
                // Reached after a call is started or after the update alert, and closes the list
                // either way.
                alertDialog1.cancel();
            }
        });
        alertDialog1.show();
    }

    /**
     * Only request code 105 from openCamera is handled. A cancel shows a toast, and any result
     * other than OK or CANCELED is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = "";
        switch (requestCode) {
            case 105:
                switch (resultCode) {
                    case RESULT_CANCELED:
                        AppLogger.logMessage(getApplicationContext(), "Image Cancelled, Not Captured");
                        Toast.makeText(context, "Image not Captured", Toast.LENGTH_SHORT).show();
                        break;
                    case RESULT_OK:
                        AppLogger.logMessage(getApplicationContext(), "Image Captured");
                        if (location == null) {
                            location = LocationActivity.getLastLocation(null);
                        }
                        Bitmap bitmap;
                        try {
                            // The compressor may return a different file, so photoFile is
                            // reassigned before decoding. Catching Throwable also covers an
                            // OutOfMemoryError while decoding a large photo.
                            photoFile = imageCompressor.compressImage(photoFile);
                            bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                            if (bitmap != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                // The camera's file is deleted once the stamped copy is saved.
                                imagePath = photoFile.getPath();
                                // The spinner shown above stays visible until
                                // SaveImageTask.onPostExecute hides it.
                                SaveImageTask sat = new SaveImageTask(imagePath, bitmap);
                                sat.execute();
                            } else {
                                AppLogger.logMessage(getApplicationContext(), "Unable To Create Bitmap.");
                                AlertHelper.showAlert("Unable to click image, please try again.", DashBoard.this, false);
                            }
                        } catch (Throwable t) {
                            AppLogger.logMessage(getApplicationContext(), "Unable To Create Bitmap :" + t.getMessage());
                            AlertHelper.showAlert("Unable to click image, please try again.", DashBoard.this, false);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Runs once from onCreate. It removes rows already sent, then uploads every pending row except
     * the one whose id matches the stored current id. An error on one record is logged and the
     * loop moves on to the next record.
     */
    private class UploadPendingTask extends AsyncTask<Void, Void, List<ContentValues>> {
        /**
         * This field shadows the activity's own context and holds the application context passed
         * in.
         */
        private Context context;

        public UploadPendingTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<ContentValues> doInBackground(Void... params) {
            DashBoard.dbHelper.deleteSentRecords();
            List<ContentValues> list = DashBoard.dbHelper.getPendingRecords();
            ContentValues data = null;
            for (ContentValues cv : list) {
                try {
                    // getAsLong returns a Long. A row without an "id" would throw on unboxing, and
                    // the catch below logs it without stopping the loop.
                    long curId = cv.getAsLong("id");
                    if (curId != PreferenceStore.getInstance(context).getCurId()) {
                        // The row is fetched and marked before the upload starts.
                        // uploadPendingPhoto posts asynchronously, so this loop does not wait for
                        // the answers.
                        data = DashBoard.dbHelper.fetchAndMarkSent(context, curId);
                        uploadPendingPhoto(data);
                    }
                } catch (Exception e) {
                    AppLogger.logMessage(getApplicationContext(), "Image upload error : " + e.getMessage());
                }
            }
            // The result is always null and onPostExecute does nothing, so the task works only
            // through its side effects.
            return null;
        }

        @Override
        protected void onPostExecute(List<ContentValues> result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Replaces the default back action with an exit prompt. The dialog is not cancelable, so only
     * Yes, No or the back key close it.
     */
    @Override
    public void onBackPressed() {
        logoutDialog = new Dialog(this);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoutDialog.setCancelable(false);
        logoutDialog.setContentView(R.layout.custom_logout);

        TextView inputtext = (TextView) logoutDialog.findViewById(R.id.textinput);
        inputtext.setText("Do you really want to exit ?");

        yesButton = (TextView) logoutDialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                // Only this activity is finished. No logout flag is set, unlike the logout menu
                // item.
                finish();
            }
        });

        noButton = (TextView) logoutDialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    logoutDialog.dismiss();
                }

                // Returning false lets the dialog also run its default handling of the key after
                // the dismiss.
                return false;
            }
        });
        logoutDialog.show();
    }

    /**
     * Draws the stamp on the captured photo, saves the stamped copy, inserts its database row and
     * opens MarkAttendance on success. Failures end in an alert.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Long> {
        private String imagePath;
        private Bitmap bitmap;

        public SaveImageTask(String imagePath, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.imagePath = imagePath;
        }

        @Override
        protected Long doInBackground(Void... params) {
            try {
                Bitmap bmp, cmp;
                bmp = bitmap;
                // Bitmaps decoded from a file are immutable, so a mutable ARGB_8888 copy is needed
                // before a Canvas can draw on it.
                cmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(cmp);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setTextSize(40); // text size in pixels
                paint.setTextAlign(Paint.Align.LEFT);
                String date = PreferenceStore.getInstance(DashBoard.this).getDate();
                // ":00" is appended to the stored server time as a seconds field.
                String time = PreferenceStore.getInstance(DashBoard.this).getTime() + ":00";

                // Three red lines, 40 px high, are drawn at x = 20 with baselines 50, 100 and 150
                // px: date and time, then latitude, then longitude.
                canvas.drawText(date + ", " + time, 20, 50, paint);
                canvas.drawText(latitude, 20, 100, paint);
                canvas.drawText(longitude, 20, 150, paint);
                // This local variable shadows the field, so onPostExecute later sees the camera
                // file's path, not the saved copy's.
                String imagePath = saveBitmapToFile(cmp);
                // context here is the activity's field, since this task declares none. The static
                // dbHelper is replaced with a new instance created on this worker thread.
                dbHelper = new AttendanceDatabase(context);
                // The row is inserted with status 1, and uploadPendingPhoto sets status 2 once the
                // server accepts it. The returned id becomes the stored current id.
                long insertedId = dbHelper.insertRecord("-31", imagePath, 1);
                return insertedId;
            } catch (Exception e) {
                AppLogger.logMessage(DashBoard.this, "Error compressing image" + e.getMessage());
                Log.e("HRMS",e.getMessage(),e);
            }
            return -1L;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Long insertedId) {
            progressBar.setVisibility(View.GONE);
            // This is stored even when it is -1. UploadPendingTask skips the record whose id
            // equals this value.
            PreferenceStore.getInstance(DashBoard.this).setCurId(insertedId);
            try {
                AppLogger.logMessage(getApplicationContext(), "Saved ID: " + insertedId);
                File file = new File(imagePath);

                // The camera/compressed file is deleted whether or not the save succeeded. Only
                // the stamped copy in the private directory remains.
                if (file.exists()) file.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // -1 is returned by the catch in doInBackground, or by insertRecord itself.
            if(insertedId != -1){
                Intent i = new Intent(context, MarkAttendance.class);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                startActivity(i);
            }else {
                AlertHelper.showAlert("Unable to save image, please try again.", DashBoard.this, false);
            }
        }
    }

    /**
     * Only request code 1, the full permission set, is acted on. Code 101 from the location
     * request in onCreate matches no case and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Success needs exactly eight results, all granted, in the same order as the
                // permissions field.
                if (grantResults.length == this.permissions.length
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED
                        && grantResults[5] == PackageManager.PERMISSION_GRANTED
                        && grantResults[6] == PackageManager.PERMISSION_GRANTED
                        && grantResults[7] == PackageManager.PERMISSION_GRANTED
                        ) {
                    Toast.makeText(context,"Permissions Granted",Toast.LENGTH_SHORT).show();
                } else if (grantResults.length > 0) {
                    // The parameter shadows the field, so this.permissions is used for the new
                    // request. If any permission is refused, the request is repeated and the app
                    // settings screen is opened as well. An empty answer means the request was
                    // cancelled, for example by a tap while another request was open, so nothing
                    // is asked again.
                    ActivityCompat.requestPermissions(this, this.permissions, 1);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1);
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: context and dbHelper must be set before UploadPendingTask runs. The
        // current id is reset to -1 first, so no positive row id is excluded from the upload.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        context = this;
        dbHelper = new AttendanceDatabase(context);
        imageCompressor = new AppInitializer(this);
        PreferenceStore.getInstance(DashBoard.this).setCurId(-1L);
        // Runs on every creation of this activity, together with the pending-upload task.
        AlarmReceiver.scheduleAlarm(getApplicationContext(), true);
        new UploadPendingTask(getApplicationContext()).execute();
        markAttendanceButton = (LinearLayout) findViewById(R.id.markAttendance);
        progressBar = (ProgressBar) findViewById(R.id.pbProcessing);
        viewAttendanceButton = (LinearLayout) findViewById(R.id.viewAttendance);
        addReportButton = (LinearLayout) findViewById(R.id.addReport);
        applyConveyanceButton = (LinearLayout) findViewById(R.id.applyConveyance);
        viewConveyanceButton = (LinearLayout) findViewById(R.id.viewConveyance);
        viewReportButton = (LinearLayout) findViewById(R.id.viewReport);
        applyLeaveButton = (LinearLayout) findViewById(R.id.applyLeave);
        viewLeaveButton = (LinearLayout) findViewById(R.id.viewLeave);
        applyTaButton = (LinearLayout) findViewById(R.id.applyTA);
        viewTaButton = (LinearLayout) findViewById(R.id.viewTA);
        employeeNameView = (TextView) findViewById(R.id.employeeName);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageMargin(20);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(myToolbar);
        // The messaging instance token is only written to the log. Nothing here sends or stores
        // it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });
        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpline1 = PreferenceStore.getInstance(context).getHelpline1();
                String helpline2 = PreferenceStore.getInstance(context).getHelpline2();
                // If either stored helpline is an empty string, the edit dialog opens instead of
                // the call list. editMode is still false on that path, so the fields start blank.
                if(helpline1.equals("") || helpline2.equals("")){
                    showEditNumbersDialog();
                }else {
                    showHelplineDialog();
                }
            }
        });
        findViewById(R.id.callLogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,ContactAtivity.class));
            }
        });
        // Three fixed banner items with drawable resources are added before the adapter is
        // attached.
        bannerAdapter = new NewsSliderAdapter();
        bannerAdapter.addItem(new NotificationItem("21/01/2018", "We are Hiring in Digital Marketing",
                R.mipmap.banner, "We offer different levels of engagement - with increasing benefits at each successive level - mean you can join at a level that aligns with your business strategies. Leverage your membership to help expand your skills, increase your opportunities, close more sales and support your customers."));
        bannerAdapter.addItem(new NotificationItem("22/01/2018", "We are Hiring in Foreign Trade Specialist",
                R.mipmap.banner1, "We offer different levels of engagement - with increasing benefits at each successive level - mean you can join at a level that aligns with your business strategies. Leverage your membership to help expand your skills, increase your opportunities, close more sales and support your customers."));
        bannerAdapter.addItem(new NotificationItem("23/01/2018", "We are Hiring in Digital Marketing ",
                R.mipmap.banner2, "We offer different levels of engagement - with increasing benefits at each successive level - mean you can join at a level that aligns with your business strategies. Leverage your membership to help expand your skills, increase your opportunities, close more sales and support your customers."));
        pagerIndicator = new CardScaleListener(viewPager, bannerAdapter);
        // CardScaleListener is used as the page transformer. An offscreen limit of 3 keeps all
        // three banner pages alive.
        viewPager.setPageTransformer(false, pagerIndicator);
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOffscreenPageLimit(3);
        // toUpperCase with no argument uses the device's default locale.
        employeeNameView.setText("WELCOME "+PreferenceStore.getInstance(context).getEmpName().toUpperCase());
        addReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile checks NetworkUtils at click time and either opens its screen or shows
                // the network alert.
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent i = new Intent(context, DailyReport.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    checkPlayServices();
                }
            }
        });
        viewReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ViewReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    checkPlayServices();
                }
            }
        });
        applyLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ApplyLeave.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    checkPlayServices();
                }
            }
        });
        viewLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ViewLeave.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    checkPlayServices();
                }
            }
        });
        applyTaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ApplyTa.class);
                    startActivity(intent);
                } else {
                    checkPlayServices();
                }
            }
        });
        viewTaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    // Travel-allowance and conveyance views share ViewTravelAllowance, and the
                    // "view" extra tells them apart.
                    Intent intent = new Intent(context, ViewTravelAllowance.class).putExtra("view", "TA");
                    startActivity(intent);
                } else {
                    checkPlayServices();
                }
            }
        });
        applyConveyanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ApplyConveyance.class);
                    startActivity(intent);
                } else {
                    checkPlayServices();
                }
            }
        });
        viewConveyanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ViewTravelAllowance.class).putExtra("view", "Conveyance");
                    startActivity(intent);
                } else {
                    checkPlayServices();
                }
            }
        });
        viewAttendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    Intent intent = new Intent(context, ViewAttendance.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    checkPlayServices();
                }
            }
        });
        // Starts the attendance flow: network, then all eight permissions, then GPS, then
        // fetchServerDateTime. Each failed step stops the flow at that point.
        markAttendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logMessage(getApplicationContext(), "Mark Attendance Clicked.");
                boolean internet = NetworkUtils.isNetworkAvailable(context);
                if (internet) {
                    // If any of the eight is missing, the whole array is requested again with code
                    // 1 and the flow does not continue after the grant. The user has to tap again.
                    if (
                            ContextCompat.checkSelfPermission(DashBoard.this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[2]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[3]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[4]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[5]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[6]) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(DashBoard.this, permissions[7]) == PackageManager.PERMISSION_GRANTED) {
                        // When ensureGpsEnabled returns false, this class only logs; no request is
                        // sent.
                        if (ensureGpsEnabled()) {
                            fetchServerDateTime();
                        } else {
                            AppLogger.logMessage(getApplicationContext(), "GPS Locaiont not enabled.");
                        }
                    } else {
                        ActivityCompat.requestPermissions(DashBoard.this, permissions, 1);
                    }
                } else {
                    checkPlayServices();
                }
            }
        });
        try{
            // Fine location is requested on its own with code 101 on every create.
            // onRequestPermissionsResult does not handle that code.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The location service is started in foreground mode only on Android O and newer. On older
        // versions this class does not start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(this, LocationService.class);
            startForegroundService(serviceIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The notification item opens BirthdayActivity. The logout item asks for confirmation before
     * clearing the session.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnNotification:
                Intent info = new Intent(context, BirthdayActivity.class);
                startActivity(info);
                return true;

            case R.id.btnLogout:
                logoutDialog = new Dialog(this);
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                logoutDialog.setCancelable(false);
                logoutDialog.setContentView(R.layout.custom_logout);

                TextView inputtext = (TextView) logoutDialog.findViewById(R.id.textinput);
                inputtext.setText("Are you sure you want To Logout ?");

                yesButton = (TextView) logoutDialog.findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        // The logged-out flag is stored before the activity switch. CLEAR_TOP with
                        // NEW_TASK starts the login screen, and finish() removes this dashboard.
                        PreferenceStore.getInstance(getApplicationContext()).setLoggedOut(true);
                        Intent i = new Intent(context, Login_Screen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                });

                noButton = (TextView) logoutDialog.findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            logoutDialog.dismiss();
                        }
                        return false;
                    }
                });
                logoutDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the coordinates written by onSaveInstanceState, so the stamp and the intent
        // extras keep the last fix after the activity is recreated.
        latitude = savedInstanceState.getString("latitude");
        longitude = savedInstanceState.getString("longitude");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the coordinate strings are saved. photoFile, location and the dialogs are not kept
        // across recreation.
        outState.putString("latitude",latitude);
        outState.putString("longitude",longitude);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
