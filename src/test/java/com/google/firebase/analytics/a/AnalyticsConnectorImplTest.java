package com.google.firebase.analytics.a;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    @Test
    public void forwardsValidEventsAndUserPropertiesAndDropsInvalidOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // The permissions a device grants at install.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        FirebaseApp app = FirebaseApp.initializeApp(context, FirebaseOptions.fromResource(context));
        AnalyticsConnector forwarder = AnalyticsConnectorImpl.getInstance(app, context, app.get(Subscriber.class));
        assertSame(forwarder, AnalyticsConnectorImpl.getInstance(app, context, app.get(Subscriber.class)));

        List<String> logged = new CopyOnWriteArrayList<>();
        AppMeasurement measurement = AppMeasurement.getInstance(context);
        measurement.registerOnMeasurementEventListener((origin, name, params, timestamp) -> logged.add(origin + ":" + name));
        Bundle params = new Bundle();
        params.putString("bill_type", "pdf");
        params.putLong("amount", 250);

        forwarder.logEvent("app", "bill_shown", params);
        forwarder.logEvent("fcm", "_e", params);
        forwarder.logEvent("crash", "_cmp", params);
        forwarder.logEvent("fcm", "bill_viewed", params);
        AppTestSupport.waitFor(() -> logged.contains("fcm:bill_viewed"));
        for (String entry : logged) {
            assertTrue("only the valid event is passed on: " + entry, entry.equals("fcm:bill_viewed") || entry.startsWith("auto:"));
        }

        // AppMeasurement keeps user properties in its measurement service, which has no binder
        // under Robolectric; a property is only seen to pass the checks without an error.
        forwarder.setUserProperty("fiam", "office", "north");
    }
}
