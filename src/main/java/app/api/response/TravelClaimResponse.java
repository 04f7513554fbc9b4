/*
 * Holds a parsed travel-claim listing: Gson fills the list from the top-level "Data" JSON array,
 * one item per trip. Each field comes from the key named in its annotation and is kept as a
 * String. This holds for distances, expenses and dates too, so callers do any parsing or date
 * handling.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravelClaimResponse {

@Expose
@SerializedName("Data")
private List<TravelClaimItem> items = null;

public List<TravelClaimItem> getItems() {
    return items;
}

public class TravelClaimItem {
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("Response")
    private String response;
    @Expose
    @SerializedName("ClaimedOn")
    private String claimedOn;
    @Expose
    @SerializedName("FromDate")
    private String fromDate;
    @Expose
    @SerializedName("ToDate")
    private String toDate;
    @Expose
    @SerializedName("KmsTravelled")
    private String kmsTravelled;
    @Expose
    @SerializedName("Mode")
    private String mode;
    @Expose
    @SerializedName("Expense")
    private String expense;
    @Expose
    @SerializedName("ParticularsOfVisit")
    private String particularsOfVisit;
    @Expose
    @SerializedName("ClaimStatus")
    private String claimStatus;
    @Expose
    @SerializedName("ApprovalRemarks")
    private String approvalRemarks;
    @Expose
    @SerializedName("FromLocation")
    private String fromLocation;
    @Expose
    @SerializedName("ToLocation")
    private String toLocation;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getClaimedOn() {
        return claimedOn;
    }

    public String getMode() {
        return mode;
    }

    public String getExpense() {
        return expense;
    }

    public String getKmsTravelled() {
        return kmsTravelled;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public String getApprovalRemarks() {
        return approvalRemarks;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getParticularsOfVisit() {
        return particularsOfVisit;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public String getToLocation() {
        return toLocation;
    }
}

}
