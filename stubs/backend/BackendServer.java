// Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
// answers every address the app uses. The app's configuration, the notifications and the latest
// version come from a data file; users, device records and push tokens are what the app sends.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    public static final String PROPERTY = "backend.url";

    public final JSONObject config;
    public final JSONArray notifications;
    public final String apiKey;
    /** user_string_id → {userDbId, userStringId, userName, password} */
    public final Map<String, JSONObject> users = Collections.synchronizedMap(new HashMap<>());
    /** uuid → the device record posted by Splash */
    public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new HashMap<>());
    /** uuid → the push token record */
    public final Map<String, Map<String, String>> tokens = Collections.synchronizedMap(new HashMap<>());
    /** uuid → user_string_id logged in on that device */
    public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    private final HttpServer http;
    private int failing;

    private BackendServer(File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        config = data.getJSONObject("config");
        notifications = data.getJSONArray("notifications");
        apiKey = data.getString("api_key");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on a free port and points the app at it through the `backend.url` property. */
    public static BackendServer start(File dataFile) throws IOException, JSONException {
        BackendServer server = new BackendServer(dataFile);
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(PROPERTY);
    }

    /** The base the app joins its paths to ("/api/" too: the app writes base + "/path", and this server refuses a
     * request path that starts with "//"). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** While non-zero, every request is answered with this HTTP status (to play a failing server). */
    public synchronized void setFailing(int status) {
        failing = status;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String uuid = exchange.getRequestHeaders().getFirst("uuid");
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            reply = failing != 0 ? null : answer(path, params, uuid, exchange.getRequestHeaders().getFirst("api-key"));
            if (reply == null) {
                status = failing != 0 ? failing : 404;
                reply = new JSONObject().put("success", false).put("errorCode", "HTTP_" + status).toString();
            }
        } catch (JSONException e) {
            status = 500;
            reply = "{\"success\":false,\"errorCode\":\"SERVER_ERROR\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The reply for a known path (any prefix before it is ignored), or null for an unknown one. */
    private String answer(String path, Map<String, String> p, String uuid, String key) throws JSONException {
        JSONObject ok = new JSONObject().put("success", true);
        if (path.endsWith("/webview/v3_webview_init")) {
            return config.toString();
        } else if (path.endsWith("/app_device/update-device")) {
            devices.put(p.get("uuid"), p);
            return ok.toString();
        } else if (path.endsWith("/webview/notification-list")) {
            int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
            int from = (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, notifications.length()); i++)
                page.put(notifications.get(i));
            return new JSONObject().put("data", page).put("totalCount", notifications.length()).toString();
        } else if (path.endsWith("/common/check_hard_update")) {
            JSONObject latest = config.getJSONObject("version_info");
            boolean newer = compareVersions(latest.getString("version_value"), p.getOrDefault("current_version", "0")) > 0;
            return new JSONObject().put("result", String.valueOf(newer)).put("version_info", latest).toString();
        } else if (path.endsWith("/user/get-count-user")) {
            return new JSONObject().put("count", users.containsKey(p.get("user_string_id")) ? 1 : 0).toString();
        } else if (path.endsWith("/user/register-client-user")) {
            String id = p.get("user_string_id");
            if (id == null || id.isEmpty() || users.containsKey(id))
                return new JSONObject().put("success", false).put("errorCode", id == null || id.isEmpty() ? "EMPTY_USER_ID" : "EXIST_USER_ID").toString();
            users.put(id, new JSONObject().put("userDbId", String.valueOf(users.size() + 1)).put("userStringId", id)
                    .put("userName", p.getOrDefault("user_name", id)).put("password", p.getOrDefault("password", "")));
            return ok.put("errorCode", "").toString();
        } else if (path.endsWith("/user/login-client-user")) {
            JSONObject user = users.get(p.get("user_string_id"));
            if (user == null || !user.getString("password").equals(p.get("password")))
                return new JSONObject().put("success", false).put("errorCode", "NOT_MATCH_USER").toString();
            sessions.put(uuid, user.getString("userStringId"));
            return ok.put("user_info", publicInfo(user)).toString();
        } else if (path.endsWith("/user/logout-client-user")) {
            sessions.remove(uuid);
            return ok.put("user_info", new JSONObject().put("userStringId", "GUEST").put("userName", "GUEST")).toString();
        } else if (path.endsWith("/user/update-device-token")) {
            tokens.put(p.get("uuid"), p);
            return ok.toString();
        } else if (path.endsWith("/webview/login")) {
            JSONObject user = users.get(p.get("user_id"));
            String reason = !apiKey.equals(key) ? "Invalid api key"
                    : user == null || !user.getString("password").equals(p.get("password")) ? "Wrong id or password" : null;
            if (reason != null)
                return new JSONObject().put("result", "false").put("reason", reason).toString();
            sessions.put(uuid, user.getString("userStringId"));
            return new JSONObject().put("result", "true").put("user_info", publicInfo(user)).toString();
        }
        return null;
    }

    private static JSONObject publicInfo(JSONObject user) throws JSONException {
        return new JSONObject().put("userDbId", user.get("userDbId")).put("userStringId", user.get("userStringId"))
                .put("userName", user.get("userName"));
    }

    /** Compares dotted version names part by part, numerically ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parsePart(x[i]) : 0, i < y.length ? parsePart(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int parsePart(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
