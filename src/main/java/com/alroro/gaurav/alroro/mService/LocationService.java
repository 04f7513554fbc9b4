/*
 * Runs as a started foreground service that listens to every enabled location provider except the
 * passive one and posts each fix, with the stored user id, through the Retrofit ApiService.
 * onCreate() does all the setup in order: the channel, the foreground notification, then the
 * location requests. onDestroy() removes those requests again. The server's answer is ignored and
 * a failure is only logged, so a lost fix is never retried.
 */
package com.alroro.gaurav.alroro.mService;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import app.api.response.LeaveListResponse;
import app.attendance.storage.ApiService;
import app.attendance.storage.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live location: a foreground service that sends each position fix to the server (method 4).
 */
public class LocationService extends Service implements LocationListener {

    private static final String CHANNEL = "location";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist from Android 8.0 (API 26). On those versions the
        // notification given to startForeground must name an existing channel, so the channel is
        // created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Live location", NotificationManager.IMPORTANCE_LOW));
        }
        // The service goes foreground before any location work, so the notification stays up for
        // as long as the service lives, even when location permission is missing.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Live location is on")
                .build());
        // Without fine-location permission no updates are requested, and the service stays in the
        // foreground sending nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                // The passive provider relays the other providers' fixes, which would send each twice.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Each provider gives at most one fix per minute, and only after 50 m of
                    // movement. With GPS and network both enabled, the server can get two fixes a
                    // minute. Callbacks arrive on the main looper, since onCreate runs there.
                    manager.requestLocationUpdates(provider, 60000, 50, this);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The intent may
        // then be null, which does no harm because it is never read.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The id is read on each fix, so a user change is picked up at once. When nobody is signed
        // in the id is empty and is still sent.
        String userId = PreferenceStore.getInstance(this).getUserId();
        RetrofitClient.getRetrofit().create(ApiService.class).updateLocation("4", userId,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), "1")
                .enqueue(new Callback<LeaveListResponse>() {
                    @Override
                    public void onResponse(Call<LeaveListResponse> call, Response<LeaveListResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<LeaveListResponse> call, Throwable t) {
                        Log.e("HRMS", "Location not sent: " + t.getMessage());
                    }
                });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
