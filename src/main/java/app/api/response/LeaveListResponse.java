/*
 * Gson target mapping "Data" to a list of entries holding just Status and Response; a missing
 * "Data" key leaves getData returning null.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveListResponse {

    @Expose
    @SerializedName("Data")
    private List<LeaveListResponse.LeaveEntry> data = null;

    public List<LeaveListResponse.LeaveEntry> getData() {
        return data;
    }

    /**
     * Declares no leave-specific fields, so extra JSON keys in each entry are dropped during
     * parsing.
     */
    public class LeaveEntry {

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
