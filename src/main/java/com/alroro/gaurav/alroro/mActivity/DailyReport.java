/*
 * Shows the user's current tasks in a DailyReportAdapter. They are fetched through Retrofit's
 * getCurrentStatus with the stored user id and an empty third argument, then filtered to entries
 * with status "1". The Add Report button is wired before the network check, so it works whether or
 * not the load succeeds. The load runs only from onCreate, so a new task appears only when this
 * screen is created again.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DailyReportAdapter;
import app.api.response.TaskListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's open tasks (method 9); a task opens AlottedTask, and Add Report opens
 * AddReport for work without a task.
 */
public class DailyReport extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        context = this;
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.btnAddReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddReport is stacked on top without finishing this screen, so Back returns here,
                // but the list is not reloaded.
                startActivity(new Intent(context, AddReport.class));
            }
        });
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadTasks();
        } else {
            AlertHelper.showAlert("Alert!", "Internet is Not Available", context);
        }
    }

    private void loadTasks() {
        progressBar.setVisibility(View.VISIBLE);
        // The call is queued asynchronously; Retrofit on Android runs its callbacks on the main
        // thread, which lets them touch the views directly.
        RetrofitClient.getRetrofit().create(ApiService.class).getCurrentStatus("9",
                PreferenceStore.getInstance(context).getUserId(), "").enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A non-2xx HTTP status shows the generic alert and leaves the list unchanged.
                if (!response.isSuccessful()) {
                    AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
                    return;
                }
                List<TaskListResponse.TaskEntry> tasks = new ArrayList<>();
                // Each entry is kept or reported on its own: status "1" adds it, and any other
                // status shows that entry's response text, so one failed entry does not hide the
                // rest.
                for (TaskListResponse.TaskEntry entry : response.body().getData()) {
                    if ("1".equals(entry.getStatus())) {
                        tasks.add(entry);
                    } else {
                        AlertHelper.showAlert("Alert!", entry.getResponse(), context);
                    }
                }
                // The new adapter replaces whatever was shown and is set even when no entry
                // passed, which leaves an empty list.
                recyclerView.setAdapter(new DailyReportAdapter(tasks, context));
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // Transport and conversion failures are logged, then shown with the generic alert.
                Log.e("Error", t.toString());
                progressBar.setVisibility(View.GONE);
                AlertHelper.showAlert("Alert!", "Something went wrong,Please try later", context);
            }
        });
    }
}
