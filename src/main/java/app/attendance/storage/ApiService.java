package app.attendance.storage;

import app.api.response.AttendanceListResponse;
import app.api.response.ExpenseClaimResponse;
import app.api.response.HolidayListResponse;
import app.api.response.LeaveListResponse;
import app.api.response.LeaveRequestResponse;
import app.api.response.EmployeeListResponse;
import app.api.response.PendingStatusResponse;
import app.api.response.StatusListResponse;
import app.api.response.StatusResponse;
import app.api.response.SimpleListResponse;
import app.api.response.TaskListResponse;
import app.api.response.TimesheetResponse;
import app.api.response.TravelClaimResponse;

import i.b_2;
import i.q.d_2;
import i.q.p;

public interface ApiService {
    @d_2("mobilelistener.aspx?")
    b_2<TaskListResponse> getCurrentStatus(@p("method") String method, @p("userid") String userId,
                                           @p("CurrentStatus") String currentStatus);

    @d_2("mobilelistener.aspx?")
    b_2<AttendanceListResponse> getRecordsByDate(@p("method") String method,
                                                 @p("userid") String userId,
                                                 @p("fromdate") String fromDate,
                                                 @p("todate") String toDate);

    @d_2("mobilelistener.aspx?")
    b_2<LeaveListResponse> updateLocation(@p("method") String method,
                                          @p("userid") String userId,
                                          @p("lat") String latitude,
                                          @p("lng") String longitude,
                                          @p("Islive") String isLive);

    @d_2("mobilelistener.aspx?")
    b_2<HolidayListResponse> applyLeave(@p("method") String method,
                                        @p("fromdate") String fromDate,
                                        @p("todate") String toDate,
                                        @p("reason") String reason,
                                        @p("remarks") String remarks,
                                        @p("userid") String userId);

    @d_2("mobilelistener.aspx?")
    b_2<EmployeeListResponse> login(@p("method") String method,
                                    @p("UserName") String userName,
                                    @p("password") String password,
                                    @p("SIMNo") String simNo,
                                    @p("IMEINO") String imeiNo,
                                    @p("version") String version,
                                    @p("deviceId") String deviceId);

    @d_2("mobilelistener.aspx?")
    b_2<PendingStatusResponse> submitTravelAllowance(@p("method") String method,
                                                     @p("userid") String userId,
                                                     @p("fromdate") String fromDate,
                                                     @p("toDate") String toDate,
                                                     @p("FromLocation") String fromLocation,
                                                     @p("ToLocation") String toLocation,
                                                     @p("KmsTravelled") String kmsTravelled,
                                                     @p("Mode") String mode,
                                                     @p("ParticularOfVisit") String particularOfVisit,
                                                     @p("Entitlement") String entitlement);

    @d_2("mobilelistener.aspx?")
    b_2<StatusListResponse> saveTimesheet(@p("method") String method,
                                          @p("userid") String userId,
                                          @p("date") String date,
                                          @p("remarks") String remarks,
                                          @p("task") String task,
                                          @p("taskstatus") String taskStatus,
                                          @p("totalhrs") String totalHours,
                                          @p("enquiryid") String enquiryId,
                                          @p("TaskID") String taskId,
                                          @p("CompletionPerc") String completionPerc,
                                          @p("ResourceID") String resourceId,
                                          @p("Reason") String reason,
                                          @p("ReasonOption") String reasonOption);

    @d_2("mobilelistener.aspx?")
    b_2<StatusResponse> submitRemarks(@p("method") String method,
                                      @p("userid") String userId,
                                      @p("date") String date,
                                      @p("remarks") String remarks);

    @d_2("mobilelistener.aspx?")
    b_2<StatusListResponse> updateTimesheet(@p("method") String method,
                                            @p("userid") String userId,
                                            @p("date") String date,
                                            @p("remarks") String remarks,
                                            @p("task") String task,
                                            @p("taskstatus") String taskStatus,
                                            @p("totalhrs") String totalHours);

    @d_2("mobilelistener.aspx?")
    b_2<SimpleListResponse> updateHelplines(@p("method") String method,
                                            @p("userid") String userId,
                                            @p("helpline1") String support1,
                                            @p("helpline2") String support2);

    @d_2("mobilelistener.aspx?")
    b_2<TravelClaimResponse> getTravelReport(@p("method") String method,
                                             @p("userid") String userId,
                                             @p("fromdate") String fromDate,
                                             @p("toDate") String toDate);

    @d_2("mobilelistener.aspx?")
    b_2<ExpenseClaimResponse> getTravelAllowanceList(@p("method") String method,
                                                     @p("userid") String userId,
                                                     @p("fromdate") String fromDate,
                                                     @p("toDate") String toDate);

    @d_2("mobilelistener.aspx?")
    b_2<LeaveRequestResponse> getLeaveList(@p("method") String method,
                                           @p("userid") String userId,
                                           @p("fromdate") String fromDate,
                                           @p("todate") String toDate);

    @d_2("mobilelistener.aspx?")
    b_2<TimesheetResponse> getTimesheetReport(@p("method") String method,
                                              @p("userid") String userId,
                                              @p("fromdate") String fromDate,
                                              @p("todate") String toDate);
}
