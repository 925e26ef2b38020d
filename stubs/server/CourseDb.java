/*
 * Builds an SQLite course database in the state's work directory, replacing any earlier file with
 * the same sanitised name. Its tables, then its indexes, come from the CREATE_ string fields of
 * the schema class, read by reflection. The course's live rows are then filled in a single
 * transaction. fill asks SQLite for each table's columns and, for each row, inserts only the
 * columns that value resolves: the row's own primitive key, else an alias from ALIASES, else "0"
 * for IsDeleted. A row that matches no column is skipped. Rows without a course code go into every
 * course. Each test's questions are flattened by questionRow, and each question's image list
 * becomes one row per image, tagged with its QuestionCode.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the course database the app downloads: an SQLite file with the app's own schema (the CREATE
 * statements of com.quanenia.mtdatabase.dbhandler.CourseDBHandler), filled from the server's state.
 */
final class CourseDb {
    private static final String SCHEMA_CLASS = "com.quanenia.mtdatabase.dbhandler.CourseDBHandler";

    /** Seed/wire keys that stand for another column name, per column. */
    private static final Map<String, String[]> ALIASES = new HashMap<>();

    static {
        String[][] a = {
                {"ProductContentCode", "pcc"}, {"ProductContentName", "pcn"}, {"ProductContentDisplayName", "pcdn"},
                {"ProductContentDescription", "pcdesc"}, {"CourseCode", "coc"}, {"CourseName", "con"},
                {"SubjectCode", "subjc"}, {"ChapterCode", "chpc"}, {"TopicCode", "tpcc"}, {"SubTopicCode", "stpc"},
                {"ModuleCode", "mdlc"}, {"LessonPlanCode", "lpcc"}, {"ContentLocationCode", "clocc"},
                {"ContentLocationName", "clocn"}, {"ContentTypeCode", "ctypec"}, {"ContentTypeName", "ctypen"},
                {"ProductContentFileUrl", "pcfileurl"}, {"IsAssessment", "isass"}, {"TestCode", "tstcc"},
                {"ProductCode", "phc"}, {"ProductName", "phn"}, {"TestCategoryName", "tstcn"},
                {"IsStantdardTest", "isstdt"}, {"IsDeleted", "isdel"},
                {"Dimension1", "dim1"}, {"Dimension1Unit", "dim1unit"}, {"Dimension1Value", "dim1val"},
                {"Dimension2", "dim2"}, {"Dimension2Unit", "dim2unit"}, {"Dimension2Value", "dim2val"},
                {"Dimension3", "dim3"}, {"Dimension3Unit", "dim3unit"}, {"Dimension3Value", "dim3val"},
                {"Dimension4", "dim4"}, {"Dimension4Unit", "dim4unit"}, {"Dimension4Value", "dim4val"},
                {"Dimension5", "dim5"}, {"Dimension5Unit", "dim5unit"}, {"Dimension5Value", "dim5val"},
                {"LessonPlanDesc", "LessonPlanDescription"}, {"IsEOC", "EOC"},
                {"TimeTableId", "LectureDetailsCode"}, {"LectureCode", "LectureDetailsCode"},
                {"StartTime", "StartDateTime"}, {"StopTime", "EndDateTime"}, {"EndTime", "EndDateTime"},
                {"IsReschedule", "IsRescheduled"},
                {"QuestionType", "QuestionTypeCode"}, {"RightAns", "CorrectMark"}, {"AnswerText", "Answer"}, {"Instructions", "Direction"},
                {"IsTextualExpl", "IsTextSolution"}, {"IsAVExpl", "IsAVSolution"},
        };
        for (String[] p : a) ALIASES.put(p[0], new String[]{p[1]});
    }

    private CourseDb() {
    }

    /** Builds (again) the database of a course under the given file code and returns the file. */
    static synchronized File build(State st, String course, String code) throws Exception {
        File f = new File(st.workDir, code.replaceAll("[^A-Za-z0-9_.-]", "_") + ".db");
        if (f.exists()) f.delete();
        Class.forName("org.sqlite.JDBC");
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + f.getAbsolutePath())) {
            try (Statement s = db.createStatement()) {
                for (String sql : schema()) s.execute(sql);
            }
            db.setAutoCommit(false);
            fill(db, "ContentStructure", courseRows(st, "contents", course));
            fill(db, "Subject", courseRows(st, "subjects", course));
            fill(db, "Chapter", courseRows(st, "chapters", course));
            fill(db, "Topic", courseRows(st, "topics", course));
            fill(db, "SubTopic", courseRows(st, "subTopics", course));
            fill(db, "Module", courseRows(st, "modules", course));
            fill(db, "LESSONPLAN", courseRows(st, "lessonplans", course));
            fill(db, "TimeTable", courseRows(st, "schedule", course));
            List<JsonObject> tests = courseRows(st, "tests", course);
            fill(db, "Test", tests);
            List<JsonObject> questions = new ArrayList<>();
            List<JsonObject> images = new ArrayList<>();
            for (JsonObject t : tests) {
                for (JsonObject q : st.rows("questions", "TestCode", State.str(t, "TestCode"))) {
                    if (State.deleted(q)) continue;
                    questions.add(questionRow(q));
                    for (JsonObject qi : st.rows("questionImages", "QuestionCode", State.str(q, "QuestionCode"))) {
                        for (JsonElement e : qi.getAsJsonArray("ImageList")) {
                            JsonObject img = e.getAsJsonObject().deepCopy();
                            img.addProperty("QuestionCode", State.str(q, "QuestionCode"));
                            images.add(img);
                        }
                    }
                }
            }
            fill(db, "Question", questions);
            fill(db, "QuestionImageTable", images);
            db.commit();
        }
        return f;
    }

    /** The CREATE statements of the app's course schema, tables first, then indexes. */
    static List<String> schema() throws Exception {
        Class<?> handler = Class.forName(SCHEMA_CLASS);
        Object instance = null;
        for (Constructor<?> c : handler.getDeclaredConstructors()) {
            c.setAccessible(true);
            Object[] args = new Object[c.getParameterCount()];
            instance = c.newInstance(args);
            break;
        }
        List<String> tables = new ArrayList<>();
        List<String> indexes = new ArrayList<>();
        for (Field f : handler.getDeclaredFields()) {
            if (f.getType() != String.class || !f.getName().startsWith("CREATE_")) continue;
            f.setAccessible(true);
            String sql = (String) f.get(Modifier.isStatic(f.getModifiers()) ? null : instance);
            if (f.getName().startsWith("CREATE_INDEX")) indexes.add(sql);
            else tables.add(sql);
        }
        tables.addAll(indexes);
        return tables;
    }

    static List<JsonObject> courseRows(State st, String table, String course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.table(table)) {
            if (State.deleted(r)) continue;
            String rc = State.str(r, "CourseCode");
            if (rc.isEmpty()) rc = State.str(r, "coc");
            if (rc.isEmpty() || rc.equalsIgnoreCase(course)) out.add(r);
        }
        return out;
    }

    /** A question in the wire form, flattened to the Question table's columns. */
    static JsonObject questionRow(JsonObject q) {
        JsonObject r = q.deepCopy();
        JsonObject options = q.has("Options") && q.get("Options").isJsonObject() ? q.getAsJsonObject("Options") : null;
        if (options != null && options.has("OptionItems")) {
            JsonArray items = options.getAsJsonArray("OptionItems");
            for (int i = 0; i < items.size() && i < 6; i++) {
                r.addProperty("Option" + (i + 1), State.str(items.get(i).getAsJsonObject(), "Value"));
            }
        }
        r.addProperty("WrongAns", State.str(q, "IncorrectMark"));
        r.addProperty("SkipMarks", State.str(q, "SkipMark"));
        r.addProperty("IsDeleted", "0");
        return r;
    }

    private static void fill(Connection db, String table, List<JsonObject> rows) throws Exception {
        List<String> columns = new ArrayList<>();
        try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery("PRAGMA table_info(" + table + ")")) {
            while (rs.next()) columns.add(rs.getString("name"));
        }
        for (JsonObject r : rows) {
            List<String> cols = new ArrayList<>();
            List<String> vals = new ArrayList<>();
            for (String c : columns) {
                String v = value(r, c);
                if (v == null) continue;
                cols.add(c);
                vals.add(v);
            }
            if (cols.isEmpty()) continue;
            String sql = "INSERT INTO " + table + " (" + String.join(",", cols) + ") VALUES ("
                    + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")";
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int i = 0; i < vals.size(); i++) ps.setString(i + 1, vals.get(i));
                ps.executeUpdate();
            }
        }
    }

    private static String value(JsonObject r, String column) {
        if (r.has(column) && !r.get(column).isJsonNull() && r.get(column).isJsonPrimitive()) return r.get(column).getAsString();
        String[] alias = ALIASES.get(column);
        if (alias != null) {
            for (String a : alias) if (r.has(a) && r.get(a).isJsonPrimitive()) return r.get(a).getAsString();
        }
        if (column.equals("IsDeleted")) return "0";
        return null;
    }
}
