/*
 * Maps a reply whose "Data" array holds only Status and Response strings per element. getItems
 * returns null when "Data" is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusResponse {

@Expose
@SerializedName("Data")
private List<StatusItem> items = null;

public List<StatusItem> getItems() {
    return items;
}

/**
 * Inner class, so each item instance belongs to an enclosing wrapper instance.
 */
public class StatusItem {
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("Response")
    private String response;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }
}
}
