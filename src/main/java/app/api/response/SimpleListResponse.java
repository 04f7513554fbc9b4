/*
 * Gson target with a "Data" list of Status and Response pairs; getData returns null when "Data" is
 * not in the JSON.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimpleListResponse {

    @Expose
    @SerializedName("Data")
    private List<SimpleEntry> data = null;

    public List<SimpleEntry> getData() {
        return data;
    }

    /**
     * Non-static inner class, so building one in Java needs a SimpleListResponse instance.
     */
    public class SimpleEntry {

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
