/*
 * Gson target for a "Data" array of employee entries, each carrying its own Status and Response
 * beside user id, name, helpline numbers, base coordinates and call type. getData returns null if
 * "Data" is missing; an empty array gives an empty list.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeListResponse {

    /**
     * Expose takes effect only when Gson is built with excludeFieldsWithoutExposeAnnotation;
     * otherwise every field is mapped anyway.
     */
    @Expose
    @SerializedName("Data")
    private List<EmployeeEntry> data = null;

    public List<EmployeeEntry> getData() {
        return data;
    }

    /**
     * Non-static inner class, so creating one in Java code needs an enclosing EmployeeListResponse
     * instance.
     */
    public class EmployeeEntry {

        @Expose
        @SerializedName("Status")
        private String status;

        @Expose
        @SerializedName("Response")
        private String response;

        @Expose
        @SerializedName("UserID")
        private String userId;

        @Expose
        @SerializedName("Name")
        private String name;

        @Expose
        @SerializedName("Helpline1")
        private String helpline1;

        @Expose
        @SerializedName("Helpline2")
        private String helpline2;

        /**
         * Base latitude and longitude arrive as strings, unlike the Double coordinates in
         * AttendanceRecord, so callers parse them and must handle null or non-numeric text.
         */
        @Expose
        @SerializedName("BaseLat")
        private String baseLat;

        @Expose
        @SerializedName("BaseLng")
        private String baseLng;

        @Expose
        @SerializedName("CallType")
        private String callType;

        public String getBaseLat() {
            return baseLat;
        }

        public String getBaseLng() {
            return baseLng;
        }

        public String getCallType() {
            return callType;
        }

        public String getHelpline1() {
            return helpline1;
        }

        public String getHelpline2() {
            return helpline2;
        }

        public String getName() {
            return name;
        }

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }
    }
}
