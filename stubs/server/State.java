/*
 * Keeps all server data in memory, as deep copies of the seed JSON. Passwords are taken out of
 * each user's info, devices are keyed by DeviceCode, and every named table starts empty when the
 * seed lacks it. A session maps a random token to a user, or to null for a device-only session,
 * and expires by the offset clock, so advanceClock can make tokens expire (600). Rows carry UTC
 * timestamps in a format whose text order matches time order, and sync compares these as strings
 * against the since date to sort rows into add, upd and del. delete only marks a row. close
 * empties the temporary work directory and removes it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server replacement's state, in memory: users, devices, sessions, the course and its content,
 * tests, schedule, store, messages, books, and everything the app uploads. Seeded from seed.json.
 */
public class State {
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    final JsonObject seed;
    final File seedFile;
    /** Seconds a token stays valid. */
    long tokenLifetimeSeconds;
    /** Milliseconds added to the clock (tests move time forward with {@link #advanceClock}). */
    private long clockOffset;
    private final AtomicInteger sequence = new AtomicInteger(1000);

    final List<User> users = new ArrayList<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    /** The number each device last asked an OTP for. */
    final Map<String, String> otpNumbers = new HashMap<>();

    /** Synced tables: records with CreatedOn, UpdatedOn and IsDeleted. */
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** What the app uploaded, by kind (attendance, testresult, ...), in arrival order. */
    final Map<String, List<JsonObject>> uploads = new LinkedHashMap<>();
    final File workDir;

    static final class User {
        final JsonObject info;
        String password;

        User(JsonObject info, String password) {
            this.info = info;
            this.password = password;
        }

        String code() {
            return info.get("UserCode").getAsString();
        }

        String str(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    static final class Session {
        final User user;
        final String deviceCode;
        final long expiresAt;
        boolean loggedOut;

        Session(User user, String deviceCode, long expiresAt) {
            this.user = user;
            this.deviceCode = deviceCode;
            this.expiresAt = expiresAt;
        }
    }

    private State(JsonObject seed, File seedFile) {
        this.seed = seed;
        this.seedFile = seedFile;
        tokenLifetimeSeconds = seed.has("tokenLifetimeSeconds") ? seed.get("tokenLifetimeSeconds").getAsLong() : 3600;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String password = u.remove("Password").getAsString();
            users.add(new User(u, password));
        }
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            devices.put(d.get("DeviceCode").getAsString(), d);
        }
        for (String table : new String[]{"courses", "products", "subjects", "chapters", "topics", "subTopics", "modules",
                "lessonplans", "contents", "tests", "questions", "questionImages", "schedule", "testActivations",
                "batches", "messages", "community", "books", "boards", "plans", "dynamicTests", "chapterActivations", "media"}) {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray a = seed.has(table) ? seed.getAsJsonArray(table) : new JsonArray();
            for (JsonElement e : a) rows.add(e.getAsJsonObject().deepCopy());
            tables.put(table, rows);
        }
        try {
            workDir = Files.createTempDirectory("stub-server").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static File defaultSeedFile() {
        String p = System.getProperty("stubs.seed");
        if (p != null) return new File(p);
        for (String c : new String[]{"stubs/server/seed.json", "../stubs/server/seed.json"}) {
            File f = new File(c);
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("seed.json not found (set -Dstubs.seed=<file>)");
    }

    static State load(File seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject(), seedFile);
    }

    void close() {
        File[] files = workDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        workDir.delete();
    }

    // ---- clock --------------------------------------------------------------------------------

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock forward (tokens expire, sync dates move). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    String timestamp() {
        return format(now());
    }

    static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    String nextId(String prefix) {
        return prefix + sequence.incrementAndGet();
    }

    // ---- users, devices, sessions ----------------------------------------------------------------

    synchronized User findUser(String login) {
        for (User u : users) {
            if (u.str("UserName").equalsIgnoreCase(login) || u.str("EmailId").equalsIgnoreCase(login)
                    || u.str("ContactNo1").equals(login) || u.code().equalsIgnoreCase(login)) return u;
        }
        return null;
    }

    synchronized User findUserByCode(String code) {
        for (User u : users) if (u.code().equalsIgnoreCase(code)) return u;
        return null;
    }

    /** Checks the password; opens a session bound to the device unless another device holds one. */
    synchronized String login(User user, String password, String deviceCode) {
        if (user == null || !user.password.equals(password)) {
            throw new Server.ApiError(401, "Invalid username or password", 401);
        }
        return openSession(user, deviceCode);
    }

    synchronized String openSession(User user, String deviceCode) {
        long now = now();
        for (Session s : sessions.values()) {
            if (s.user == user && !s.loggedOut && s.expiresAt > now && !s.deviceCode.isEmpty()
                    && !deviceCode.isEmpty() && !s.deviceCode.equals(deviceCode)) {
                throw new Server.ApiError(401, "LoginInAnotherDevice", 601);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user, deviceCode, now + tokenLifetimeSeconds * 1000));
        if (!deviceCode.isEmpty() && devices.containsKey(deviceCode)) {
            devices.get(deviceCode).addProperty("UserCode", user.code());
        }
        return token;
    }

    /** A session of a device that no user has signed in on: it serves the calls that need no user. */
    synchronized String openDeviceSession(String deviceCode) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(null, deviceCode, now() + tokenLifetimeSeconds * 1000));
        return token;
    }

    /** The user a token belongs to: 600 when it has expired, 401 when it is unknown, logged out or a device's own. */
    synchronized User userForToken(String token) {
        Session s = sessions.get(token);
        if (s == null || s.loggedOut || s.user == null) throw new Server.ApiError(401, "Invalid token", 401);
        if (s.expiresAt <= now()) throw new Server.ApiError(401, "Token expired", 600);
        return s.user;
    }

    synchronized void logout(String token) {
        Session s = sessions.get(token);
        if (s != null) s.loggedOut = true;
    }

    /** Registers a device; a device already known by its id is answered with its code and 601. */
    synchronized String registerDevice(JsonObject info) {
        String mac = info.has("DeviceMacId") ? info.get("DeviceMacId").getAsString() : "";
        if (!mac.isEmpty()) {
            for (JsonObject d : devices.values()) {
                if (d.has("DeviceMacId") && d.get("DeviceMacId").getAsString().equals(mac)) {
                    throw new Server.ApiError(400, d.get("DeviceCode").getAsString(), 601);
                }
            }
        }
        String code = nextId("DEV");
        JsonObject d = info.deepCopy();
        d.addProperty("DeviceCode", code);
        devices.put(code, d);
        return code;
    }

    synchronized User register(JsonObject r) {
        String userName = r.has("UserName") ? r.get("UserName").getAsString() : "";
        String email = r.has("EmailId") ? r.get("EmailId").getAsString() : userName;
        if (userName.isEmpty()) userName = email;
        if (userName.isEmpty() || !r.has("Password")) throw new Server.ApiError(400, "User name and password are required", 400);
        if (findUser(userName) != null || (!email.isEmpty() && findUser(email) != null)) {
            throw new Server.ApiError(400, "User already exists", 417);
        }
        JsonObject info = new JsonObject();
        String code;
        do code = nextId("U"); while (findUserByCode(code) != null);     // none of the seeded users' codes
        info.addProperty("UserCode", code);
        info.addProperty("UserName", userName);
        info.addProperty("EmailId", email);
        for (String k : new String[]{"FirstName", "LastName", "ContactNo1", "SchoolName", "PromoCode"}) {
            info.addProperty(k, r.has(k) ? r.get(k).getAsString() : "");
        }
        User u = new User(info, r.get("Password").getAsString());
        users.add(u);
        return u;
    }

    // ---- tables and sync --------------------------------------------------------------------------

    List<JsonObject> table(String name) {
        return tables.get(name);
    }

    synchronized List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) {
            if (value == null || (r.has(key) && r.get(key).getAsString().equalsIgnoreCase(value))) out.add(r);
        }
        return out;
    }

    synchronized JsonObject row(String table, String key, String value) {
        List<JsonObject> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    synchronized void touch(JsonObject record) {
        record.addProperty("UpdatedOn", timestamp());
    }

    synchronized void insert(String table, JsonObject record) {
        String t = timestamp();
        record.addProperty("CreatedOn", t);
        record.addProperty("UpdatedOn", t);
        record.addProperty("IsDeleted", "0");
        table(table).add(record);
    }

    synchronized void delete(JsonObject record) {
        record.addProperty("IsDeleted", "1");
        touch(record);
    }

    static boolean deleted(JsonObject r) {
        return r.has("IsDeleted") && (r.get("IsDeleted").getAsString().equals("1") || r.get("IsDeleted").getAsString().equalsIgnoreCase("true"));
    }

    static String str(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The incremental-sync answer: rows new since {@code since} in add, changed ones in upd, deleted
     * ones in del (as given by delKey), and ludt, the server's time now. Without a date every live
     * row is in add.
     */
    synchronized JsonObject sync(List<JsonObject> rows, String since, String delKey, String addKey, String updKey, String deleteKey) {
        JsonArray add = new JsonArray(), upd = new JsonArray(), del = new JsonArray();
        boolean full = since == null || since.isEmpty();
        for (JsonObject r : rows) {
            String created = str(r, "CreatedOn"), updated = str(r, "UpdatedOn");
            if (full) {
                if (!deleted(r)) add.add(strip(r));
            } else if (deleted(r)) {
                if (updated.compareTo(since) > 0 && created.compareTo(since) <= 0) {
                    del.add(delKey == null ? strip(r) : r.get(delKey));
                }
            } else if (created.compareTo(since) > 0) {
                add.add(strip(r));
            } else if (updated.compareTo(since) > 0) {
                upd.add(strip(r));
            }
        }
        JsonObject o = new JsonObject();
        o.add(addKey, add);
        o.add(updKey, upd);
        o.add(deleteKey, del);
        o.addProperty("ludt", timestamp());
        return o;
    }

    JsonObject sync(List<JsonObject> rows, String since, String delKey) {
        return sync(rows, since, delKey, "add", "upd", "del");
    }

    /** A copy without the server's own bookkeeping fields (those starting with "_"). */
    static JsonObject strip(JsonObject r) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        return c;
    }

    // ---- uploads ----------------------------------------------------------------------------------

    public synchronized List<JsonObject> uploads(String kind) {
        return uploads.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    synchronized JsonObject upload(String kind, JsonObject record) {
        record.addProperty("_received", timestamp());
        uploads(kind).add(record);
        return record;
    }
}
