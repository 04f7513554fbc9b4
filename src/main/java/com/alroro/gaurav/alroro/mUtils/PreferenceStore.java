/*
 * Keeps one store per process, built on the application context. Its typed getters and setters
 * read and write string, long and boolean keys in one private SharedPreferences file. Every setter
 * uses apply(), so getters see a value at once while the disk write finishes in the background.
 * The key strings are what is stored, so renaming one loses the value already saved under it.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile and the state of the attendance in progress, kept in the app's
 * SharedPreferences. Unset strings read as "", unset ids as -1.
 */
public class PreferenceStore {

    private static PreferenceStore instance;
    /**
     * Always the application context, so the singleton never holds an activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("alroro_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot build separate instances. A new store replaces the
     * old one only when a different application context arrives.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PreferenceStore(application);
        }
        return instance;
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    private void put(String key, String value) {
        // apply() returns before the value reaches disk, but the in-memory copy is updated first.
        preferences.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return get("UserID");
    }

    public void setUserId(String userId) {
        put("UserID", userId);
    }

    public String getEmpName() {
        return get("Name");
    }

    public void setEmpName(String empName) {
        put("Name", empName);
    }

    public String getUsername() {
        return get("UserName");
    }

    public void setUsername(String username) {
        put("UserName", username);
    }

    public String getCallType() {
        return get("CallType");
    }

    public void setCallType(String callType) {
        put("CallType", callType);
    }

    public String getHelpline1() {
        return get("Helpline1");
    }

    public void setHelpline1(String helpline1) {
        put("Helpline1", helpline1);
    }

    public String getHelpline2() {
        return get("Helpline2");
    }

    public void setHelpline2(String helpline2) {
        put("Helpline2", helpline2);
    }

    public String getBaseLat() {
        return get("BaseLat");
    }

    public void setBaseLat(String baseLat) {
        put("BaseLat", baseLat);
    }

    public String getBaseLng() {
        return get("BaseLng");
    }

    public void setBaseLng(String baseLng) {
        put("BaseLng", baseLng);
    }

    public String getDate() {
        return get("Date");
    }

    public void setDate(String date) {
        put("Date", date);
    }

    public String getTime() {
        return get("Time");
    }

    public void setTime(String time) {
        put("Time", time);
    }

    /** The AttendanceDatabase id of the photo that MarkAttendance and MapsActivity handle. */
    public long getCurId() {
        // -1 when no photo id has been stored.
        return preferences.getLong("CurId", -1L);
    }

    public void setCurId(long id) {
        preferences.edit().putLong("CurId", id).apply();
    }

    public boolean isLoggedOut() {
        // false until logout sets it, so a fresh install counts as not logged out.
        return preferences.getBoolean("LoggedOut", false);
    }

    public void setLoggedOut(boolean loggedOut) {
        preferences.edit().putBoolean("LoggedOut", loggedOut).apply();
    }
}
