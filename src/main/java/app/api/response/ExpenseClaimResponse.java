/*
 * Holds a parsed expense-claim listing: Gson fills the list from the top-level "Data" JSON array,
 * and each element becomes one item object. Each item field is read from the JSON key named in its
 * annotation. Every value is kept as a String, including amounts and the GST flag, so callers must
 * parse numbers or flags themselves. Both the wrapper and its items implement Serializable.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExpenseClaimResponse implements Serializable {

@Expose
@SerializedName("Data")
private List<ExpenseClaimItem> items = null;

public List<ExpenseClaimItem> getItems() {
    return items;
}

/**
 * Non-static inner class, so each item instance is tied to an enclosing wrapper instance.
 */
public class ExpenseClaimItem implements Serializable {
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("Response")
    private String response;
    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("Date")
    private String date;
    @Expose
    @SerializedName("Tour")
    private String tour;
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("Remarks")
    private String remarks;
    @Expose
    @SerializedName("Amount")
    private String amount;
    @Expose
    @SerializedName("isGstBill")
    private String gstBill;
    @Expose
    @SerializedName("Mode")
    private String mode;
    @Expose
    @SerializedName("ClaimStatus")
    private String claimStatus;
    @Expose
    @SerializedName("ApprovalRemarks")
    private String approvalRemarks;
    @Expose
    @SerializedName("ApprovedAmount")
    private String approvedAmount;
    @Expose
    @SerializedName("Bill")
    private String bill;

    public String getStatus() {
        return status;
    }

    public String getGstBill() {
        return gstBill;
    }

    public String getResponse() {
        return response;
    }

    public String getDate() {
        return date;
    }

    public String getTour() {
        return tour;
    }

    public String getDescription() {
        return description;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAmount() {
        return amount;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public String getApprovalRemarks() {
        return approvalRemarks;
    }

    public String getApprovedAmount() {
        return approvedAmount;
    }

    public String getId() {
        return id;
    }

    public String getBill() {
        return bill;
    }

    public String getMode() {
        return mode;
    }
}
}
