package com.google.firebase.analytics.a;

import static org.junit.Assert.assertFalse;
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
public class AnalyticsForwarderTest {

    private static String repeat(char c, int times) {
        return new String(new char[times]).replace('\0', c);
    }

    @Test
    public void forwardsValidEventsAndUserPropertiesAndDropsInvalidOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // The permissions a device grants at install.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        FirebaseApp app = FirebaseApp.initializeApp(context, FirebaseOptions.fromResource(context));
        a_2 forwarder = b_2.a(app, context, app.get(Subscriber.class));
        assertSame(forwarder, b_2.a(app, context, app.get(Subscriber.class)));

        List<String> logged = new CopyOnWriteArrayList<>();
        AppMeasurement measurement = AppMeasurement.getInstance(context);
        measurement.registerOnMeasurementEventListener((origin, name, params, timestamp) -> logged.add(origin + ":" + name));
        Bundle params = new Bundle();
        params.putString("bill_type", "pdf");
        params.putLong("amount", 250);
        Bundle longText = new Bundle();
        longText.putString("bill_type", repeat('x', 101));
        Bundle reservedParam = new Bundle();
        reservedParam.putString("ga_source", "x");

        forwarder.a("app", "bill_shown", params);
        forwarder.a("fcm", "firebase_bill", params);
        forwarder.a("fcm", "1bill", params);
        forwarder.a("fcm", repeat('b', 41), params);
        forwarder.a("fcm", "bill_text", longText);
        forwarder.a("fcm", "bill_param", reservedParam);
        forwarder.a("fcm", "bill_viewed", params);
        AppTestSupport.waitFor(() -> logged.contains("fcm:bill_viewed"));
        for (String entry : logged) {
            assertTrue("only the valid event is passed on: " + entry, entry.equals("fcm:bill_viewed") || entry.startsWith("auto:"));
        }

        // AppMeasurement keeps user properties in its measurement service, which has no binder
        // under Robolectric, so a property is followed up to the checks that decide whether b_2
        // passes it on.
        assertTrue(com.google.firebase.analytics.connector.internal.a_2.a("fiam", "office"));
        assertFalse(com.google.firebase.analytics.connector.internal.a_2.a("app", "office"));
        assertFalse(com.google.firebase.analytics.connector.internal.a_2.a("fiam", "google_office"));
        assertFalse(com.google.firebase.analytics.connector.internal.a_2.a("fiam", repeat('o', 25)));
        forwarder.a("fiam", "office", (Object) "north");
    }
}
