/*
 * Stand-in for the company's HR server, whose mobilelistener.aspx the app talks to and which
 * cannot be had here. It answers every method of the protocol the app uses (shared/API.md) for
 * real: it starts from the seed data in stubs/hr-seed.json, keeps what it is sent in memory,
 * computes each answer from that state and serves the photos and bills it stored.
 * Its "today" is this machine's date, or the date (yyyy-MM-dd) of the property hrserver.today.
 */
package hrserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HrServer {

    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] TASK_STATUS = {"Pending", "Waiting for Details", "Researching", "In Progress", "Complete"};
    private static final Map<String, String> TA_MODES = Map.of("1", "Bus", "2", "Train", "3", "Taxi/Cab", "4", "Car", "5", "Auto", "0", "Other");
    private static final String[] VEHICLES = {"", "Two Wheeler", "Four Wheeler"};
    /** Conveyance rate per km of each entitlement's vehicle (1 two wheeler, 2 four wheeler). */
    private static final double[] RATE_PER_KM = {0, 3.5, 9.0};

    private final HttpServer http;
    private final String seedPath;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    public HrServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        HrServer server = new HrServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/hr-seed.json");
        System.out.println("HR server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets all that was sent and starts again from the seed data. */
    public synchronized void reset() throws IOException {
        tables.clear();
        files.clear();
        Map<String, List<Map<String, String>>> seed = new Gson().fromJson(
                new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        for (String name : new String[]{"users", "tasks", "punches", "waivers", "leaves", "timesheets", "claims", "conveyances", "calls", "locations"}) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : seed.getOrDefault(name, List.of())) {
                rows.add(new LinkedHashMap<>(row));
            }
            tables.put(name, rows);
        }
        nextId = 1000;
    }

    /** A copy of what the server holds in one table, for checks. */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : tables.get(name)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    static LocalDate today() {
        String given = System.getProperty("hrserver.today");
        return given == null || given.isEmpty() ? LocalDate.now() : LocalDate.parse(given);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String name = path.substring(7);
                send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : "image/jpeg", files.get(name));
            } else if (path.endsWith("/mobilelistener.aspx")) {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(exchange.getRequestBody());
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                List<Map<String, Object>> data;
                synchronized (this) {
                    data = answer(params);
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        new Gson().toJson(Map.of("Data", data)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters; a file part's bytes are kept under "file:" + its name. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                params.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                files.put("upload:" + name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- The methods

    private List<Map<String, Object>> answer(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        switch (method) {
            case "1": return login(p);
            case "4": return store("locations", p, "Location updated");
            case "5": return dateTime(p);
            case "6": return attendance(p);
            case "7": return applyLeave(p);
            case "8": return leaves(p);
            case "9": return tasks(p);
            case "10": return timesheet(p);
            case "11": return timesheets(p);
            case "12": return waiver(p);
            case "13": return birthdays();
            case "28": return punch(p);
            case "29": return photo(p);
            case "30": return helplines(p);
            case "33": case "34": return claim(p);
            case "35": return claims(p);
            case "36": return store("conveyances", withToday(p, "ClaimedOn"), "Conveyance applied successfully");
            case "37": return conveyances(p);
            case "38": return deleteClaim(p);
            case "39": return calls(p);
            default: return refuse("Unknown method " + method);
        }
    }

    private static List<Map<String, Object>> refuse(String reason) {
        return List.of(entry("0", reason));
    }

    private static List<Map<String, Object>> ok(String message) {
        return List.of(entry("1", message));
    }

    private static Map<String, Object> entry(String status, String response) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("Status", status);
        entry.put("Response", response);
        return entry;
    }

    private static List<Map<String, Object>> listOrNone(List<Map<String, Object>> list) {
        return list.isEmpty() ? refuse("No Record Found") : list;
    }

    private Map<String, String> user(String userId) {
        for (Map<String, String> user : tables.get("users")) {
            if (user.get("UserID").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private List<Map<String, Object>> store(String table, Map<String, String> p, String message) {
        Map<String, String> row = new LinkedHashMap<>(p);
        row.put("ID", newId());
        tables.get(table).add(row);
        return ok(message);
    }

    private static Map<String, String> withToday(Map<String, String> p, String key) {
        Map<String, String> row = new LinkedHashMap<>(p);
        row.put(key, today().format(API_DATE));
        return row;
    }

    /** Whether an MM/dd/yyyy date lies within the range of the parameters fromdate and todate (or toDate). */
    private static boolean inRange(String date, Map<String, String> p) {
        LocalDate day = LocalDate.parse(date, API_DATE);
        LocalDate from = LocalDate.parse(p.get("fromdate"), API_DATE);
        LocalDate to = LocalDate.parse(p.getOrDefault("todate", p.get("toDate")), API_DATE);
        return !day.isBefore(from) && !day.isAfter(to);
    }

    private List<Map<String, Object>> login(Map<String, String> p) {
        for (Map<String, String> user : tables.get("users")) {
            if (user.get("UserName").equalsIgnoreCase(p.getOrDefault("UserName", ""))
                    && user.get("Password").equals(p.get("password"))) {
                Map<String, Object> entry = entry("1", "Login successful");
                for (String key : new String[]{"UserID", "Name", "Helpline1", "Helpline2", "BaseLat", "BaseLng", "CallType"}) {
                    entry.put(key, user.get(key));
                }
                return List.of(entry);
            }
        }
        return refuse("Invalid User Name or Password");
    }

    private List<Map<String, Object>> punchesOf(String userId, LocalDate day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> punch : tables.get("punches")) {
            if (punch.get("userid").equals(userId) && punch.get("Date").equals(day.format(API_DATE))) {
                list.add(new LinkedHashMap<>(punch));
            }
        }
        return list;
    }

    private List<Map<String, Object>> dateTime(Map<String, String> p) {
        Map<String, String> user = user(p.getOrDefault("userid", ""));
        if (user == null || !"1".equals(user.get("Active"))) {
            return List.of(entry("2", "User is not active, please login again"));
        }
        int punches = punchesOf(user.get("UserID"), today()).size();
        if (punches >= 2) {
            return refuse("Attendance already marked for today");
        }
        Map<String, Object> entry = entry("1", "");
        entry.put("Date", today().format(SHOWN_DATE));
        entry.put("Time", LocalTime.now().format(TIME));
        entry.put("AttendanceType", punches == 0 ? "Morning" : "Evening");
        return List.of(entry);
    }

    private List<Map<String, Object>> punch(Map<String, String> p) {
        String userId = p.getOrDefault("userid", "");
        if (user(userId) == null) {
            return refuse("Invalid user");
        }
        if (punchesOf(userId, today()).size() >= 2) {
            return refuse("Attendance already marked for today");
        }
        Map<String, String> punch = new LinkedHashMap<>();
        punch.put("AID", newId());
        punch.put("userid", userId);
        punch.put("Date", today().format(API_DATE));
        punch.put("Time", LocalTime.now().format(TIME));
        punch.put("lat", p.get("lat"));
        punch.put("lng", p.get("lng"));
        punch.put("Photo", "");
        tables.get("punches").add(punch);
        Map<String, Object> entry = entry("1", "Attendance marked successfully");
        entry.put("AID", punch.get("AID"));
        entry.put("Date", today().format(SHOWN_DATE));
        entry.put("Time", punch.get("Time"));
        return List.of(entry);
    }

    private List<Map<String, Object>> photo(Map<String, String> p) {
        for (Map<String, String> punch : tables.get("punches")) {
            if (punch.get("AID").equals(p.get("aid")) && punch.get("userid").equals(p.get("Userid"))) {
                String name = "photo-" + punch.get("AID") + ".jpg";
                files.put(name, Base64.getMimeDecoder().decode(p.getOrDefault("photo", "")));
                punch.put("Photo", url() + "files/" + name);
                return ok("Photo uploaded successfully");
            }
        }
        return List.of(entry("2", "Invalid Attendance ID"));
    }

    private List<Map<String, Object>> attendance(Map<String, String> p) {
        String userId = p.getOrDefault("userid", "");
        List<Map<String, Object>> days = new ArrayList<>();
        LocalDate to = LocalDate.parse(p.get("todate"), API_DATE);
        for (LocalDate day = LocalDate.parse(p.get("fromdate"), API_DATE); !day.isAfter(to); day = day.plusDays(1)) {
            List<Map<String, Object>> punches = punchesOf(userId, day);
            Map<String, Object> entry = entry("1", "");
            entry.put("Date", day.format(API_DATE));
            entry.put("InTime", punches.size() > 0 ? punches.get(0).get("Time") : "");
            entry.put("OutTime", punches.size() > 1 ? punches.get(1).get("Time") : "");
            entry.put("AttendanceStatus", punches.isEmpty() ? "Absent" : "Present");
            entry.put("ApprovalStatus", "");
            entry.put("WaiverRemarks", "");
            for (Map<String, String> waiver : tables.get("waivers")) {
                if (waiver.get("userid").equals(userId) && waiver.get("date").equals(day.format(API_DATE))) {
                    entry.put("ApprovalStatus", "Pending");
                    entry.put("WaiverRemarks", waiver.get("remarks"));
                }
            }
            String[][] sides = {{"In", "In Photo"}, {"Out", "Out Photo"}};
            for (int i = 0; i < 2; i++) {
                entry.put(sides[i][1], punches.size() > i ? punches.get(i).get("Photo") : "");
                if (punches.size() > i) {
                    entry.put(sides[i][0] + "Lat", Double.valueOf((String) punches.get(i).get("lat")));
                    entry.put(sides[i][0] + "Lng", Double.valueOf((String) punches.get(i).get("lng")));
                }
            }
            days.add(entry);
        }
        return listOrNone(days);
    }

    private List<Map<String, Object>> waiver(Map<String, String> p) {
        if (user(p.getOrDefault("userid", "")) == null) {
            return refuse("Invalid user");
        }
        tables.get("waivers").removeIf(w -> w.get("userid").equals(p.get("userid")) && w.get("date").equals(p.get("date")));
        return store("waivers", p, "Waiver applied successfully");
    }

    private List<Map<String, Object>> applyLeave(Map<String, String> p) {
        LocalDate from = LocalDate.parse(p.get("fromdate"), API_DATE);
        LocalDate to = LocalDate.parse(p.get("todate"), API_DATE);
        for (Map<String, String> leave : tables.get("leaves")) {
            if (leave.get("userid").equals(p.get("userid"))
                    && !LocalDate.parse(leave.get("fromdate"), API_DATE).isAfter(to)
                    && !LocalDate.parse(leave.get("todate"), API_DATE).isBefore(from)) {
                return refuse("Leave already applied for these dates");
            }
        }
        return store("leaves", withToday(p, "AppliedOn"), "Leave applied successfully");
    }

    private List<Map<String, Object>> leaves(Map<String, String> p) {
        Map<String, String> user = user(p.getOrDefault("userid", ""));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> leave : tables.get("leaves")) {
            if (user != null && leave.get("userid").equals(user.get("UserID")) && inRange(leave.get("AppliedOn"), p)) {
                Map<String, Object> entry = entry("1", "");
                entry.put("AppliedOn", leave.get("AppliedOn"));
                entry.put("FromDate", leave.get("fromdate"));
                entry.put("ToDate", leave.get("todate"));
                entry.put("Employee", user.get("Name"));
                entry.put("Reason", leave.get("reason"));
                entry.put("Remarks", leave.get("remarks"));
                entry.put("LeaveStatus", "Pending");
                entry.put("ApprovalRemarks", "");
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> tasks(Map<String, String> p) {
        String wanted = p.getOrDefault("CurrentStatus", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> task : tables.get("tasks")) {
            boolean match = wanted.isEmpty() ? !task.get("CurrentStatus").equals("4") : task.get("CurrentStatus").equals(wanted);
            if (task.get("UserID").equals(p.get("userid")) && match) {
                Map<String, Object> entry = entry("1", "");
                entry.putAll(task);
                entry.remove("UserID");
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> timesheet(Map<String, String> p) {
        if (user(p.getOrDefault("userid", "")) == null) {
            return refuse("Invalid user");
        }
        for (Map<String, String> task : tables.get("tasks")) {
            if (task.get("TaskID").equals(p.get("TaskID"))) {
                task.put("CompletedPerc", p.get("CompletionPerc"));
                task.put("CurrentStatus", p.get("taskstatus"));
            }
        }
        return store("timesheets", p, "Report submitted successfully");
    }

    private List<Map<String, Object>> timesheets(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> row : tables.get("timesheets")) {
            if (row.get("userid").equals(p.get("userid")) && inRange(row.get("date"), p)) {
                String project = "";
                for (Map<String, String> task : tables.get("tasks")) {
                    if (task.get("TaskID").equals(row.get("TaskID"))) {
                        project = task.get("ProjectCode");
                    }
                }
                Map<String, Object> entry = entry("1", "");
                entry.put("Date", LocalDate.parse(row.get("date"), API_DATE).format(SHOWN_DATE));
                entry.put("Project", project);
                entry.put("Task", row.get("task"));
                entry.put("TotalHr", row.get("totalhrs"));
                entry.put("Remarks", row.get("remarks"));
                entry.put("TaskStatus", TASK_STATUS[Integer.parseInt(row.get("taskstatus"))]);
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> birthdays() {
        String day = today().format(DateTimeFormatter.ofPattern("dd/MM"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> user : tables.get("users")) {
            if (day.equals(user.get("DOB"))) {
                Map<String, Object> entry = entry("1", "");
                entry.put("Name", user.get("Name"));
                entry.put("DOB", user.get("DOB"));
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> helplines(Map<String, String> p) {
        Map<String, String> user = user(p.getOrDefault("userid", ""));
        if (user == null) {
            return refuse("Invalid user");
        }
        user.put("Helpline1", p.get("helpline1"));
        user.put("Helpline2", p.get("helpline2"));
        return ok("Helpline numbers updated successfully");
    }

    private List<Map<String, Object>> claim(Map<String, String> p) {
        Map<String, String> row;
        if ("34".equals(p.get("method"))) {
            row = null;
            for (Map<String, String> claim : tables.get("claims")) {
                if (claim.get("ID").equals(p.get("Id")) && claim.get("Userid").equals(p.get("Userid"))
                        && claim.get("ClaimStatus").equals("Pending")) {
                    row = claim;
                }
            }
            if (row == null) {
                return refuse("Only your own pending claims can be changed");
            }
        } else {
            if (user(p.getOrDefault("Userid", "")) == null) {
                return refuse("Invalid user");
            }
            row = new LinkedHashMap<>();
            row.put("ID", newId());
            row.put("ClaimStatus", "Pending");
            row.put("Bill", "");
            tables.get("claims").add(row);
        }
        for (String key : new String[]{"Userid", "Date", "Tour", "Description", "Remarks", "Amount", "Mode", "isGstBill"}) {
            row.put(key, p.get(key));
        }
        byte[] pdf = files.remove("upload:filename");
        if (pdf != null) {
            files.put("bill-" + row.get("ID") + ".pdf", pdf);
            row.put("Bill", url() + "files/bill-" + row.get("ID") + ".pdf");
        } else if (!p.getOrDefault("photo", "").isEmpty()) {
            files.put("bill-" + row.get("ID") + ".jpg", Base64.getMimeDecoder().decode(p.get("photo")));
            row.put("Bill", url() + "files/bill-" + row.get("ID") + ".jpg");
        }
        return ok("34".equals(p.get("method")) ? "Claim updated successfully" : "Claim applied successfully");
    }

    private List<Map<String, Object>> claims(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> claim : tables.get("claims")) {
            if (claim.get("Userid").equals(p.get("userid")) && inRange(claim.get("Date"), p)) {
                Map<String, Object> entry = entry("1", "");
                entry.put("ID", claim.get("ID"));
                entry.put("Date", LocalDate.parse(claim.get("Date"), API_DATE).format(SHOWN_DATE));
                for (String key : new String[]{"Tour", "Description", "Remarks", "Amount"}) {
                    entry.put(key, claim.get(key));
                }
                entry.put("isGstBill", "1".equals(claim.get("isGstBill")) ? "Yes" : "No");
                entry.put("Mode", TA_MODES.getOrDefault(claim.get("Mode"), ""));
                entry.put("ClaimStatus", claim.get("ClaimStatus"));
                entry.put("ApprovalRemarks", "");
                entry.put("ApprovedAmount", "");
                entry.put("Bill", claim.get("Bill"));
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> deleteClaim(Map<String, String> p) {
        boolean deleted = tables.get("claims").removeIf(claim -> claim.get("ID").equals(p.get("id"))
                && claim.get("Userid").equals(p.get("userid")) && claim.get("ClaimStatus").equals("Pending"));
        return deleted ? ok("Claim deleted successfully") : refuse("Only your own pending claims can be deleted");
    }

    private List<Map<String, Object>> conveyances(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> row : tables.get("conveyances")) {
            if (row.get("userid").equals(p.get("userid")) && inRange(row.get("ClaimedOn"), p)) {
                Map<String, Object> entry = entry("1", "");
                entry.put("ClaimedOn", LocalDate.parse(row.get("ClaimedOn"), API_DATE).format(SHOWN_DATE));
                entry.put("FromDate", LocalDate.parse(row.get("fromdate"), API_DATE).format(SHOWN_DATE));
                entry.put("ToDate", LocalDate.parse(row.get("toDate"), API_DATE).format(SHOWN_DATE));
                entry.put("FromLocation", row.get("FromLocation"));
                entry.put("ToLocation", row.get("ToLocation"));
                entry.put("KmsTravelled", row.get("KmsTravelled"));
                entry.put("Mode", VEHICLES[Integer.parseInt(row.get("Mode"))]);
                double expense = Double.parseDouble(row.get("KmsTravelled")) * RATE_PER_KM[Integer.parseInt(row.get("Entitlement"))];
                entry.put("Expense", String.format("%.2f", expense));
                entry.put("ParticularsOfVisit", row.get("ParticularOfVisit"));
                entry.put("ClaimStatus", "Pending");
                entry.put("ApprovalRemarks", "");
                list.add(entry);
            }
        }
        return listOrNone(list);
    }

    private List<Map<String, Object>> calls(Map<String, String> p) {
        String[] numbers = p.getOrDefault("PhoneNo", "").split("\\|", -1);
        String[][] columns = {p.getOrDefault("Date", "").split("\\|", -1), p.getOrDefault("Calltype", "").split("\\|", -1),
                p.getOrDefault("Duration", "").split("\\|", -1), p.getOrDefault("Project", "").split("\\|", -1)};
        String[] names = {"Date", "Calltype", "Duration", "Project"};
        for (int i = 0; i < numbers.length; i++) {
            Map<String, String> call = new LinkedHashMap<>();
            call.put("Userid", p.get("Userid"));
            call.put("PhoneNo", numbers[i]);
            for (int c = 0; c < names.length; c++) {
                call.put(names[c], i < columns[c].length ? columns[c][i] : "");
            }
            tables.get("calls").add(call);
        }
        return ok(numbers.length + " call logs uploaded successfully");
    }
}
