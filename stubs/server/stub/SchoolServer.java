// Stand-in for the school service that the app talks to; not the real server.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * Usage: java -cp <classes>:<gson.jar> stub.SchoolServer <data.json> <keystore.p12> [port]
 * Serves the same routes on every host name; all answers are computed from the data file.
 */
public final class SchoolServer {
    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final int EXPIRES_IN = 1209599;
    private static final Pattern RECORD = Pattern.compile(
            "/api/(payrolls|sentences|imparts|encourages|directives|attachments)(?:/(\\d+))?");
    private static final Map<String, String> IMAGE_KIND =
            Map.of("payrolls", "payroll", "sentences", "sentence", "imparts", "impart");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Mac mac; // signs tokens, keyed by the keystore, so they outlive a restart

    private SchoolServer(JsonObject data, byte[] key) throws GeneralSecurityException {
        this.data = data;
        mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: stub.SchoolServer <data.json> <keystore.p12> [port]");
            System.exit(2);
        }
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        Path keystore = Path.of(args[1]);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        if (!Files.exists(keystore)) createKeystore(keystore);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, STORE_PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        SchoolServer handler = new SchoolServer(data, Files.readAllBytes(keystore));
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("listening on " + port);
    }

    private static void createKeystore(Path file) throws IOException, InterruptedException {
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=school-portal.example",
                "-ext", "SAN=dns:api.example,dns:service.example,dns:school-portal.example,dns:localhost",
                "-storetype", "PKCS12", "-keystore", file.toString(),
                "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        p.getInputStream().transferTo(System.err); // keep stdout for the "listening on" line
        if (p.waitFor() != 0) throw new IOException("keytool failed for " + file);
    }

    private interface Route {
        void run(HttpExchange ex, JsonObject account) throws IOException;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try {
            Route route = route(method, path);
            JsonObject account = authorize(ex);
            if (method.equals("POST") && path.equals("/token")) token(ex);
            else if (route == null) empty(ex, 404);
            else if (account == null) empty(ex, 401);
            else route.run(ex, account);
        } catch (RuntimeException e) {
            e.printStackTrace();
            empty(ex, 500);
        } finally {
            ex.close();
        }
    }

    /** The route for this request, or null when there is none (404). */
    private Route route(String method, String path) {
        if (method.equals("POST")) {
            return path.equals("/api/employees/changepassword") ? this::changePassword : null;
        }
        if (!method.equals("GET")) return null;
        switch (path) {
            case "/api/employees": return (ex, a) -> {
                JsonObject employee = byId("employees", a.get("employeeId").getAsLong());
                if (employee == null) empty(ex, 404);
                else sendJson(ex, 200, employee);
            };
            case "/api/apps/avilable/moalemandroidapp": return (ex, a) -> sendJson(ex, 200, data.get("version"));
            case "/api/apps/notify/moalemandroidapp": return (ex, a) -> sendJson(ex, 200, data.get("notice"));
            default: break;
        }
        Matcher m = RECORD.matcher(path);
        if (m.matches() && (m.group(2) != null || !m.group(1).equals("attachments"))) {
            Long id = m.group(2) == null ? null : Long.valueOf(m.group(2));
            return (ex, a) -> record(ex, m.group(1), id, a.get("employeeId").getAsLong());
        }
        return null;
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        JsonObject account = null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            synchronized (a) {
                if (a.get("username").getAsString().equals(form.get("username"))
                        && a.get("password").getAsString().equals(form.get("password"))) account = a;
            }
        }
        if (account == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_grant");
            err.addProperty("error_description", "The user name or password is incorrect.");
            sendJson(ex, 400, err);
            return;
        }
        String token = sign(account.get("username").getAsString());

        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        body.addProperty("expires_in", EXPIRES_IN);
        body.addProperty("userName", account.get("username").getAsString());
        body.addProperty("as:client_id", form.getOrDefault("client_id", ""));
        body.addProperty(".issued", fmt.format(now));
        body.addProperty(".expires", fmt.format(new Date(now.getTime() + EXPIRES_IN * 1000L)));
        sendJson(ex, 200, body);
    }

    private JsonObject authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = header.substring(7).trim();
        int dot = token.indexOf('.');
        if (dot < 0) return null;
        String username;
        try {
            username = new String(Base64.getUrlDecoder().decode(token.substring(0, dot)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null; // a token it never issued: 401, like any other
        }
        if (!MessageDigest.isEqual(sign(username).getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8))) return null;
        for (JsonElement e : data.getAsJsonArray("accounts"))
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        return null;
    }

    /** The token of a user name: the name and its signature. */
    private String sign(String username) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        byte[] name = username.getBytes(StandardCharsets.UTF_8);
        byte[] signature;
        synchronized (mac) {
            signature = mac.doFinal(name);
        }
        return base64.encodeToString(name) + "." + base64.encodeToString(signature);
    }

    private void changePassword(HttpExchange ex, JsonObject account) throws IOException {
        Map<String, String> form = readForm(ex);
        String oldPassword = form.getOrDefault("OldPassword", "");
        String newPassword = form.getOrDefault("NewPassword", "");
        String error = null;
        synchronized (account) {
            String current = account.get("password").getAsString();
            if (!oldPassword.equals(current)) error = "Incorrect password.";
            else if (newPassword.equals(current)) error = "The new password must differ from the old one.";
            else account.addProperty("password", newPassword);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Success", error == null);
        result.addProperty("Message", error == null ? "Password changed." : error);
        sendJson(ex, 200, result);
    }

    /** GET /api/{list} and /api/{list}/{id}, always limited to the token's employee. */
    private void record(HttpExchange ex, String list, Long id, long employeeId) throws IOException {
        if (list.equals("attachments")) {
            JsonObject att = id == null ? null : byId("attachments", id);
            JsonObject dir = att == null ? null : byId("directives", att.get("DirectiveId").getAsLong());
            if (!owns(dir, employeeId)) empty(ex, 404);
            else send(ex, 200, "application/octet-stream",
                    Base64.getMimeDecoder().decode(att.get("Content").getAsString()), att.has("Chunked"));
            return;
        }
        if (id == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray(list))
                if (owns(e.getAsJsonObject(), employeeId)) out.add(e);
            sendJson(ex, 200, out);
            return;
        }
        JsonObject rec = byId(list, id);
        if (!owns(rec, employeeId)) {
            empty(ex, 404);
        } else if (list.equals("directives")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("attachments")) {
                JsonObject att = e.getAsJsonObject().deepCopy();
                if (att.get("DirectiveId").getAsLong() != id) continue;
                att.remove("Content");
                out.add(att);
            }
            sendJson(ex, 200, out);
        } else {
            JsonElement image = IMAGE_KIND.containsKey(list)
                    ? data.getAsJsonObject("images").get(IMAGE_KIND.get(list) + "/" + id) : null;
            if (image == null) empty(ex, 404);
            else send(ex, 200, "text/plain; charset=utf-8", image.getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject byId(String list, long id) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().get("Id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private static boolean owns(JsonObject rec, long employeeId) {
        return rec != null && rec.has("EmployeeId") && rec.get("EmployeeId").getAsLong() == employeeId;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return form;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void empty(HttpExchange ex, int code) throws IOException {
        send(ex, code, null, new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        send(ex, code, type, body, false);
    }

    /** A chunked answer has no Content-Length, as an attachment marked "Chunked" gets. */
    private static void send(HttpExchange ex, int code, String type, byte[] body, boolean chunked) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, chunked ? 0 : body.length == 0 ? -1 : body.length); // 0 means chunked
        if (body.length > 0) ex.getResponseBody().write(body); // handle() closes the exchange
    }
}
