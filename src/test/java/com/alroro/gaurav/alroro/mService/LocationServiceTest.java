package com.alroro.gaurav.alroro.mService;

import static com.alroro.gaurav.alroro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.mBackground.AlarmReceiver;

import app.attendance.storage.RetrofitClient;

import hrserver.HrServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void sendsEachPositionAndTheAlarmStartsItAgain() throws Exception {
        HrServer server = AppTestSupport.server();
        AppTestSupport.logIn("asha", "asha@123");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.5355);
        fix.setLongitude(77.3910);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        ShadowLooper.idleMainLooper();
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        assertEquals("each position is sent once", 1, server.table("locations").size());
        Map<String, String> sent = server.table("locations").get(0);
        assertEquals("101", sent.get("userid"));
        assertEquals("28.5355", sent.get("lat"));
        assertEquals("77.391", sent.get("lng"));
        assertEquals("1", sent.get("Islive"));

        AlarmReceiver.scheduleAlarm(app, true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AlarmReceiver.scheduleAlarm(app, false);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
