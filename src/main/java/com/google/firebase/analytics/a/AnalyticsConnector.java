package com.google.firebase.analytics.a;

import android.os.Bundle;

/**
 * Passes events and user properties of Firebase's own libraries on to Analytics.
 */
public interface AnalyticsConnector {

    /** Logs the event with its parameters for the origin, when they are valid. */
    void logEvent(String origin, String name, Bundle params);

    /** Sets the user property for the origin, when it is valid. */
    void setUserProperty(String origin, String name, Object value);
}
