/*
 * While an instance is resumed and fine location permission is granted, it seeds lastLocation with
 * the newest cached fix from the enabled providers, then asks each of them for updates every five
 * seconds; onPause removes them all. lastLocation is static, so getLastLocation can still serve it
 * to other code after this activity has paused. ensureGpsEnabled lets callers check GPS before an
 * action that needs it.
 */
package com.alroro.gaurav.alroro.mLayout;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * An activity that follows the device's position while it runs and keeps the last fix.
 */
public class LocationActivity extends AppCompatActivity implements LocationListener {

    /**
     * Shared by all instances and only ever set to a fix, never cleared, so it may hold an old fix
     * from an earlier screen.
     */
    private static Location lastLocation;

    /** The last fix of a running LocationActivity, or fallback when there is none. */
    public static Location getLastLocation(Location fallback) {
        return lastLocation != null ? lastLocation : fallback;
    }

    private LocationManager locationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = locationManager();
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            // Only a newer cached fix replaces the stored one, compared by fix time; for example,
            // a fix timed at 5000 ms replaces one timed at 3000 ms.
            if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                lastLocation = known;
            }
            // minTime is 5000 ms and minDistance is 0, so updates come on time whether or not the
            // device moves. One request per provider is made here, and all of them end at the
            // single removeUpdates in onPause.
            manager.requestLocationUpdates(provider, 5000, 0, this);
        }
    }

    @Override
    protected void onPause() {
        // Updates stop whenever the activity leaves the foreground; the next onResume requests
        // them again.
        locationManager().removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A live update from any provider overwrites the fix without the time check used for
        // cached fixes.
        lastLocation = location;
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

    /** Whether GPS is on; when it is off, offers the location settings. */
    public boolean ensureGpsEnabled() {
        if (locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        new AlertDialog.Builder(this)
                .setTitle("GPS")
                .setMessage("Please turn on GPS to mark attendance.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        // false tells the caller not to go on. The dialog only offers the settings screen, so a
        // later call checks again.
        return false;
    }
}
