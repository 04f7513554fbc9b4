/*
 * Gson target for a JSON object whose "Data" array becomes a list of AttendanceRecord; getData
 * returns null when "Data" is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceListResponse {

    @Expose
    @SerializedName("Data")
    private List<AttendanceRecord> data = null;

    public List<AttendanceRecord> getData() {
        return data;
    }
}
