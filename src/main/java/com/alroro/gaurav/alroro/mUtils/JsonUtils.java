/*
 * Reads fields as strings with empty defaults, so a missing key never throws and simply fails both
 * status tests.
 */
package com.alroro.gaurav.alroro.mUtils;

import org.json.JSONObject;

/**
 * Reads one entry of a server answer: {"Status": ..., "Response": ..., ...}.
 */
public class JsonUtils {

    public static String getResponse(JSONObject entry) {
        return optString(entry, "Response");
    }

    /** Status "1": the request succeeded. */
    public static boolean isStatusOk(JSONObject entry) {
        // optString turns a number into text, so both the string "1" and the number 1 pass, and
        // trim() lets padded values pass too.
        return "1".equals(optString(entry, "Status").trim());
    }

    /** Status "2": the user is unknown or inactive, and the session is over. */
    public static boolean isStatusError(JSONObject entry) {
        return "2".equals(optString(entry, "Status").trim());
    }

    public static String optString(JSONObject entry, String key) {
        return entry.optString(key, "");
    }
}
