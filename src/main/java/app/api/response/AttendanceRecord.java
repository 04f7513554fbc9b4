/*
 * Gson maps one attendance entry: each field takes the JSON key named in its SerializedName, and
 * each getter returns the value unchanged, with no parsing or defaults. Dates and times stay
 * strings, so callers parse them.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceRecord {

    /**
     * Status and Response are read per record, not once per list, so each item carries its own
     * pair beside the attendance data.
     */
    @Expose
    @SerializedName("Status")
    private String status;

    @Expose
    @SerializedName("Response")
    private String response;

    @Expose
    @SerializedName("Date")
    private String date;

    @Expose
    @SerializedName("InTime")
    private String inTime;

    @Expose
    @SerializedName("OutTime")
    private String outTime;

    @Expose
    @SerializedName("AttendanceStatus")
    private String attendanceStatus;

    @Expose
    @SerializedName("WaiverRemarks")
    private String waiverRemarks;

    @Expose
    @SerializedName("ApprovalStatus")
    private String approvalStatus;

    /**
     * The JSON keys for the two photos contain a space; the Java field may be renamed freely, but
     * the SerializedName text must keep "In Photo" and "Out Photo" as sent.
     */
    @Expose
    @SerializedName("In Photo")
    private String inPhoto;

    @Expose
    @SerializedName("Out Photo")
    private String outPhoto;

    /**
     * Coordinates are boxed Double, so a missing or null key leaves null rather than 0.0, and
     * unboxing it in a caller throws NullPointerException.
     */
    @Expose
    @SerializedName("InLat")
    private Double inLat;

    @Expose
    @SerializedName("InLng")
    private Double inLng;

    @Expose
    @SerializedName("OutLat")
    private Double outLat;

    @Expose
    @SerializedName("OutLng")
    private Double outLng;

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getDate() {
        return date;
    }

    public Double getInLat() {
        return inLat;
    }

    public Double getInLng() {
        return inLng;
    }

    public String getInPhoto() {
        return inPhoto;
    }

    public String getOutPhoto() {
        return outPhoto;
    }

    public Double getOutLat() {
        return outLat;
    }

    public Double getOutLng() {
        return outLng;
    }

    public String getWaiverRemarks() {
        return waiverRemarks;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }
}
