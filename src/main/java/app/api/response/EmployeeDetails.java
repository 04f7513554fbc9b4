/*
 * Mutable holder filled through setters and read through getters, with no JSON mapping; it mixes
 * employee profile fields with call-log fields such as durationText, callDate and callType. No
 * setter checks or changes another field, so any String not set stays null and active stays false.
 */
package app.api.response;

public class EmployeeDetails {

    private String employeeId;
    private String employeeName;
    private String address;
    private String mobile;
    /**
     * Primitive boolean, so it is false until setActive is called, unlike the String fields, which
     * start null.
     */
    private boolean active;
    private String department;
    private String email;
    private String joinDate;
    /**
     * Stored exactly as given; no method here builds or checks the URL.
     */
    private String photoUrl;
    // A call from the device's call log, when the holder stands for one.
    private String durationText;
    /**
     * duration and durationText are stored independently, and setting one does not fill the other,
     * so a caller that shows both must set both.
     */
    private String duration;
    /**
     * displayDate and callDate are separate strings with no conversion between them here.
     */
    private String displayDate;
    private String callDate;
    private String callType;
    private String project;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Named isActive rather than getActive, following the JavaBeans convention for boolean
     * properties that reflection-based tools look for.
     */
    public boolean isActive() {
        return active;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
