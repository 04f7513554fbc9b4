/*
 * Gson target for a "Data" array of task records, each with ids, project code, task text and
 * description, hours, completion percent, dates and current status, plus its own Status and
 * Response. Both classes implement Serializable, so a parsed result can be written with Java
 * serialization. getData returns null when "Data" is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class TaskListResponse implements Serializable {

    /**
     * Gson fills a List field with an ArrayList, which is serializable; a list of any other type
     * set here would need to be serializable too.
     */
    @Expose
    @SerializedName("Data")
    private List<TaskListResponse.TaskEntry> data = null;

    public List<TaskListResponse.TaskEntry> getData() {
        return data;
    }

    /**
     * As a non-static inner class, a TaskEntry holds a reference to its enclosing
     * TaskListResponse, and Java serialization writes that instance along with the entry when the
     * reference is set.
     */
    public class TaskEntry implements Serializable{

        @Expose
        @SerializedName("Status")
        private String status;

        @Expose
        @SerializedName("Response")
        private String response;

        @Expose
        @SerializedName("EnquiryID")
        private String enquiryId;

        @Expose
        @SerializedName("TaskID")
        private String taskId;

        @Expose
        @SerializedName("ResourceID")
        private String resourceId;

        @Expose
        @SerializedName("DeliveryDate")
        private String deliveryDate;

        @Expose
        @SerializedName("ProjectCode")
        private String projectCode;

        @Expose
        @SerializedName("Task")
        private String task;

        /**
         * Hr and CompletedPerc are strings, not numbers: a value such as "50" must be parsed
         * before arithmetic, and the caller handles null or non-numeric text.
         */
        @Expose
        @SerializedName("Hr")
        private String hr;

        @Expose
        @SerializedName("CompletedPerc")
        private String completedPerc;

        @Expose
        @SerializedName("FromDate")
        private String fromDate;

        @Expose
        @SerializedName("ToDate")
        private String toDate;

        @Expose
        @SerializedName("CurrentStatus")
        private String currentStatus;

        @Expose
        @SerializedName("TaskDescription")
        private String taskDescription;

        public String getCompletedPerc() {
            return completedPerc;
        }

        public String getCurrentStatus() {
            return currentStatus;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public String getEnquiryId() {
            return enquiryId;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getHr() {
            return hr;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public String getTask() {
            return task;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getToDate() {
            return toDate;
        }
    }
}
