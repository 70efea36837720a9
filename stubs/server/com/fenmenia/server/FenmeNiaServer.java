// A stand-in for the app's remote web service (the ASMX service behind FenmeNia.api),
// for local runs and tests only; it is not part of the app.
// GET <api>Method?Param=value (or a POST with the parameters as a form body) answers JSON
// computed from seed.json and from what requests change; changes live in memory until reset()
// or stop(), and requests lists each request as "METHOD Method?query". <api>files/<name>
// serves the images (solid-colour PNGs) and news files that the answers point at.
package com.fenmenia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * start adds a missing trailing slash; the constructor binds host and port, builds base from the
 * bound port, loads seed.json through reset, then routes paths under prefix to handle. handle
 * records each request line, then, holding the monitor reset and feedback take, serves files/
 * names through file or passes the rest to call with query and body parameters merged, a body pair
 * winning over a same-named query pair. call looks up the user by LID, reads or changes the live
 * data copy and builds most answers with ok or fail; a null answer becomes 404, a thrown exception
 * 500.
 */
public final class FenmeNiaServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String prefix; // e.g. "/Webservice/Service.asmx/"
    private final String base;   // e.g. "http://127.0.0.1:8089/Webservice/Service.asmx/"
    private final Random random = new SecureRandom();
    private final List<String> feedback = new ArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private JSONObject data; // live copy of the seed

    private FenmeNiaServer(URI uri) throws IOException {
        String host = uri.getHost() == null ? "127.0.0.1" : uri.getHost();
        prefix = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        http = HttpServer.create(new InetSocketAddress(host, uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        base = uri.getScheme() + "://" + host + ":" + http.getAddress().getPort() + prefix;
        reset();
        http.createContext(prefix, this::handle);
        http.setExecutor(pool);
        http.start();
        log("FenmeNia stub service listening at " + base);
    }

    /** Starts a server at api, a base address like "http://127.0.0.1:8089/Webservice/Service.asmx/". */
    public static FenmeNiaServer start(String api) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new FenmeNiaServer(URI.create(api.endsWith("/") ? api : api + "/"));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the FenmeNia stub service at " + api, e);
        }
    }

    /** Reloads all data from the seed, dropping every change. */
    public synchronized void reset() {
        try (InputStream in = FenmeNiaServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found next to FenmeNiaServer");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            feedback.clear();
            requests.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read seed.json", e);
        }
    }

    /** The feedback texts received since the last reset, each as "LID: text". */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rest = path.length() >= prefix.length() ? path.substring(prefix.length()) : "";
            String rawQuery = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = ex.getRequestMethod() + " " + rest + (rawQuery == null ? "" : "?" + rawQuery);
            requests.add(line);
            String type = JSON_TYPE;
            Object answer;
            synchronized (this) {
                if (rest.startsWith("files/")) {
                    answer = file(rest.substring("files/".length()));
                    type = rest.endsWith(".png") ? "image/png"
                            : rest.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8";
                } else {
                    answer = call(rest, query(rawQuery == null ? body : rawQuery + "&" + body));
                }
            }
            if (answer == null) {
                send(ex, 404, JSON_TYPE, fail("Unknown method or file " + rest + "."));
            } else {
                send(ex, 200, type, answer);
            }
            log(line + " -> " + ex.getResponseCode());
        } catch (Exception e) {
            log("Error: " + e);
            try {
                send(ex, 500, JSON_TYPE, fail("Server error."));
            } catch (IOException | RuntimeException ignored) {
                // the headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object answer) throws IOException {
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length); // also sets Content-Length
        ex.getResponseBody().write(body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // malformed %-escape: keep it as sent
        }
    }

    private static void log(String line) {
        System.out.println("[FenmeNiaServer] " + line);
    }

    // ---- the service methods ----

    private Object call(String method, Map<String, String> q) throws JSONException {
        String lid = q.getOrDefault("LID", "");
        String tid = q.getOrDefault("TipID", "");
        JSONObject user = find("Users", "LID", lid);
        switch (method) {
            case "Login": {
                String password = q.getOrDefault("Password", "");
                JSONObject u = find("Users", "MobileNo", q.getOrDefault("MobileNo", ""));
                if (u == null || password.isEmpty() || !password.equals(u.getString("Password"))) {
                    return fail("Invalid mobile number or password");
                }
                return ok("Login successful.", pick(u, "LID", "Name", "EmailID", "MobileNo")
                        .put("RTS", date(u.getLong("RTS")))
                        .put("Noticount", String.valueOf(notifications(u.getString("LID")).length()))
                        .put("Count", String.valueOf(u.getJSONArray("Favourites").length())));
            }
            case "ForgotPassword_SendOTP": {
                JSONObject u = find("Users", "MobileNo", q.getOrDefault("MobileNo", ""));
                if (u == null) return fail("This mobile number is not registered.");
                String otp = String.valueOf(1000 + random.nextInt(9000));
                log("SMS to " + u.getString("MobileNo") + ": your FenmeNia OTP is " + otp);
                return ok("OTP sent to your mobile number.", pick(u, "LID").put("OTP", otp));
            }
            case "ForgotPassword_ChangePassword": {
                String password = q.getOrDefault("Password", "");
                if (user == null) return fail("Unknown user.");
                if (password.trim().isEmpty()) return fail("Password must not be empty.");
                user.put("Password", password);
                return ok("Password changed successfully.");
            }
            case "DaysCheck":
                if (user == null) return fail("Unknown user.");
                if (user.getInt("Days") <= 0) return fail("Your membership has expired.");
                return ok("Membership is active.", pick(user, "MemberType")
                        .put("RemaingDays", String.valueOf(user.getInt("Days"))));
            case "CheckVersionInfo": {
                boolean accepted = compareVersions(q.get("Versioninfo"), data.getString("LowestVersion")) >= 0;
                return ok("Version checked.", new JSONObject().put("Status", accepted ? "True" : "False"));
            }
            case "LoadTips":
                return new JSONObject().put("NewTips", rows("Tips", t -> true, t -> tip(t, false)));
            case "LoadTipsByFilter": {
                String callType = q.get("CallType");
                String company = q.get("Company");
                return new JSONObject().put("NewTips", rows("Tips",
                        t -> matches(callType, t.optString("CallType")) && matches(company, t.optString("CompId")),
                        t -> tip(t, false)));
            }
            case "LoadTipsByID":
                return new JSONObject().put("Data",
                        rows("Tips", t -> t.optString("TID").equals(tid), t -> tip(t, false)));
            case "Get_CallType":
                return ok("Call types loaded.", rows("CallTypes", r -> true, r -> pick(r, "AutoID", "CallTypeName")));
            case "Get_CompanyList":
                return ok("Companies loaded.", rows("Companies", r -> true, r -> pick(r, "CompId", "CompName")));
            case "LoadFavouriteTips": {
                JSONArray saved = new JSONArray();
                JSONArray ids = user == null ? new JSONArray() : user.getJSONArray("Favourites");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject tip = find("Tips", "TID", ids.getString(i));
                    if (tip != null) saved.put(tip(tip, true));
                }
                return new JSONObject().put("Data", saved);
            }
            case "AddFavouriteTips": {
                if (user == null) return fail("Unknown user.");
                if (find("Tips", "TID", tid) == null) return fail("Unknown tip.");
                JSONArray ids = user.getJSONArray("Favourites");
                if (indexOf(ids, tid) >= 0) return fail("Tip is already saved.");
                ids.put(tid);
                return ok("Tip saved.");
            }
            case "RemoveFavouriteTips": {
                JSONArray ids = user == null ? new JSONArray() : user.getJSONArray("Favourites");
                int at = indexOf(ids, tid);
                if (at < 0) return fail("Tip is not saved.");
                ids.remove(at);
                return ok("Tip removed.");
            }
            case "LoadNotification":
                if (user == null) return fail("Unknown user.");
                return ok("Notifications loaded.", notifications(lid));
            case "LoadNews":
                return ok("News loaded.", rows("News", n -> true, n -> pick(n, "TID", "TipHeading", "TipDescription")
                        .put("TipDate", date(n.getLong("TipDate")))
                        .put("NewUrl", n.optString("File").isEmpty() ? "http://app.example"
                                : fileUrl(n.getString("File")))));
            case "LoadSliderImages":
                return rows("Sliders", r -> true, r -> new JSONObject().put("NewURL", fileUrl(r.getString("Name"))));
            case "AddFeedback": {
                String text = q.getOrDefault("FeedbackText", "");
                if (user == null) return fail("Unknown user.");
                if (text.trim().isEmpty()) return fail("Feedback must not be empty.");
                feedback.add(lid + ": " + text);
                log("Feedback from " + lid + ": " + text);
                return ok("Thank you for your feedback.");
            }
            case "ClearFirebaseByID":
                if (user == null) return fail("Unknown user.");
                user.put("Token", "");
                return ok("Notification token cleared.");
            default:
                return null;
        }
    }

    // ---- helpers ----

    /** Builds one JSON row from one seed row; may throw JSONException, unlike java.util.function. */
    private interface Row {
        JSONObject of(JSONObject seedRow) throws JSONException;
    }

    private static JSONObject ok(String message) throws JSONException {
        return ok(message, new JSONArray());
    }

    private static JSONObject ok(String message, JSONObject row) throws JSONException {
        return ok(message, new JSONArray().put(row));
    }

    private static JSONObject ok(String message, JSONArray rows) throws JSONException {
        return new JSONObject().put("Status", "True").put("Message", message).put("Data", rows);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("Status", "False").put("Message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || wanted.isEmpty() || wanted.equals("0") || wanted.equals(actual);
    }

    /** Compares dotted versions part by part; a version that does not parse ranks lowest. */
    static int compareVersions(String a, String b) {
        if (a == null || !a.trim().matches("\\d{1,9}(\\.\\d{1,9})*")) return -1;
        String[] x = a.trim().split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int r = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) return i;
        }
        return -1;
    }

    /** The seed rows of list that pass keep, each turned into an answer row. */
    private JSONArray rows(String list, Predicate<JSONObject> keep, Row row) throws JSONException {
        JSONArray in = data.getJSONArray(list);
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            if (keep.test(in.getJSONObject(i))) out.put(row.of(in.getJSONObject(i)));
        }
        return out;
    }

    /** A new object with the given string fields copied from row. */
    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) out.put(key, row.getString(key));
        return out;
    }

    private JSONObject tip(JSONObject tip, boolean fav) throws JSONException {
        JSONObject company = find("Companies", "CompId", tip.getString("CompId"));
        JSONObject callType = find("CallTypes", "AutoID", tip.getString("CallType"));
        return pick(tip, "TID", "TipHeading", "TipDescription", "CCode")
                .put("TipDate", date(tip.getLong("TipDate")))
                .put("CompName", company == null ? "" : company.getString("CompName"))
                .put("CallTypeValue", callType == null ? "" : callType.getString("CallTypeName"))
                .put("Logo", company == null ? "" : fileUrl("logo-" + company.getString("CompId") + ".png"))
                .put("IsFav", fav ? "True" : "False");
    }

    private JSONArray notifications(String lid) throws JSONException {
        return rows("Notifications", n -> n.optString("LID").equals(lid),
                n -> pick(n, "Title", "Description", "TipID").put("RTS", date(n.getLong("RTS"))));
    }

    private String fileUrl(String name) {
        return base + "files/" + name;
    }

    /** The bytes of a served file (logo, slider image or news file), or null when unknown. */
    private byte[] file(String name) throws JSONException, IOException {
        if (name.startsWith("logo-") && name.endsWith(".png")) {
            String id = name.substring("logo-".length(), name.length() - ".png".length());
            JSONObject company = find("Companies", "CompId", id);
            return company == null ? null : png(company.getString("LogoColor"));
        }
        JSONObject slider = find("Sliders", "Name", name);
        if (slider != null) return png(slider.getString("Color"));
        JSONObject news = name.isEmpty() ? null : find("News", "File", name);
        if (news == null) return null;
        String text = "%PDF-1.4\n% " + news.getString("TipHeading") + "\n"
                + news.optString("FileText") + "\n%%EOF\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(String hexColour) throws IOException {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(hexColour));
        g.fillRect(0, 0, 40, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
