/*
 * Collects a travel allowance claim and posts it as a form to a server listener, either as a new
 * entry or as an edit of an existing one. The claim has a date, a conveyance mode, a GST flag, a
 * tour, a description, remarks, an amount and an optional bill, which can be a gallery image, a
 * camera photo or a PDF. onCreate wires up the spinners, the date picker, the bill chooser and the
 * submit button, and when the launching intent carries isUpdate it also fills the form from a
 * serialized claim item. Submit first runs validateInput, which copies the field text into string
 * fields. It then runs submitTravelAllowance, which builds the request from those strings and from
 * whatever attachment state onActivityResult last left in photoBase64, fileUri and photoFile.
 * showProgress and hideProgress bracket the request so the form is locked while it is in flight.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.api.response.ExpenseClaimResponse;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.AppInitializer;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.FilePathHelper;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;
import com.alroro.gaurav.alroro.mService.ApiClient;

import cz.msebera.android.httpclient.Header;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTa extends AppCompatActivity {
    /**
     * Request code for the PDF picker. onActivityResult matches it alongside 202 for the gallery
     * and 111 for the camera.
     */
    public static int PICK_PDF_REQUEST = 21212;
    private String remarks = "";
    /**
     * GST spinner labels. The spinner position is the label index plus one, and the listener maps
     * Yes to "1" and No to "0".
     */
    private final String[] yesNoOptions = {"Yes", "No"};
    /**
     * Conveyance spinner labels. Position i+1 shows label i, and the listener sends Bus to Auto as
     * "1" to "5" and Other as "0".
     */
    private final String[] conveyanceModes = {"Bus", "Train", "Taxi/Cab", "Car", "Auto", "Other"};
    /**
     * Parses the date field in both validation and submit. It matches the dd/MM/yyyy text that
     * DateSetListener writes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Server id of the claim being edited. It is sent as "Id" only when isUpdate is set.
     */
    private String recordId = "";
    Context context;
    /**
     * Camera output file, assigned in openCamera before the camera starts and read back for
     * request 111. While it is non-null, submitTravelAllowance does not treat fileUri as a PDF.
     */
    File photoFile;
    TextInputEditText edtDate;
    String selectedDate;
    private MaterialSpinner spMode;
    private MaterialSpinner spGst;
    private EditText edtTour;
    private EditText edtDescription;
    private EditText edtRemarks;
    private EditText edtAmount;
    private LinearLayout llBill;
    private TextView btnSubmit;
    private ImageView receiptImage;
    /**
     * Server codes set by the spinner listeners. An empty string means the hint position is
     * selected.
     */
    private String mode;
    private String isGstBill;
    /**
     * These hold text copied from the form by validateInput and are read by submitTravelAllowance,
     * so validation must run before every submit.
     */
    private String tour;
    private String description;
    private String amount;
    private String dateText;
    private String formattedDate;
    /**
     * Reassigned for the second spinner. This is harmless because each spinner keeps the adapter
     * it was given.
     */
    private ArrayAdapter<String> adapter;
    /**
     * JPEG bytes of the chosen or captured image, encoded as Base64. An empty string means no
     * image, and a non-empty value takes precedence over fileUri at submit.
     */
    private String photoBase64 = "";
    private ProgressBar pbProcessing;
    /**
     * Content URI of the last gallery image or PDF. For a PDF it is only resolved to a file path
     * at submit time.
     */
    private Uri fileUri;
    /**
     * Read from the launching intent. It selects method 34 instead of 33, skips the future-date
     * check, and on success returns to the list instead of clearing the form.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_ta);

        context = this;
        // The camera may outlive this process; its result is read back from this file.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }

        new AppInitializer(this);
        //setting primary toolbar
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialise views
        pbProcessing = findViewById(R.id.pbProcessing);
        edtDate = findViewById(R.id.edtDate);
        spMode = (MaterialSpinner) findViewById(R.id.spModeofConveyance);
        spGst = findViewById(R.id.spIsBillcontainsGST);
        edtTour = findViewById(R.id.edtTour);
        edtDescription = findViewById(R.id.edtDescription);
        edtRemarks = findViewById(R.id.edtRemarks);
        edtAmount = findViewById(R.id.edtAmount);
        llBill = findViewById(R.id.llBill);
        receiptImage = findViewById(R.id.receiptImage);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Both spinners use the same row layout for the closed view and the drop-down.
        adapter = new ArrayAdapter<>(context, R.layout.custom_adapter, R.id.spin_txtVw, conveyanceModes);
        adapter.setDropDownViewResource(R.layout.custom_adapter);
        spMode.setAdapter(adapter);

        adapter = new ArrayAdapter<>(context, R.layout.custom_adapter, R.id.spin_txtVw, yesNoOptions);
        adapter.setDropDownViewResource(R.layout.custom_adapter);
        spGst.setAdapter(adapter);
        // This Calendar is shared by DateClickListener and DateSetListener. The picker first opens
        // on today and later reopens on the last chosen day.
        final Calendar calendar = Calendar.getInstance();
        // Pads day and month to two digits, for example 5 becomes "05", so the picked text fits
        // dateFormat.
        final DecimalFormat format = new DecimalFormat("00");
        edtDate.setOnClickListener(new DateClickListener(this, calendar, format));

        spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no selection. Positions 1 to 5 send "1" to "5", and
                // position 6 (Other) sends "0".
                if (spMode.getSelectedItemPosition() == 0) {
                    mode = "";
                } else if (spMode.getSelectedItemPosition() == 1) {
                    mode = "1";
                } else if (spMode.getSelectedItemPosition() == 2) {
                    mode = "2";
                } else if (spMode.getSelectedItemPosition() == 3) {
                    mode = "3";
                } else if (spMode.getSelectedItemPosition() == 4) {
                    mode = "4";
                } else if (spMode.getSelectedItemPosition() == 5) {
                    mode = "5";
                } else if (spMode.getSelectedItemPosition() == 6) {
                    mode = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spGst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the flag, position 1 (Yes) sends "1" and position 2 (No) sends
                // "0".
                if (spGst.getSelectedItemPosition() == 0) {
                    isGstBill = "";
                } else if (spGst.getSelectedItemPosition() == 1) {
                    isGstBill = "1";
                } else if (spGst.getSelectedItemPosition() == 2) {
                    isGstBill = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInput must come first because it fills the tour, description, remarks
                // and amount fields that submitTravelAllowance sends.
                if (validateInput()) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        submitTravelAllowance();
                    } else {
                        AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
                    }
                }
            }
        });

        llBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these items fixes the switch cases below: 0 is gallery, 1 is camera
                // and 2 is PDF.
                String[] items = {"Gallery", "Camera","PDF"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Select Option");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // The gallery result comes back as request 202, where the image is
                                // decoded and stored as Base64.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 202);
                                break;

                            case 1:
                                openCamera();
                                break;

                                case 2:
                                    // For a PDF only the returned URI is kept; the file is read
                                    // when the claim is submitted.
                                    Intent selectIntent = new Intent();
                                    selectIntent.setType("application/pdf");
                                    selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    selectIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(selectIntent, "Select Pdf"), PICK_PDF_REQUEST);
                                    break;
                        }
                    }
                });
                // The dialog is not cancelable by back or outside touch, so this button is the
                // only way to close it without choosing.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            }
        });


        Intent intent = getIntent();

        //for updating an existing travel allowance entry
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            // When isUpdate is set, the model extra is required. Its getMode and getGstBill values
            // must be non-null because equals is called on them below.
            ExpenseClaimResponse.ExpenseClaimItem model = (ExpenseClaimResponse.ExpenseClaimItem) getIntent().getSerializableExtra("model");
            recordId = model.getId();
            // Shown as given. submitTravelAllowance parses it with dateFormat, so it needs the
            // dd/MM/yyyy form to be converted.
            edtDate.setText(model.getDate());
            // Offset by one because position 0 is the empty choice. For example, "Car" at index 3
            // selects position 4, which the listener turns into mode "4".
            for (int i = 0; i < conveyanceModes.length; i++) {
                if (model.getMode().equals(conveyanceModes[i])) {
                    spMode.setSelection(i + 1);
                }
            }
            for (int i = 0; i < yesNoOptions.length; i++) {
                if (model.getGstBill().equals(yesNoOptions[i])) {
                    spGst.setSelection(i + 1);
                }
            }
            edtTour.setText(model.getTour());
            edtDescription.setText(model.getDescription());
            edtRemarks.setText(model.getRemarks());
            edtAmount.setText(model.getAmount());
            // An existing bill is only previewed: a .jpg URL is loaded with Glide and a .pdf shows
            // an icon. Neither case sets photoBase64 or fileUri, so an edit without a new pick
            // sends empty photo and filename.
            String imgUrl = model.getBill();
            if (imgUrl != null && !imgUrl.equalsIgnoreCase("") && model.getBill().contains(".jpg")) {
                Glide.with(context).load(imgUrl).into(receiptImage);
            } else if (imgUrl != null && !imgUrl.equalsIgnoreCase("") && model.getBill().contains(".pdf")) {
                receiptImage.setImageResource(R.drawable.ic_pdf);
            }
        }
    }

    private void submitTravelAllowance() {
        // Reorders day and month for the server. For example, "05/03/" plus the year becomes
        // "03/05/" plus the year. If parsing fails, the exception is only printed and
        // formattedDate keeps its earlier value.
        dateText = edtDate.getText().toString();
        try {
            Date date = dateFormat.parse(dateText);
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            formattedDate = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        // Method "34" edits the record named by Id, and method "33" creates a new one.
        if (isUpdate) {
            requestParams.put("method", "34");
            requestParams.put("Id", recordId);
        } else {
            requestParams.put("method", "33");
        }
        requestParams.put("Userid", PreferenceStore.getInstance(context).getUserId());
        requestParams.put("Date", formattedDate);
        requestParams.put("Tour", tour);
        requestParams.put("Description", description);
        requestParams.put("Remarks", remarks);
        requestParams.put("Amount", amount);
        requestParams.put("Mode", mode);
        requestParams.put("isGstBill", isGstBill);

        // Precedence: a Base64 image is sent first. Otherwise a fileUri with no photoFile is a
        // PDF, sent as a file part. Otherwise both fields go out empty. Gallery picks also set
        // fileUri, but their non-empty photoBase64 means the first branch wins.
        if (!photoBase64.equals("")) {
            requestParams.put("photo", photoBase64);
            requestParams.put("filename", "");
        } else if (fileUri != null && photoFile == null) {
            String filePath = FilePathHelper.getPath(context, fileUri);
            // Returning here happens before showProgress, so the form stays usable and the user
            // can pick another file.
            if (filePath == null) {
                AlertHelper.showAlert("Pdf path not local", context, false);
                return;
            }
            try {
                // RequestParams checks the file when it is added as a File, so a missing or
                // unreadable path fails here instead of during the upload.
                File file = new File(filePath);
                requestParams.put("filename", file);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is sent without the chosen bill, and the form stays enabled.
                AlertHelper.showAlert("Pdf not readable", context, false);
                return;
            }
            requestParams.put("photo", "");
        } else {
            requestParams.put("photo", "");
            requestParams.put("filename", "");
        }
        // Every response path below calls hideProgress, including parse errors and failures, so
        // the form is always unlocked again.
        showProgress();
        ApiClient.getInstance().post(this, RetrofitClient.SERVER_URL + "mobilelistener.aspx", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is expected to be a JSON object whose "Data" array starts with an
                    // object holding "Status" and "Response". Any missing key or bad JSON falls
                    // into the catch below.
                    String res = new String(responseBody, StandardCharsets.UTF_8);

                    final JSONObject jb = new JSONObject(res);
                    JSONArray ja = jb.getJSONArray("Data");
                    final JSONObject b = ja.getJSONObject(0);

                    // A Status of "1", compared ignoring case, counts as success. Any other value
                    // shows the server's Response text as an alert.
                    if (b.getString("Status").equalsIgnoreCase("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                androidx.appcompat.app.AlertDialog.Builder aDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
                                try {
                                    aDialog.setMessage(b.getString("Response"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                aDialog.setCancelable(false);
                                aDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // After an edit, this returns to ViewTravelAllowance with
                                        // view "TA". CLEAR_TOP closes any activities above an
                                        // existing instance of that screen, and finish closes this
                                        // one.
                                        if (isUpdate) {
                                            Intent intent = new Intent(context, ViewTravelAllowance.class);
                                            intent.putExtra("view", "TA");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // After a new entry, the text fields and attachment
                                            // are cleared so another claim can be entered on the
                                            // same screen.
                                            edtDate.setText("");
                                            edtTour.setText("");
                                            edtDescription.setText("");
                                            edtRemarks.setText("");
                                            edtAmount.setText("");
                                            photoBase64 = "";
                                            fileUri = null;
                                            receiptImage.setImageDrawable(null);
                                            receiptImage.setImageURI(null);
                                            // Selecting position 0 triggers the listeners, which
                                            // set mode and isGstBill back to empty strings.
                                            spGst.setSelection(0);
                                            spMode.setSelection(0);

                                        }
                                    }
                                });
                                androidx.appcompat.app.AlertDialog alertDialog = aDialog.create();
                                alertDialog.show();

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                try {
                                    DialogUtils.showDialog("Alert!", b.getString("Response"), context);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    // Skips the dialog when the activity is already closing, since a dialog cannot
                    // be shown on a finishing window.
                    if (!isFinishing())
                        AlertHelper.showAlert("something went wrong, try again", context, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                // The throwable's message becomes the dialog text shown to the user.
                final String message = error.getMessage();
                Log.w("failure Response", message, error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        DialogUtils.showDialog("Alert!", message, context);
                    }
                });
            }
        });
    }

    private File createImageFile() throws IOException {
        // The per-second timestamp names the file, and createTempFile adds random digits, so two
        // captures in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", albumF);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoURI = null;
                // API 21 and below get a file URI, with ClipData carrying the read and write
                // grants. Later versions get a FileProvider content URI, whose authority must
                // match the provider declared for the app.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    photoURI = FileProvider.getUriForFile(this,
                            "com.alroro.gaurav.alroro.provider",
                            photoFile);
                }
                // Kept in the field before launch so that onSaveInstanceState and the 111 result
                // can find the file the camera writes.
                this.photoFile = photoFile;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 111);
            }
        }
    }

    /**
     * Disables every input and the submit button, so values cannot change mid-request and a second
     * tap cannot post twice. hideProgress re-enables exactly the same set.
     */
    private void showProgress() {
        pbProcessing.setVisibility(View.VISIBLE);
        edtDate.setEnabled(false);
        spMode.setEnabled(false);
        spGst.setEnabled(false);
        edtTour.setEnabled(false);
        edtDescription.setEnabled(false);
        edtRemarks.setEnabled(false);
        edtAmount.setEnabled(false);
        llBill.setEnabled(false);
        btnSubmit.setEnabled(false);

    }

    private void hideProgress() {
        pbProcessing.setVisibility(View.GONE);
        edtDate.setEnabled(true);
        spMode.setEnabled(true);
        spGst.setEnabled(true);
        edtTour.setEnabled(true);
        edtDescription.setEnabled(true);
        edtRemarks.setEnabled(true);
        edtAmount.setEnabled(true);
        llBill.setEnabled(true);
        btnSubmit.setEnabled(true);
    }


    /**
     * Checks run in order and stop at the first failure. Text fields get an inline error and
     * focus, while spinners and the date get a dialog.
     */
    private boolean validateInput() {
        amount = edtAmount.getText().toString();
        description = edtDescription.getText().toString();
        remarks = edtRemarks.getText().toString();
        tour = edtTour.getText().toString();

        // The field's text, which a recreated screen restores, is the date checked below.
        selectedDate = edtDate.getText().toString();

        // Checks the field length, so an empty date is refused before any parsing.
        if (edtDate.length() <= 0) {
            DialogUtils.showDialog("Alert !", "Please Select Date", context);
            return false;

        }
        if (spMode.getSelectedItemPosition() == 0) {
            AlertHelper.showAlert("Alert!", "Please Select Mode", context);
            return false;
        }
        if (StringUtils.isBlank(tour)) {
            edtTour.setError("Please Enter Tour");
            edtTour.requestFocus();
            return false;
        }
        if (StringUtils.isBlank(description)) {
            edtDescription.setError("Please Enter Description");
            edtDescription.requestFocus();
            return false;
        }
        if (StringUtils.isBlank(amount)) {
            edtAmount.setError("Please Enter Amount");
            edtAmount.requestFocus();
            return false;
        }
        if (spGst.getSelectedItemPosition() == 0) {
            AlertHelper.showAlert("Alert!", "Please Select Is Bill contains GST", context);
            return false;
        }
        // Skipped when editing, where edtDate comes from the model. A pick resolves to midnight,
        // so today is accepted and any later day is refused.
        if (!isUpdate) {
            try {
                // A ParseException is only printed, so an unparsable date passes this check and
                // validation returns true.
                if (dateFormat.parse(selectedDate).before(Calendar.getInstance().getTime())) {

                } else {
                    DialogUtils.showDialog("Info !", "From Date should be less than or equal to Current Date !", context);
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending camera file survives recreation and can be read by
        // the result handler after onCreate restores it.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image is decoded and then recompressed as JPEG at quality 100. Content that does not
        // decode to a bitmap gives null and is refused.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap selectedImage = null;
                try (InputStream imageStream = getContentResolver().openInputStream(data.getData())) {
                    selectedImage = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An item that cannot be opened or decoded leaves the earlier attachment as it was.
                if (selectedImage == null) {
                    AlertHelper.showAlert("Image not Selected", context, false);
                    return;
                }
                // fileUri is set as well, but the non-empty photoBase64 makes submit send the
                // image bytes instead of a file.
                fileUri = data.getData();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                // Base64.DEFAULT wraps lines every 76 characters, so the photo parameter contains
                // line breaks.
                photoBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                receiptImage.setImageURI(fileUri);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling clears all attachment state, including a bill chosen earlier. This
                // differs from a decode failure, which keeps it.
                fileUri = null;
                photoFile = null;
                photoBase64 = "";
                receiptImage.setImageURI(null);
                receiptImage.setImageBitmap(null);
                AlertHelper.showAlert("Image not Selected", context, false);
            }
        } else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes the full image to photoFile through EXTRA_OUTPUT, so the
                // result intent's data is not used. photoFile may have been restored from saved
                // state.
                String imgPath = photoFile.getPath();
                Bitmap selectedImage = null;
                try (FileInputStream imageStream = new FileInputStream(imgPath)) {
                    selectedImage = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (selectedImage == null) {
                    AlertHelper.showAlert("Image not Captured", context, false);
                    return;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                photoBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                // fileUri is left unchanged here. The non-empty photoBase64 still makes submit
                // send this photo.
                receiptImage.setImageBitmap(selectedImage);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                fileUri = null;
                photoBase64 = "";
                photoFile = null;
                receiptImage.setImageBitmap(null);
                receiptImage.setImageURI(null);

                AlertHelper.showAlert("Image not Captured", context, false);
            }
        } else if (requestCode == PICK_PDF_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Clearing the image state lets submit take the PDF branch. If the result carries
                // no URI, fileUri keeps its earlier value.
                photoBase64 = "";
                photoFile = null;
                if (data != null && data.getData() != null) {
                    fileUri = data.getData();
                    receiptImage.setImageResource(R.drawable.ic_pdf);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                fileUri = null;
                photoBase64 = "";
                photoFile = null;
                receiptImage.setImageBitmap(null);
                receiptImage.setImageURI(null);
                AlertHelper.showAlert("Pdf not taken", context, false);
            }
        }

    }

    /**
     * A static class that reaches the activity through an explicit field. It opens the date picker
     * on the shared calendar's current year, month and day.
     */
    static class DateClickListener implements View.OnClickListener {
        final ApplyTa activity;
        final Calendar calendar;
        final DecimalFormat format;

        DateClickListener(ApplyTa activity, Calendar calendar, DecimalFormat format) {
            this.activity = activity;
            this.calendar = calendar;
            this.format = format;
        }

        @Override
        public void onClick(View v) {
            new DatePickerDialog(activity.context, new DateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Writes the picked day back into the shared calendar so the next opening starts there. It
     * then formats the day as dd/MM/yyyy into selectedDate and the date field.
     */
    static class DateSetListener implements DatePickerDialog.OnDateSetListener {
        final DateClickListener listener;

        DateSetListener(DateClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            listener.calendar.set(Calendar.YEAR, year);
            listener.calendar.set(Calendar.MONTH, monthOfYear);
            listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Month is zero-based in Calendar, hence the +1. For example, day 7 with month index 0
            // gives "07/01/" followed by the year.
            listener.activity.selectedDate = listener.format.format(listener.calendar.get(
                    Calendar.DAY_OF_MONTH)) + "/" + listener.format.format((listener.calendar.get(
                    Calendar.MONTH) + 1)) + "/" + listener.calendar.get(Calendar.YEAR);
            listener.activity.edtDate.setText(listener.activity.selectedDate);
        }
    }
}
