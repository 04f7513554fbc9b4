/*
 * Gson target for a "Data" array of leave requests; each entry holds applied, from and to dates,
 * employee, reason, remarks, leave status and approval remarks, plus its own Status and Response.
 * Every value stays a string exactly as sent, and getData returns null if "Data" is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveRequestResponse {

    @Expose
    @SerializedName("Data")
    private List<LeaveRequestEntry> data = null;

    public List<LeaveRequestEntry> getData() {
        return data;
    }

    /**
     * Non-static inner class, so Java code that builds one needs an enclosing
     * LeaveRequestResponse.
     */
    public class LeaveRequestEntry {

        @Expose
        @SerializedName("Status")
        private String status;

        @Expose
        @SerializedName("Response")
        private String response;

        /**
         * The three dates are plain strings with no format fixed here, so ordering or comparing
         * them needs parsing in the caller.
         */
        @Expose
        @SerializedName("AppliedOn")
        private String appliedOn;

        @Expose
        @SerializedName("FromDate")
        private String fromDate;

        @Expose
        @SerializedName("ToDate")
        private String toDate;

        @Expose
        @SerializedName("Employee")
        private String employee;

        @Expose
        @SerializedName("Reason")
        private String reason;

        @Expose
        @SerializedName("Remarks")
        private String remarks;

        /**
         * LeaveStatus is a separate key from Status: status comes from "Status" on the entry,
         * leaveStatus from "LeaveStatus".
         */
        @Expose
        @SerializedName("LeaveStatus")
        private String leaveStatus;

        @Expose
        @SerializedName("ApprovalRemarks")
        private String approvalRemarks;

        public String getAppliedOn() {
            return appliedOn;
        }

        public String getApprovalRemarks() {
            return approvalRemarks;
        }

        public String getEmployee() {
            return employee;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getLeaveStatus() {
            return leaveStatus;
        }

        public String getReason() {
            return reason;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public String getToDate() {
            return toDate;
        }
    }
}
