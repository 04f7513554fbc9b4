/*
 * Gives Firebase's own libraries one shared way to log events and set user properties.
 * getInstance() builds a single connector backed by AppMeasurement, and each later call must pass
 * the zzb checks before it reaches AppMeasurement. For the default app it also keeps
 * AppMeasurement's measurement switch in step with the app's data collection setting.
 */
package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.zzb;
import com.google.firebase.events.Subscriber;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    private final AppMeasurement appMeasurement;
    /**
     * volatile so that a thread seeing a non-null value in the double-checked lookup also sees the
     * fully built object.
     */
    private static volatile AnalyticsConnector instance = null;
    private AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance. Later calls still
     * check their arguments but return the first instance unchanged.
     */
    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        // The application context must also be present, although the given context is what
        // AppMeasurement receives.
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    // Sized for the single flag put in below.
                    Bundle bundle = new Bundle(1);
                    // Only for the default app is the data collection listener registered and the flag
                    // put in the bundle. Otherwise AppMeasurement gets an empty bundle.
                    if (firebaseApp.isDefaultApp()) {
                        // Forwards later changes of the data collection setting to AppMeasurement.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            // Runnable::run delivers the event on the publishing thread, with no
                            // hop to another executor.
                            boolean enabled = event.getPayload().enabled;
                            // Taking the class lock makes an event that arrives during setup wait
                            // until instance has been assigned.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) instance).appMeasurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // The current setting is passed once here. Later changes arrive through
                        // the subscription above.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(AppMeasurement.zza(context, bundle));
                }
            }
        }
        return instance;
    }
    @Override
    public void logEvent(String origin, String name, Bundle param) {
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
        // Only an event that passed every check gets here, possibly with the empty bundle made
        // above.
        appMeasurement.logEventInternal(origin, name, param);
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        if (!zzb.zza(origin)) {
            return;
        }
        // If either check fails, the property is dropped without notice.
        if (!zzb.zza(origin, name)) {
            return;
        }
        // Reached only after both checks pass.
        appMeasurement.setUserPropertyInternal(origin, name, value);
    }
}
