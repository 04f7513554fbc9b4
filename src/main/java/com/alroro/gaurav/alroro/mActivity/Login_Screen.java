/*
 * Serves as the entry point. onCreate first checks PreferenceStore and skips the form entirely
 * when a user id is stored and the logged-out flag is clear. Otherwise the form checks the user
 * name, the password and the network, then calls the Retrofit login with the credentials, SIM
 * serial, IMEI, app version and Android id. On a status "1" reply the callback writes the profile,
 * helplines, base coordinates and call type into PreferenceStore and clears the logged-out flag,
 * which is what lets later launches take the shortcut. openDashBoard then finishes this activity.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.response.EmployeeListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.AppUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs the user in with the server (method 1) and keeps the profile for the other
 * screens. A user who is signed in and has not logged out goes straight to DashBoard.
 */
public class Login_Screen extends AppCompatActivity {

    private EditText userNameInput, passwordInput;
    private TextView loginButton;
    private ProgressBar progressBar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PreferenceStore store = PreferenceStore.getInstance(context);
        // The check runs before setContentView, so a returning user never sees the login layout.
        // Both conditions are needed: a stored id with the logged-out flag set still shows the
        // form.
        if (!store.getUserId().equals("") && !store.isLoggedOut()) {
            openDashBoard();
            // return stops onCreate once openDashBoard has called finish, so no views are looked
            // up for a screen that is closing.
            return;
        }
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        userNameInput = findViewById(R.id.edtUserName);
        passwordInput = findViewById(R.id.edtPassword);
        progressBar = findViewById(R.id.pbProcessing);
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, so leading
                // or trailing spaces stay part of it.
                String userName = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (StringUtils.isBlank(userName)) {
                    userNameInput.setError("Please Enter User Name");
                    userNameInput.requestFocus();
                } else if (StringUtils.isBlank(password)) {
                    passwordInput.setError("Please Enter Password");
                    passwordInput.requestFocus();
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    login(userName, password);
                } else {
                    AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
                }
            }
        });
    }

    private void login(final String userName, String password) {
        progressBar.setVisibility(View.VISIBLE);
        // The button is disabled during the request so each tap sends at most one sign-in; both
        // callbacks enable it again.
        loginButton.setEnabled(false);
        // The device identifiers are read at call time. Each helper returns "" instead of
        // throwing, so a device that withholds them still sends the request, with empty values.
        RetrofitClient.getRetrofit().create(ApiService.class).login("1", userName, password, simSerial(), imei(),
                AppUtils.getAppVersion(context), deviceId()).enqueue(new Callback<EmployeeListResponse>() {
            @Override
            public void onResponse(Call<EmployeeListResponse> call, Response<EmployeeListResponse> response) {
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                if (!response.isSuccessful()) {
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                    return;
                }
                // Only the first entry of Data is read. Status "1" means success; anything else
                // shows the server's message and leaves the stored profile untouched.
                EmployeeListResponse.EmployeeEntry entry = response.body().getData().get(0);
                if (!"1".equals(entry.getStatus())) {
                    AlertHelper.showAlert("Alert!", entry.getResponse(), context);
                    return;
                }
                // The user id and the cleared logged-out flag written here are the pair that
                // onCreate checks on the next launch. Everything is stored before openDashBoard,
                // so the next screen starts with it in place.
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.setUserId(entry.getUserId());
                store.setEmpName(entry.getName());
                // The stored user name is the trimmed text the user typed, not a value from the
                // server.
                store.setUsername(userName);
                store.setHelpline1(entry.getHelpline1());
                store.setHelpline2(entry.getHelpline2());
                store.setBaseLat(entry.getBaseLat());
                store.setBaseLng(entry.getBaseLng());
                store.setCallType(entry.getCallType());
                store.setLoggedOut(false);
                openDashBoard();
            }

            @Override
            public void onFailure(Call<EmployeeListResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }

    private void openDashBoard() {
        startActivity(new Intent(context, DashBoard.class));
        // finish removes the login screen, so Back from DashBoard does not return to the form.
        finish();
    }

    /** The SIM serial, or "" where the device does not give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String simSerial() {
        // The catch covers a missing READ_PHONE_STATE permission and Android versions that refuse
        // this identifier to ordinary apps; both raise a SecurityException and give "".
        try {
            String serial = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The device IMEI, or "" where the device does not give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String imei() {
        try {
            // getDeviceId is guarded the same way, and a null result also becomes "".
            String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    private String deviceId() {
        // ANDROID_ID needs no permission; a null becomes "", so the request never carries null.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
