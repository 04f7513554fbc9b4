/*
 * Gson target mapping "Data" to StatusEntry items that hold only Status and Response; getData
 * returns null if the key is missing.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse {

    @Expose
    @SerializedName("Data")
    private List<StatusListResponse.StatusEntry> data = null;

    public List<StatusListResponse.StatusEntry> getData() {
        return data;
    }

    /**
     * Keys other than Status and Response in an entry are ignored during parsing.
     */
    public class StatusEntry {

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
