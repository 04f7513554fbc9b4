package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.Arrays;
import java.util.List;

/**
 * The checks an event or user property passes before it reaches Analytics, after the rules of
 * Firebase's documentation: names start with a letter and hold letters, digits and underscores,
 * event and parameter names have at most 40 characters, user property names 24, an event at most
 * 25 parameters, a string value 100 characters, and the prefixes firebase_, google_ and ga_ are
 * reserved.
 */
public final class a_2 {

    private static final List<String> ORIGINS = Arrays.asList(
            AppMeasurement.CRASH_ORIGIN, AppMeasurement.FCM_ORIGIN, AppMeasurement.FIAM_ORIGIN);
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private a_2() {
    }

    private static boolean isName(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return name.matches("[A-Za-z0-9_]+");
    }

    /** Whether the origin is one of the Firebase libraries that report through Analytics. */
    public static boolean a(String origin) {
        return ORIGINS.contains(origin);
    }

    /** Whether the event name and its parameters' names are valid. */
    public static boolean a(String name, Bundle params) {
        if (!isName(name, 40) || params.size() > 25) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!isName(key, 40)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the event's parameter values can be logged for the origin: numbers, or text of at most 100 characters. */
    public static boolean a(String origin, String name, Bundle params) {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            boolean number = value instanceof Long || value instanceof Integer || value instanceof Double;
            if (!number && !(value instanceof String && ((String) value).length() <= 100)) {
                return false;
            }
        }
        return a(origin) && a(name, params);
    }

    /** Whether the user property name is valid for the origin. */
    public static boolean a(String origin, String name) {
        return a(origin) && isName(name, 24);
    }
}
