/*
 * Gson target reading "Data" into entries of Status and Response strings only; getData is null
 * when "Data" is missing and an empty list for an empty array.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingStatusResponse {

    @Expose
    @SerializedName("Data")
    private List<PendingStatusResponse.PendingStatusEntry> data = null;

    public List<PendingStatusResponse.PendingStatusEntry> getData() {
        return data;
    }

    /**
     * Only the two declared keys are mapped; any other keys in an entry are skipped.
     */
    public class PendingStatusEntry {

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
