package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.zzb;
import com.google.firebase.events.Subscriber;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private final AppMeasurement a;
    private static volatile a_2 b = null;
    private b_2(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.a = appMeasurement;
        new ConcurrentHashMap();

    }

    /**
     * Double-checked locking on the volatile field creates at most one instance. Later calls still
     * check their arguments but return the first instance unchanged.
     */
    public static a_2 a(FirebaseApp firebaseApp, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (b == null) {
            synchronized (b_2.class) {
                if (b == null) {
                    Bundle bundle = new Bundle(1);
                    // Only for the default app is the data collection listener registered and the flag
                    // put in the bundle. Otherwise AppMeasurement gets an empty bundle.
                    if (firebaseApp.isDefaultApp()) {
                        // Forwards later changes of the data collection setting to AppMeasurement.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            // Taking the class lock makes an event that arrives during setup wait
                            // until b has been assigned.
                            synchronized (b_2.class) {
                                ((b_2) b).a.setMeasurementEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    b = new b_2(AppMeasurement.zza(context, bundle));
                }
            }
        }
        return b;
    }
    @Override
    public void a(String origin, String name, Bundle param) {
        // A null bundle becomes an empty one so the checks below never see null.
        if (param == null) {
            param = new Bundle();
        }
        // All three checks must pass. Any failure drops the event silently.
        if (!zzb.zza(origin)) {
            return;
        }
        if (!zzb.zza(name, param)) {
            return;
        }
        if (!zzb.zza(origin, name, param)) {
            return;
        }
        a.logEventInternal(origin, name, param);
    }

    @Override
    public void a(String origin, String name, Object value) {
        if (!zzb.zza(origin)) {
            return;
        }
        // If either check fails, the property is dropped without notice.
        if (!zzb.zza(origin, name)) {
            return;
        }
        a.setUserPropertyInternal(origin, name, value);
    }
}
