/*
 * Holds a parsed timesheet listing: Gson fills the list from the top-level "Data" JSON array, one
 * item per entry, with each field taken from its annotated key. Every field is a String, so dates
 * and hours come back exactly as the server sent them.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimesheetResponse {

@Expose
@SerializedName("Data")
private List<TimesheetItem> items = null;

public List<TimesheetItem> getItems() {
    return items;
}

public class TimesheetItem {
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("Response")
    private String response;
    @Expose
    @SerializedName("Date")
    private String date;
    @Expose
    @SerializedName("Project")
    private String project;
    @Expose
    @SerializedName("Task")
    private String task;
    @Expose
    @SerializedName("TotalHr")
    private String totalHours;
    @Expose
    @SerializedName("Remarks")
    private String remarks;
    @Expose
    @SerializedName("TaskStatus")
    private String taskStatus;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getDate() {
        return date;
    }

    public String getProject() {
        return project;
    }

    public String getTask() {
        return task;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTaskStatus() {
        return taskStatus;
    }
}

}
