/*
 * Fetches today's birthday list with the AsyncHttp ApiClient rather than Retrofit: a GET to
 * mobilelistener.aspx with method and userid as query parameters, with the reply parsed by hand
 * through org.json. Each entry of the "Data" array with an OK status becomes an ApiResult holding
 * the name, the DOB and a fixed user icon. The collected list goes to a BirthdayAdapter on the
 * RecyclerView. The load runs once from onCreate, and only when a network is available.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BirthdayAdapter;
import app.api.response.ApiResult;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mUtils.JsonUtils;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's birthdays (method 13).
 */
public class BirthdayActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        context = this;
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadBirthdays();
        } else {
            AlertHelper.showAlert("Alert!", "Internet is Not Available", context);
        }
    }

    private void loadBirthdays() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "13");
        params.put("userid", PreferenceStore.getInstance(context).getUserId());
        // RequestParams.toString gives its pairs as key=value joined by "&", so appending it after
        // "?" forms the query string of the GET.
        ApiClient.getInstance().get(context, RetrofitClient.SERVER_URL + "mobilelistener.aspx?" + params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The body is decoded as UTF-8. Malformed JSON or a missing "Data" key throws
                    // and falls into the catch below, which shows the generic alert.
                    JSONArray data = new JSONObject(new String(responseBody, StandardCharsets.UTF_8)).getJSONArray("Data");
                    List<ApiResult> people = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject entry = data.getJSONObject(i);
                        // Entries are checked one by one. A non-OK entry shows its own response
                        // message but does not stop the loop, so valid entries after it still
                        // appear.
                        if (JsonUtils.isStatusOk(entry)) {
                            people.add(new ApiResult(JsonUtils.optString(entry, "Name"), JsonUtils.optString(entry, "DOB"), R.drawable.ic_user_big));
                        } else {
                            AlertHelper.showAlert("Alert!", JsonUtils.getResponse(entry), context);
                        }
                    }
                    // The adapter is set even when the list is empty, for example when every entry
                    // failed, which leaves a blank list under the alerts.
                    recyclerView.setAdapter(new BirthdayAdapter(people, context));
                } catch (Exception e) {
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP error statuses and transport failures both end here, with the progress bar
                // hidden.
                progressBar.setVisibility(View.GONE);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }
}
