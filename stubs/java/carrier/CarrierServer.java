/*
 * Stand-in for the carrier's API server at https://esim-swap.carrier.example, which the app's
 * HttpManager calls and which can't be had. It serves every path HttpManager uses over HTTPS, with
 * a certificate for that name made by keytool when it starts, and does the work behind them:
 * captchas, login with an SMS passcode, tokens, uploads, swap tickets and the device registry.
 *
 * Start: java -cp <classes>:<gson.jar> carrier.CarrierServer <workdir> [port]
 * Settings: env SIMSWAP_API_KEY (the X-ODP-API-KEY value, required); -Dcarrier.host (default
 * 127.0.0.1); -Dcarrier.data (default stubs/carrier/users.json).
 * Files in <workdir>: truststore.p12 (password changeit), ready (once listening), sms/<user>.txt
 * (last SMS passcode), captcha/<id>.txt and captcha/latest.txt (captcha codes), uploads/,
 * devices/<user>.txt (FCM tokens), push.log (opened notifications).
 */
package carrier;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request goes through handle in a fixed order. It first checks the query values, and the
 * body unless it is multipart, against BLOCKED. It then serves captcha images without the API key,
 * and checks X-ODP-API-KEY for everything else. Only then does it run route while holding this
 * object's lock, so the maps and lists below change for one request at a time. Logging in takes
 * three calls in order: requestforlogincriterias, then posloginsmsvalidations with that device's
 * captcha code (the code is used up by that one attempt), then smsvalidationv3 with the PID and
 * passcode. The last call returns the bearer token that session() looks up for the other
 * endpoints. Tokens, uploads and tickets added while running live only in memory, so a restart
 * brings back just what the data file holds.
 */
public class CarrierServer {

    public static final String HOST_NAME = "esim-swap.carrier.example";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    /** Requests a web application firewall would stop; answered with its blocked page. */
    private static final Pattern BLOCKED = Pattern.compile(
            "(?i)<\\s*script|javascript:|\\bunion\\s+select\\b|'\\s*or\\s+'?1'?\\s*=\\s*'?1");
    private static final Set<String> REQUIRED_FILES = Set.of("PH", "FP", "SG", "D1");

    private final Path work;
    private final String apiKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private ExecutorService executor;

    // State, guarded by this
    private final String minAppVersion;
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> subscribers = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();       // captcha id -> code
    private final Map<String, String> deviceCaptcha = new HashMap<>();  // DeviceID -> captcha id
    private final Map<String, String[]> pids = new HashMap<>();         // PID -> {username, passcode}
    private final Map<String, String> tokens = new HashMap<>();         // token -> username
    private final Map<String, Upload> uploads = new HashMap<>();        // refId -> upload
    private final Set<String> fileNames = new HashSet<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<String, Set<String>> fcmTokens = new HashMap<>(); // username -> tokens

    static class User {
        String username;
        String password;
        boolean oldDataCollection;
    }

    static class Upload {
        String refId;
        String username;
        String uploadType;
        String fileName;
        boolean used;
    }

    static class Ticket {
        int id;
        String kind;        // "simswap" or "datacollection"
        String username;
        String msisdn;
        String iccid;
        String fullname;
        int status;         // 0 pending, 1 approved, 2 rejected
        String reason;      // null until a review gives one (sent as null, as the app expects)
        String remark;      // null until a review gives one
        String requestedOn;
        String lastUpdated;
        List<String> files = new ArrayList<>();
    }

    /** A request answered before the endpoint's own work, e.g. 401 or a wrong-input reply. */
    static class Reply extends Exception {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    public CarrierServer(Path work, Path data, String apiKey) throws IOException {
        this.work = work;
        this.apiKey = apiKey;
        JsonObject root = JsonParser.parseString(
                new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        minAppVersion = root.has("minAppVersion") ? root.get("minAppVersion").getAsString() : "0";
        for (JsonElement e : root.getAsJsonArray("users")) {
            User user = gson.fromJson(e, User.class);
            users.put(user.username, user);
        }
        if (root.has("subscribers")) {
            for (JsonElement e : root.getAsJsonArray("subscribers")) {
                subscribers.add(e.getAsString());
            }
        }
        if (root.has("tickets")) {
            for (JsonElement e : root.getAsJsonArray("tickets")) {
                Ticket ticket = gson.fromJson(e, Ticket.class);
                ticket.id = tickets.size() + 1;
                ticket.kind = ticket.kind == null ? "simswap" : ticket.kind;
                tickets.add(ticket);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: carrier.CarrierServer <workdir> [port]");
            System.exit(2);
        }
        String apiKey = System.getenv("SIMSWAP_API_KEY");
        if (apiKey == null || apiKey.isEmpty()) {
            System.err.println("SIMSWAP_API_KEY is not set");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        Path data = Paths.get(System.getProperty("carrier.data", "stubs/carrier/users.json"));
        CarrierServer carrier = new CarrierServer(Paths.get(args[0]), data, apiKey);
        carrier.start(System.getProperty("carrier.host", "127.0.0.1"), port);
        System.out.println("Carrier stand-in listening on https://" + HOST_NAME + ":" + port);
    }

    // ---------------------------------------------------------------- setup

    public void start(String host, int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(work);
        Files.deleteIfExists(work.resolve("ready"));
        for (String dir : new String[]{"sms", "captcha", "devices", "uploads"}) {
            Files.createDirectories(work.resolve(dir));
        }
        for (String dir : new String[]{"sms", "captcha", "devices"}) {
            // Codes and tokens of an earlier run are no longer known to this one
            try (java.util.stream.Stream<Path> old = Files.list(work.resolve(dir))) {
                for (Path p : old.collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }

        Path keyStore = work.resolve("server.p12");
        Path trustStore = work.resolve("truststore.p12");
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(trustStore);
        Process keytool = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "carrier", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=" + HOST_NAME,
                "-ext", "SAN=dns:" + HOST_NAME + ",dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool -genkeypair failed");
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("carrier", keys.getCertificate("carrier"));
        try (OutputStream out = new FileOutputStream(trustStore.toFile())) {
            trust.store(out, STORE_PASSWORD);
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(host, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        Files.write(work.resolve("ready"), String.valueOf(port).getBytes(StandardCharsets.UTF_8));
    }

    public void stop() throws IOException {
        server.stop(0);
        executor.shutdown();
        Files.deleteIfExists(work.resolve("ready"));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/form-data");

            String inspected = query.values() + (multipart ? "" : new String(body, StandardCharsets.UTF_8));
            if (BLOCKED.matcher(inspected).find()) {
                sendBlockedPage(ex);
                return;
            }

            // The captcha image is fetched by Picasso, without the API headers
            if (path.startsWith("/api/captcha/") && method.equals("GET")) {
                sendCaptchaImage(ex, path.substring("/api/captcha/".length()).replace(".png", ""));
                return;
            }

            if (!apiKey.equals(ex.getRequestHeaders().getFirst("X-ODP-API-KEY"))) {
                send(ex, 403, fail("Invalid API key", 403));
                return;
            }

            JsonObject reply;
            synchronized (this) {
                reply = route(ex, method + " " + path, query, body, type);
            }
            if (reply == null) {
                send(ex, 404, fail("Not found: " + method + " " + path, 404));
            } else {
                send(ex, 200, reply);
            }
        } catch (Reply r) {
            send(ex, r.status, r.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("Server error: " + e, 500));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(HttpExchange ex, String call, Map<String, String> query, byte[] body,
                             String type) throws Exception {
        String deviceId = ex.getRequestHeaders().getFirst("DeviceID");
        switch (call) {
            case "POST /api/requestforlogincriterias":
                return captcha(ex, deviceId);
            case "POST /api/dynamicapi/posloginsmsvalidations":
                return login(json(body), deviceId);
            case "POST /api/dynamicapi/smsvalidationv3":
                return confirm(json(body));
            case "GET /api/subregisterlogout":
                session(ex);
                tokens.remove(bearer(ex));
                return ok("You have been logged out.");
            case "POST /api/dynamicapi/changeuserpospassword":
                return changePassword(ex, json(body));
            case "POST /api/dynamicapi/datacollectionvalidatev1":
                return validateMsisdn(session(ex), json(body));
            case "POST /dynamicFileUpload/upload":
                return upload(session(ex), body, type);
            case "POST /api/dynamicapi/simswapv2":
                return submit(session(ex), json(body), "simswap");
            case "POST /api/dynamicapi/datacollectionsubmitv1":
                return submit(session(ex), json(body), "datacollection");
            case "GET /api/dynamicapi/listsimswaphistory":
                return history(session(ex), query);
            case "POST /api/dynamicapi/devicesregisterv1":
                return registerDevice(session(ex), json(body));
            case "POST /api/dynamicapi/pushnotificationlog":
                return logPush(session(ex), json(body));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- login

    private JsonObject captcha(HttpExchange ex, String deviceId) throws IOException, Reply {
        String appVersion = ex.getRequestHeaders().getFirst("X-ODP-APP-VERSION");
        if (compareVersions(appVersion == null ? "0" : appVersion, minAppVersion) < 0) {
            JsonObject reply = fail("This version of the app is no longer supported. Please update it.", 0);
            reply.addProperty("responseCode", "11");
            return reply;
        }
        requireDevice(deviceId);
        String id = randomHex(8);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(id, code.toString());
        String previous = deviceCaptcha.put(deviceId, id);
        if (previous != null) {
            captchas.remove(previous);
            Files.deleteIfExists(work.resolve("captcha").resolve(previous + ".txt"));
        }
        writeText(work.resolve("captcha").resolve(id + ".txt"), code.toString());
        writeText(work.resolve("captcha").resolve("latest.txt"), code.toString());

        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject captcha = new JsonObject();
        captcha.addProperty("originSource", "https://" + (host == null ? HOST_NAME : host));
        captcha.addProperty("resourceUrl", "/api/captcha/" + id + ".png");
        JsonObject reply = ok("");
        reply.addProperty("responseCode", "0");
        reply.add("captcha", captcha);
        return reply;
    }

    private JsonObject login(JsonObject in, String deviceId) throws IOException, Reply {
        requireDevice(deviceId);
        String captchaId = deviceCaptcha.remove(deviceId);
        String code = captchaId == null ? null : captchas.remove(captchaId);
        if (captchaId != null) {
            Files.deleteIfExists(work.resolve("captcha").resolve(captchaId + ".txt"));
        }
        String typed = str(in, "captchaCode");
        // Each captcha is good for one attempt
        if (code == null || typed == null || !code.equalsIgnoreCase(typed)) {
            return fail("The captcha code is wrong. Please try again.", 400);
        }
        User user = users.get(str(in, "username"));
        if (user == null || !user.password.equals(str(in, "password"))) {
            return fail("The username or password is wrong.", 401);
        }
        String pid = randomHex(16);
        String passcode = String.format("%06d", random.nextInt(1000000));
        pids.put(pid, new String[]{user.username, passcode});
        writeText(work.resolve("sms").resolve(user.username + ".txt"), passcode);
        JsonObject reply = ok("A passcode has been sent to you by SMS.");
        reply.addProperty("nextUrl", "/api/dynamicapi/smsvalidationv3?PID=" + pid);
        return reply;
    }

    private JsonObject confirm(JsonObject in) throws IOException {
        String[] pending = pids.get(str(in, "PID"));
        if (pending == null) {
            return fail("The login session has expired. Please log in again.", 401);
        }
        if (!pending[1].equals(str(in, "passcode"))) {
            return fail("The passcode is wrong.", 400);
        }
        pids.remove(str(in, "PID"));
        User user = users.get(pending[0]);
        String token = newToken(user.username);
        String fcmToken = str(in, "newRegistrationToken");
        if (fcmToken != null) {
            setFcmToken(user.username, null, fcmToken);
        }
        JsonObject features = new JsonObject();
        features.addProperty("OLD_DATA_COLLECTION", user.oldDataCollection);
        JsonObject config = new JsonObject();
        config.add("features", features);
        JsonObject reply = ok("Welcome " + user.username);
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("username", user.username);
        reply.add("config", config);
        return reply;
    }

    private JsonObject changePassword(HttpExchange ex, JsonObject in) throws Reply {
        User user = users.get(session(ex));
        String password = str(in, "password");
        if (!user.password.equals(str(in, "currentpassword"))) {
            return fail("The current password is wrong.", 400);
        }
        if (password == null || password.isEmpty() || !password.equals(str(in, "password2"))) {
            return fail("The new passwords do not match.", 400);
        }
        if (password.equals(user.password)) {
            return fail("The new password must differ from the current one.", 400);
        }
        user.password = password;
        // Every session of this user ends; the caller gets a new token
        tokens.values().removeIf(user.username::equals);
        JsonObject reply = ok("Your password has been changed.");
        reply.addProperty("access_token", newToken(user.username));
        return reply;
    }

    // ---------------------------------------------------------------- swaps and data collection

    private JsonObject validateMsisdn(String username, JsonObject in) {
        if (!users.get(username).oldDataCollection) {
            return fail("Old data collection is not enabled for your account.", 403);
        }
        String msisdn = str(in, "msisdn");
        String error = checkMsisdn(msisdn);
        if (error != null) {
            return fail(error, 400);
        }
        for (Ticket t : tickets) {
            if (t.kind.equals("datacollection") && t.msisdn.equals(msisdn) && t.status != 2) {
                return fail("The documents of " + msisdn + " have already been collected.", 409);
            }
        }
        return ok("The mobile number is valid.");
    }

    private JsonObject upload(String username, byte[] body, String type) throws IOException {
        Map<String, byte[]> parts = parseMultipart(body, type);
        String uploadType = text(parts.get("uploadType"));
        String customName = text(parts.get("customName"));
        byte[] file = parts.get("fileupload");
        if (!"simswap".equals(uploadType) && !"simswap2".equals(uploadType)) {
            return fail("Unknown upload type.", 400);
        }
        if (customName == null || !customName.matches("[A-Za-z0-9_-]{1,100}")) {
            return fail("The file name is missing or invalid.", 400);
        }
        if (file == null || file.length == 0) {
            return fail("The file is empty.", 400);
        }
        boolean png = file.length > 3 && file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N';
        String fileName = customName + (png ? ".png" : ".jpg");
        if (!fileNames.add(fileName)) {
            return fail("A file named " + fileName + " has already been uploaded.", 409);
        }
        Upload upload = new Upload();
        upload.refId = randomHex(12);
        upload.username = username;
        upload.uploadType = uploadType;
        upload.fileName = fileName;
        Path dir = work.resolve("uploads").resolve(username);
        Files.createDirectories(dir);
        Files.write(dir.resolve(fileName), file);
        uploads.put(upload.refId, upload);
        JsonObject reply = ok("Uploaded");
        reply.addProperty("responseCode", 200);
        reply.addProperty("refId", upload.refId);
        reply.addProperty("fileName", fileName);
        return reply;
    }

    /** simswapv2 (kind "simswap") and datacollectionsubmitv1 (kind "datacollection"). */
    private JsonObject submit(String username, JsonObject in, String kind) {
        boolean swap = kind.equals("simswap");
        String msisdn = str(in, "msisdn");
        String iccid = str(in, "iccid");
        String fullname = str(in, "fullname");
        String error = checkMsisdn(msisdn);
        if (error == null && swap && (iccid == null || !iccid.matches("\\d{19}"))) {
            error = "The SIM serial number must have 19 digits.";
        }
        if (error == null && swap && (fullname == null || fullname.trim().isEmpty()
                || fullname.trim().length() > 60)) {
            error = "The owner's name is required (at most 60 characters).";
        }
        if (error == null && !swap && !users.get(username).oldDataCollection) {
            error = "Old data collection is not enabled for your account.";
        }
        if (error != null) {
            return fail(error, 422);
        }
        for (Ticket t : tickets) {
            if (t.kind.equals(kind) && t.status == 0 && t.msisdn.equals(msisdn)) {
                return fail("A request for " + msisdn + " is already pending.", 409);
            }
            if (swap && t.kind.equals(kind) && t.status != 2 && iccid.equals(t.iccid)) {
                return fail("The SIM " + iccid + " is already in use.", 409);
            }
        }

        // The files must be this user's unused uploads of the matching type, one of each kind
        List<Upload> files = new ArrayList<>();
        Set<String> types = new HashSet<>();
        String uploadType = swap ? "simswap" : "simswap2";
        JsonArray list = in.has("files") && in.get("files").isJsonArray()
                ? in.getAsJsonArray("files") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Upload upload = uploads.get(str(f, "id"));
            if (upload == null || !upload.username.equals(username) || upload.used
                    || !upload.uploadType.equals(uploadType) || !types.add(str(f, "type"))) {
                return fail("The documents are invalid. Please capture them again.", 400);
            }
            files.add(upload);
        }
        if (!types.containsAll(REQUIRED_FILES)) {
            return fail("The photo, fingerprint, signature and a document are required.", 400);
        }

        Ticket ticket = new Ticket();
        ticket.id = tickets.size() + 1;
        ticket.kind = kind;
        ticket.username = username;
        ticket.msisdn = msisdn;
        ticket.iccid = iccid;
        ticket.fullname = fullname == null ? null : fullname.trim();
        ticket.requestedOn = now();
        ticket.lastUpdated = ticket.requestedOn;
        for (Upload upload : files) {
            upload.used = true;
            ticket.files.add(upload.fileName);
        }
        tickets.add(ticket);
        JsonObject reply = ok(swap
                ? "The SIM swap request " + ticket.id + " has been received."
                : "The documents of " + msisdn + " have been received.");
        reply.addProperty("responseCode", 200);
        return reply;
    }

    private JsonObject history(String username, Map<String, String> query) {
        int start;
        int limit;
        JsonArray sort;
        JsonArray filter;
        try {
            start = Integer.parseInt(query.getOrDefault("start", "0"));
            limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            sort = JsonParser.parseString(query.getOrDefault("sort", "[]")).getAsJsonArray();
            filter = JsonParser.parseString(query.getOrDefault("filter", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("Invalid paging, sort or filter parameters.", 400);
        }
        if (start < 0 || limit < 1 || limit > 100) {
            return fail("Invalid paging parameters.", 400);
        }

        List<Ticket> found = new ArrayList<>();
        for (Ticket t : tickets) {
            if (!t.kind.equals("simswap") || !t.username.equals(username)) {
                continue;
            }
            boolean match = true;
            for (JsonElement e : filter) {
                JsonObject f = e.getAsJsonObject();
                String value = str(f, "value");
                if (value == null || value.isEmpty()) {
                    continue; // an empty search term filters nothing
                }
                String field = field(t, str(f, "property"));
                match &= field != null && ("like".equals(str(f, "operator"))
                        ? field.contains(value) : field.equals(value));
            }
            if (match) {
                found.add(t);
            }
        }
        Comparator<Ticket> order = null;
        for (JsonElement e : sort) {
            JsonObject s = e.getAsJsonObject();
            String property = str(s, "property");
            Comparator<Ticket> c = Comparator.comparing((Ticket t) -> field(t, property),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            if ("desc".equalsIgnoreCase(str(s, "direction"))) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            found.sort(order);
        }

        JsonArray data = new JsonArray();
        for (Ticket t : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("msisdn", t.msisdn);
            o.addProperty("iccid", t.iccid);
            o.addProperty("fullname", t.fullname);
            o.addProperty("status", t.status);
            o.addProperty("reason", t.reason);
            o.addProperty("remark", t.remark);
            o.addProperty("requestedOn", t.requestedOn);
            o.addProperty("lastUpdated", t.lastUpdated);
            data.add(o);
        }
        JsonObject reply = ok("");
        reply.add("data", data);
        reply.addProperty("total", found.size());
        return reply;
    }

    /** A ticket's value by the list's property names; dates sort as ISO-8601 text. */
    private static String field(Ticket t, String property) {
        switch (property == null ? "" : property) {
            case "msisdn": return t.msisdn;
            case "iccid": return t.iccid;
            case "status": return String.valueOf(t.status);
            case "dateCreated":
            case "requestedOn": return t.requestedOn;
            case "lastUpdated": return t.lastUpdated;
            default: return null;
        }
    }

    // ---------------------------------------------------------------- push notifications

    private JsonObject registerDevice(String username, JsonObject in) throws IOException {
        String token = str(in, "registrationToken");
        if (token == null || token.isEmpty()) {
            return fail("The registration token is missing.", 400);
        }
        setFcmToken(username, str(in, "oldRegistrationToken"), token);
        return ok("The device has been registered.");
    }

    private JsonObject logPush(String username, JsonObject in) throws IOException {
        String messageId = str(in, "messageId");
        if (messageId == null || messageId.isEmpty()) {
            return fail("The message ID is missing.", 400);
        }
        Files.write(work.resolve("push.log"),
                (now() + " " + username + " " + messageId + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ok("Logged");
    }

    private void setFcmToken(String username, String oldToken, String token) throws IOException {
        Set<String> set = fcmTokens.computeIfAbsent(username, k -> new LinkedHashSet<>());
        if (oldToken != null) {
            set.remove(oldToken);
        }
        set.add(token);
        writeText(work.resolve("devices").resolve(username + ".txt"), String.join("\n", set));
    }

    // ---------------------------------------------------------------- helpers

    private String session(HttpExchange ex) throws Reply {
        String username = tokens.get(bearer(ex));
        if (username == null) {
            throw new Reply(401, fail("Your session has expired. Please log in again.", 401));
        }
        return username;
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private String newToken(String username) {
        String token = randomHex(24);
        tokens.put(token, username);
        return token;
    }

    private static void requireDevice(String deviceId) throws Reply {
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Reply(400, fail("The DeviceID header is missing.", 400));
        }
    }

    private String checkMsisdn(String msisdn) {
        if (msisdn == null || !msisdn.matches("\\d{11}")) {
            return "The mobile number must have 11 digits.";
        }
        if (!subscribers.contains(msisdn)) {
            return "The mobile number " + msisdn + " is not a subscriber.";
        }
        return null;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message, int responseCode) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("responseCode", responseCode);
        return o;
    }

    private static JsonObject json(byte[] body) throws Reply {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply(200, fail("The request is not valid JSON.", 400));
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void writeText(Path file, String text) throws IOException {
        Files.write(file, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.putIfAbsent(key, value);
            }
        }
        return query;
    }

    /** Form fields and file parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int contentEnd = next - 2; // the CRLF before the delimiter
                parts.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The page the carrier's firewall shows instead of the API's JSON. */
    private void sendBlockedPage(HttpExchange ex) throws IOException {
        String id = String.valueOf(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L);
        String page = "<html><head></head><body>\n"
                + "<p> Example Carrier Ltd</p>\n"
                + "<p>Rreference Number</p>\n"
                + "<p>Reference ID: " + id + "</p>\n"
                + "<p><a href=\"javascript:history.back();\">[Go Back]</a></p>\n"
                + "</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void sendCaptchaImage(HttpExchange ex, String id) throws IOException {
        String code;
        synchronized (this) {
            code = captchas.get(id);
        }
        if (code == null) {
            send(ex, 404, fail("Unknown captcha", 404));
            return;
        }
        BufferedImage image = new BufferedImage(180, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 180, 60);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            g.drawLine(random.nextInt(180), random.nextInt(60), random.nextInt(180), random.nextInt(60));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        for (int i = 0; i < code.length(); i++) {
            Graphics2D c = (Graphics2D) g.create();
            c.translate(16 + i * 32, 44);
            c.rotate((random.nextDouble() - 0.5) * 0.5);
            c.setColor(new Color(random.nextInt(90), random.nextInt(90), 60 + random.nextInt(120)));
            c.drawString(String.valueOf(code.charAt(i)), 0, 0);
            c.dispose();
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }
}
