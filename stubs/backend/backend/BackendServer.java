/*
 * Stand-in for the app's backend, which can't be had here: one small HTTP server (the JDK's) for the content API
 * (config with its endpoint table, start page, ads, EPG, podcasts, sleep aids, texts, alarm sequences, pingbacks,
 * contact form, VAST with tracking beacons, audio streams) and the account API (registration, e-mail codes,
 * login, check-in, tokens, profile). It answers from what it is sent and from its data file (backend-data.json);
 * e-mail codes are written to its log in place of a mail. Images named in the data are plain generated PNGs.
 * It serves the same content over TLS on the same port (the JDK's HttpsServer behind a port that passes each connection
 * on by its first byte), as a host answers http and https alike, with the self-signed certificate for 127.0.0.1 in
 * backend-tls.p12 beside its data file (see the README).
 * Tests and the start command run it on loopback; on its own (after `mvn test-compile`):
 *   java -cp target/test-classes:<gson jar> backend.BackendServer [port, 8080] [data file, stubs/backend/backend-data.json]
 * The app is pointed at it through its settings: base_url = http://127.0.0.1:PORT/v14/smartradio/ (content API) and
 * auth_base_url = http://127.0.0.1:PORT/ (account API), both in de.regiocast.barbaradio.settings.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer implements AutoCloseable {

    /** Path of the content API as the app's base-URL setting names it; the radio id follows. */
    public static final String CONTENT_PATH = "v14/smartradio/";
    /** The content endpoints that config.json names; each is served under /content/<key>. */
    static final String[] ENDPOINTS = {"advanceWarning", "alarm", "alarmContentTypes", "alarmSounds", "chat", "config",
            "contactForm", "deleteSequence", "displayAds", "epg", "epgTypes", "errors", "name", "narrators", "newsletter",
            "pingback", "sleepAids", "startpage", "podcast_library", "podcast_home", "podcast_feed", "texts",
            "onboarding_welcome", "onboarding_push", "onboarding_location", "onboarding_privacy", "pushNotificationTopics"};

    /** The password of backend-tls.p12, the stand-in's key and certificate for 127.0.0.1. */
    public static final String KEYSTORE_PASSWORD = "backend-stand-in";

    private final Gson gson = new Gson();
    private JsonObject data;
    private final ServerSocket port;
    private final HttpServer server;
    private final HttpsServer tls;
    private final Path keyStore;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();   // e-mail -> account
    private final Map<String, String> mailbox = new ConcurrentHashMap<>();        // e-mail -> last code mailed
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();   // access token -> e-mail
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();  // refresh token -> e-mail
    private final Map<String, JsonObject> sequences = new ConcurrentHashMap<>();  // alarm sequence id -> request
    private final Map<String, JsonObject> webSessions = new ConcurrentHashMap<>(); // web-view session -> user data
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>()); // pingbacks, beacons, forms

    private BackendServer(String dataText, int port, Path keyStore) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        this.port = new ServerSocket(port, 50, loopback);
        this.keyStore = keyStore;
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext(keyStore)));
        // "{base}" in the data file stands for this server's own address
        data = JsonParser.parseString(dataText.replace("{base}", baseUrl())).getAsJsonObject();
        for (HttpServer each : new HttpServer[]{server, tls}) {
            each.createContext("/", this::handle);
            each.setExecutor(Executors.newCachedThreadPool()); // a live stream's answer takes as long as it is heard
            each.start();
        }
        Thread accept = new Thread(this::accept, "backend");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        // the key store beside the data file, or the one beside the stand-in's own data file
        Path keyStore = dataFile.resolveSibling("backend-tls.p12");
        return new BackendServer(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), port,
                Files.exists(keyStore) ? keyStore : Paths.get("stubs/backend/backend-tls.p12"));
    }

    private static SSLContext tlsContext(Path keyStore) throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Each connection goes to the TLS server when it opens with a TLS handshake record (0x16), else to plain HTTP. */
    private void accept() {
        while (!port.isClosed()) {
            try {
                Socket client = port.accept();
                Thread connection = new Thread(() -> forward(client), "backend connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void forward(Socket client) {
        try (Socket outer = client) {
            InputStream in = new BufferedInputStream(outer.getInputStream());
            in.mark(1);
            int target = (in.read() == 0x16 ? tls : server).getAddress().getPort();
            in.reset();
            try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), target)) {
                Thread back = new Thread(() -> {
                    try {
                        inner.getInputStream().transferTo(outer.getOutputStream());
                        outer.shutdownOutput();
                    } catch (IOException e) {
                        // the connection ended
                    }
                });
                back.setDaemon(true);
                back.start();
                in.transferTo(inner.getOutputStream());
                inner.shutdownOutput();
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ended
        }
    }

    public static BackendServer start() throws IOException {
        return start(Paths.get(System.getProperty("backend.data", "stubs/backend/backend-data.json")), 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port.getLocalPort() + "/";
    }

    /** The content API's base URL, for the app's base-URL setting. */
    public String contentBaseUrl() {
        return baseUrl() + CONTENT_PATH;
    }

    /** The key store holding the stand-in's certificate (a client that trusts it takes it as a trust store). */
    public String keyStore() {
        return keyStore.toString();
    }

    /** The last code mailed to this address (the server's log shows it too). */
    public String mailedCode(String email) {
        return mailbox.get(email);
    }

    /** Every request it was sent, as "METHOD /path?query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests it was sent that leave no other trace: pingbacks, tracking beacons, contact forms. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public boolean hasSequence(String sequenceId) {
        return sequences.containsKey(sequenceId);
    }

    @Override
    public void close() {
        try {
            port.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        tls.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(Paths.get(args.length > 1 ? args[1] : "stubs/backend/backend-data.json"), port);
        log("listening on " + backend.baseUrl() + " (content API " + backend.contentBaseUrl() + ")");
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("message", message);
        return json(status, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        // "pace=MS" in a URL of the data file: the body goes out in 1 KB pieces, MS apart (a slow download); a
        // station's live stream goes out as fast as it is heard (1 KB of its 8 kHz audio in 128 ms)
        int pace = 0;
        try {
            URI uri = exchange.getRequestURI();
            String body = read(exchange.getRequestBody());
            received(exchange.getRequestMethod() + " " + uri);
            Map<String, String> query = query(uri.getRawQuery());
            pace = Integer.parseInt(query.getOrDefault("pace", query.containsKey("station") ? "128" : "0"));
            reply = route(exchange.getRequestMethod(), uri.getPath(), query, body,
                    exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; !head && at < reply.body.length; at += 1024) {
                out.write(reply.body, at, Math.min(1024, reply.body.length - at));
                out.flush();
                try {
                    Thread.sleep(pace);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void received(String line) {
        requests.add(line);
        if (line.contains("/pingback") || line.contains("/track/") || line.contains("/contactForm")) {
            received.add(line);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String body, String auth) {
        if (path.startsWith("/" + CONTENT_PATH) && path.endsWith("/config.json")) {
            return config();
        }
        if (path.startsWith("/content/")) {
            String[] parts = path.substring("/content/".length()).split("/", 2);
            return content(method, parts[0], parts.length > 1 ? parts[1] : null, query, body);
        }
        if (path.startsWith("/track/")) {
            return new Reply(200, "image/gif", new byte[0]);
        }
        if (path.startsWith("/image/")) {
            return new Reply(200, "image/png", image(path));
        }
        if (path.equals("/v1")) {
            return webViewSession(body);
        }
        if (path.startsWith("/api/")) {
            return account(method, path.substring("/api/".length()), body, auth);
        }
        return error(404, "no such path: " + path);
    }

    // ---------------------------------------------------------------------------------------------------- content

    private Reply config() {
        JsonObject endpoints = new JsonObject();
        for (String key : ENDPOINTS) {
            // the podcast feed's series id is appended to its endpoint
            endpoints.addProperty(key, baseUrl() + "content/" + key + (key.equals("podcast_feed") ? "/" : ""));
        }
        JsonObject result = new JsonObject();
        result.add("endpoints", endpoints);
        result.add("force_update", data.get("force_update"));
        JsonObject config = new JsonObject();
        config.add("result", result);
        return json(200, config);
    }

    private Reply content(String method, String key, String sub, Map<String, String> query, String body) {
        switch (key) {
            case "alarm":
                return createSequence(body);
            case "deleteSequence":
                return deleteSequence(query.get("sequenceId"));
            case "sequence":
                return sequences.containsKey(String.valueOf(sub)) ? new Reply(200, "audio/wav", tone(1))
                        : error(404, "no sequence " + sub);
            case "pingback":
                return json(200, result(status("OK", "200", "pingback " + query.get("eventCategory") + "/"
                        + query.get("eventAction") + "/" + query.get("eventLabel") + " received")));
            case "contactForm":
                received.add("contactForm " + body);
                JsonObject status = new JsonObject();
                status.addProperty("type", "OK");
                status.addProperty("code", "200");
                JsonArray statuses = new JsonArray();
                statuses.add(status);
                JsonObject publicInfo = new JsonObject();
                publicInfo.add("statuses", statuses);
                JsonObject reply = new JsonObject();
                reply.add("publicInfo", publicInfo);
                return json(200, reply);
            case "epg":
                return epg(query);
            case "vast":
                return vast(query);
            case "stream":
                // a station's stream is live: ten minutes of it; other audio (ads, songs, episodes) is short
                return new Reply(200, "audio/wav", tone(query.containsKey("station") ? 600 : 1));
            case "onboarding_welcome":
            case "onboarding_push":
            case "onboarding_location":
            case "onboarding_privacy":
                return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + key.substring(11)
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            case "podcast_feed": {
                JsonObject feed = feed(sub);
                if (feed == null) {
                    return error(404, "no podcast " + sub);
                }
                feed.addProperty("count", feed.getAsJsonArray("episodes").size());
                return json(200, feed);
            }
            case "podcast_library": {
                JsonObject library = data.getAsJsonObject("podcast_library").deepCopy();
                library.add("feeds", data.get("podcast_feeds"));
                return json(200, library);
            }
            case "podcast_home":
                return json(200, podcastHome());
            default: {
                JsonElement value = data.get(key);
                return value == null ? error(404, "no content for " + key) : json(200, value);
            }
        }
    }

    private JsonObject entry(String name, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty(name, value);
        return entry;
    }

    private JsonObject result(JsonObject entry) {
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject result = new JsonObject();
        result.add("entry", entries);
        JsonObject outer = new JsonObject();
        outer.add("result", result);
        return outer;
    }

    private JsonObject status(String status, String code, String message) {
        JsonObject entry = entry("status", status);
        entry.addProperty("statusCode", code);
        entry.addProperty("message", message);
        return entry;
    }

    /**
     * An alarm sequence: the request is kept under a new id, and its personalised audio is served at the sequence
     * URL until it is deleted. A sequence needs its alarm at least 20 minutes ahead (status code 101).
     */
    private Reply createSequence(String body) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String time = string(request, "alarmTime");
        OffsetDateTime alarmTime = time == null ? null : dateTime(time);
        if (alarmTime == null || alarmTime.isBefore(OffsetDateTime.now().plusMinutes(20))) {
            return json(200, result(status("ERROR", "101", "the alarm must be at least 20 minutes ahead: " + time)));
        }
        String id = UUID.randomUUID().toString();
        sequences.put(id, request);
        JsonObject entry = status("OK", "200", "sequence created");
        entry.addProperty("sequenceId", id);
        entry.addProperty("sequence", baseUrl() + "content/sequence/" + id);
        entry.addProperty("playlist", baseUrl() + "content/stream?sequence=" + id);
        entry.addProperty("readyAt", alarmTime.minusMinutes(10).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        String station = string(request, "radioStreamId");
        entry.addProperty("station", station);
        entry.addProperty("stationShortname", station);
        return json(200, result(entry));
    }

    /** Deletes a sequence; an unknown id answers status code 103 (no such sequence, so nothing left to delete). */
    private Reply deleteSequence(String id) {
        JsonObject entry = id != null && sequences.remove(id) != null ? status("OK", "200", "sequence deleted")
                : status("ERROR", "103", "no sequence " + id);
        entry.addProperty("sequenceId", String.valueOf(id));
        return json(200, result(entry));
    }

    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd'T'HH:mm:ss").optionalStart().appendPattern("XXX").optionalEnd()
            .optionalStart().appendPattern("XX").optionalEnd().toFormatter();

    /** A date-time as the app sends it (yyyy-MM-dd'T'HH:mm:ss with an offset as +01:00, +0100 or Z). */
    private static OffsetDateTime dateTime(String text) {
        try {
            // a '+' that came through the query unencoded reads as a space
            return OffsetDateTime.parse(text.trim().replace(' ', '+'), DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The EPG of the station asked for (by flow id or EPG id) in the time window asked for, newest first, so that
     * the first entry is the one on air at the window's end. The data file holds a daily program (airtime = time of
     * day) and a playlist; with music=true the playlist runs in a loop from midnight wherever no show is on.
     */
    private Reply epg(Map<String, String> query) {
        JsonObject epg = data.getAsJsonObject("epg");
        JsonObject station = null;
        for (String key : new String[]{query.get("stationId"), query.get("epgId")}) {
            if (station == null && key != null && epg.has(key)) {
                station = epg.getAsJsonObject(key);
            }
        }
        OffsetDateTime from = dateTime(String.valueOf(query.get("startDatetime")));
        OffsetDateTime to = dateTime(String.valueOf(query.get("endDatetime")));
        if (station == null || from == null || to == null) {
            return error(404, "no EPG for " + query);
        }
        boolean music = Boolean.parseBoolean(query.get("music"));
        List<JsonObject> entries = new ArrayList<>();
        for (OffsetDateTime day = from.truncatedTo(ChronoUnit.DAYS).minusDays(1); !day.isAfter(to); day = day.plusDays(1)) {
            List<OffsetDateTime[]> shows = new ArrayList<>();
            for (JsonElement element : station.getAsJsonArray("program")) {
                JsonObject show = element.getAsJsonObject();
                OffsetDateTime start = day.with(LocalTime.parse(string(show, "airtime")));
                OffsetDateTime end = start.plusSeconds(duration(show));
                shows.add(new OffsetDateTime[]{start, end});
                addIfInWindow(entries, show, start, end, from, to);
            }
            JsonArray playlist = station.getAsJsonArray("playlist");
            OffsetDateTime start = day;
            for (int i = 0; music && playlist.size() > 0 && start.isBefore(day.plusDays(1)) && !start.isAfter(to); i++) {
                JsonObject song = playlist.get(i % playlist.size()).getAsJsonObject();
                OffsetDateTime end = start.plusSeconds(duration(song));
                boolean duringShow = false;
                for (OffsetDateTime[] show : shows) {
                    duringShow |= start.isBefore(show[1]) && end.isAfter(show[0]);
                }
                if (!duringShow) {
                    addIfInWindow(entries, song, start, end, from, to);
                }
                start = end;
            }
        }
        entries.sort((a, b) -> b.get("airtime").getAsString().compareTo(a.get("airtime").getAsString()));
        JsonArray entry = new JsonArray();
        entries.forEach(entry::add);
        JsonObject flowElements = new JsonObject();
        flowElements.add("entry", entry);
        JsonObject result = new JsonObject();
        result.add("flowElements", flowElements);
        JsonObject outer = new JsonObject();
        outer.add("result", result);
        return json(200, outer);
    }

    /** The duration in seconds of an EPG entry (its first title's). */
    private static long duration(JsonObject entry) {
        JsonObject title = entry.getAsJsonArray("entry").get(0).getAsJsonObject().getAsJsonArray("entry").get(0)
                .getAsJsonObject();
        return Long.parseLong(string(title, "duration"));
    }

    private static void addIfInWindow(List<JsonObject> entries, JsonObject entry, OffsetDateTime start,
                                      OffsetDateTime end, OffsetDateTime from, OffsetDateTime to) {
        if (end.isAfter(from) && !start.isAfter(to)) {
            JsonObject dated = entry.deepCopy();
            // UTC, so that the newest-first sort can compare the text
            dated.addProperty("airtime", start.withOffsetSameInstant(java.time.ZoneOffset.UTC)
                    .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            entries.add(dated);
        }
    }

    /** A podcast feed of the data file by its uuid, as a copy. */
    private JsonObject feed(String uuid) {
        for (JsonElement feed : data.getAsJsonArray("podcast_feeds")) {
            if (feed.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return feed.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The podcast home of the data file, with the feeds it names by uuid put in. */
    private JsonObject podcastHome() {
        JsonObject home = data.getAsJsonObject("podcast_home").deepCopy();
        JsonObject highlight = home.getAsJsonObject("highlight");
        highlight.add("feed", feed(highlight.get("feed").getAsString()));
        for (JsonElement section : home.getAsJsonArray("sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("elements")) {
                JsonObject item = element.getAsJsonObject();
                item.add("feed", feed(item.get("feed").getAsString()));
            }
        }
        return home;
    }

    /** A plain square PNG for any image path, its colour taken from the name, so images tell apart. */
    private static byte[] image(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f)).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The web-view session: the user data sent is kept under a new session id. */
    private Reply webViewSession(String body) {
        String id = UUID.randomUUID().toString();
        webSessions.put(id, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionid", id);
        return json(200, reply);
    }

    /** A VAST answer: one linear ad on the stand-in's audio, with its tracking beacons and a companion banner. */
    private Reply vast(Map<String, String> query) {
        String track = baseUrl() + "track/";
        String zone = query.getOrDefault("zoneId", "");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"2.0\"><Ad id=\"ad-" + zone + "\"><InLine><AdSystem>backend</AdSystem><AdTitle>Ad</AdTitle>"
                + "<Impression><![CDATA[" + track + "impression?zone=" + zone + "]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:01.000</Duration><TrackingEvents>"
                + "<Tracking event=\"start\"><![CDATA[" + track + "start?zone=" + zone + "]]></Tracking>"
                + "<Tracking event=\"complete\"><![CDATA[" + track + "complete?zone=" + zone + "]]></Tracking>"
                + "</TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\"><![CDATA["
                + baseUrl() + "content/stream]]></MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"320\" height=\"50\"><StaticResource creativeType=\"image/png\">"
                + "<![CDATA[" + baseUrl() + "image/companion-" + zone + ".png]]></StaticResource><CompanionClickThrough><![CDATA["
                + baseUrl() + "]]></CompanionClickThrough></Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
        return new Reply(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A 440 Hz tone of the given seconds, 8 kHz mono 8-bit PCM WAV. */
    private static byte[] tone(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        writeInt(header, 4, 36 + samples);
        writeAscii(header, 8, "WAVEfmt ");
        writeInt(header, 16, 16);
        header[20] = 1;
        header[22] = 1;
        writeInt(header, 24, rate);
        writeInt(header, 28, rate);
        header[32] = 1;
        header[34] = 8;
        writeAscii(header, 36, "data");
        writeInt(header, 40, samples);
        out.write(header, 0, header.length);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(byte[] target, int offset, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    private static void writeInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    // ---------------------------------------------------------------------------------------------------- account

    private Reply account(String method, String path, String body, String auth) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (method + " " + path) {
            case "GET info/schemata":
                return json(200, data.get("schemata"));
            case "GET info/tasks":
                return json(200, data.get("tasks"));
            case "POST register":
                return register(request);
            case "POST register/confirm":
            case "POST auth/email/confirm":
                return confirm(request);
            case "POST register/resend":
            case "POST auth/password/reset":
            case "POST auth/email/update":
                return mailCode(string(request, "email"));
            case "POST auth/password/refresh":
                return newPassword(request);
            case "POST auth/login":
                return login(request);
            case "POST auth/refresh":
                return refresh(request);
            default:
                break;
        }
        String email = auth == null ? null : accessTokens.get(auth.replaceFirst("(?i)^bearer ", ""));
        JsonObject account = email == null ? null : accounts.get(email);
        if (account == null) {
            return error(401, "not logged in");
        }
        switch (method + " " + path) {
            case "POST auth/checkin":
                return json(200, checkin(account));
            case "GET profile":
                return json(200, profileReply(account, null));
            case "POST profile":
                return updateProfile(account, request);
            case "DELETE profile":
                accounts.remove(email);
                accessTokens.values().removeIf(email::equals);
                refreshTokens.values().removeIf(email::equals);
                return json(200, ok());
            default:
                return error(404, "no such path: /api/" + path);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        return result;
    }

    /** Registration needs every field that the schemata mark required; the account waits for its e-mail code. */
    private Reply register(JsonObject request) {
        String email = string(request, "email");
        if (email == null || string(request, "password") == null) {
            return error(400, "email and password are required");
        }
        for (JsonElement element : data.getAsJsonArray("schemata")) {
            JsonObject field = element.getAsJsonObject();
            String name = string(field, "field");
            if (field.has("required") && field.get("required").getAsBoolean()
                    && (string(request, name) == null || string(request, name).isEmpty())) {
                return error(400, "missing mandatory field " + name);
            }
        }
        if (accounts.containsKey(email)) {
            return error(409, "already registered: " + email);
        }
        JsonObject account = request.deepCopy();
        account.addProperty("id", UUID.randomUUID().toString());
        account.addProperty("confirmed", false);
        accounts.put(email, account);
        return mailCode(email);
    }

    private Reply mailCode(String email) {
        if (email == null || !accounts.containsKey(email)) {
            return error(404, "no account for " + email);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        mailbox.put(email, code);
        log("e-mail code for " + email + ": " + code);
        return json(200, ok());
    }

    private boolean codeMatches(JsonObject request) {
        String email = string(request, "email");
        String code = string(request, "code");
        return email != null && code != null && code.equals(mailbox.get(email));
    }

    private Reply confirm(JsonObject request) {
        if (!codeMatches(request)) {
            return error(403, "wrong code");
        }
        String email = string(request, "email");
        mailbox.remove(email);
        accounts.get(email).addProperty("confirmed", true);
        return json(200, ok());
    }

    private Reply newPassword(JsonObject request) {
        if (!codeMatches(request) || string(request, "password") == null) {
            return error(403, "wrong code");
        }
        String email = string(request, "email");
        mailbox.remove(email);
        accounts.get(email).addProperty("password", string(request, "password"));
        return json(200, ok());
    }

    private Reply login(JsonObject request) {
        JsonObject account = accounts.get(String.valueOf(string(request, "email")));
        if (account == null || !String.valueOf(string(request, "password")).equals(string(account, "password"))) {
            return error(401, "wrong e-mail or password");
        }
        if (!account.get("confirmed").getAsBoolean()) {
            return error(403, "account not confirmed");
        }
        return json(200, checkin(account));
    }

    private Reply refresh(JsonObject request) {
        String refresh = string(request, "refresh");
        if (refresh == null) {
            refresh = string(request, "refresh_token");
        }
        String email = refresh == null ? null : refreshTokens.get(refresh);
        if (email == null) {
            return error(401, "unknown refresh token");
        }
        JsonObject tokens = new JsonObject();
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        tokens.addProperty("expires", 3600);
        tokens.addProperty("id", access);
        return json(200, tokens);
    }

    private JsonObject checkin(JsonObject account) {
        String email = string(account, "email");
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("expires", 3600);
        tokens.addProperty("id", access);
        tokens.addProperty("refresh", refresh);
        JsonObject reply = profileReply(account, null);
        reply.add("tokens", tokens);
        return reply;
    }

    private JsonObject profileReply(JsonObject account, String op) {
        JsonObject profile = account.deepCopy();
        profile.remove("password");
        profile.remove("confirmed");
        JsonObject reply = new JsonObject();
        if (op != null) {
            reply.addProperty("op", op);
        }
        reply.add("profile", profile);
        reply.add("schema", data.get("schemata"));
        reply.add("tasks", openTasks(account));
        return reply;
    }

    /** What the profile still lacks: the schemata fields left empty, and the newsletter opt-in while not given. */
    private JsonObject openTasks(JsonObject account) {
        JsonArray fields = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("schemata")) {
            JsonObject field = element.getAsJsonObject();
            String value = string(account, string(field, "field"));
            if (value == null || value.isEmpty()) {
                JsonObject task = new JsonObject();
                for (String key : new String[]{"field", "label", "type"}) {
                    task.add(key, field.get(key));
                }
                fields.add(task);
            }
        }
        JsonObject tasks = new JsonObject();
        JsonObject given = account.has("tasks") && account.get("tasks").isJsonObject()
                ? account.getAsJsonObject("tasks") : new JsonObject();
        boolean optedIn = given.has("newsletter_opt_in") && given.get("newsletter_opt_in").getAsBoolean();
        JsonArray other = new JsonArray();
        if (!optedIn) {
            other.add(data.getAsJsonObject("open_tasks").get("newsletter_opt_in"));
        }
        tasks.add("fields", fields);
        tasks.add("other", other);
        return tasks;
    }

    private Reply updateProfile(JsonObject account, JsonObject request) {
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (!field.getKey().equals("email") && !field.getKey().equals("id") && !field.getKey().equals("password")) {
                account.add(field.getKey(), field.getValue());
            }
        }
        return json(200, profileReply(account, "update"));
    }

    // ---------------------------------------------------------------------------------------------------- helpers

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
