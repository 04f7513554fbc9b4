/*
 * Declares the Retrofit endpoints the app calls on the server. Every method is a GET to the same
 * page, mobilelistener.aspx, and the method query value picks the operation, so callers must pass
 * the right code along with the other arguments. Retrofit turns each argument into a URL-encoded
 * query parameter and returns an unstarted Call that the caller runs. With the instance from
 * RetrofitClient.getRetrofit, callbacks arrive on the main thread and Gson parses each body into
 * the declared response class.
 */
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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("mobilelistener.aspx?")
    Call<TaskListResponse> getCurrentStatus(@Query("method") String method, @Query("userid") String userId,
                                           @Query("CurrentStatus") String currentStatus);

    /**
     * Parameter names are sent exactly as written and differ between methods: this one uses
     * todate, while the travel endpoints use toDate. Any rename must keep each server key, not
     * follow the Java name.
     */
    @GET("mobilelistener.aspx?")
    Call<AttendanceListResponse> getRecordsByDate(@Query("method") String method,
                                                 @Query("userid") String userId,
                                                 @Query("fromdate") String fromDate,
                                                 @Query("todate") String toDate);

    /**
     * The coordinates and the live flag are passed as strings, so the caller decides their format,
     * such as the number of decimal places. Gson parses the reply into the declared
     * LeaveListResponse.
     */
    @GET("mobilelistener.aspx?")
    Call<LeaveListResponse> updateLocation(@Query("method") String method,
                                          @Query("userid") String userId,
                                          @Query("lat") String latitude,
                                          @Query("lng") String longitude,
                                          @Query("Islive") String isLive);

    @GET("mobilelistener.aspx?")
    Call<HolidayListResponse> applyLeave(@Query("method") String method,
                                        @Query("fromdate") String fromDate,
                                        @Query("todate") String toDate,
                                        @Query("reason") String reason,
                                        @Query("remarks") String remarks,
                                        @Query("userid") String userId);

    /**
     * All seven values, including the password and device identifiers, are sent as query
     * parameters of the request URL. The reply parses into EmployeeListResponse.
     */
    @GET("mobilelistener.aspx?")
    Call<EmployeeListResponse> login(@Query("method") String method,
                                    @Query("UserName") String userName,
                                    @Query("password") String password,
                                    @Query("SIMNo") String simNo,
                                    @Query("IMEINO") String imeiNo,
                                    @Query("version") String version,
                                    @Query("deviceId") String deviceId);

    /**
     * Nine parameters whose capitalised keys, such as FromLocation and KmsTravelled, must match
     * the server's spelling exactly. toDate here is camel-cased.
     */
    @GET("mobilelistener.aspx?")
    Call<PendingStatusResponse> submitTravelAllowance(@Query("method") String method,
                                                     @Query("userid") String userId,
                                                     @Query("fromdate") String fromDate,
                                                     @Query("toDate") String toDate,
                                                     @Query("FromLocation") String fromLocation,
                                                     @Query("ToLocation") String toLocation,
                                                     @Query("KmsTravelled") String kmsTravelled,
                                                     @Query("Mode") String mode,
                                                     @Query("ParticularOfVisit") String particularOfVisit,
                                                     @Query("Entitlement") String entitlement);

    /**
     * The widest call: besides the timesheet fields it sends the enquiry, task, completion,
     * resource and reason values. Any passed as null are left out of the URL.
     */
    @GET("mobilelistener.aspx?")
    Call<StatusListResponse> saveTimesheet(@Query("method") String method,
                                          @Query("userid") String userId,
                                          @Query("date") String date,
                                          @Query("remarks") String remarks,
                                          @Query("task") String task,
                                          @Query("taskstatus") String taskStatus,
                                          @Query("totalhrs") String totalHours,
                                          @Query("enquiryid") String enquiryId,
                                          @Query("TaskID") String taskId,
                                          @Query("CompletionPerc") String completionPerc,
                                          @Query("ResourceID") String resourceId,
                                          @Query("Reason") String reason,
                                          @Query("ReasonOption") String reasonOption);

    @GET("mobilelistener.aspx?")
    Call<StatusResponse> submitRemarks(@Query("method") String method,
                                      @Query("userid") String userId,
                                      @Query("date") String date,
                                      @Query("remarks") String remarks);

    /**
     * Sends the same first seven parameters as saveTimesheet but none of the enquiry, task id,
     * completion, resource or reason fields.
     */
    @GET("mobilelistener.aspx?")
    Call<StatusListResponse> updateTimesheet(@Query("method") String method,
                                            @Query("userid") String userId,
                                            @Query("date") String date,
                                            @Query("remarks") String remarks,
                                            @Query("task") String task,
                                            @Query("taskstatus") String taskStatus,
                                            @Query("totalhrs") String totalHours);

    /**
     * The Java names support1 and support2 map to the helpline1 and helpline2 query keys.
     */
    @GET("mobilelistener.aspx?")
    Call<SimpleListResponse> updateHelplines(@Query("method") String method,
                                            @Query("userid") String userId,
                                            @Query("helpline1") String support1,
                                            @Query("helpline2") String support2);

    /**
     * Same query shape as getTravelAllowanceList but parsed into TravelClaimResponse. The path and
     * keys are identical, so only the method value tells the server which report to build.
     */
    @GET("mobilelistener.aspx?")
    Call<TravelClaimResponse> getTravelReport(@Query("method") String method,
                                             @Query("userid") String userId,
                                             @Query("fromdate") String fromDate,
                                             @Query("toDate") String toDate);

    @GET("mobilelistener.aspx?")
    Call<ExpenseClaimResponse> getTravelAllowanceList(@Query("method") String method,
                                                     @Query("userid") String userId,
                                                     @Query("fromdate") String fromDate,
                                                     @Query("toDate") String toDate);

    @GET("mobilelistener.aspx?")
    Call<LeaveRequestResponse> getLeaveList(@Query("method") String method,
                                           @Query("userid") String userId,
                                           @Query("fromdate") String fromDate,
                                           @Query("todate") String toDate);

    /**
     * Uses lowercase todate, like getRecordsByDate. The body parses into TimesheetResponse, whose
     * items ReportListAdapter displays.
     */
    @GET("mobilelistener.aspx?")
    Call<TimesheetResponse> getTimesheetReport(@Query("method") String method,
                                              @Query("userid") String userId,
                                              @Query("fromdate") String fromDate,
                                              @Query("todate") String toDate);
}
