/*
 * Stand-in for the app's backend (not available here): one small HTTP server that answers the PHP
 * endpoints the app posts JSON to, routed on the endpoint's file name, from state kept in memory
 * that starts from stubs/backend/seed.json. The app reaches it through the JVM's http.proxyHost
 * and http.proxyPort settings, so no URL in the app changes. See stubs/README.md.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // the login values come encrypted as the app's ZasCorporationSecurity does it
    private static final byte[] KEY = "ZasCorpFieldKey1".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final JSONObject db;
    private final Map<Long, Long> openSessions = new HashMap<>();
    private long lastSessionId;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile String stalled = "";

    public BackendStub(int port, Path seed) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    /** Arguments: the port (0 for a free one, 8080 when none is given) and the seed file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        System.out.println("backend stand-in listening on 127.0.0.1:" + new BackendStub(port, seed).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        stopped.countDown();
        server.stop(0);
        workers.shutdown();
    }

    /** Requests to this endpoint ("" for none) get no answer until the stand-in stops, as from a server that hangs. */
    public void stall(String endpoint) {
        stalled = endpoint;
    }

    /** The newest row of a table, as the app's requests left it. */
    public synchronized JSONObject newest(String table) throws JSONException {
        JSONArray rows = db.getJSONArray(table);
        return rows.getJSONObject(rows.length() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        if (endpoint.equals(stalled)) {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
            return;
        }
        JSONObject response;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String text = body.toString(StandardCharsets.UTF_8.name());
            response = answer(endpoint, text.isEmpty() ? new JSONObject() : new JSONObject(text));
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            response = failure("Bad request: " + e.getMessage());
        }
        byte[] bytes = (response == null ? failure("Unknown endpoint " + endpoint) : response).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String endpoint, JSONObject request) throws JSONException, GeneralSecurityException {
        switch (endpoint) {
            case "check_app_version":
                return ok("Current app version").put("app_version", db.getString("app_version"));
            case "check_user_authentication":
                return logIn(request);
            case "forgot_password": {
                JSONObject user = find("users", "user_id", request.getLong("user_id"));
                if (user == null || !user.getString("phone").equals(request.getString("phone_number"))) {
                    return failure("User ID and phone number do not match!");
                }
                user.put("password", decrypt(request.getString("default_reset_password")));
                return ok("Password has been reset");
            }
            case "log_out": {
                if (sessionUser(request) == null) {
                    return failure("No open session for this user!");
                }
                openSessions.remove(request.getLong("session_id"));
                return ok("Successfully logged out");
            }
            case "update_login_password": {
                JSONObject user = sessionUser(request);
                if (user == null) {
                    return failure("No open session for this user!");
                }
                user.put("password", request.getString("update_login_password"));
                return ok("Password updated").put("session_id", request.getLong("session_id"));
            }
            case "get_chemist_list":
                return list("chemistListDetails", "chemists", "location_id", request.getLong("location_id"), "chemist_id", "chemist_name", "address");
            case "get_chemist_info":
                return details(find("chemists", "chemist_id", request.getLong("chemist_id")), "Chemist not found!",
                        "chemist_name", "address", "proprietary_name", "phone_no");
            case "add_new_chemist":
                db.getJSONArray("chemists").put(new JSONObject()
                        .put("chemist_id", nextId("chemists", "chemist_id"))
                        .put("chemist_name", request.getString("chemist_name"))
                        .put("address", request.getString("chemist_address"))
                        .put("proprietary_name", request.getString("proprietary_name"))
                        .put("phone_no", request.getString("phone_no"))
                        .put("remarks", request.getString("remarks"))
                        .put("location_id", request.getLong("location_id"))
                        .put("latitude", request.getDouble("latitude"))
                        .put("longitude", request.getDouble("longitude")));
                return ok("Chemist added successfully");
            case "get_doctor_list":
                return list("doctorListDetails", "doctors", "location_id", request.getLong("location_id"), "doctor_id", "doctor_name", "institution_address");
            case "get_doctor_info":
                return details(find("doctors", "doctor_id", request.getLong("doctor_id")), "Doctor not found!",
                        "doctor_name", "phone_number", "institution_address", "chamber_address", "visiting_day");
            case "add_new_doctor":
                db.getJSONArray("doctors").put(new JSONObject()
                        .put("doctor_id", nextId("doctors", "doctor_id"))
                        .put("doctor_name", request.getString("name"))
                        .put("degree_list", request.getString("degree_list"))
                        .put("specilization_list", request.getString("specilization_list"))
                        .put("institution_address", request.getString("institution_address"))
                        .put("phone_number", request.getString("mobile"))
                        .put("location_id", request.getLong("location_id"))
                        .put("chamber_address", request.getString("chamber_address"))
                        .put("visiting_day", request.getInt("selected_day"))
                        .put("latitude", request.getDouble("latitude"))
                        .put("longitude", request.getDouble("longitude")));
                return ok("Doctor added successfully");
            case "get_product_list":
                return ok("Product list").put("productListDetails", db.getJSONArray("products"));
            case "send_current_location":
                addTracking(request.getLong("user_id"), 0, request.getDouble("location_latitude"), request.getDouble("location_longitude"),
                        request.getDouble("location_accuracy"), request.optString("address"), "Attendance");
                return ok("Location sent successfully");
            case "send_new_order": {
                long orderId = addOrder(request, request.getString("order_remarks"));
                find("orders", "order_id", orderId).put("chemist_id", request.getLong("chemist_id"));
                addTracking(request.getLong("user_id"), request.getLong("chemist_id"), request.getDouble("latitude"),
                        request.getDouble("longitude"), request.getDouble("accuracy"), "", "Chemist visit");
                return ok("Order sent successfully");
            }
            case "send_new_doctor_visit":
                return addDoctorVisit(request);
            case "get_chemist_visit_info":
                return chemistVisits(request.getLong("location_id"));
            case "get_chemist_visit_view_details_info":
                return orderLines("chemistVisitViewDetails", request.getLong("order_id"));
            case "get_doctor_visit_info":
                return doctorVisits(request.getLong("location_id"));
            case "get_doctor_visit_details":
                if (request.getLong("order_id") == 0) {
                    return ok("No order was placed on this visit").put("doctorVisitInfoDetails", new JSONArray());
                }
                return orderLines("doctorVisitInfoDetails", request.getLong("order_id"));
            case "get_attendance_history_info": {
                JSONArray records = new JSONArray();
                for (JSONObject tracking : newestFirst("tracking", "system_time", "tracking_id", byKey("user_id", request.getLong("user_id")))) {
                    records.put(tracking);
                }
                return ok("Attendance history").put("attendanceHistoryInfoDetails", records);
            }
            default:
                return null;
        }
    }

    private JSONObject logIn(JSONObject request) throws JSONException, GeneralSecurityException {
        JSONObject user = find("users", "user_id", Long.parseLong(decrypt(request.getString("user_id"))));
        if (user == null || !user.getString("password").equals(decrypt(request.getString("password")))) {
            return failure("Invalid user ID or password!");
        }
        long sessionId = ++lastSessionId;
        openSessions.put(sessionId, user.getLong("user_id"));
        return copy(user, ok("Successfully logged in"), "name", "role_id", "location_id", "role_name", "designation_name")
                .put("session_id", sessionId)
                .put("app_version", db.getString("app_version"));
    }

    /** The user when the request's id, password and session id match an open session. */
    private JSONObject sessionUser(JSONObject request) throws JSONException {
        JSONObject user = find("users", "user_id", request.getLong("user_id"));
        Long sessionOwner = openSessions.get(request.getLong("session_id"));
        if (user == null || sessionOwner == null || sessionOwner != user.getLong("user_id")
                || !user.getString("password").equals(request.getString("password"))) {
            return null;
        }
        return user;
    }

    private JSONObject addDoctorVisit(JSONObject request) throws JSONException {
        long orderId = request.getInt("no_order_placed") == 1 ? 0 : addOrder(request, request.getString("remarks"));
        JSONObject visit = new JSONObject()
                .put("visit_id", nextId("doctor_visits", "visit_id"))
                .put("user_id", request.getLong("user_id"))
                .put("doctor_id", request.getLong("doctor_id"))
                .put("order_id", orderId)
                .put("visit_date", LocalDateTime.now().format(TIME))
                .put("remarks", request.getString("remarks"));
        for (String companion : new String[]{"visited_with1", "visited_with2"}) {
            if (!"NONE".equals(request.getString(companion))) {
                visit.put(companion, request.getString(companion));
            }
        }
        db.getJSONArray("doctor_visits").put(visit);
        addTracking(request.getLong("user_id"), request.getLong("doctor_id"), request.getDouble("lat"), request.getDouble("lng"),
                request.getDouble("accuracy"), "", "Doctor visit");
        return ok("Doctor visit sent successfully");
    }

    private long addOrder(JSONObject request, String remarks) throws JSONException {
        long orderId = nextId("orders", "order_id");
        JSONArray lines = new JSONArray();
        JSONArray selected = request.getJSONArray("selected_product");
        for (int i = 0; i < selected.length(); i++) {
            JSONObject product = selected.getJSONObject(i);
            lines.put(new JSONObject().put("product_id", product.getLong("product_id"))
                    .put("quantity", product.getInt("quantity_pc")).put("price", product.getDouble("price")));
        }
        db.getJSONArray("orders").put(new JSONObject()
                .put("order_id", orderId)
                .put("user_id", request.getLong("user_id"))
                .put("order_date", LocalDateTime.now().format(TIME))
                .put("order_value", request.getDouble("order_value"))
                .put("remarks", remarks)
                .put("lines", lines));
        return orderId;
    }

    private void addTracking(long userId, long doctorOrChemistId, double latitude, double longitude, double accuracy,
                             String address, String remarks) throws JSONException {
        db.getJSONArray("tracking").put(new JSONObject()
                .put("tracking_id", nextId("tracking", "tracking_id"))
                .put("user_id", userId)
                .put("doctor_or_chemist_id", doctorOrChemistId)
                .put("latitude", latitude)
                .put("longitude", longitude)
                .put("location_accuracy", accuracy)
                .put("address", address)
                .put("system_time", LocalDateTime.now().format(TIME))
                .put("remarks", remarks));
    }

    private JSONObject chemistVisits(long locationId) throws JSONException {
        JSONArray visits = new JSONArray();
        for (JSONObject order : newestFirst("orders", "order_date", "order_id", userOfLocation(locationId))) {
            JSONObject chemist = order.has("chemist_id") ? find("chemists", "chemist_id", order.getLong("chemist_id")) : null;
            if (chemist == null) {
                continue;
            }
            visits.put(copy(order, new JSONObject(), "order_id", "chemist_id", "order_date", "order_value", "remarks")
                    .put("chemist_name", chemist.getString("chemist_name"))
                    .put("chemist_address", chemist.getString("address"))
                    .put("user_name", find("users", "user_id", order.getLong("user_id")).getString("name")));
        }
        return ok("Chemist visit history").put("chemistVisitHistoryDetails", visits);
    }

    private JSONObject doctorVisits(long locationId) throws JSONException {
        JSONArray visits = new JSONArray();
        for (JSONObject visit : newestFirst("doctor_visits", "visit_date", "visit_id", userOfLocation(locationId))) {
            JSONObject doctor = find("doctors", "doctor_id", visit.getLong("doctor_id"));
            visits.put(copy(visit, new JSONObject(), "visit_id", "doctor_id", "user_id", "order_id", "visit_date", "remarks")
                    .put("visited_with1", visit.optString("visited_with1"))
                    .put("visited_with2", visit.optString("visited_with2"))
                    .put("doctor_name", doctor.getString("doctor_name"))
                    .put("chamber_address", doctor.getString("chamber_address"))
                    .put("user_name", find("users", "user_id", visit.getLong("user_id")).getString("name")));
        }
        return ok("Doctor visit history").put("doctorVisitInfoDetails", visits);
    }

    private JSONObject orderLines(String name, long orderId) throws JSONException {
        JSONObject order = find("orders", "order_id", orderId);
        if (order == null) {
            return failure("Order not found!");
        }
        JSONArray details = new JSONArray();
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = find("products", "product_id", line.getLong("product_id"));
            details.put(copy(product, new JSONObject(), "product_id", "product_code", "product_name")
                    .put("trade_price", line.getDouble("price"))
                    .put("quantity", line.getInt("quantity")));
        }
        return ok("Order details").put(name, details);
    }

    private JSONObject list(String name, String table, String key, long value, String... fields) throws JSONException {
        JSONArray rows = db.getJSONArray(table);
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong(key) == value) {
                result.put(copy(rows.getJSONObject(i), new JSONObject(), fields));
            }
        }
        return ok(result.length() + " found").put(name, result);
    }

    private JSONObject details(JSONObject row, String notFound, String... fields) throws JSONException {
        return row == null ? failure(notFound) : copy(row, ok("Details loaded"), fields);
    }

    private Predicate<JSONObject> byKey(String key, long value) {
        return row -> row.optLong(key) == value;
    }

    private Predicate<JSONObject> userOfLocation(long locationId) {
        return row -> {
            JSONObject user = find("users", "user_id", row.optLong("user_id"));
            return user != null && user.optLong("location_id") == locationId;
        };
    }

    private List<JSONObject> newestFirst(String table, String timeKey, String idKey, Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = db.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.getJSONObject(i))) {
                rows.add(all.getJSONObject(i));
            }
        }
        rows.sort((a, b) -> {
            int byTime = b.optString(timeKey).compareTo(a.optString(timeKey));
            return byTime != 0 ? byTime : Long.compare(b.optLong(idKey), a.optLong(idKey));
        });
        return rows;
    }

    private JSONObject find(String table, String key, long id) {
        JSONArray rows = db.optJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optLong(key) == id) {
                return row;
            }
        }
        return null;
    }

    private long nextId(String table, String key) throws JSONException {
        long max = 0;
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getLong(key));
        }
        return max + 1;
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static String decrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", 1).put("message", message);
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("success", 0).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
