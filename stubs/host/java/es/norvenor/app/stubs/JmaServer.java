/*
 * Stand-in for the app's backend server (which cannot be had here), for running the app and its
 * tests on this machine. It answers the REST API of api/JmaApiService over HTTPS on loopback, with
 * a self-signed certificate made at start, which it has this JVM trust, and keeps all its state
 * (users, tokens, remotes, permissions, copies, memories, button slots, decryption petitions) in
 * memory; nothing is persisted and a new server starts empty.
 *
 * Success is HTTP 200 with {"status":"ok","content":...}. Failure is a non-2xx status with
 * {"errors":[{"code":"NNNN"}]}, using these codes (each listed once):
 *   1001 (401) AuthEmail/AuthToken missing or not a pair issued by login.
 *   1002 (401) login with an unknown email or a wrong password; profile with a wrong oldpsswd.
 *   1003 (404) recoverpsswd for an email that is not registered.
 *   1005 (409) register with an email that is already registered.
 *   2001 (400) body missing, not JSON, or lacking a required field.
 *   2002 (404) the item named in the body does not exist: permission for an unknown user, unknown
 *              copy or memory id, unknown memory position; also a firmware file not listed.
 *   3001 (409) addAdmin of a mac administered by another user.
 *   3002 (403) updateAdmin or remote/permission by a user who does not administer that mac.
 *   3004 (404) deleteAdmin of a mac that is unknown or not administered by the caller.
 *   4001 (403) checkLicense and updateLicense: this stands for a licence server, so it ALWAYS
 *              refuses them (after the auth check).
 *    101 (404) unknown path or method.
 * Decryption is not available in this stand-in: decryptFrames petitions are stored, and
 * getDecryptedFrames answers each with error 5003 inside the content (HTTP 200), while
 * allDecryptedFrames lists their frames with the decrypted fields left empty.
 *
 * Firmware data comes from firmware.json on the class path; GET firmware/<filename> serves a small
 * zip built in memory for a listed filename. Countries come from countries.json.
 */
package es.norvenor.app.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class JmaServer {

    private static final String API = "/app.php/api/";
    private static final String FIRMWARE = "/firmware/";
    /** Routes whose last path segment is an argument. */
    private static final String[] WITH_ARG = {"decryptFrames/", "lastFirmwareVersionSlim/",
            "lastFirmwareVersion/", "checkLicense/", "updateLicense/"};

    /** Kept so that its level stays set: MockWebServer logs every request at INFO otherwise. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private static JmaServer running;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final JsonArray countries = readJson("countries.json").getAsJsonArray();
    private final JsonObject firmware = readJson("firmware.json").getAsJsonObject();

    private final Map<String, User> users = new LinkedHashMap<>(); // lower-case email -> user
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Remote> remotes = new LinkedHashMap<>(); // mac -> remote
    private final List<Permission> permissions = new ArrayList<>();
    private int nextUserId = 1;
    private int nextId = 1; // copies, memories and memory positions
    private boolean firmwareOverTls;

    private static class User {
        int id;
        String email, password, country, type, numLicense;
        final Map<Integer, JsonObject> copies = new LinkedHashMap<>();
        final Map<Integer, JsonObject> memories = new LinkedHashMap<>();
        final Map<Integer, JsonObject> slots = new TreeMap<>(); // position -> {mac, position, remoteButton}
        final List<Petition> petitions = new ArrayList<>();
    }

    private static class Remote {
        String mac, id, name;
        User admin;
    }

    private static class Permission {
        String mac;
        User user;
        long dateInit, dateEnd;
    }

    private static class Petition {
        int number;
        String type, name, serial, seed;
        long date;
        JsonArray buttons;
    }

    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * Starts the server on 127.0.0.1, on the port of the system property "api.port" if set, else on
     * a free one, serving HTTPS with a new self-signed certificate for 127.0.0.1 and localhost, and
     * sets the system property "api.url" to its address. The JVM is made to trust that certificate
     * as a phone is given a test CA: a PKCS12 trust store holding only it becomes the JVM's
     * (javax.net.ssl.trustStore). The default TrustManagerFactory reads it for each new OkHttp
     * client, but for HttpsURLConnection only once, on its first connection. While a server runs,
     * this returns that same server. APIUtils builds its Retrofit once from "api.url", so a JVM
     * should keep one server: call start() wherever needed and shut it down only at the end.
     */
    public static synchronized JmaServer start() {
        if (running != null) {
            return running;
        }
        LOG.setLevel(Level.WARNING);
        JmaServer jmaServer = new JmaServer();
        try {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("127.0.0.1")
                    .addSubjectAlternativeName("localhost")
                    .build();
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("jmaserver", certificate.certificate());
            File file = File.createTempFile("jmaserver", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, "jmaserver".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "jmaserver");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            jmaServer.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                    .sslSocketFactory(), false);
            jmaServer.server.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("api.port", 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.url", "https://127.0.0.1:" + jmaServer.server.getPort() + "/");
        running = jmaServer;
        return jmaServer;
    }

    /** Stops the server; its state is lost. A later start() makes a new, empty one. */
    public void shutdown() {
        synchronized (JmaServer.class) {
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (running == this) {
                running = null;
            }
        }
    }

    /** Registers a user directly, as the register call would; returns the new user's id. */
    public synchronized int addUser(String email, String password, String country) {
        if (users.containsKey(key(email))) {
            throw new IllegalArgumentException("email already registered: " + email);
        }
        return newUser(email, password, country, "").id;
    }

    private JmaServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (JmaServer.this) {
                    try {
                        return handle(request);
                    } catch (ApiError e) {
                        return error(e.status, e.code);
                    } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                            | ClassCastException | NumberFormatException e) {
                        return error(400, "2001");
                    }
                }
            }
        });
    }

    private MockResponse handle(RecordedRequest request) {
        String method = request.getMethod();
        String path = request.getPath();
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        if (method.equals("GET") && path.startsWith(FIRMWARE)) {
            firmwareOverTls = request.getTlsVersion() != null;
            return firmwareFile(decode(path.substring(FIRMWARE.length())));
        }
        if (!path.startsWith(API)) {
            throw new ApiError(404, "101");
        }
        String route = path.substring(API.length());
        String arg = "";
        for (String prefix : WITH_ARG) {
            if (route.startsWith(prefix)) {
                arg = decode(route.substring(prefix.length()));
                route = prefix + "{}";
                break;
            }
        }
        switch (method + " " + route) {
            case "POST register": return register(body(request));
            case "POST login": return login(body(request));
            case "POST recoverpsswd": return recoverPassword(body(request));
            case "GET countries": return ok(countries);
            case "GET users": return ok(userData(auth(request)));
            case "POST profile": return editProfile(auth(request), body(request));
            case "GET remotes": return getRemotes(auth(request));
            case "POST admin": return addAdmin(auth(request), body(request));
            case "PATCH admin": return updateAdmin(auth(request), body(request));
            case "DELETE admin": return deleteAdmin(auth(request), body(request));
            case "POST remote/permission": return addPermission(auth(request), body(request));
            case "GET copies": return ok(list(auth(request).copies.values()));
            case "POST copies": return addCopy(auth(request), body(request));
            case "DELETE copies": return delete(auth(request).copies, body(request));
            case "GET memories": return ok(list(auth(request).memories.values()));
            case "POST memories": return addMemory(auth(request), body(request));
            case "PUT memories/position": return updateMemory(auth(request), body(request));
            case "DELETE memories": return delete(auth(request).memories, body(request));
            case "GET openButtons": return ok(list(auth(request).slots.values()));
            case "POST openButtons": return setButton(auth(request), body(request));
            case "GET lastFirmwareVersion/{}": auth(request); return ok(firmware.get("mbt"));
            case "GET lastFirmwareVersionSlim/{}": auth(request); return ok(firmware.get("slim"));
            case "GET checkLicense/{}":
            case "POST updateLicense/{}":
                auth(request);
                throw new ApiError(403, "4001");
            case "POST decryptFrames": return sendDecryptFrames(auth(request), body(request));
            case "GET decryptFrames/{}": return getDecryptedFrames(auth(request), arg);
            case "GET allDecryptedFrames": return getAllDecryptedFrames(auth(request));
            default: throw new ApiError(404, "101");
        }
    }

    // Users

    private User newUser(String email, String password, String country, String type) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.country = country;
        user.type = type;
        user.numLicense = String.format(Locale.ROOT, "L%06d", user.id);
        users.put(key(email), user);
        return user;
    }

    private User auth(RecordedRequest request) {
        String email = request.getHeader("AuthEmail");
        String token = request.getHeader("AuthToken");
        User user = token == null ? null : tokens.get(token);
        if (user == null || email == null || !key(email).equals(key(user.email))) {
            throw new ApiError(401, "1001");
        }
        return user;
    }

    private MockResponse register(JsonObject body) {
        String email = text(body, "email");
        String password = text(body, "psswd");
        String country = text(body, "country");
        if (email.isEmpty() || password.isEmpty() || country.isEmpty()) {
            throw new ApiError(400, "2001");
        }
        if (users.containsKey(key(email))) {
            throw new ApiError(409, "1005");
        }
        return ok(userData(newUser(email, password, country, text(body, "type"))));
    }

    private MockResponse login(JsonObject body) {
        User user = users.get(key(text(body, "email")));
        if (user == null || !user.password.equals(text(body, "psswd"))) {
            throw new ApiError(401, "1002");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject content = userData(user);
        content.addProperty("token", token);
        return ok(content);
    }

    private MockResponse recoverPassword(JsonObject body) {
        if (!users.containsKey(key(text(body, "email")))) {
            throw new ApiError(404, "1003");
        }
        return ok(new JsonObject());
    }

    private MockResponse editProfile(User user, JsonObject body) {
        if (!user.password.equals(text(body, "oldpsswd"))) {
            throw new ApiError(401, "1002");
        }
        if (!text(body, "newpsswd").isEmpty()) {
            user.password = text(body, "newpsswd");
        }
        if (!text(body, "country").isEmpty()) {
            user.country = text(body, "country");
        }
        return ok(userData(user));
    }

    private JsonObject userData(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("email", user.email);
        json.addProperty("country", user.country);
        json.addProperty("numLicense", user.numLicense);
        return json;
    }

    // Remotes and permissions

    private MockResponse getRemotes(User user) {
        JsonArray content = new JsonArray();
        Set<String> listed = new HashSet<>();
        for (Remote remote : remotes.values()) {
            if (remote.admin == user) {
                content.add(remoteData(remote, true));
                listed.add(remote.mac);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (Permission permission : permissions) {
            if (permission.user == user && !listed.contains(permission.mac) && permission.dateInit <= now
                    && (permission.dateEnd == 0 || now <= permission.dateEnd)) {
                content.add(remoteData(remotes.get(permission.mac), false));
                listed.add(permission.mac);
            }
        }
        return ok(content);
    }

    private MockResponse addAdmin(User user, JsonObject body) {
        String mac = required(body, "mac");
        Remote remote = remotes.get(mac);
        if (remote != null && remote.admin != user) {
            throw new ApiError(409, "3001");
        }
        if (remote == null) {
            remote = new Remote();
            remote.mac = mac;
            remote.admin = user;
            remotes.put(mac, remote);
        }
        remote.id = text(body, "ID");
        remote.name = text(body, "name");
        return ok(remoteData(remote, true));
    }

    private MockResponse updateAdmin(User user, JsonObject body) {
        Remote remote = remotes.get(required(body, "mac"));
        if (remote == null || remote.admin != user) {
            throw new ApiError(403, "3002");
        }
        remote.name = text(body, "name");
        return ok(remoteData(remote, true));
    }

    private MockResponse deleteAdmin(User user, JsonObject body) {
        String mac = text(body, "mac");
        Remote remote = remotes.get(mac);
        if (remote == null || remote.admin != user) {
            throw new ApiError(404, "3004");
        }
        remotes.remove(mac);
        permissions.removeIf(permission -> permission.mac.equals(mac));
        for (User each : users.values()) {
            each.slots.values().removeIf(slot -> mac.equals(slot.get("mac").getAsString()));
        }
        return ok(remoteData(remote, true));
    }

    private MockResponse addPermission(User user, JsonObject body) {
        String mac = required(body, "mac");
        Remote remote = remotes.get(mac);
        if (remote == null || remote.admin != user) {
            throw new ApiError(403, "3002");
        }
        User grantee = users.get(key(required(body, "user")));
        if (grantee == null) {
            throw new ApiError(404, "2002");
        }
        Permission permission = new Permission();
        permission.mac = mac;
        permission.user = grantee;
        permission.dateInit = number(body, "dateInit");
        permission.dateEnd = number(body, "dateEnd");
        permissions.removeIf(p -> p.mac.equals(mac) && p.user == grantee);
        permissions.add(permission);
        JsonObject content = new JsonObject();
        content.addProperty("mac", mac);
        content.addProperty("user", grantee.email);
        content.addProperty("dateInit", permission.dateInit);
        content.addProperty("dateEnd", permission.dateEnd);
        return ok(content);
    }

    private JsonObject remoteData(Remote remote, boolean admin) {
        JsonObject json = new JsonObject();
        json.addProperty("mac", remote.mac);
        json.addProperty("ID", remote.id);
        json.addProperty("name", remote.name);
        json.addProperty("admin", admin);
        return json;
    }

    // Copies, memories and button slots

    private MockResponse addCopy(User user, JsonObject body) {
        JsonObject copy = body.deepCopy();
        int id = nextId++;
        copy.addProperty("id", id);
        user.copies.put(id, copy);
        return ok(copy);
    }

    private MockResponse addMemory(User user, JsonObject body) {
        JsonObject memory = body.deepCopy();
        int id = nextId++;
        memory.addProperty("id", id);
        JsonElement given = memory.get("remotes");
        JsonArray positions = given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray();
        for (JsonElement position : positions) {
            position.getAsJsonObject().addProperty("id", nextId++);
            position.getAsJsonObject().addProperty("memory", id);
        }
        memory.add("remotes", positions);
        user.memories.put(id, memory);
        return ok(memory);
    }

    private MockResponse updateMemory(User user, JsonObject body) {
        JsonObject memory = user.memories.get((int) number(body, "memory"));
        long position = number(body, "position");
        JsonObject entry = null;
        if (memory != null) {
            for (JsonElement each : memory.getAsJsonArray("remotes")) {
                if (each.getAsJsonObject().get("position").getAsLong() == position) {
                    entry = each.getAsJsonObject();
                }
            }
        }
        if (entry == null) {
            throw new ApiError(404, "2002");
        }
        for (String field : new String[]{"serial", "counter", "personalization", "individualization", "status"}) {
            entry.addProperty(field, number(body, field));
        }
        return ok(memory);
    }

    /** Deletes by the body's id from the user's copies or memories. */
    private MockResponse delete(Map<Integer, JsonObject> items, JsonObject body) {
        JsonObject removed = items.remove((int) number(body, "id"));
        if (removed == null) {
            throw new ApiError(404, "2002");
        }
        return ok(removed);
    }

    private MockResponse setButton(User user, JsonObject body) {
        String mac = text(body, "mac");
        int position = (int) number(body, "position");
        if (mac.isEmpty()) {
            user.slots.remove(position);
            return ok(new JsonObject());
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("mac", mac);
        slot.addProperty("position", position);
        slot.addProperty("remoteButton", number(body, "remoteButton"));
        user.slots.put(position, slot);
        return ok(slot);
    }

    // Firmware

    /** Whether the last firmware download came over TLS. */
    public synchronized boolean firmwareOverTls() {
        return firmwareOverTls;
    }

    private MockResponse firmwareFile(String filename) {
        for (Map.Entry<String, JsonElement> entry : firmware.entrySet()) {
            if (filename.equals(text(entry.getValue().getAsJsonObject(), "filename"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("app.bin"));
                    zip.write(("firmware " + entry.getKey() + " "
                            + text(entry.getValue().getAsJsonObject(), "version") + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return new MockResponse()
                        .setHeader("Content-Type", "application/zip")
                        .setBody(new Buffer().write(out.toByteArray()));
            }
        }
        throw new ApiError(404, "2002");
    }

    // Decryption petitions (stored only; nothing is decrypted)

    private MockResponse sendDecryptFrames(User user, JsonObject body) {
        Petition petition = new Petition();
        petition.type = required(body, "type");
        JsonElement frames = body.get("allframes");
        if (frames == null || !frames.isJsonArray()) {
            throw new ApiError(400, "2001");
        }
        petition.number = user.petitions.size() + 1;
        petition.name = text(body, "name");
        petition.serial = text(body, "serial");
        petition.seed = text(body, "seed");
        petition.date = System.currentTimeMillis();
        petition.buttons = frames.getAsJsonArray().deepCopy();
        user.petitions.add(petition);
        JsonObject content = new JsonObject();
        content.addProperty("Peticion", petition.number);
        return ok(content);
    }

    /** The decryption petitions the user sent, in order, as {Peticion, type, name, serial, seed, allframes}. */
    public synchronized JsonArray petitions(String email) {
        JsonArray list = new JsonArray();
        for (Petition petition : users.get(key(email)).petitions) {
            JsonObject json = new JsonObject();
            json.addProperty("Peticion", petition.number);
            json.addProperty("type", petition.type);
            json.addProperty("name", petition.name);
            json.addProperty("serial", petition.serial);
            json.addProperty("seed", petition.seed);
            json.add("allframes", petition.buttons.deepCopy());
            list.add(json);
        }
        return list;
    }

    private MockResponse getDecryptedFrames(User user, String type) {
        JsonArray answers = new JsonArray();
        for (Petition petition : user.petitions) {
            if (!petition.type.equals(type)) {
                continue;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Peticion", petition.number);
            answer.addProperty("Trama original", petition.buttons.size() == 0 ? ""
                    : firstFrame(petition.buttons.get(0).getAsJsonObject()));
            answer.addProperty("Serial Fijo", "");
            answer.addProperty("Serial", petition.serial);
            answer.addProperty("Personalizacion", "");
            answer.addProperty("Contador", "");
            answer.addProperty("Semilla", petition.seed);
            JsonObject error = new JsonObject();
            error.addProperty("code", 5003);
            error.addProperty("error", "decryption not available");
            answer.add("error", error);
            answers.add(answer);
        }
        JsonObject content = new JsonObject();
        content.add("jmaResponse", answers);
        content.addProperty("pendingRequests", 0);
        return ok(content);
    }

    private MockResponse getAllDecryptedFrames(User user) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (Petition petition : user.petitions) {
            for (JsonElement each : petition.buttons) {
                JsonObject button = each.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("originalFrame", firstFrame(button));
                row.addProperty("button", text(button, "button"));
                row.addProperty("serialFix", "");
                row.addProperty("serial", petition.serial);
                row.addProperty("personalization", "");
                row.addProperty("counter", "");
                row.addProperty("seed", petition.seed);
                row.addProperty("petitionName", petition.name);
                row.addProperty("petitionNumber", String.valueOf(petition.number));
                row.addProperty("type", petition.type);
                row.addProperty("date", format.format(new Date(petition.date)));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    private String firstFrame(JsonObject button) {
        for (String field : new String[]{"frame1", "frame2", "frame3", "frame4"}) {
            if (!text(button, field).isEmpty()) {
                return text(button, field);
            }
        }
        return "";
    }

    // Helpers

    private MockResponse ok(JsonElement content) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "ok");
        json.add("content", content);
        return json(200, json);
    }

    private MockResponse error(int status, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        return json(status, json);
    }

    private MockResponse json(int status, JsonObject json) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(json));
    }

    private JsonObject body(RecordedRequest request) {
        JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (body == null) {
            throw new ApiError(400, "2001");
        }
        return body;
    }

    private static JsonArray list(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    /** The field as a string, "" when absent or null. */
    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject json, String field) {
        String value = text(json, field);
        if (value.isEmpty()) {
            throw new ApiError(400, "2001");
        }
        return value;
    }

    private static long number(JsonObject json, String field) {
        JsonElement value = json.get(field);
        if (value == null || !value.isJsonPrimitive()) {
            throw new ApiError(400, "2001");
        }
        return value.getAsLong();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** Decodes a URL-encoded path segment (Retrofit encodes @Path values). */
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private JsonElement readJson(String resource) {
        InputStream in = JmaServer.class.getResourceAsStream("/" + resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
