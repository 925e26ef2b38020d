package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.Server.ApiError;
import stubs.server.Server.Call;
import stubs.server.Server.Reply;
import stubs.server.State.User;

/**
 * The endpoints, by job. Paths are those of src/main/res/values/strings_api.xml (one path per job,
 * shared by the older mtservicelib request and its newer app.api2 twin), the community paths the
 * app.api2 community requests build, the media service's and the licence paths.
 */
final class Api {
    private Api() {
    }

    static void register(Server s) {
        State st = s.state;
        account(s, st);
        content(s, st);
        tests(s, st);
        uploads(s, st);
        store(s, st);
        messages(s, st);
        community(s, st);
        media(s, st);
        licence(s);
    }

    // ---- account ------------------------------------------------------------------------------

    private static void account(Server s, State st) {
        s.route("POST", "api/login", c -> {
            String auth = c.header("Authorization");
            if (!auth.startsWith("Basic ")) throw new ApiError(401, "Invalid username or password", 401);
            String pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int i = pair.indexOf(':');
            String name = i < 0 ? pair : pair.substring(0, i), password = i < 0 ? "" : pair.substring(i + 1);
            User u = st.findUser(name);
            String token = st.login(u, password, c.header("DeviceCode"));
            return Reply.success(u.code()).header("Token", token);
        });
        s.route("POST", "api/login/device/{device}", c -> {
            JsonObject d = st.devices.get(c.param(0));
            if (d == null) throw new ApiError(401, "Unknown device", 401);
            User u = d.has("UserCode") ? st.findUserByCode(d.get("UserCode").getAsString()) : null;
            // a device nobody has signed in on yet gets a session of its own (registration, forgotten password)
            if (u == null) return Reply.success(c.param(0)).header("Token", st.openDeviceSession(c.param(0)));
            return Reply.success(u.code()).header("Token", st.openSession(u, c.param(0)));
        });
        s.route("POST", "api/device/register", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("DeviceCode", st.registerDevice(c.json()));
            return Reply.json(o);
        });
        s.route("POST", "api/user/register", c -> {
            String otp = c.header("otp");
            if (!otp.isEmpty() && !otp.equals(st.otps.get(State.str(c.json(), "ContactNo1")))) throw new ApiError(400, "Invalid OTP", 400);
            User u = st.register(c.json());
            st.otps.remove(State.str(c.json(), "ContactNo1"));
            return Reply.success(u.code());
        });
        s.route("POST", "api/otp/generate/{mobile}", c -> {
            // four digits: the app's SMS receiver hands on the last four characters of the text
            // a number keeps the code it was sent until that code is used
            st.otps.putIfAbsent(c.param(0), String.valueOf(1000 + (Math.abs(c.param(0).hashCode()) + st.otps.size()) % 9000));
            st.otpNumbers.put(c.header("DeviceCode"), c.param(0));
            return Reply.success("OTP sent to " + c.param(0));
        });
        s.route("POST", "api/otp/verify/{otp}", c -> {
            // the OTP sent to the number this device last asked one for
            if (!c.param(0).equals(st.otps.get(st.otpNumbers.get(c.header("DeviceCode"))))) throw new ApiError(400, "Invalid OTP", 400);
            return Reply.success("OTP verified");
        });
        s.route("POST", "api/user/forgetpassword", c -> {
            User u = st.findUser(c.query("email"));
            if (u == null && !c.query("mobile").isEmpty()) u = st.findUser(c.query("mobile"));
            if (u == null) throw new ApiError(400, "No user with this email or mobile number", 400);
            st.upload("passwordmail", mapOf("UserCode", u.code(), "EmailId", u.str("EmailId")));
            return Reply.success("Password sent to " + u.str("EmailId"));
        });
        s.route("POST", "api/user/changepassword", c -> {
            User u = c.user();
            if (!u.password.equals(c.query("old"))) throw new ApiError(400, "Old password is wrong", 400);
            if (c.query("new").isEmpty()) throw new ApiError(400, "New password is empty", 400);
            u.password = c.query("new");
            return Reply.success("Password changed");
        });
        s.route("POST", "api/logout", c -> {
            c.user();
            st.logout(c.header("Token"));
            return Reply.success("Logged out");
        });
        s.route("GET", "api/user/info", c -> {
            JsonObject info = State.strip(c.user().info);
            info.remove("Batches");
            return Reply.json(info);
        });
        s.route("GET", "api/user/{user}/products", c -> {
            User u = sameUser(c, st);
            JsonArray add = new JsonArray();
            for (JsonObject p : userProducts(st, u)) {
                // the product's subject codes travel as a bracketed list, "[SUB1,SUB2]" (both service layers strip the brackets)
                JsonObject d = p.deepCopy();
                d.addProperty("SubjectCodes", "[" + State.str(p, "SubjectCodes") + "]");
                add.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("add", add);
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
        s.route("GET", "api/user/{user}/batches", c -> {
            User u = sameUser(c, st);
            return Reply.json(st.sync(st.rows("batches", "UserCode", u.code()), c.query("date"), null));
        });
        s.route("GET", "api/user/{user}/batches/{batch}", c -> {
            User u = sameUser(c, st);
            JsonArray a = new JsonArray();
            for (JsonObject b : st.rows("batches", "UserCode", u.code())) if (State.str(b, "BatchCode").equals(c.param(1))) a.add(State.strip(b));
            JsonObject o = new JsonObject();
            o.add("add", a);
            return Reply.json(o);
        });
        s.route("GET", "api/user/{user}/referral", c -> {
            User u = sameUser(c, st);
            JsonObject o = new JsonObject();
            String code = ("REF" + u.code()).toUpperCase();
            o.addProperty("refcode", code);
            // the users who registered with the code, and the store's discount codes, none used yet
            int referred = 0;
            for (User other : st.users) if (other.str("PromoCode").equalsIgnoreCase(code)) referred++;
            o.addProperty("referred", String.valueOf(referred));
            JsonArray promos = new JsonArray();
            for (JsonElement e : st.seed.has("discounts") ? st.seed.getAsJsonArray("discounts") : new JsonArray()) {
                promos.add(mapOf("promoCode", State.str(e.getAsJsonObject(), "DiscountCode"), "isUsed", "N", "validTill", ""));
            }
            o.add("promocodes", promos);
            return Reply.json(o);
        });
        s.route("GET", "api/config", c -> {
            JsonObject cfg = st.seed.has("config") ? st.seed.getAsJsonObject("config").deepCopy() : new JsonObject();
            cfg.addProperty("today", st.timestamp());
            // the app keeps the API root it is given here: an empty one in the seed means this server
            if (State.str(cfg, "apirooturl").isEmpty()) cfg.addProperty("apirooturl", rootOf(c));
            // and the video licence service it is given: this server's, which refuses
            if (State.str(cfg, "videoencurl").isEmpty()) cfg.addProperty("videoencurl", rootOf(c) + "videoenc/");
            JsonObject o = new JsonObject();
            o.add("config", cfg);
            return Reply.json(o);
        });
        s.route("GET", "api/user/{user}/product/{product}/syncsetting", c -> {
            User u = sameUser(c, st);
            JsonObject o = new JsonObject();
            int pending = 0;
            for (JsonObject r : st.uploads("syncrequest")) if (State.str(r, "UserCode").equals(u.code())) pending++;
            o.addProperty("UserCode", u.code());
            o.addProperty("ProductCode", c.param(1));
            o.addProperty("IsSyncRequired", pending > 0 ? "1" : "0");
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
    }

    static List<JsonObject> userProducts(State st, User u) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> codes = new LinkedHashSet<>();
        // a bought product runs from its order's day for the months bought (the plan's months when not a subscription),
        // in the date-time form the app parses
        Map<String, String[]> validity = new LinkedHashMap<>();
        for (JsonObject order : st.uploads("orders")) {
            if (!State.str(order, "UserCode").equals(u.code())) continue;
            for (JsonElement e : order.getAsJsonArray("Products")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject plan = find(plansOf(st, State.str(line, "ProductCode")), "PlanId", State.str(line, "PlanId"));
                if (plan == null) continue;
                int months = Integer.parseInt(State.str(plan, "IsSubscription").equals("1") ? State.str(line, "MonthCount") : State.str(plan, "TotalAvailMonth"));
                LocalDate start = LocalDate.parse(State.str(order, "_received").substring(0, 10));
                codes.add(State.str(line, "ProductCode"));
                validity.put(State.str(line, "ProductCode"), new String[]{start + "T00:00:00", start.plusMonths(months) + "T00:00:00"});
            }
        }
        for (String code : codes) {
            JsonObject p = st.row("products", "ProductCode", code);
            if (p == null) continue;
            JsonObject r = State.strip(p);
            r.remove("plans");
            r.addProperty("UserCode", u.code());
            r.addProperty("CustomerCode", u.str("CustomerCode"));
            if (validity.containsKey(code) && State.str(p, "ValidityEndDate").isEmpty()) {
                r.addProperty("ValidityStartDate", validity.get(code)[0]);
                r.addProperty("ValidityEndDate", validity.get(code)[1]);
            }
            JsonObject course = st.row("courses", "CourseCode", State.str(p, "CourseCode"));
            if (course != null) {
                r.addProperty("CourseName", State.str(course, "CourseName"));
                r.addProperty("CourseDisplayName", State.str(course, "CourseName"));
            }
            out.add(r);
        }
        return out;
    }

    /** The token's user, who must be the one the path names. */
    static User sameUser(Call c, State st) {
        User u = c.user();
        if (!u.code().equalsIgnoreCase(c.param(0))) throw new ApiError(401, "The token belongs to another user", 401);
        return u;
    }

    // ---- course and content -------------------------------------------------------------------------

    private static void content(Server s, State st) {
        Server.Handler courses = c -> {
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            Map<String, JsonObject> boards = new LinkedHashMap<>();
            String since = c.query("date");
            for (JsonObject course : st.table("courses")) {
                if (State.deleted(course)) continue;
                if (!since.isEmpty() && State.str(course, "UpdatedOn").compareTo(since) <= 0) continue;
                String catId = State.str(course, "CategoryId");
                JsonObject cat = categories.computeIfAbsent(catId, k -> {
                    JsonObject o = new JsonObject();
                    JsonObject cc = new JsonObject();
                    cc.addProperty("id", k);
                    cc.addProperty("name", State.str(course, "CategoryName"));
                    o.add("courseCategory", cc);
                    o.add("board", new JsonArray());
                    return o;
                });
                String boardKey = catId + "/" + State.str(course, "BoardCode");
                JsonObject board = boards.computeIfAbsent(boardKey, k -> {
                    JsonObject b = new JsonObject();
                    b.addProperty("BoardCode", State.str(course, "BoardCode"));
                    b.addProperty("BoardName", State.str(course, "BoardName"));
                    b.add("course", new JsonArray());
                    cat.getAsJsonArray("board").add(b);
                    return b;
                });
                JsonObject co = new JsonObject();
                co.addProperty("CourseCode", State.str(course, "CourseCode"));
                co.addProperty("CourseName", State.str(course, "CourseName"));
                board.getAsJsonArray("course").add(co);
            }
            JsonObject o = new JsonObject();
            o.add("add", Server.array(categories.values()));
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        };
        s.route("GET", "api/courses", courses);

        s.route("GET", "api/course/{course}/structure", c -> {
            c.user();
            return Reply.json(structure(st, c.param(0), c.query("date")));
        });
        s.route("GET", "api/user/{user}/course/{course}/schedule", c -> {
            sameUser(c, st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.table("schedule")) if (inCourse(st, r, c.param(1))) rows.add(r);
            return Reply.json(st.sync(rows, c.query("date"), "LectureDetailsCode"));
        });
        s.route("GET", "api/coursedb/{code}", c -> {
            c.user();
            String code = c.param(0);
            String course = courseOf(st, code);
            if (course == null) throw new ApiError(404, "No course database for " + code, 404);
            JsonObject o = new JsonObject();
            o.addProperty("coursedbpath", rootOf(c) + "files/coursedb/" + code + ".db");
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
        s.route("GET", "files/coursedb/{file}", c -> {
            String file = c.param(0);
            String code = file.endsWith(".db") ? file.substring(0, file.length() - 3) : file;
            String course = courseOf(st, code);
            if (course == null) throw new ApiError(404, "No course database " + file, 404);
            File db = CourseDb.build(st, course, code);
            return Reply.bytes(Server.readFile(db), "application/octet-stream")
                    .header("Content-Disposition", "attachment; filename=" + file);
        });
        s.route("GET", "api/content/url", c -> {
            c.user();
            JsonObject o = new JsonObject();
            String path = c.query("path");
            JsonObject content = null;
            for (JsonObject r : st.table("contents")) {
                if (content == null && (State.str(r, "pcfileurl").equals(path) || State.str(r, "pcc").equals(path))) content = r;
            }
            if (content == null) throw new ApiError(404, "No content at " + path, 404);
            o.addProperty("ContentUrl", rootOf(c) + "files/content/" + State.str(content, "pcc"));
            return Reply.json(o);
        });
        s.route("GET", "files/content/{code}", c -> {
            JsonObject content = st.row("contents", "pcc", c.param(0));
            if (content == null) throw new ApiError(404, "No content " + c.param(0), 404);
            String text = State.str(content, "pcn") + "\n" + State.str(content, "pcdesc");
            return Reply.bytes(text.getBytes(StandardCharsets.UTF_8), "application/octet-stream")
                    .header("Content-Disposition", "attachment; filename=" + c.param(0) + ".txt");
        });
        s.route("GET", "api/content/asset", c -> {
            c.user();
            JsonObject m = st.row("media", "ContentUrl", c.query("url"));
            if (m == null) m = st.row("media", "Name", c.query("name"));
            if (m == null) throw new ApiError(404, "No asset for " + c.query("name"), 404);
            JsonObject o = new JsonObject();
            o.addProperty("AssetName", State.str(m, "AssetName"));
            return Reply.json(o);
        });
        s.route("GET", "api/video/playerflag", c -> {
            c.user();
            JsonObject o = new JsonObject();
            JsonObject cfg = st.seed.has("config") ? st.seed.getAsJsonObject("config") : new JsonObject();
            o.addProperty("VideoPalyerAPIFlag", cfg.has("videoPlayerFlag") ? cfg.get("videoPlayerFlag").getAsString() : "0");
            return Reply.json(o);
        });
        s.route("GET", "api/content/{code}/rating", c -> {
            c.user();
            JsonObject content = st.row("contents", "pcc", c.param(0));
            if (content == null) throw new ApiError(404, "No content " + c.param(0), 404);
            return Reply.text("\"" + averageRating(st, c.param(0)) + "\"");
        });
        s.route("GET", "api/course/{course}/ratings", c -> {
            User u = c.user();
            JsonArray a = new JsonArray();
            for (JsonObject r : st.uploads("rating")) {
                if (State.str(r, "UserCode").equals(u.code())) a.add(State.strip(r));
            }
            JsonObject o = new JsonObject();
            o.add("add", a);
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
        s.route("POST", "api/user/{user}/content/{content}/rating/{rating}", c -> {
            User u = sameUser(c, st);
            if (st.row("contents", "pcc", c.param(1)) == null) throw new ApiError(404, "No content " + c.param(1), 404);
            List<JsonObject> ratings = st.uploads("rating");
            synchronized (st) {
                ratings.removeIf(r -> State.str(r, "UserCode").equals(u.code()) && State.str(r, "ProductContentCode").equals(c.param(1)));
            }
            st.upload("rating", mapOf("UserCode", u.code(), "ProductContentCode", c.param(1), "Rating", c.param(2)));
            return Reply.success(averageRating(st, c.param(1)));
        });
        s.route("GET", "api/book/{book}/toc", c -> {
            c.user();
            JsonObject b = st.row("books", "BookId", c.param(0));
            if (b == null) throw new ApiError(404, "No book " + c.param(0), 404);
            JsonObject o = new JsonObject();
            o.add("tocitem", b.has("Toc") ? b.get("Toc") : new JsonArray());
            return Reply.text(Server.GSON.toJson(o));
        });
        // The shelf's book list of a course (courseUrl): its books grouped by category ("subject").
        s.route("GET", "api/book/{course}/details", c -> {
            c.user();
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            for (JsonObject b : st.rows("books", "CourseCode", c.param(0))) {
                if (State.deleted(b)) continue;
                JsonObject cat = categories.get(State.str(b, "CategoryCode"));
                if (cat == null) {
                    cat = new JsonObject();
                    cat.addProperty("code", State.str(b, "CategoryCode"));
                    cat.addProperty("name", State.str(b, "CategoryName"));
                    cat.add("books", new JsonArray());
                    categories.put(State.str(b, "CategoryCode"), cat);
                }
                JsonObject book = new JsonObject();
                book.addProperty("bookid", State.str(b, "BookId"));
                book.addProperty("name", State.str(b, "BookName"));
                book.addProperty("displayname", State.str(b, "DisplayName"));
                book.addProperty("totalpages", BookFiles.pages(b));
                book.addProperty("baseurl", rootOf(c));
                book.addProperty("thumbnail", "files/books/" + State.str(b, "BookId") + ".png");
                book.addProperty("dburl", "files/books/" + State.str(b, "BookId") + ".zip");
                book.addProperty("isbn", State.str(b, "ISBN"));
                book.addProperty("isonline", true);
                book.add("author", b.has("Authors") ? b.get("Authors") : new JsonArray());
                cat.getAsJsonArray("books").add(book);
            }
            JsonArray subjects = new JsonArray();
            for (JsonObject cat : categories.values()) subjects.add(cat);
            JsonObject add = new JsonObject();
            add.add("subject", subjects);
            JsonObject o = new JsonObject();
            o.add("Add", add);
            o.addProperty("ludt", st.timestamp());
            return Reply.text(Server.GSON.toJson(o));
        });
        s.route("GET", "files/books/{file}", c -> {
            String file = c.param(0);
            String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            JsonObject b = st.row("books", "BookId", id);
            if (b == null) throw new ApiError(404, "No book " + file, 404);
            if (file.endsWith(".png")) return Reply.bytes(BookFiles.cover(), "image/png");
            return Reply.bytes(Server.readFile(BookFiles.zip(st, b)), "application/zip")
                    .header("Content-Disposition", "attachment; filename=" + file);
        });
        s.route("GET", "api/course/{course}/books", c -> {
            c.user();
            JsonArray a = new JsonArray();
            for (JsonObject b : st.rows("books", "CourseCode", c.param(0))) {
                JsonObject copy = State.strip(b);
                copy.remove("Toc");
                a.add(copy);
            }
            return Reply.text(Server.GSON.toJson(a));
        });
        s.route("GET", "api/user/{user}/product/{product}/chapteractivation", c -> {
            User u = sameUser(c, st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.rows("chapterActivations", "ProductCode", c.param(1))) {
                if (State.str(r, "UserCode").isEmpty() || State.str(r, "UserCode").equals(u.code())) rows.add(r);
            }
            return Reply.json(st.sync(rows, c.query("date"), "ChapterCode"));
        });
        s.route("GET", "api/database/{keyword}", c -> {
            c.user();
            String course = courseOf(st, c.param(0));
            if (course == null) throw new ApiError(404, "No database for " + c.param(0), 404);
            JsonObject o = new JsonObject();
            o.addProperty("DBVersion", st.seed.has("dbVersion") ? st.seed.get("dbVersion").getAsString() : "1");
            o.addProperty("DBDelimeter", c.header("DBDelimeter"));
            o.addProperty("coursedbpath", rootOf(c) + "files/coursedb/" + c.param(0) + ".db");
            return Reply.json(o);
        });
        s.route("GET", "api/database/{keyword}/sync", c -> {
            c.user();
            String course = courseOf(st, c.param(0));
            if (course == null) throw new ApiError(404, "No database for " + c.param(0), 404);
            return Reply.json(structure(st, course, c.query("date")));
        });
        s.route("GET", "api/product/{product}/version/{version}", c -> {
            c.user();
            JsonObject p = st.row("products", "ProductCode", c.param(0));
            if (p == null) throw new ApiError(404, "No product " + c.param(0), 404);
            JsonObject o = new JsonObject();
            String current = State.str(p, "AssignedProductVersionId");
            o.addProperty("ProductCode", c.param(0));
            o.addProperty("VersionId", current);
            o.addProperty("IsUpdateAvailable", current.equals(c.param(1)) ? "0" : "1");
            return Reply.json(o);
        });
        s.route("GET", "api/content/{code}", c -> {
            c.user();
            JsonObject content = st.row("contents", "pcc", c.param(0));
            if (content == null) throw new ApiError(404, "No content " + c.param(0), 404);
            return Reply.json(State.strip(content));
        });
        s.route("GET", "api/content/{code}/{name}", c -> {
            c.user();
            JsonObject content = st.row("contents", "pcc", c.param(0));
            if (content == null) throw new ApiError(404, "No content " + c.param(0), 404);
            JsonObject o = new JsonObject();
            o.addProperty("ProductContentCode", c.param(0));
            o.addProperty(c.param(1), State.str(content, c.param(1)));
            return Reply.json(o);
        });
        s.route("GET", "api/subject/data", c -> {
            c.user();
            JsonArray a = new JsonArray();
            for (JsonObject r : st.table("subjects")) if (!State.deleted(r)) a.add(State.strip(r));
            JsonObject o = new JsonObject();
            o.add("subjects", a);
            return Reply.json(o);
        });
    }

    static String averageRating(State st, String contentCode) {
        int n = 0;
        double sum = 0;
        for (JsonObject r : st.uploads("rating")) {
            if (!State.str(r, "ProductContentCode").equals(contentCode)) continue;
            try {
                sum += Double.parseDouble(State.str(r, "Rating"));
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0);
    }

    /** The course a course code or product code names. */
    static String courseOf(State st, String code) {
        if (st.row("courses", "CourseCode", code) != null) return code;
        JsonObject p = st.row("products", "ProductCode", code);
        return p == null ? null : State.str(p, "CourseCode");
    }

    static boolean inCourse(State st, JsonObject r, String courseOrProduct) {
        String course = courseOf(st, courseOrProduct);
        return course != null && State.str(r, "CourseCode").equalsIgnoreCase(course);
    }

    static String rootOf(Call c) {
        return "http://" + c.header("Host") + "/";
    }

    /** The content structure of a course: add/upd hold the structure's lists, del their codes. */
    static JsonObject structure(State st, String courseOrProduct, String since) {
        String course = courseOf(st, courseOrProduct);
        if (course == null) throw new ApiError(404, "No course " + courseOrProduct, 404);
        String[][] parts = {
                {"contentstructure", "contents", "pcc"}, {"subjects", "subjects", "SubjectCode"},
                {"chapters", "chapters", "ChapterCode"}, {"topics", "topics", "TopicCode"},
                {"subTopics", "subTopics", "SubTopicCode"}, {"modules", "modules", "ModuleCode"},
                {"lessonplan", "lessonplans", "LessonPlanCode"}};
        JsonObject add = new JsonObject(), upd = new JsonObject(), del = new JsonObject();
        for (String[] p : parts) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.table(p[1])) {
                String rc = State.str(r, r.has("coc") ? "coc" : "CourseCode");
                if (rc.isEmpty() || rc.equalsIgnoreCase(course)) rows.add(r);
            }
            JsonObject sync = st.sync(rows, since, p[2]);
            add.add(p[0], sync.get("add"));
            upd.add(p[0], sync.get("upd"));
            del.add(p[0], sync.get("del"));
        }
        JsonObject o = new JsonObject();
        o.add("add", add);
        o.add("upd", upd);
        o.add("del", del);
        o.addProperty("ludt", st.timestamp());
        return o;
    }

    // ---- tests --------------------------------------------------------------------------------

    private static void tests(Server s, State st) {
        s.route("GET", "api/course/{course}/tests", c -> {
            c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.table("tests")) if (inCourse(st, r, c.param(0))) rows.add(r);
            return Reply.json(st.sync(rows, c.query("date"), "TestCode"));
        });
        s.route("GET", "api/test/{test}/questions", c -> {
            User u = c.user();
            // The message composer asks this path with the user's own code for the message types.
            if (st.row("tests", "TestCode", c.param(0)) == null && c.param(0).equals(u.code())) {
                JsonObject types = new JsonObject();
                types.add("MessageTypeData", st.seed.has("messageTypes") ? st.seed.get("messageTypes") : new JsonArray());
                return Reply.json(types);
            }
            if (st.row("tests", "TestCode", c.param(0)) == null) throw new ApiError(404, "No test " + c.param(0), 404);
            List<JsonObject> qs = st.rows("questions", "TestCode", c.param(0));
            JsonObject sync = st.sync(qs, c.query("date"), "QuestionCode", "qadd", "qupd", "qdel");
            List<JsonObject> images = new ArrayList<>();
            for (JsonObject q : qs) images.addAll(st.rows("questionImages", "QuestionCode", State.str(q, "QuestionCode")));
            JsonObject img = st.sync(images, c.query("date"), "QuestionCode", "qimgadd", "qimgupd", "qimgdel");
            for (Map.Entry<String, JsonElement> e : img.entrySet()) if (!e.getKey().equals("ludt")) sync.add(e.getKey(), e.getValue());
            return Reply.json(sync);
        });
        s.route("GET", "api/test/{test}/details", c -> {
            c.user();
            JsonObject t = st.row("tests", "TestCode", c.param(0));
            if (t == null) throw new ApiError(404, "No test " + c.param(0), 404);
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(State.strip(t));
            o.add("add", a);
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
        s.route("GET", "api/user/{user}/course/{course}/testactivation", c -> {
            User u = sameUser(c, st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.table("testActivations")) {
                if (!inCourse(st, r, c.param(1))) continue;
                String who = State.str(r, "UserCode");
                if (who.equals(u.code())) rows.add(r);
                // a course-wide row counts unless the user has an own copy of it
                if (who.isEmpty() && Api.find(st.table("testActivations"), "ProductContentCode", State.str(r, "ProductContentCode"), "UserCode", u.code()) == null) rows.add(r);
            }
            return Reply.json(st.sync(rows, c.query("date"), "ProductContentCode"));
        });
        s.route("GET", "api/course/{course}/user/{user}/ranking", c -> {
            User u = c.user();
            if (!u.code().equalsIgnoreCase(c.param(1))) throw new ApiError(401, "The token belongs to another user", 401);
            return Reply.json(ranking(st, c.param(0), u.code()));
        });
        // subjective answer sheets
        s.route("POST", "api/subjective/summary", c -> {
            User u = c.user();
            JsonObject r = c.json();
            String id = State.str(r, "SubjectivePaperCorrectionSummaryId");
            JsonObject existing = id.isEmpty() ? null : find(st.uploads("subjective"), "SubjectivePaperCorrectionSummaryId", id);
            if (existing == null) {
                id = st.nextId("SPS");
                r.addProperty("SubjectivePaperCorrectionSummaryId", id);
                r.addProperty("UserCode", u.code());
                st.upload("subjective", r);
            } else {
                for (Map.Entry<String, JsonElement> e : r.entrySet()) existing.add(e.getKey(), e.getValue());
            }
            JsonObject o = new JsonObject();
            o.addProperty("SubjectivePaperCorrectionSummaryId", id);
            return Reply.json(o);
        });
        s.route("POST", "api/subjective/answersheet", c -> {
            c.user();
            JsonObject r = c.json();
            String summary = State.str(r, "SubjectivePaperCorrectionSummaryId");
            if (find(st.uploads("subjective"), "SubjectivePaperCorrectionSummaryId", summary) == null) {
                throw new ApiError(400, "Unknown answer sheet summary " + summary, 400);
            }
            String id = st.nextId("SPA");
            r.addProperty("SubjectivePaperCorrectionAnswerSheetId", id);
            st.upload("answersheet", r);
            JsonObject o = new JsonObject();
            o.addProperty("SubjectivePaperCorrectionAnswerSheetId", id);
            return Reply.json(o);
        });
        s.route("POST", "api/subjective/summary/{id}/status/{status}", c -> {
            c.user();
            JsonObject summary = find(st.uploads("subjective"), "SubjectivePaperCorrectionSummaryId", c.param(0));
            if (summary == null) throw new ApiError(400, "Unknown answer sheet summary " + c.param(0), 400);
            summary.addProperty("CorrectionStatus", c.param(1));
            return Reply.success(c.param(1));
        });
        s.route("GET", "api/subjective/summary/{id}/corrected", c -> {
            c.user();
            JsonObject summary = find(st.uploads("subjective"), "SubjectivePaperCorrectionSummaryId", c.param(0));
            if (summary == null) throw new ApiError(404, "Unknown answer sheet summary " + c.param(0), 404);
            JsonObject o = new JsonObject();
            o.addProperty("SubjectivePaperCorrectionSummaryId", c.param(0));
            o.addProperty("CorrectionStatus", State.str(summary, "CorrectionStatus"));
            o.addProperty("TotalMarksScored", State.str(summary, "TotalMarksScored"));
            JsonArray sheets = new JsonArray();
            for (JsonObject a : st.uploads("answersheet")) {
                if (!State.str(a, "SubjectivePaperCorrectionSummaryId").equals(c.param(0))) continue;
                JsonObject sheet = new JsonObject();
                sheet.addProperty("SubjectivePaperCorrectionAnswerSheetId", State.str(a, "SubjectivePaperCorrectionAnswerSheetId"));
                sheet.addProperty("CorrectionDetails", State.str(a, "CorrectionDetails"));
                sheets.add(sheet);
            }
            o.add("PaperData", sheets);
            return Reply.json(o);
        });
        // online (dynamic) tests
        s.route("GET", "api/dynamic/user/{user}/courses", c -> {
            User u = sameUser(c, st);
            JsonArray a = new JsonArray();
            for (JsonObject p : userProducts(st, u)) {
                JsonObject o = new JsonObject();
                o.addProperty("ProductCode", State.str(p, "ProductCode"));
                o.addProperty("ProductName", State.str(p, "ProductName"));
                o.addProperty("CourseCode", State.str(p, "CourseCode"));
                // the product's plan and its end, as the dashboard's product parser reads them
                o.addProperty("Type", State.str(p, "SubscriptionType"));
                o.addProperty("ValidityEndDate", State.str(p, "ValidityEndDate"));
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("ProductList", a);
            return Reply.json(o);
        });
        s.route("GET", "api/dynamic/user/{user}/series", c -> {
            User u = sameUser(c, st);
            JsonObject o = new JsonObject();
            o.add("tests", Server.array(stripAll(st.table("dynamicTests"))));
            o.add("attempts", attemptsOf(st, u.code(), null));
            return Reply.json(o);
        });
        // a scanned test-series code: the assignment's product, for the dashboard to open its test list
        s.route("GET", "DynamicTest/TestResults/{user}/{assignment}", c -> {
            sameUser(c, st);
            JsonObject t = st.row("dynamicTests", "OnlineStudentAssignmentId", c.param(1));
            if (t == null) throw new ApiError(404, "No assignment " + c.param(1), 404);
            JsonObject product = st.row("products", "ProductCode", State.str(t, "ProductCode"));
            JsonObject o = new JsonObject();
            o.addProperty("CourseCode", State.str(t, "ProductCode"));
            o.addProperty("CourseName", product == null ? "" : State.str(product, "ProductName"));
            o.addProperty("OnlineStudentAssignmentID", c.param(1));
            return Reply.json(o);
        });
        s.route("GET", "api/dynamic/user/{user}/assignment/{assignment}/reportinfo", c -> {
            User u = sameUser(c, st);
            JsonObject o = new JsonObject();
            o.addProperty("OnlineStudentAssignmentId", c.param(1));
            o.add("attempts", attemptsOf(st, u.code(), c.param(1)));
            return Reply.json(o);
        });
        Server.Handler questions = c -> {
            c.user();
            JsonObject t = st.row("dynamicTests", "TestCode", c.param(0));
            if (t == null) t = st.row("dynamicTests", "TestId", c.param(0));
            if (t == null) throw new ApiError(404, "No test " + c.param(0), 404);
            // The reply the question sync reads (qadd/qimgadd): each question with the numeric ids,
            // number and section the paper gives it; ids are the question's place in the seed.
            List<JsonObject> all = st.table("questions");
            JsonArray qadd = new JsonArray();
            JsonArray qimgadd = new JsonArray();
            int number = 0;
            for (JsonObject q : st.rows("questions", "TestCode", State.str(t, "TestCode"))) {
                JsonObject copy = State.strip(q);
                number++;
                int id = all.indexOf(q) + 1;
                if (!copy.has("QuestionID")) copy.addProperty("QuestionID", id);
                if (!copy.has("PaperQuestionID")) copy.addProperty("PaperQuestionID", id);
                if (!copy.has("QuestionNo")) copy.addProperty("QuestionNo", number);
                // the OMR sheet shows as many bubbles as the question has options
                if (!copy.has("OptionCount") && q.has("Options")) copy.addProperty("OptionCount", q.getAsJsonObject("Options").getAsJsonArray("OptionItems").size());
                qadd.add(copy);
                for (JsonObject img : st.rows("questionImages", "QuestionCode", State.str(q, "QuestionCode"))) qimgadd.add(State.strip(img));
            }
            JsonObject o = new JsonObject();
            o.add("qadd", qadd);
            o.add("qimgadd", qimgadd);
            o.addProperty("OnlineStudentAssignmentId", c.param(1));
            // an OMR paper (its questions on printed pages, answered on the sheet) comes with its paper
            JsonObject assigned = st.row("dynamicTests", "OnlineStudentAssignmentId", c.param(1));
            if (assigned != null && State.str(assigned, "IsShowQuestionInSinglePage").equals("true")) {
                o.addProperty("TestPaperURL", rootOf(c) + "files/papers/" + c.param(1) + ".pdf");
            }
            return Reply.json(o);
        };
        s.route("GET", "files/papers/{file}", c -> {
            String id = c.param(0).replace(".pdf", "");
            JsonObject assigned = st.row("dynamicTests", "OnlineStudentAssignmentId", id);
            if (assigned == null) throw new ApiError(404, "No paper " + c.param(0), 404);
            // one page per question of the paper
            int pages = st.rows("questions", "TestCode", State.str(assigned, "TestCode")).size();
            return Reply.bytes(BookFiles.pdf(Math.max(1, pages)), "application/pdf");
        });
        s.route("GET", "api/dynamic/test/{test}/assignment/{assignment}/questions", questions);
        s.route("POST", "api/dynamic/test/{test}/assignment/{assignment}/questions", questions);
        for (String part : new String[]{"subjectivepaper", "subjectivesolution"}) {
            s.route("GET", "api/dynamic/test/{test}/" + part, c -> {
                c.user();
                JsonObject t = st.row("tests", "TestCode", c.param(0));
                if (t == null) throw new ApiError(404, "No test " + c.param(0), 404);
                JsonObject o = new JsonObject();
                o.addProperty("TestCode", c.param(0));
                if (part.equals("subjectivepaper")) {
                    o.addProperty("SubjectiveTestHtml", State.str(t, "SubjectiveTestHtml"));
                } else {
                    JsonArray a = new JsonArray();
                    for (JsonObject q : st.rows("questions", "TestCode", c.param(0))) {
                        JsonObject sol = new JsonObject();
                        sol.addProperty("QuestionCode", State.str(q, "QuestionCode"));
                        sol.addProperty("Explanation", State.str(q, "Explanation"));
                        a.add(sol);
                    }
                    o.add("solutions", a);
                }
                return Reply.json(o);
            });
        }
        s.route("GET", "api/dynamic/user/{user}/assignment/{assignment}/attempts", c -> {
            User u = sameUser(c, st);
            JsonArray all = attemptsOf(st, u.code(), c.param(1));
            JsonObject o = new JsonObject();
            if (all.size() > 0 && c.query("first").equals("true")) o.add("first", all.get(0));
            if (all.size() > 0 && c.query("last").equals("true")) o.add("last", all.get(all.size() - 1));
            o.addProperty("AttemptCount", all.size());
            return Reply.json(o);
        });
        s.route("GET", "api/dynamic/{user}/{course}/{type}", c -> {
            // The test-series list (its tiles): each assigned test of the product's course with the
            // user's own attempts so far, under "TestList" as the list's parser reads it.
            User u = sameUser(c, st);
            JsonArray list = new JsonArray();
            for (JsonObject t : st.table("dynamicTests")) {
                if (!inCourse(st, t, c.param(1))) continue;
                JsonObject row = State.strip(t);
                int submitted = 0;
                String last = "";
                for (JsonElement e : attemptsOf(st, u.code(), State.str(t, "OnlineStudentAssignmentId"))) {
                    JsonObject ap = e.getAsJsonObject();
                    if (ap.has("IsTestSubmitted") && ap.get("IsTestSubmitted").getAsBoolean()) submitted++;
                    last = State.str(ap, "OnlineStudentAssignmentPaperID");
                }
                row.addProperty("StudentUserCode", u.code());
                row.addProperty("LastAttemptNumber", submitted);
                row.addProperty("OnlineStudentAssignmentPaperId", last);
                row.addProperty("Active", 1);
                row.addProperty("IsDeleted", 0);
                list.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("TestList", list);
            o.addProperty("ludt", st.timestamp());
            return Reply.json(o);
        });
        s.route("POST", "api/dynamic/report", c -> {
            User u = c.user();
            JsonObject o = new JsonObject();
            o.add("attempts", attemptsOf(st, u.code(), c.query("a").isEmpty() ? null : c.query("a")));
            return Reply.json(o);
        });
        s.route("POST", "api/dynamic/event", c -> {
            User u = c.user();
            JsonObject r = c.json();
            r.addProperty("UserCode", u.code());
            st.upload("testevent", r);
            return Reply.success("Saved");
        });
        Server.Handler submit = c -> {
            User u = c.user();
            JsonObject r = c.json();
            if (!r.has("OTSAP")) throw new ApiError(400, "OTSAP is missing", 400);
            r.addProperty("UserCode", u.code());
            // A new attempt gets its paper id here; a later send of the same attempt keeps it.
            JsonObject ap = r.getAsJsonObject("OTSAP");
            String paperId = State.str(ap, "OnlineStudentAssignmentPaperID");
            if (paperId.isEmpty() || paperId.equals("null")) {
                synchronized (st) {
                    for (JsonObject earlier : st.uploads("dynamicattempt")) {
                        JsonObject eap = earlier.getAsJsonObject("OTSAP");
                        if (State.str(eap, "DeviceUniqueID").equals(State.str(ap, "DeviceUniqueID"))) paperId = State.str(eap, "OnlineStudentAssignmentPaperID");
                    }
                    if (paperId.isEmpty() || paperId.equals("null")) paperId = (st.uploads("dynamicattempt").size() + 1) + "_" + State.str(ap, "AttemptNumber");
                }
                ap.addProperty("OnlineStudentAssignmentPaperID", paperId);
            }
            st.upload("dynamicattempt", r);
            JsonObject o = new JsonObject();
            o.addProperty("Success", "Submitted");
            o.addProperty("OnlineStudentAssignmentPaperID", paperId);
            return Reply.json(o);
        };
        s.route("POST", "api/dynamic/submit", submit);
        s.route("POST", "api/dynamic/submit/ots", submit);
        s.route("POST", "api/testomania/answer", c -> {
            User u = c.user();
            JsonObject r = c.json();
            JsonObject q = st.row("questions", "QuestionCode", State.str(r, "QuestionId"));
            if (q == null) throw new ApiError(404, "No question " + State.str(r, "QuestionId"), 404);
            boolean right = State.str(q, "Answer").equalsIgnoreCase(State.str(r, "StudentAnswer"));
            r.addProperty("UserCode", u.code());
            r.addProperty("IsAnsweredCorrect", right ? "1" : "0");
            st.upload("testomania", r);
            JsonObject o = new JsonObject();
            o.addProperty("IsAnsweredCorrect", right ? "1" : "0");
            o.addProperty("Answer", State.str(q, "Answer"));
            return Reply.json(o);
        });
    }

    static JsonArray attemptsOf(State st, String userCode, String testId) {
        JsonArray a = new JsonArray();
        for (JsonObject r : st.uploads("dynamicattempt")) {
            if (!State.str(r, "UserCode").equals(userCode)) continue;
            JsonObject ap = r.getAsJsonObject("OTSAP");
            if (testId != null && !State.str(ap, "OnlineStudentAssignmentId").equals(testId)
                    && !State.str(ap, "TestPaperId").equals(testId)) continue;
            a.add(ap);
        }
        return a;
    }

    static JsonObject ranking(State st, String course, String userCode) {
        Map<String, Double> best = new LinkedHashMap<>();
        for (JsonObject r : st.uploads("testresult")) {
            if (!inCourse(st, r, State.str(r, "ProductCode")) || !course.equalsIgnoreCase(courseOf(st, State.str(r, "ProductCode")))) continue;
            double marks;
            try {
                marks = Double.parseDouble(State.str(r, "MarksObtained"));
            } catch (NumberFormatException e) {
                continue;
            }
            best.merge(State.str(r, "UserCode"), marks, Double::sum);
        }
        List<Map.Entry<String, Double>> order = new ArrayList<>(best.entrySet());
        order.sort((x, y) -> Double.compare(y.getValue(), x.getValue()));
        JsonObject o = new JsonObject();
        int rank = 0;
        for (int i = 0; i < order.size(); i++) if (order.get(i).getKey().equals(userCode)) rank = i + 1;
        o.addProperty("UserCode", userCode);
        o.addProperty("OverallRank", rank);
        o.addProperty("TotalStudents", order.size());
        o.addProperty("TotalMarksObtained", best.getOrDefault(userCode, 0.0));
        return o;
    }

    // ---- uploads ------------------------------------------------------------------------------

    private static void uploads(Server s, State st) {
        s.route("POST", "api/upload/contentactivity", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "ProductContentCode");
            r.addProperty("UserCode", u.code());
            st.upload("contentactivity", r);
            return Reply.success(State.str(r, "StudentContentActivityIndividualId"));
        });
        s.route("POST", "api/upload/attendance", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "LectureDetailsCode");
            if (st.row("schedule", "LectureDetailsCode", State.str(r, "LectureDetailsCode")) == null) {
                throw new ApiError(400, "Unknown lecture " + State.str(r, "LectureDetailsCode"), 400);
            }
            r.addProperty("UserCode", u.code());
            st.upload("attendance", r);
            return Reply.success(State.str(r, "StudentLectureAttendanceDetailsId"));
        });
        s.route("POST", "api/upload/testresult", c -> {
            User u = c.user();
            JsonObject r = c.json();
            if (c.header("Enc").equals("1") || r.has("ApiData")) r = decrypt(st, u, State.str(r, "ApiData"));
            requireFields(r, "TestCode");
            JsonObject test = st.row("tests", "TestCode", State.str(r, "TestCode"));
            if (test == null) throw new ApiError(400, "Unknown test " + State.str(r, "TestCode"), 400);
            r.addProperty("UserCode", u.code());
            st.upload("testresult", r);
            // the test is now attempted: its solution is released ("R") for the user, in the next sync
            String content = State.str(r, "ProductContentCode");
            JsonObject act = null, shared = null;
            for (JsonObject a : st.table("testActivations")) {
                if (!State.str(a, "ProductContentCode").equals(content)) continue;
                if (State.str(a, "UserCode").equals(u.code())) act = a;
                if (State.str(a, "UserCode").isEmpty()) shared = a;
            }
            if (act == null && !content.isEmpty()) {
                // the user's own copy of the course-wide row: for the app it is the same row, changed
                act = shared == null ? new JsonObject() : shared.deepCopy();
                act.addProperty("ProductContentCode", content);
                act.addProperty("UserCode", u.code());
                act.addProperty("CourseCode", State.str(test, "CourseCode"));
                act.addProperty("SolutionStatus", "R");
                st.insert("testActivations", act);
                if (shared != null) act.addProperty("CreatedOn", State.str(shared, "CreatedOn"));
            }
            if (act != null) {
                act.addProperty("TestStatus", "R");
                st.touch(act);
            }
            return Reply.success(State.str(r, "ObjTestScoreIndividualDetailsId"));
        });
        s.route("POST", "api/upload/analytics", c -> {
            c.user();
            JsonObject r = c.json();
            if (!r.has("analytics") || !r.get("analytics").isJsonArray()) throw new ApiError(400, "analytics is missing", 400);
            for (JsonElement e : r.getAsJsonArray("analytics")) st.upload("analytics", e.getAsJsonObject());
            return Reply.success(String.valueOf(r.getAsJsonArray("analytics").size()));
        });
        s.route("POST", "api/upload/crashlog", c -> {
            st.upload("crashlog", c.json());
            return Reply.success("Saved");
        });
        s.route("POST", "api/upload/gamification", c -> {
            User u = c.user();
            JsonObject r = c.json();
            r.addProperty("UserCode", u.code());
            st.upload("gamification", r);
            return Reply.success("Saved");
        });
        s.route("POST", "api/upload/vnotes", c -> {
            User u = c.user();
            JsonObject r = c.json();
            if (!r.has("VNoteList")) throw new ApiError(400, "VNoteList is missing", 400);
            JsonArray ids = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("VNoteList")) {
                JsonObject note = e.getAsJsonObject();
                note.addProperty("UserCode", u.code());
                List<JsonObject> notes = st.uploads("vnote");
                synchronized (st) {
                    notes.removeIf(x -> State.str(x, "VNoteId").equals(State.str(note, "VNoteId")));
                }
                if (!State.str(note, "IsDeleted").equalsIgnoreCase("true")) st.upload("vnote", note);
                ids.add(State.str(note, "VNoteId"));
            }
            // the client marks synced the notes whose ids come back in "VNoteIDs"
            JsonObject o = new JsonObject();
            o.addProperty("Success", String.valueOf(ids.size()));
            o.add("VNoteIDs", ids);
            return Reply.json(o);
        });
        s.route("POST", "api/upload/profilepic", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "ProfilePic");
            String url = rootOf(c) + "files/profilepic/" + u.code();
            u.info.addProperty("ProfilePic", url);
            u.info.addProperty("_ProfilePicData", State.str(r, "ProfilePic"));
            JsonObject o = new JsonObject();
            o.addProperty("ProfilePicUrl", url);
            return Reply.json(o);
        });
        s.route("GET", "files/profilepic/{user}", c -> {
            User u = st.findUserByCode(c.param(0));
            if (u == null || !u.info.has("_ProfilePicData")) throw new ApiError(404, "No picture", 404);
            String data = u.info.get("_ProfilePicData").getAsString();
            if (data.contains(",")) data = data.substring(data.indexOf(',') + 1);
            return Reply.bytes(Base64.getMimeDecoder().decode(data), "image/jpeg");
        });
        s.route("POST", "api/upload/productaction", c -> {
            User u = c.user();
            JsonObject r = c.json();
            r.addProperty("UserCode", u.code());
            st.upload("productaction", r);
            return Reply.success("Saved");
        });
        s.route("POST", "api/user/{user}/content/{content}/videoaccess/{isAv}", c -> {
            User u = sameUser(c, st);
            st.upload("videoaccess", mapOf("UserCode", u.code(), "ContentCode", c.param(1), "IsAV", c.param(2)));
            int count = 0;
            for (JsonObject r : st.uploads("videoaccess")) {
                if (State.str(r, "UserCode").equals(u.code()) && State.str(r, "ContentCode").equals(c.param(1))) count++;
            }
            JsonObject cfg = st.seed.has("config") ? st.seed.getAsJsonObject("config") : new JsonObject();
            int limit = cfg.has("freeVideoLimit") ? cfg.get("freeVideoLimit").getAsInt() : 3;
            JsonObject o = new JsonObject();
            o.addProperty("AccessCount", count);
            o.addProperty("IsAllowed", count <= limit ? "1" : "0");
            return Reply.json(o);
        });
        s.route("POST", "api/notification/{id}/ack", c -> {
            User u = c.user();
            st.upload("notificationack", mapOf("UserCode", u.code(), "NotificationId", c.param(0)));
            return Reply.success(c.param(0));
        });
        s.route("POST", "api/feature/{feature}/ack", c -> {
            User u = c.user();
            st.upload("featureack", mapOf("UserCode", u.code(), "Feature", c.param(0)));
            return Reply.success(c.param(0));
        });
        s.route("POST", "api/freemium/assign", c -> {
            User u = c.user();
            JsonObject r = c.json();
            String course = State.str(r, "courseCode");
            if (st.row("courses", "CourseCode", course) == null) throw new ApiError(400, "Unknown course " + course, 400);
            if (find(st.uploads("freemium"), "courseCode", course, "userCode", u.code()) == null) {
                r.addProperty("userCode", u.code());
                st.upload("freemium", r);
            }
            return Reply.success(course);
        });
        // the user's free courses in the form their readers take: each course's trial from the day it was
        // assigned ("D": by days), with the free videos and tests the user has left of the configured limits
        s.route("GET", "api/freemium/{user}", c -> {
            User u = sameUser(c, st);
            JsonObject cfg = st.seed.has("config") ? st.seed.getAsJsonObject("config") : new JsonObject();
            int days = cfg.has("freeTrialDays") ? cfg.get("freeTrialDays").getAsInt() : 7;
            int videos = cfg.has("freeVideoLimit") ? cfg.get("freeVideoLimit").getAsInt() : 3;
            int tests = cfg.has("freeTestLimit") ? cfg.get("freeTestLimit").getAsInt() : 3;
            for (JsonObject r : st.uploads("videoaccess")) if (State.str(r, "UserCode").equals(u.code())) videos--;
            for (JsonObject r : st.uploads("testresult")) if (State.str(r, "UserCode").equals(u.code())) tests--;
            JsonArray a = new JsonArray();
            for (JsonObject r : st.uploads("freemium")) {
                if (!State.str(r, "userCode").equals(u.code())) continue;
                LocalDate start = LocalDate.parse(State.str(r, "_received").substring(0, 10));
                JsonObject o = new JsonObject();
                o.addProperty("courseCode", State.str(r, "courseCode"));
                o.addProperty("startDate", start.toString());
                o.addProperty("endDate", start.plusDays(days).toString());
                o.addProperty("ValidateOn", "D");
                o.addProperty("FreeVideo", Math.max(0, videos));
                o.addProperty("FreeTest", Math.max(0, tests));
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("ToDay", st.timestamp().substring(0, 10));
            o.add("courses", a);
            return Reply.json(o);
        });
    }

    static JsonObject requireFields(JsonObject r, String... keys) {
        for (String k : keys) if (State.str(r, k).isEmpty()) throw new ApiError(400, k + " is missing", 400);
        return r;
    }

    /** The "ApiData" form: AES/CBC, key = the seed's encryptionKey padded with "0" to 16, IV = user code or key. */
    static JsonObject decrypt(State st, User u, String data) throws Exception {
        String key = pad(st.seed.has("encryptionKey") ? st.seed.get("encryptionKey").getAsString() : "");
        String code = u.code();
        String iv = code.length() < 16 ? key : code.substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(pad(iv).getBytes(StandardCharsets.UTF_8)));
        byte[] plain;
        try {
            plain = cipher.doFinal(Base64.getMimeDecoder().decode(data));
        } catch (Exception e) {
            throw new ApiError(400, "ApiData could not be decrypted", 400);
        }
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String pad(String s) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < 16) b.append('0');
        return b.substring(0, 16);
    }

    // ---- store --------------------------------------------------------------------------------

    private static void store(Server s, State st) {
        s.route("GET", "api/store/boards/{course}/{platform}", c -> {
            c.user();
            JsonArray boards = new JsonArray();
            Map<String, JsonObject> byCode = new LinkedHashMap<>();
            for (JsonObject course : st.table("courses")) {
                if (State.deleted(course)) continue;
                JsonObject b = byCode.computeIfAbsent(State.str(course, "BoardCode"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("BoardCode", k);
                    o.addProperty("BoardName", State.str(course, "BoardName"));
                    o.addProperty("BoardDisplayName", State.str(course, "BoardName"));
                    o.add("courseList", new JsonArray());
                    boards.add(o);
                    return o;
                });
                JsonObject co = new JsonObject();
                co.addProperty("CourseCode", State.str(course, "CourseCode"));
                co.addProperty("CourseName", State.str(course, "CourseName"));
                co.addProperty("CourseDisplayName", State.str(course, "CourseName"));
                b.getAsJsonArray("courseList").add(co);
            }
            // The store screen's parser (Robohelper.getAppStoreBoardCourses) reads one board object, the
            // requested course's, with that board's courses beside it; "onlinestore" "0" picks the native store.
            JsonObject board = boards.size() == 0 ? new JsonObject() : boards.get(0).getAsJsonObject();
            for (JsonElement e : boards) {
                for (JsonElement co : e.getAsJsonObject().getAsJsonArray("courseList")) {
                    if (State.str(co.getAsJsonObject(), "CourseCode").equalsIgnoreCase(c.param(0))) board = e.getAsJsonObject();
                }
            }
            JsonObject o = new JsonObject();
            o.add("boardDetails", board);
            o.add("courseList", board.has("courseList") ? board.get("courseList") : new JsonArray());
            o.addProperty("onlinestore", "0");
            return Reply.json(o);
        });
        s.route("GET", "api/store/products/{course}/{platform}", c -> {
            c.user();
            JsonArray list = new JsonArray();
            for (JsonObject p : st.table("products")) {
                if (State.deleted(p) || !State.str(p, "CourseCode").equalsIgnoreCase(c.param(0))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("ProductId", State.str(p, "ProductCode"));
                d.addProperty("ProductCode", State.str(p, "ProductCode"));
                d.addProperty("ProductName", State.str(p, "ProductName"));
                d.addProperty("ProductDescription", State.str(p, "ProductDescription"));
                d.addProperty("SubjectName", State.str(p, "SubjectNames"));
                d.addProperty("Graphics", State.str(p, "Graphics"));
                JsonObject item = new JsonObject();
                item.add("productdetails", d);
                JsonArray plans = new JsonArray();
                int low = Integer.MAX_VALUE, high = 0;
                for (JsonObject plan : plansOf(st, State.str(p, "ProductCode"))) {
                    // each plan carries its product's name and description, which the plan screen shows
                    plan.addProperty("ProductName", State.str(p, "ProductName"));
                    plan.addProperty("ProductDescription", State.str(p, "ProductDescription"));
                    plans.add(plan);
                    low = Math.min(low, Integer.parseInt(State.str(plan, "PlanPrice")));
                    high = Math.max(high, Integer.parseInt(State.str(plan, "PlanPrice")));
                }
                if (high > 0) d.addProperty("PlanPriceRange", low == high ? String.valueOf(low) : low + "-" + high);
                item.add("productplanlist", plans);
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("productDatalist", list);
            return Reply.json(o);
        });
        s.route("GET", "api/store/product/{product}/plan/{plan}", c -> {
            c.user();
            JsonObject p = st.row("products", "ProductCode", c.param(0));
            JsonObject plan = p == null ? null : find(plansOf(st, c.param(0)), "PlanId", c.param(1));
            if (plan == null) throw new ApiError(404, "No plan " + c.param(1) + " for " + c.param(0), 404);
            JsonArray subjects = new JsonArray();
            for (JsonObject sub : st.table("subjects")) {
                if (!State.str(p, "SubjectCodes").contains(State.str(sub, "SubjectCode"))) continue;
                JsonObject sd = new JsonObject();
                sd.addProperty("SubjectCode", State.str(sub, "SubjectCode"));
                sd.addProperty("SubjectDisplayName", State.str(sub, "SubjectDisplayName"));
                JsonArray chapters = new JsonArray();
                for (JsonObject ch : st.rows("chapters", "SubjectCode", State.str(sub, "SubjectCode"))) {
                    JsonObject cd = new JsonObject();
                    cd.addProperty("ChapterCode", State.str(ch, "ChapterCode"));
                    cd.addProperty("ChapterDisplayName", State.str(ch, "ChapterDisplayName"));
                    chapters.add(cd);
                }
                JsonObject item = new JsonObject();
                item.add("Subdetails", sd);
                item.add("ChapterList", chapters);
                subjects.add(item);
            }
            JsonObject psd = new JsonObject();
            psd.addProperty("PlanID", State.str(plan, "PlanId"));
            psd.addProperty("productCode", c.param(0));
            psd.addProperty("IsSUbscription", State.str(plan, "IsSubscription"));
            psd.addProperty("PlanPrice", State.str(plan, "PlanPrice"));
            psd.addProperty("TotalAvailMonths", State.str(plan, "TotalAvailMonth"));
            JsonObject o = new JsonObject();
            o.add("SubjectChapterList", subjects);
            o.add("PSD", psd);
            return Reply.json(o);
        });
        s.route("GET", "api/store/userproducts", c -> {
            User u = c.user();
            JsonArray a = new JsonArray();
            for (JsonObject p : userProducts(st, u)) {
                JsonObject d = new JsonObject();
                d.addProperty("UserProductID", u.code() + "-" + State.str(p, "ProductCode"));
                d.addProperty("UserCode", u.code());
                for (String k : new String[]{"ProductCode", "SubscriptionType", "ValidityStartDate", "ValidityEndDate", "ProductName"}) {
                    d.addProperty(k, State.str(p, k));
                }
                // the plan the subscription type names (the app renews with it): a subscription
                // still offers the plan's months less those the user's paid orders hold
                JsonObject plan = find(plansOf(st, State.str(p, "ProductCode")), "PlanId", State.str(p, "SubscriptionType"));
                if (plan != null) {
                    int held = 0;
                    for (JsonObject order : st.uploads("orders")) {
                        if (!State.str(order, "UserCode").equals(u.code())) continue;
                        for (JsonElement e : order.getAsJsonArray("Products")) {
                            JsonObject line = e.getAsJsonObject();
                            if (State.str(line, "ProductCode").equals(State.str(p, "ProductCode")) && State.str(line, "PlanId").equals(State.str(plan, "PlanId"))) {
                                held += Integer.parseInt(State.str(line, "MonthCount"));
                            }
                        }
                    }
                    d.addProperty("IsSubscription", State.str(plan, "IsSubscription"));
                    d.addProperty("TotalAvailMonth", String.valueOf(Math.max(0, Integer.parseInt(State.str(plan, "TotalAvailMonth")) - held)));
                    d.addProperty("PlanPrice", State.str(plan, "PlanPrice"));
                    d.addProperty("Plan_Name", State.str(plan, "Plan_Name"));
                }
                a.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("UPDData", a);
            return Reply.json(o);
        });
        s.route("POST", "api/store/cart/insert", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "ProductCode", "PlanId");
            JsonObject plan = find(plansOf(st, State.str(r, "ProductCode")), "PlanId", State.str(r, "PlanId"));
            if (plan == null) throw new ApiError(400, "No such plan", 400);
            if (State.str(r, "CartID").isEmpty()) r.addProperty("CartID", st.nextId("CART"));
            r.addProperty("UserCode", u.code());
            r.addProperty("IsActive", "1");
            r.addProperty("IsDeleted", "0");
            st.upload("cart", r);
            return Reply.success(State.str(r, "CartID"));
        });
        s.route("POST", "api/store/cart/update", c -> {
            User u = c.user();
            JsonObject r = c.json();
            JsonObject item = find(st.uploads("cart"), "CartID", State.str(r, "CartID"), "ProductCode", State.str(r, "ProductCode"));
            if (item == null || !State.str(item, "UserCode").equals(u.code())) throw new ApiError(400, "No such cart item", 400);
            for (Map.Entry<String, JsonElement> e : r.entrySet()) item.add(e.getKey(), e.getValue());
            return Reply.success(State.str(item, "CartID"));
        });
        s.route("GET", "api/store/cart/{cart}/user/{user}/validate", c -> {
            User u = c.user();
            JsonArray a = new JsonArray();
            String transaction = st.nextId("TXN");
            for (JsonObject item : cartItems(st, u, c.param(0))) {
                JsonObject plan = find(plansOf(st, State.str(item, "ProductCode")), "PlanId", State.str(item, "PlanId"));
                JsonObject p = st.row("products", "ProductCode", State.str(item, "ProductCode"));
                JsonObject d = new JsonObject();
                d.addProperty("CartID", State.str(item, "CartID"));
                d.addProperty("ProductCode", State.str(item, "ProductCode"));
                d.addProperty("PlanID", State.str(item, "PlanId"));
                d.addProperty("Qty", State.str(item, "Qty"));
                d.addProperty("TransactionID", transaction);
                d.addProperty("IsActive", State.str(item, "IsActive"));
                d.addProperty("IsDeleted", State.str(item, "IsDeleted"));
                d.addProperty("ProductName", p == null ? "" : State.str(p, "ProductName"));
                d.addProperty("PlanName", plan == null ? "" : State.str(plan, "Plan_Name"));
                d.addProperty("IsSubscription", State.str(item, "IsSubscription"));
                d.addProperty("MonthCount", State.str(item, "MonthCount"));
                d.addProperty("TotalAvailMonth", plan == null ? "" : State.str(plan, "TotalAvailMonth"));
                d.addProperty("IsValidate", plan == null ? "0" : "1");
                d.addProperty("ErrMsg", plan == null ? "The plan is no longer offered" : "");
                d.addProperty("Price", State.str(item, "Price"));
                a.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("CartDetailsList", a);
            return Reply.json(o);
        });
        s.route("GET", "api/store/cart/{cart}/discount/{code}/user/{user}", c -> {
            User u = c.user();
            JsonObject discount = null;
            if (st.seed.has("discounts")) {
                for (JsonElement e : st.seed.getAsJsonArray("discounts")) {
                    if (State.str(e.getAsJsonObject(), "DiscountCode").equalsIgnoreCase(c.param(1))) discount = e.getAsJsonObject();
                }
            }
            List<JsonObject> items = cartItems(st, u, c.param(0));
            long total = 0;
            for (JsonObject item : items) total += listPrice(st, item);
            JsonObject o = new JsonObject();
            o.addProperty("DiscountCode", c.param(1));
            o.addProperty("CartID", c.param(0));
            o.addProperty("ActualPrice", String.valueOf(total));
            if (discount == null || items.isEmpty()) {
                // no NewCalcPrice: the app shows MsgText and keeps its prices
                o.addProperty("MsgCode", "0");
                o.addProperty("MsgText", "Invalid discount code");
            } else {
                for (JsonObject item : items) item.addProperty("_DiscountPercent", State.str(discount, "Percent"));
                long off = discountOff(total, State.str(discount, "Percent"));
                o.addProperty("MsgCode", "1");
                o.addProperty("MsgText", "Discount applied");
                o.addProperty("CodeValue", State.str(discount, "Percent"));
                o.addProperty("DiscountPrice", String.valueOf(off));
                o.addProperty("NewCalcPrice", String.valueOf(total - off));
            }
            return Reply.json(o);
        });
        s.route("POST", "api/store/address", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "Address", "PinCode");
            r.addProperty("UserCode", u.code());
            st.upload("address", r);
            u.info.addProperty("Address", State.str(r, "Address"));
            u.info.addProperty("Pincode", State.str(r, "PinCode"));
            return Reply.success("Address saved");
        });
        // The payment start names the transaction and the cart ids; the server prices them itself.
        s.route("POST", "api/store/payment/start", c -> {
            User u = c.user();
            JsonObject r = requireFields(c.json(), "TransactionId", "CartID");
            List<JsonObject> items = cartItems(st, u, State.str(r, "CartID"));
            if (items.isEmpty()) throw new ApiError(400, "The cart is empty", 400);
            r.addProperty("UserCode", u.code());
            r.addProperty("_Amount", amountDue(st, items));
            st.upload("paymentstart", r);
            return Reply.success(State.str(r, "TransactionId"));
        });
        // The app reports the gateway's answer. A paid order is recorded only when the gateway
        // answered paid ("0300") for the amount the server priced at the payment start; anything
        // else is recorded and refused. Only these orders add products to a user (userProducts).
        s.route("POST", "api/store/payment/end", c -> {
            User u = c.user();
            JsonObject r = c.json();
            r.addProperty("UserCode", u.code());
            st.upload("paymentend", r);
            if (!State.str(r, "txn_status").equals("0300")) throw new ApiError(400, "Payment not received", 417);
            JsonObject start = null;
            for (JsonObject p : st.uploads("paymentstart")) {
                if (State.str(p, "UserCode").equals(u.code()) && State.str(p, "TransactionId").equals(State.str(r, "TransactionId"))) start = p;
            }
            if (start == null) throw new ApiError(400, "No such transaction", 417);
            if (find(st.uploads("orders"), "TransactionId", State.str(start, "TransactionId")) != null) {
                throw new ApiError(400, "The transaction is already recorded", 417);
            }
            long due = start.get("_Amount").getAsLong();
            double paid;
            try {
                paid = Double.parseDouble(State.str(r, "txn_amt"));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Payment not received", 417);
            }
            if (paid != due || (due > 0 && State.str(r, "tpsl_txn_id").isEmpty())) throw new ApiError(400, "Payment not received", 417);
            JsonObject order = new JsonObject();
            order.addProperty("UserCode", u.code());
            order.addProperty("TransactionId", State.str(start, "TransactionId"));
            order.addProperty("GatewayTransactionId", State.str(r, "tpsl_txn_id"));
            order.addProperty("Amount", String.valueOf(due));
            JsonArray products = new JsonArray();
            for (JsonObject item : cartItems(st, u, State.str(start, "CartID"))) {
                JsonObject line = new JsonObject();
                line.addProperty("ProductCode", State.str(item, "ProductCode"));
                line.addProperty("PlanId", State.str(item, "PlanId"));
                line.addProperty("MonthCount", State.str(item, "MonthCount"));
                products.add(line);
                item.addProperty("IsActive", "0");
                item.addProperty("IsDeleted", "1");
            }
            order.add("Products", products);
            st.upload("orders", order);
            return Reply.success(State.str(start, "TransactionId"));
        });
    }

    /** The user's live cart items among the comma-separated cart ids. */
    static List<JsonObject> cartItems(State st, User u, String cartIds) {
        List<String> ids = Arrays.asList(cartIds.split(","));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : st.uploads("cart")) {
            if (ids.contains(State.str(item, "CartID")) && State.str(item, "UserCode").equals(u.code())
                    && !State.str(item, "IsDeleted").equals("1")) items.add(item);
        }
        return items;
    }

    /** A cart item's price from the server's plan: the plan price, times the months for a subscription. */
    static long listPrice(State st, JsonObject item) {
        JsonObject plan = find(plansOf(st, State.str(item, "ProductCode")), "PlanId", State.str(item, "PlanId"));
        if (plan == null) throw new ApiError(400, "The plan is no longer offered", 400);
        long price = Long.parseLong(State.str(plan, "PlanPrice"));
        if (!State.str(plan, "IsSubscription").equals("1")) return price;
        int months;
        try {
            months = Integer.parseInt(State.str(item, "MonthCount"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid month count", 400);
        }
        if (months < 1 || months > Integer.parseInt(State.str(plan, "TotalAvailMonth"))) throw new ApiError(400, "Invalid month count", 400);
        return price * months;
    }

    static long discountOff(long total, String percent) {
        return Math.round(total * Double.parseDouble(percent) / 100.0);
    }

    /** What the items cost, with the discount the server verified for them. */
    static long amountDue(State st, List<JsonObject> items) {
        long total = 0;
        String percent = "";
        for (JsonObject item : items) {
            total += listPrice(st, item);
            if (!State.str(item, "_DiscountPercent").isEmpty()) percent = State.str(item, "_DiscountPercent");
        }
        return percent.isEmpty() ? total : total - discountOff(total, percent);
    }

    static List<JsonObject> plansOf(State st, String productCode) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject plan : st.rows("plans", "ProductCode", productCode)) plans.add(State.strip(plan));
        return plans;
    }

    // ---- messages -----------------------------------------------------------------------------

    private static void messages(Server s, State st) {
        // before the message list's path, whose pattern would take this one too
        s.route("GET", "api/messages/recipients/{user}/{type}", c -> {
            User u = sameUser(c, st);
            JsonArray a = new JsonArray();
            for (User other : st.users) {
                if (other == u) continue;
                if (c.param(1).equalsIgnoreCase("Teacher") && !other.str("IsTeacher").equals("1")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("UserCode", other.code());
                o.addProperty("UserName", (other.str("FirstName") + " " + other.str("LastName")).trim());
                o.addProperty("RoleName", other.str("IsTeacher").equals("1") ? "Teacher" : "Student");
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("RecipientData", a);
            return Reply.json(o);
        });
        s.route("GET", "api/messages/{a}/{b}/{c}", c -> {
            User u = c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.table("messages")) {
                String to = State.str(m, "ToUserCode");
                if (to.isEmpty() || to.equals(u.code()) || State.str(m, "UserID").equals(u.code())) rows.add(m);
            }
            JsonObject sync = st.sync(rows, c.query("date"), "MessageID");
            JsonObject o = new JsonObject();
            o.add("MessageList", sync.get("add"));
            o.add("upd", sync.get("upd"));
            o.add("del", sync.get("del"));
            o.addProperty("ludt", sync.get("ludt").getAsString());
            return Reply.json(o);
        });
        s.route("POST", "api/message/{id}/send/{status}", c -> {
            User u = c.user();
            JsonObject r = c.json();
            String id = State.str(r, "MessageID");
            if (id.isEmpty()) id = c.param(0);
            if (id.isEmpty()) id = st.nextId("MSG");
            r.addProperty("MessageID", id);
            r.addProperty("UserID", u.code());
            r.addProperty("SendStatus", "Sent");
            st.insert("messages", r);
            JsonObject o = new JsonObject();
            o.addProperty("MessageID", id);
            o.addProperty("SendStatus", "Sent");
            return Reply.json(o);
        });
        s.route("POST", "api/message/{id}/status/{status}", c -> {
            c.user();
            JsonObject m = st.row("messages", "MessageID", c.param(0));
            if (m == null) throw new ApiError(404, "No message " + c.param(0), 404);
            m.addProperty("Status", c.param(1));
            st.touch(m);
            return Reply.success(c.param(1));
        });
        s.route("POST", "api/message/attachment", c -> {
            c.user();
            JsonObject r = requireFields(c.json(), "MessageId");
            JsonObject m = st.row("messages", "MessageID", State.str(r, "MessageId"));
            if (m == null) throw new ApiError(404, "No message " + State.str(r, "MessageId"), 404);
            JsonArray urls = m.has("AttachmentUrl") ? m.getAsJsonArray("AttachmentUrl") : new JsonArray();
            JsonObject list = r.getAsJsonObject("AttachDetailsDataList");
            if (list != null && list.has("AttachDetails")) {
                for (JsonElement e : list.getAsJsonArray("AttachDetails")) {
                    JsonObject a = e.getAsJsonObject();
                    String id = st.nextId("ATT");
                    a.addProperty("AttachmentID", id);
                    a.addProperty("MessageId", State.str(r, "MessageId"));
                    st.upload("attachment", a);
                    JsonObject url = new JsonObject();
                    url.addProperty("url", rootOf(c) + "files/attachment/" + id);
                    url.addProperty("size", State.str(a, "Size"));
                    urls.add(url);
                }
            }
            m.add("AttachmentUrl", urls);
            m.addProperty("AttachmentCount", String.valueOf(urls.size()));
            st.touch(m);
            return Reply.success(String.valueOf(urls.size()));
        });
        s.route("GET", "files/attachment/{id}", c -> {
            JsonObject a = find(st.uploads("attachment"), "AttachmentID", c.param(0));
            if (a == null) throw new ApiError(404, "No attachment", 404);
            return Reply.bytes(Base64.getMimeDecoder().decode(State.str(a, "Attachment")), "application/octet-stream")
                    .header("Content-Disposition", "attachment; filename=" + State.str(a, "AttachmentName"));
        });
        s.route("POST", "api/cocode", c -> {
            JsonArray a = new JsonArray();
            JsonObject cfg = st.seed.has("config") ? st.seed.getAsJsonObject("config") : new JsonObject();
            if (cfg.has("coCodes")) a = cfg.getAsJsonArray("coCodes");
            return Reply.json(a);
        });
    }

    // ---- community (the subject forum; the app calls it at the setting community_root_url) -------------

    private static void community(Server s, State st) {
        for (String api : new String[]{"learning_api", "app_api"}) {
            String base = "community/" + api + "/Community/";
            s.route("GET", base + "getMessages", c -> {
                String user = c.query("userId");
                JsonArray a = new JsonArray();
                for (JsonObject m : st.table("community")) {
                    if (State.deleted(m) || !State.str(m, "ParentId").isEmpty()) continue;
                    if (!State.str(m, "SubjectCode").equalsIgnoreCase(c.query("subjectcode"))) continue;
                    a.add(post(st, m, user));
                }
                return Reply.json(a);
            });
            s.route("GET", base + "getReplyMessages", c -> {
                JsonArray a = new JsonArray();
                for (JsonObject m : st.table("community")) {
                    if (State.deleted(m) || !State.str(m, "ParentId").equals(c.query("MessageId"))) continue;
                    a.add(post(st, m, c.query("userId")));
                }
                return Reply.json(a);
            });
            s.route("POST", base + "Add_Messages", c -> {
                JsonObject m = newPost(st, c.query("userid"), c.query("Messages"));
                m.addProperty("SubjectCode", c.query("subjectcode"));
                m.addProperty("ParentId", "");
                st.insert("community", m);
                return Reply.json(post(st, m, c.query("userid")));
            });
            s.route("POST", base + "Reply_Messages", c -> {
                JsonObject parent = communityRow(st, c.query("MessageId"));
                JsonObject m = newPost(st, c.query("userid"), c.query("Messages"));
                m.addProperty("SubjectCode", State.str(parent, "SubjectCode"));
                m.addProperty("ParentId", c.query("MessageId"));
                st.insert("community", m);
                return Reply.json(post(st, m, c.query("userid")));
            });
            Server.Handler like = c -> {
                String id = c.query("ReplyId").isEmpty() ? c.query("MessageId") : c.query("ReplyId");
                JsonObject m = communityRow(st, id);
                String type = c.query("Type");
                boolean remove = c.path.contains("Remove_Like");
                JsonObject reactions = m.has("_reactions") ? m.getAsJsonObject("_reactions") : new JsonObject();
                if (remove) reactions.remove(c.query("userid"));
                else reactions.addProperty(c.query("userid"), type);
                m.add("_reactions", reactions);
                st.touch(m);
                JsonArray a = new JsonArray();
                a.add(post(st, m, c.query("userid")));
                return Reply.json(a);
            };
            s.route("POST", base + "Like_Messages", like);
            s.route("POST", base + "Like_Reply", like);
            s.route("POST", base + "Remove_Like_Messages", like);
            Server.Handler report = c -> {
                String id = c.query("replyid").isEmpty() ? c.query("messageid") : c.query("replyid");
                communityRow(st, id);
                st.upload("communityreport", mapOf("MessageId", id, "UserId", c.query("userid"), "Reason", c.query("Messages")));
                return Reply.success("Reported");
            };
            s.route("POST", base + "report_Messages", report);
            s.route("POST", base + "report_replyMessages", report);
        }
    }

    static JsonObject communityRow(State st, String id) {
        for (JsonObject m : st.table("community")) if (State.str(m, "MessageId").equals(id) && !State.deleted(m)) return m;
        throw new ApiError(404, "No message " + id, 404);
    }

    static JsonObject newPost(State st, String user, String text) {
        if (text.trim().isEmpty()) throw new ApiError(400, "The message is empty", 400);
        JsonObject m = new JsonObject();
        int id = 1;
        for (JsonObject r : st.table("community")) id = Math.max(id, Integer.parseInt(State.str(r, "MessageId")) + 1);
        m.addProperty("MessageId", String.valueOf(id));
        m.addProperty("UserId", user);
        m.addProperty("Messages", text);
        // in the form the app's forum reads and shows: 12-hour clock with AM/PM, on the device's zone
        m.addProperty("DateTime", new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US).format(new java.util.Date(st.now())));
        return m;
    }

    /** A forum post as the app reads it, with counts and the asking user's own reaction. */
    static JsonObject post(State st, JsonObject m, String user) {
        JsonObject o = new JsonObject();
        String parent = State.str(m, "ParentId");
        o.addProperty("MessageId", Integer.parseInt(parent.isEmpty() ? State.str(m, "MessageId") : parent));
        if (!parent.isEmpty()) o.addProperty("ReplyId", Integer.parseInt(State.str(m, "MessageId")));
        o.addProperty("Messages", State.str(m, "Messages"));
        o.addProperty("DateTime", State.str(m, "DateTime"));
        User author = st.findUserByCode(State.str(m, "UserId"));
        o.addProperty("UserName", author == null ? State.str(m, "UserId") : (author.str("FirstName") + " " + author.str("LastName")).trim());
        o.addProperty("UserProfile", author == null ? "" : author.str("ProfilePic"));
        int likes = 0, dislikes = 0, mine = 0;
        if (m.has("_reactions")) {
            for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("_reactions").entrySet()) {
                boolean isLike = e.getValue().getAsString().equalsIgnoreCase("Like");
                if (isLike) likes++;
                else dislikes++;
                if (e.getKey().equals(user)) mine = isLike ? 1 : 2;
            }
        }
        o.addProperty("Likes", likes);
        o.addProperty("Dislike", dislikes);
        o.addProperty("IsLike", mine);
        int replies = 0;
        if (parent.isEmpty()) {
            for (JsonObject r : st.table("community")) if (State.str(r, "ParentId").equals(State.str(m, "MessageId")) && !State.deleted(r)) replies++;
        }
        o.addProperty("ReplySize", replies);
        o.addProperty("IsVerified", author != null && author.str("IsTeacher").equals("1"));
        return o;
    }

    // ---- media service ------------------------------------------------------------------------

    private static void media(Server s, State st) {
        s.route("POST", "media/projects/{project}/assets/{asset}/listStreamingLocators", c -> {
            JsonObject m = st.row("media", "AssetName", c.param(1));
            if (m == null) throw new ApiError(404, "No asset " + c.param(1), 404);
            JsonArray locators = new JsonArray();
            for (JsonObject l : st.uploads("locator")) {
                if (State.str(l, "assetName").equals(c.param(1))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", State.str(l, "name"));
                    o.addProperty("assetName", c.param(1));
                    o.addProperty("streamingPolicyName", State.str(l, "streamingPolicyName"));
                    locators.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("streamingLocators", locators);
            return Reply.json(o);
        });
        s.route("PUT", "media/projects/{project}/streamingLocators/{name}", c -> {
            JsonObject props = c.json().getAsJsonObject("properties");
            if (props == null) throw new ApiError(400, "properties is missing", 400);
            String asset = State.str(props, "assetName");
            if (st.row("media", "AssetName", asset) == null) throw new ApiError(404, "No asset " + asset, 404);
            JsonObject l = new JsonObject();
            l.addProperty("name", c.param(1));
            l.addProperty("assetName", asset);
            l.addProperty("streamingPolicyName", State.str(props, "streamingPolicyName"));
            st.upload("locator", l);
            JsonObject o = new JsonObject();
            o.addProperty("name", c.param(1));
            o.add("properties", props);
            return Reply.json(o);
        });
        s.route("POST", "media/projects/{project}/streamingLocators/{name}/listPaths", c -> {
            JsonObject l = find(st.uploads("locator"), "name", c.param(1));
            if (l == null) throw new ApiError(404, "No streaming locator " + c.param(1), 404);
            String base = "/" + c.param(1) + "/" + State.str(l, "assetName");
            JsonObject o = new JsonObject();
            JsonArray paths = new JsonArray();
            if (!State.str(l, "streamingPolicyName").contains("DownloadOnly")) {
                JsonObject hls = new JsonObject();
                hls.addProperty("streamingProtocol", "Hls");
                JsonArray p = new JsonArray();
                p.add(base + "/manifest(format=m3u8-cmaf)");
                hls.add("paths", p);
                paths.add(hls);
            }
            o.add("streamingPaths", paths);
            JsonArray downloads = new JsonArray();
            downloads.add(base + "/video.mp4");
            o.add("downloadPaths", downloads);
            return Reply.json(o);
        });
        s.route("GET", "media/projects/{project}/files/{id}", c -> {
            JsonArray files = new JsonArray();
            JsonArray folders = new JsonArray();
            for (JsonObject m : st.table("media")) {
                JsonObject f = new JsonObject();
                f.addProperty("name", State.str(m, "AssetName") + ".mp4");
                f.addProperty("size", m.has("Size") ? m.get("Size").getAsLong() : 0);
                files.add(f);
            }
            JsonObject spec = new JsonObject();
            spec.addProperty("container", c.param(1));
            spec.add("folders", folders);
            spec.add("files", files);
            JsonObject o = new JsonObject();
            o.add("spec", spec);
            return Reply.json(o);
        });
        s.route("*", "videoenc/", c -> {
            throw new ApiError(403, "The video licence service is not available", 403);
        });
    }

    // ---- licence (always refuses) --------------------------------------------------------------------

    private static void licence(Server s) {
        Server.Handler refuse = c -> {
            throw new ApiError(403, "Licence refused", 403);
        };
        s.route("*", "licence/enrolldevice", refuse);
        s.route("*", "licence/registerproduct", refuse);
        s.route("*", "licence/unblock", refuse);
    }

    // ---- helpers ------------------------------------------------------------------------------

    static JsonObject mapOf(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject find(List<JsonObject> rows, String... kv) {
        for (JsonObject r : rows) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length; i += 2) if (!State.str(r, kv[i]).equals(kv[i + 1])) all = false;
            if (all) return r;
        }
        return null;
    }

    static List<JsonObject> stripAll(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (!State.deleted(r)) out.add(State.strip(r));
        return out;
    }
}
