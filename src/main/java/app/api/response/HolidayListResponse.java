/*
 * Gson target for a "Data" array whose entries carry only Status and Response strings; getData
 * returns null when the key is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HolidayListResponse {

    @Expose
    @SerializedName("Data")
    private List<HolidayListResponse.HolidayEntry> data = null;

    public List<HolidayListResponse.HolidayEntry> getData() {
        return data;
    }

    /**
     * Only these two fields are declared, so Gson ignores any other keys in each holiday entry.
     */
    public class HolidayEntry {

        @Expose
        @SerializedName("Status")
        private String status;

        @Expose
        @SerializedName("Response")
        private String response;


        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }
    }
}
