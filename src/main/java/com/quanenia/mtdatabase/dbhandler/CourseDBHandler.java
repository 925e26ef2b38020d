/*
 * Defines and evolves the on-device SQLite schema for course data: the content hierarchy (subjects
 * down to modules and lesson plans), tests, questions, the timetable, and tables that record a
 * student's lecture, content and test activity. A helper subclass builds every table from string
 * constants. For a new file, onCreate runs them all, then creates the later tables and the lookup
 * indexes. For an older file, onUpgrade brings it to version 4 by probing for and adding missing
 * question columns, then rerunning the same idempotent table and index statements. Column-name
 * constants are public so code elsewhere can name columns without retyping strings.
 */
package com.quanenia.mtdatabase.dbhandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One instance owns one database file, named at construction. Its per-table CREATE strings are
 * instance fields whose values are constant expressions, so every instance holds the same text.
 * Callers open the database through the inherited getWritableDatabase or getReadableDatabase,
 * which is when the create or upgrade hooks below run. No table here declares a primary key except
 * the two answer-sheet tables.
 */
public class CourseDBHandler extends SQLiteOpenHelper {

    /**
     * The helper stores this in the file's user_version. A file with no stored version triggers
     * onCreate, and a file with a lower stored version triggers onUpgrade with that old number.
     * Raising this number is what makes existing installs run onUpgrade again, so a schema change
     * added to a CREATE string must also be added to onUpgrade. No onDowngrade is overridden, so
     * the helper's default applies and a file already above 4 fails to open.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Declared ahead of the subject table's other constants, but its position does not matter: it
     * is a compile-time constant, and Java inlines it wherever it is used.
     */
    public static final String TABLE_SUBJECT="Subject" ;
    /**
     * Adds a column to an existing table only when the column is absent, so the call is harmless
     * on a file that already has it and can be repeated on every upgrade. Table, column and type
     * are used verbatim in the SQL text with no quoting, so they must be bare identifiers and a
     * type word. Any exception from the probe leads to the ALTER, not only a missing column. If
     * the table itself is missing, the ALTER throws too, and that exception leaves this method and
     * aborts the caller.
     */
    void insertColumnIfNotAvailableinTable(SQLiteDatabase db, String table, String column, String type) {
        try {
            // The probe relies on SQLite refusing to prepare a SELECT that names an unknown
            // column, which Android raises from rawQuery itself. No row is read, and the cursor is
            // closed at once so a successful probe leaves nothing open. For example, on a Question
            // table without MatchA, preparing SELECT MatchA FROM Question; fails with a
            // no-such-column error and control passes to the catch.
            db.rawQuery("SELECT " + column + " FROM " + table + ";", null).close();
        } catch (Exception e) {
            // The trace is printed on the expected path too, so a normal upgrade of an older file
            // logs one trace per added column.
            e.printStackTrace();
            // Continuing the example, this runs ALTER TABLE Question ADD COLUMN MatchA text; and
            // existing rows then read NULL in MatchA because no default is given. SQLite appends
            // the new column after the existing ones, so code should address columns by name
            // rather than by position.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + ";");
        }
    }

    /**
     * Every ContentStructure column is TEXT, including flags, codes, dimension values and dates,
     * so numeric comparisons or sorting on them follow string rules unless the query casts. The
     * constants concatenated here are declared further down. This still works because they are
     * static compile-time constants, which Java inlines regardless of declaration order. The three
     * marks and attempt-count names in the constant list below are not part of this statement.
     */
    private final String CREATE_TABLE_CONTENT_STRUCTURE = "create table if not exists "
            + TABLE_CONTENT_STRUCTURE + " (" + TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTCODE
            + " TEXT," + TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTNAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTDISPLAYNAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTDESCRIPTION + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_COURSECODE + " TEXT," + TABLE_CONTENT_STRUCTURE_COURSENAME
            + " TEXT," + TABLE_CONTENT_STRUCTURE_SUBJECTCODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_CHAPTERCODE + " TEXT," + TABLE_CONTENT_STRUCTURE_TOPICCODE
            + " TEXT," + TABLE_CONTENT_STRUCTURE_SUBTOPICCODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_MODULECODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_LESSONPLANCODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_CONTENTLOCATIONCODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_CONTENTLOCATIONNAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_CONTENTTYPECODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_CONTENTTYPENAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTFILEURL + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_ISASSESMENT + " TEXT," + TABLE_CONTENT_STRUCTURE_TESTCODE
            + " TEXT," + TABLE_CONTENT_STRUCTURE_DIMENSION1 + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION1UNIT + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION1VALUE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION2 + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION2UNIT + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION2VALUE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION3 + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION3UNIT + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION3VALUE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION4 + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION4UNIT + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION4VALUE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION5 + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION5UNIT + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_DIMENSION5VALUE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_MODULENO + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_PRODUCTCODE + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_PRODUCTNAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_TESTCATEGORYNAME + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_ISSTANDARDTEST + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_ISDELETED + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_UPDATEDON + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_ISNEW + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_TOTAL_RATING + " TEXT,"
            + TABLE_CONTENT_STRUCTURE_RELEASEDATE + " TEXT "

            + ")";

    /**
     * ContentStructure is a flat table: each row repeats the course, subject, chapter, topic,
     * subtopic, module and lesson-plan codes alongside the content item, so the hierarchy can be
     * filtered from this one table. Several column names, such as SubjectCode, ChapterCode and
     * ModuleCode, are the same strings as the code columns of the hierarchy tables, which lets
     * joins match on equally named columns.
     */
    public static final String TABLE_CONTENT_STRUCTURE = "ContentStructure";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTCODE = "ProductContentCode";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTNAME = "ProductContentName";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTDISPLAYNAME = "ProductContentDisplayName";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTDESCRIPTION = "ProductContentDescription";
    public static final String TABLE_CONTENT_STRUCTURE_COURSECODE = "CourseCode";
    public static final String TABLE_CONTENT_STRUCTURE_COURSENAME = "CourseName";
    public static final String TABLE_CONTENT_STRUCTURE_SUBJECTCODE = "SubjectCode";
    public static final String TABLE_CONTENT_STRUCTURE_CHAPTERCODE = "ChapterCode";
    public static final String TABLE_CONTENT_STRUCTURE_TOPICCODE = "TopicCode";
    public static final String TABLE_CONTENT_STRUCTURE_SUBTOPICCODE = "SubTopicCode";
    public static final String TABLE_CONTENT_STRUCTURE_MODULECODE = "ModuleCode";
    public static final String TABLE_CONTENT_STRUCTURE_LESSONPLANCODE = "LessonPlanCode";
    public static final String TABLE_CONTENT_STRUCTURE_CONTENTLOCATIONCODE = "ContentLocationCode";
    public static final String TABLE_CONTENT_STRUCTURE_CONTENTLOCATIONNAME = "ContentLocationName";
    public static final String TABLE_CONTENT_STRUCTURE_CONTENTTYPECODE = "ContentTypeCode";
    public static final String TABLE_CONTENT_STRUCTURE_CONTENTTYPENAME = "ContentTypeName";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTFILEURL = "ProductContentFileUrl";
    /**
     * The assessment flag is stored as TEXT, so filters must compare against the exact string form
     * the inserting code writes.
     */
    public static final String TABLE_CONTENT_STRUCTURE_ISASSESMENT = "IsAssessment";
    public static final String TABLE_CONTENT_STRUCTURE_TESTCODE = "TestCode";
    /**
     * Each of the five Dimension groups has a name, a unit and a value column, all TEXT, for a
     * fixed maximum of five per row. A sixth group would need new columns in the CREATE string and
     * an ALTER in onUpgrade for existing files.
     */
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION1 = "Dimension1";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION1UNIT = "Dimension1Unit";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION1VALUE = "Dimension1Value";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION2 = "Dimension2";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION2UNIT = "Dimension2Unit";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION2VALUE = "Dimension2Value";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION3 = "Dimension3";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION3UNIT = "Dimension3Unit";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION3VALUE = "Dimension3Value";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION4 = "Dimension4";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION4UNIT = "Dimension4Unit";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION4VALUE = "Dimension4Value";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION5 = "Dimension5";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION5UNIT = "Dimension5Unit";
    public static final String TABLE_CONTENT_STRUCTURE_DIMENSION5VALUE = "Dimension5Value";
    public static final String TABLE_CONTENT_STRUCTURE_MODULENO = "ModuleNo";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTCODE = "ProductCode";
    public static final String TABLE_CONTENT_STRUCTURE_PRODUCTNAME = "ProductName";
    public static final String TABLE_CONTENT_STRUCTURE_TESTCATEGORYNAME = "TestCategoryName";
    /**
     * The stored column name is exactly this string, so queries should go through the constant
     * rather than retype the name.
     */
    public static final String TABLE_CONTENT_STRUCTURE_ISSTANDARDTEST = "IsStantdardTest";
    /**
     * IsDeleted is a TEXT column and the last column of contentstructureindex, so filtering on it
     * can only use that index together with the columns that precede it there.
     */
    public static final String TABLE_CONTENT_STRUCTURE_ISDELETED = "IsDeleted";
    public static final String TABLE_CONTENT_STRUCTURE_UPDATEDON = "UpdatedOn";
    public static final String TABLE_CONTENT_STRUCTURE_ISNEW = "IsNew";
    /**
     * These three names are not columns of ContentStructure. Their values equal the
     * PaperTotalMarks column of Test and the TotalMarksObtained and TestAttemptedCount columns of
     * the test summary tables, so they match columns of those tables, for example in a join or as
     * result names.
     */
    public static final String TABLE_CONTENT_STRUCTURE_TOTALMARKS = "PaperTotalMarks";
    public static final String TABLE_CONTENT_STRUCTURE_TOTALOBTAINEDMARK = "TotalMarksObtained";
    public static final String TABLE_CONTENT_STRUCTURE_ATTEMPTEDCOUNT = "TestAttemptedCount";
    /**
     * The rating and release date are the last two columns of the CREATE statement. A release date
     * stored as TEXT sorts correctly in SQL only when every value uses the same fixed-width
     * format.
     */
    public static final String TABLE_CONTENT_STRUCTURE_TOTAL_RATING = "ProductContentTotalRating";
    public static final String TABLE_CONTENT_STRUCTURE_RELEASEDATE = "ReleasedDate";

    // Table Subject
    private final String CREATE_TABLE_SUBJECTS = "create table if not exists "
            + TABLE_SUBJECT + "("
            + TABLE_SUBJECT_CODE + " TEXT ,"
            + TABLE_SUBJECT_NAME + " TEXT ,"
            + TABLE_SUBJECT_DISPLAYNAME + " TEXT ,"
            + TABLE_SUBJECT_SEQNO + " INTEGER ,"
            + TABLE_SUBJECT_TEXT + " TEXT DEFAULT('\u00b1'),"
            + TABLE_SUBJECT_BGCOLOR + " TEXT DEFAULT('#478fcc'),"
            + TABLE_SUBJECT_ISDELETED + " TEXT)";


    /**
     * SubjectCode here is the same string as the SubjectCode column of ContentStructure and of
     * TimeTable, which is how subject rows line up with content and slots by name.
     */
    public static final String TABLE_SUBJECT_CODE = "SubjectCode";
    public static final String TABLE_SUBJECT_NAME = "SubjectName";
    public static final String TABLE_SUBJECT_DISPLAYNAME = "SubjectDisplayName";
    /**
     * Sequence numbers are INTEGER, so ORDER BY on them sorts numerically (2 before 10). In the
     * TEXT columns elsewhere, '10' sorts before '2'.
     */
    public static final String TABLE_SUBJECT_SEQNO = "SubjectSequenceNo";
    public static final String TABLE_SUBJECT_ISDELETED = "IsDeleted";
    /**
     * The default is written as a Java Unicode escape, which the compiler turns into a single
     * character before SQLite sees the statement. A subject inserted without icon text therefore
     * gets that one-character string.
     */
    public static final String TABLE_SUBJECT_TEXT = "SubjectIconText";
    /**
     * A subject row inserted without a colour gets this hex colour string. An explicit NULL in the
     * insert still stores NULL, because SQLite applies a default only when the column is left out.
     */
    public static final String TABLE_SUBJECT_BGCOLOR = "SubjectbgColor";

    /***************************************
     * Table Chapter
     *************************************************************/

    private final String CREATE_TABLE_CHAPTERS = "create table if not exists "
            + TABLE_CHAPTER + "("
            + TABLE_CHAPTER_CODE + " TEXT ,"
            + TABLE_CHAPTER_NAME + " TEXT ,"
            + TABLE_CHAPTER_DISPLAYNAME + " TEXT ,"
            + TABLE_CHAPTER_SEQNO + " INTEGER ,"
            + TABLE_CHAPTER_ISDELETED + " TEXT)";


    /**
     * Chapter, Topic and SubTopic share one shape: code, name, display name, an INTEGER sequence
     * number and a TEXT IsDeleted flag. No key or unique constraint is declared, so inserting the
     * same ChapterCode twice keeps both rows. Any replace-or-update behaviour has to come from the
     * code that writes them.
     */
    public static final String TABLE_CHAPTER = "Chapter";
    public static final String TABLE_CHAPTER_CODE = "ChapterCode";
    public static final String TABLE_CHAPTER_NAME = "ChapterName";
    public static final String TABLE_CHAPTER_DISPLAYNAME = "ChapterDisplayName";
    /**
     * Ordering by this column is numeric for the same reason as the subject sequence number.
     */
    public static final String TABLE_CHAPTER_SEQNO = "ChapterSequenceNo";
    public static final String TABLE_CHAPTER_ISDELETED = "IsDeleted";

    /***************************************
     * Table Topic
     *************************************************************/
    private final String CREATE_TABLE_TOPICS = "create table if not exists "
            + TABLE_TOPIC + "("
            + TABLE_TOPIC_CODE + " TEXT ,"
            + TABLE_TOPIC_NAME + " TEXT ,"
            + TABLE_TOPIC_DISPLAYNAME + " TEXT ,"
            + TABLE_TOPIC_SEQNO + " INTEGER ,"
            + TABLE_TOPIC_ISDELETED + " TEXT)";

    /**
     * TopicCode is indexed by topicindex in both onCreate and onUpgrade. The index speeds lookups
     * by code on this table without making the code unique.
     */
    public static final String TABLE_TOPIC = "Topic";
    public static final String TABLE_TOPIC_CODE = "TopicCode";
    public static final String TABLE_TOPIC_NAME = "TopicName";
    public static final String TABLE_TOPIC_DISPLAYNAME = "TopicDisplayName";
    public static final String TABLE_TOPIC_SEQNO = "TopicSequenceNo";
    public static final String TABLE_TOPIC_ISDELETED = "IsDeleted";

    /***************************************
     * Table SubTopic
     **************/

    private final String CREATE_TABLE_SUBTOPICS = "create table if not exists "
            + TABLE_SUBTOPIC + "("
            + TABLE_SUBTOPIC_CODE + " TEXT ,"
            + TABLE_SUBTOPIC_NAME + " TEXT ,"
            + TABLE_SUBTOPIC_DISPLAYNAME + " TEXT ,"
            + TABLE_SUBTOPIC_SEQNO + " INTEGER ,"
            + TABLE_SUBTOPIC_ISDELETED + " TEXT)";


    /**
     * SubTopicCode is indexed by subtopicindex. As in the other hierarchy tables, the column name
     * IsDeleted is shared, so a join across them must qualify it with the table name to avoid an
     * ambiguous-column error.
     */
    public static final String TABLE_SUBTOPIC = "SubTopic";
    public static final String TABLE_SUBTOPIC_CODE = "SubTopicCode";
    public static final String TABLE_SUBTOPIC_NAME = "SubTopicName";
    public static final String TABLE_SUBTOPIC_DISPLAYNAME = "SubTopicDisplayName";
    public static final String TABLE_SUBTOPIC_SEQNO = "SubTopicSequenceNo";
    public static final String TABLE_SUBTOPIC_ISDELETED = "IsDeleted";

    /***************************************
     * Table Module
     *************************************************************/
    private final String CREATE_TABLE_MODULES = "create table if not exists "
            + TABLE_MODULE + "("
            + TABLE_MODULE_CODE + " TEXT ,"
            + TABLE_MODULE_NAME + " TEXT ,"
            + TABLE_MODULE_DISPLAYNAME + " TEXT ,"
            + TABLE_MODULE_DESC + " TEXT ,"
            + TABLE_MODULE_SEQNO + " INTEGER ,"
            + TABLE_MODULE_ISDELETED + " TEXT)";

    /**
     * Module adds a ModuleDesc column to the common hierarchy shape and is indexed on ModuleCode
     * by moduleindex.
     */
    public static final String TABLE_MODULE = "Module";
    public static final String TABLE_MODULE_CODE = "ModuleCode";
    public static final String TABLE_MODULE_NAME = "ModuleName";
    public static final String TABLE_MODULE_DISPLAYNAME= "ModuleDisplayName";
    public static final String TABLE_MODULE_DESC = "ModuleDesc";
    public static final String TABLE_MODULE_SEQNO = "ModuleSequenceNo";
    public static final String TABLE_MODULE_ISDELETED = "IsDeleted";


    /***************************************
     * Table Time Table
     *************************************************************/
    private final String CREATE_TABLE_TIMETABLE = "CREATE TABLE if not exists " + TABLE_USER_TIMETABLE + " ("
            + COL_USER_TIMETABLE_ID + "    TEXT,"
            + COL_USER_TIMETABLE_COURSECODE + "     TEXT,"
            + COL_USER_TIMETABLE_ACADEMICYEAR + "   TEXT,"
            + COL_USER_TIMETABLE_LECTURECODE + "    TEXT,"
            + COL_USER_TIMETABLE_CLASSROOMNO + "    TEXT,"
            + COL_USER_TIMETABLE_CLASSROOMNAME + "  TEXT,"
            + COL_USER_TIMETABLE_SLOTNO + "         TEXT,"
            + COL_USER_TIMETABLE_STARTTIME + "      TEXT,"
            + COL_USER_TIMETABLE_STOPTIME + "       TEXT,"
            + COL_USER_TIMETABLE_SUBJECTCODE + "    TEXT,"
            + COL_USER_TIMETABLE_CHAPTERCODE + "    TEXT,"
            + COL_USER_TIMETABLE_TOPICCODE + "      TEXT,"
            + COL_USER_TIMETABLE_SUBTOPICCODE + "   TEXT,"
            + COL_USER_TIMETABLE_MODULECODE + "     TEXT,"
            + COL_USER_TIMETABLE_TEACHERCODE + "    TEXT,"
            + COL_USER_TIMETABLE_TEACHERNAME + "    TEXT,"
            + COL_USER_TIMETABLEL_LESSONPLANCODE + " TEXT,"
            + COL_TIMETABLE_ISRESCHEDULE + "   TEXT,"
            + COL_TIMETABLE_RESCHEDULEDATE + " TEXT,"
            + COL_TIMETABLE_ISCANCELLED + "    TEXT,"
            + COL_TIMETABLE_ISTEST + "         TEXT,"
            + COL_TIMETABLE_CANCELLEDDATE + "  TEXT,"
            + COL_TIMETABLE_ISDELETED + "      TEXT,"
            + COL_TIMETABLE_ISNEW + "          TEXT,"
            + COL_TIMETABLE_UPDATEDON + "      TEXT" +
            ")";
    /**
     * Each TimeTable row describes one slot. It holds course, academic year, lecture, classroom,
     * slot number, start and stop times, content codes down to module and lesson plan, the
     * teacher, and reschedule, cancel, test, delete and new flags with their dates. All of its
     * columns are TEXT, and the extra spaces before the type words in the CREATE string have no
     * effect on the schema.
     */
    public static final String TABLE_USER_TIMETABLE = "TimeTable";
    /**
     * TimeTableId is plain TEXT with no uniqueness. The same column name appears in
     * TestScoreSummaryDetails, so a test summary and a slot can be matched on equal strings.
     */
    public static final String COL_USER_TIMETABLE_ID = "TimeTableId";
    public static final String COL_USER_TIMETABLE_COURSECODE = "CourseCode";
    public static final String COL_USER_TIMETABLE_ACADEMICYEAR = "AcademicYear";
    public static final String COL_USER_TIMETABLE_LECTURECODE = "LectureCode";
    public static final String COL_USER_TIMETABLE_CLASSROOMNO = "ClassRoomNo";
    public static final String COL_USER_TIMETABLE_CLASSROOMNAME = "ClassRoomName";
    public static final String COL_USER_TIMETABLE_SLOTNO = "SlotNo";
    /**
     * Times are TEXT, so comparing or ordering them in SQL is a string comparison: '9:00' sorts
     * after '10:00'. Such queries only give the right order when every time is zero-padded to the
     * same width.
     */
    public static final String COL_USER_TIMETABLE_STARTTIME = "StartTime";
    public static final String COL_USER_TIMETABLE_STOPTIME = "StopTime";
    public static final String COL_USER_TIMETABLE_SUBJECTCODE = "SubjectCode";
    public static final String COL_USER_TIMETABLE_CHAPTERCODE = "ChapterCode";
    public static final String COL_USER_TIMETABLE_TOPICCODE = "TopicCode";
    public static final String COL_USER_TIMETABLE_SUBTOPICCODE = "SubTopicCode";
    public static final String COL_USER_TIMETABLE_MODULECODE = "ModuleCode";
    public static final String COL_USER_TIMETABLE_TEACHERCODE = "TeacherCode";
    public static final String COL_USER_TIMETABLE_TEACHERNAME = "TeacherName";
    /**
     * The value LessonPlanCode is shared with ContentStructure and LESSONPLAN, so a slot can be
     * joined to its lesson plan on that column.
     */
    public static final String COL_USER_TIMETABLEL_LESSONPLANCODE = "LessonPlanCode";
    /**
     * The reschedule and cancel flags are TEXT, like their dates, so readers must test for the
     * same string the writer stores.
     */
    public static final String COL_TIMETABLE_ISRESCHEDULE = "IsReschedule";
    public static final String COL_TIMETABLE_RESCHEDULEDATE = "RescheduleDate";
    public static final String COL_TIMETABLE_ISCANCELLED = "IsCancelled";
    public static final String COL_TIMETABLE_ISTEST = "IsTest";
    public static final String COL_TIMETABLE_CANCELLEDDATE = "CancelledDate";
    public static final String COL_TIMETABLE_ISDELETED = "IsDeleted";
    public static final String COL_TIMETABLE_ISNEW = "IsNew";
    public static final String COL_TIMETABLE_UPDATEDON = "UpdatedOn";

    /***************************************
     * Table Test
     *************************************************************/
    private final String CREATE_TABLE_TEST = "CREATE TABLE if not exists " + TABLE_TEST + "("
            + COL_TEST_TESTCODE + " TEXT ,"
            + COL_TEST_TESTNAME + " TEXT ,"
            + COL_TEST_TESTTYPECODE + " TEXT ,"
            + COL_TEST_TESTTYPENAME + " TEXT ,"
            + COL_TEST_TESTCATEGORYCODE + " TEXT ,"
            + COL_TEST_DIFFICULTYLEVEL + " TEXT ,"
            + COL_TEST_TESTdIRECTIONS + " TEXT ,"
            + COL_TEST_STARTDATE + " TEXT ,"
            + COL_TEST_ENDDATE + " TEXT ,"
            + COL_TEST_PAPERCODE + " TEXT ,"
            + COL_TEST_PAPERNAME + " TEXT ,"
            + COL_TEST_PMARKSONRIGHTANS + " TEXT ,"
            + COL_TEST_PAPERTOATALDURATION + " TEXT ,"
            + COL_TEST_PAPERTOTALQUESTION + " TEXT ,"
            + COL_TEST_PAPERTOTALMARKS + " TEXT ,"
            + COL_TEST_INSTRUCTIONS + " TEXT ,"
            + COL_TEST_PAPERQUESTIONCODE + " TEXT ,"
            + COL_TEST_PqMARKS + " TEXT ,"
            + COL_TEST_ATENDOFTESTS + " TEXT ,"
            + COL_TEST_SUBJECTIVETESTHTML + " TEXT ,"
            + COL_TEST_PAPERTEMPLATEMASTERCODE + " TEXT ,"
            + COL_TEST_ISTEXTSOLUTION + " TEXT ,"
            + COL_TEST_ISAVSOLUTION + " TEXT ,"
            + COL_TEST_ISPPTSOLUTION + " TEXT ,"
            + COL_TEST_ISDELETED + " TEXT ,"
            + COL_TEST_ISNEW + " TEXT ,"
            + COL_TEST_UPDATEDON + " TEXT)";


    /**
     * Test holds one paper per row. Each row has type and category codes, difficulty, directions,
     * a date window, paper code and name, mark and duration totals, instructions, question marks,
     * end-of-test text, subjective HTML, the template code, three solution-kind flags, and the
     * delete, new and updated fields. It is indexed on TestCode by testindex, without uniqueness.
     */
    public static final String TABLE_TEST = "Test";
    public static final String COL_TEST_TESTCODE = "TestCode";
    public static final String COL_TEST_TESTNAME = "TestName";
    public static final String COL_TEST_TESTTYPECODE = "TestTypeCode";
    public static final String COL_TEST_TESTTYPENAME = "TestTypeName";
    public static final String COL_TEST_TESTCATEGORYCODE = "TestCategoryCode";
    public static final String COL_TEST_DIFFICULTYLEVEL = "DifficultyLevel";
    public static final String COL_TEST_TESTdIRECTIONS = "TestDirections";
    /**
     * StartDate and EndDate are TEXT, so a date-window filter in SQL compares strings. It gives
     * the right answer only when dates use a fixed, sortable layout such as year-month-day.
     */
    public static final String COL_TEST_STARTDATE = "StartDate";
    public static final String COL_TEST_ENDDATE = "EndDate";
    public static final String COL_TEST_PAPERCODE = "PaperCode";
    public static final String COL_TEST_PAPERNAME = "PaperName";
    /**
     * Marks, durations and counts in Test are TEXT. Arithmetic in SQL converts numeric-looking
     * text, but sorting on these columns without a cast puts '10' before '9'.
     */
    public static final String COL_TEST_PMARKSONRIGHTANS = "PMarksOnRightAnswer";
    public static final String COL_TEST_PAPERTOATALDURATION = "PaperTotalDuration";
    public static final String COL_TEST_PAPERTOTALQUESTION = "PaperTotalQuestion";
    /**
     * The value PaperTotalMarks is the same string as TABLE_CONTENT_STRUCTURE_TOTALMARKS, so both
     * constants name this column.
     */
    public static final String COL_TEST_PAPERTOTALMARKS = "PaperTotalMarks";
    public static final String COL_TEST_INSTRUCTIONS = "Instructions";
    public static final String COL_TEST_PAPERQUESTIONCODE = "PaperQuestionCode";
    public static final String COL_TEST_PqMARKS = "PQMarks";
    public static final String COL_TEST_ATENDOFTESTS = "AtEndOfTestS";
    public static final String COL_TEST_SUBJECTIVETESTHTML = "SubjectiveTestHtml";
    public static final String COL_TEST_PAPERTEMPLATEMASTERCODE = "PaperTemplateMasterCode";
    public static final String COL_TEST_ISTEXTSOLUTION = "IsTextSolution";
    public static final String COL_TEST_ISAVSOLUTION = "IsAVSolution";
    public static final String COL_TEST_ISPPTSOLUTION = "IsPPTSolution";
    public static final String COL_TEST_ISDELETED = "IsDeleted";
    public static final String COL_TEST_ISNEW = "IsNew";
    public static final String COL_TEST_UPDATEDON = "UpdatedOn";


    /***************************************
     *
     * Table Student Activity
     *****************************************************/
    private final String CREATE_TABLE_STUD_LECTURE_DETAILS = "CREATE TABLE if not exists " + TABLE_LEC_ATTENDENCE_DETAILS + "("
            + COL_LEC_ATTENDENCE_DETAILS_ID + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_USER_CODE + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_LECTURE_CODE + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_CENTER_CODE + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_BATCH_CODE + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_STATUS + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_IN_TIME + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_OUT_TIME + " TEXT ,"
            + COL_USER_lECTUREATTENDANCEDETAILS_RATING + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_REASON + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_REASONCODE + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_CREATED_ON + " TEXT ,"
            + COL_LEC_ATTENDENCE_DETAILS_ISSYNC + " INTEGER DEFAULT 0 )";
    /**
     * Each row is one lecture attendance record for a student: user, lecture, centre and batch
     * codes, a status, in and out times, a rating, a reason with its code, a creation time and an
     * IsSync flag. IsSync is INTEGER DEFAULT 0, so a row inserted without it starts at 0 and is
     * matched by a query on IsSync = 0.
     */
    public static final String TABLE_LEC_ATTENDENCE_DETAILS = "StudentLectureAttendanceDetails";
    public static final String COL_LEC_ATTENDENCE_DETAILS_ID = "StudentLectureAttendanceDetailsId";
    public static final String COL_LEC_ATTENDENCE_DETAILS_USER_CODE = "StudentUserCode";
    public static final String COL_LEC_ATTENDENCE_DETAILS_LECTURE_CODE = "LectureDetailsCode";
    public static final String COL_LEC_ATTENDENCE_DETAILS_CENTER_CODE = "CenterCode";
    public static final String COL_LEC_ATTENDENCE_DETAILS_BATCH_CODE = "BatchCode";
    public static final String COL_LEC_ATTENDENCE_DETAILS_STATUS = "Status";
    public static final String COL_LEC_ATTENDENCE_DETAILS_IN_TIME = "InTime";
    public static final String COL_LEC_ATTENDENCE_DETAILS_OUT_TIME = "OutTime";
    /**
     * This Rating name carries the second prefix set used below, but it is concatenated into this
     * table's CREATE statement like the other columns.
     */
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_RATING = "Rating";
    public static final String COL_LEC_ATTENDENCE_DETAILS_REASON = "Reason";
    public static final String COL_LEC_ATTENDENCE_DETAILS_REASONCODE = "ReasonCode";
    public static final String COL_LEC_ATTENDENCE_DETAILS_CREATED_ON = "CreatedOn";
    public static final String COL_LEC_ATTENDENCE_DETAILS_ISSYNC = "IsSync";

    /**
     * A second set of names for the same table. The table name and the id, lecture, centre, batch,
     * status, time, created-on and sync names repeat strings declared above, so either constant of
     * such a pair names the same column.
     */
    public static final String TABLE_USER_lECTUREATTENDANCEDETAILS = "StudentLectureAttendanceDetails";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_ID = "StudentLectureAttendanceDetailsId";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_CODE = "LectureDetailsCode";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_CENTERCODE = "CenterCode";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_BATCHCODE = "BatchCode";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_STATUS = "Status";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_INTIME = "InTime";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_OUTTIME = "OutTime";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_FEEDBACK = "Feedback";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_CREATEDON = "CreatedOn";
    public static final String COL_USER_lECTUREATTENDANCEDETAILS_ISSYNC = "IsSync";

    /**
     * Each summary row describes one student's use of one content item. It holds access count,
     * total, first and last access durations, a link to an individual activity id, IsSync, an
     * INTEGER ContentStatus, a rating with its own isRatingSync flag, and VNotesData text.
     * ContentTotalAccessDuration is written inline with no constant, so code reading it must use
     * that literal name. The tab characters before two type words are ordinary whitespace to
     * SQLite.
     */
    private final String CREATE_TABLE_STUD_ACT_AV_SUMMMERY_DETAILS =
            "CREATE TABLE if not exists " + TABLE_STUD_CONT_ACT_SUMMARY_DETAILS + "("
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_SUMMARYID + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_STUDENTUSERCODE + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_CENTERCODE + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_BATCHCODE + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_PRODUCTCODE + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_PRODCONTENTCODE + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSCOUNT + " TEXT,"
                    + "ContentTotalAccessDuration TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSFIRSTDURATION + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSLASTDURATION + " TEXT,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_INDIVIDUALID + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_ISSYNC + " INTEGER DEFAULT 0,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_CONTENTSTATUS + " INTEGER,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_RATING + " TEXT,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_ISRATINGSYNC + "\tINTEGER,"
                    + COL_STUD_CONT_ACT_SUMMARY_DETAILS_VNOTESDATA + "\tTEXT" + ");";
    /**
     * The summary and individual tables share the StudentUserCode, CenterCode, BatchCode,
     * ProductCode and ProductContentCode names, so rows from both can be matched on those columns.
     */
    public static final String TABLE_STUD_CONT_ACT_SUMMARY_DETAILS = "StudentContentActivitySummaryDetails";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_SUMMARYID = "StudentContentActivitySummaryId";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_STUDENTUSERCODE = "StudentUserCode";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_CENTERCODE = "CenterCode";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_BATCHCODE = "BatchCode";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_PRODUCTCODE = "ProductCode";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_PRODCONTENTCODE = "ProductContentCode";
    /**
     * Counts and durations are TEXT here. Incrementing one in SQL relies on SQLite converting the
     * text, and the TEXT affinity stores the result back as text.
     */
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSCOUNT = "ContentAccessCount";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSFIRSTDURATION = "FirstAccessDuration";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_ACESSLASTDURATION = "LastAccessDuration";
    /**
     * IsSync and isRatingSync are separate flags, so a rating change can be tracked apart from the
     * rest of the row. isRatingSync has no default, so a row inserted without it holds NULL, which
     * matches neither = 0 nor = 1.
     */
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_ISSYNC = "IsSync";
    /**
     * ContentStatus has INTEGER affinity while most columns here are TEXT, so numeric-looking
     * values written to it are stored and compared as numbers.
     */
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_CONTENTSTATUS = "ContentStatus";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_RATING = "Rating";
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_ISRATINGSYNC = "isRatingSync";
    /**
     * VNotesData is a single TEXT column on the summary row. It is separate from the VNote table
     * created through CREATE_ADDED_TABLES.
     */
    public static final String COL_STUD_CONT_ACT_SUMMARY_DETAILS_VNOTESDATA="VNotesData";


    /**
     * Each individual row records one access: who, where, which product and content item, the
     * access date-time and duration, and an IsSync flag defaulting to 0. Its
     * StudentContentActivityIndividualId column name also appears in the summary table, so a
     * summary row can refer to an individual row by that value.
     */
    private final String CREATE_TABLE_STUD_ACT_AV_INDIVIDUAL_DETAILS =
            "CREATE TABLE if not exists " + TABLE_STUD_CONT_ACT_IND_DETAILS + "("
                    + COL_STUD_CONT_ACT_IND_DETAILS_INDIVIDUALID + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_STUD_USERCODE + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_CENTERCODE + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_BATCHCODE + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_PRODUCTCODE + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_PRODCONTENTCODE + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_ACCESSDATETIME + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_ACESSDURATION + " TEXT ,"
                    + COL_STUD_CONT_ACT_IND_DETAILS_ISSYNC + " INTEGER DEFAULT 0 );";
    public static final String TABLE_STUD_CONT_ACT_IND_DETAILS = "StudentContentActivityIndividualDetails";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_INDIVIDUALID = "StudentContentActivityIndividualId";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_STUD_USERCODE = "StudentUserCode";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_CENTERCODE = "CenterCode";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_BATCHCODE = "BatchCode";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_PRODUCTCODE = "ProductCode";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_PRODCONTENTCODE = "ProductContentCode";
    /**
     * AccessDateTime is TEXT, so ordering accesses by time in SQL is a string sort and needs every
     * value in the same fixed-width format.
     */
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_ACCESSDATETIME = "AccessDateTime";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_ACESSDURATION = "AccessDuration";
    public static final String COL_STUD_CONT_ACT_IND_DETAILS_ISSYNC = "IsSync";

    /*****************************************
     * Question Image Table
     *******************************************************/
    private final String CREATE_TABLE_QUESTION_IMAGE = "CREATE TABLE if not exists " + TABLE_QUESTION_IMAGE + "("
            + COL_QUESTION_IMAGE_CODE + " TEXT ,"
            + COL_QUESTION_IMAGE_NAME + " TEXT ,"
            + COL_QUESTION_IMAGE_DATA_URI + " TEXT " + " );";
    /**
     * Each row ties a question code to an image name and a DataUri string. Nothing is unique, so
     * one question can have several rows.
     */
    public static final String TABLE_QUESTION_IMAGE = "QuestionImageTable";
    public static final String COL_QUESTION_IMAGE_CODE = "QuestionCode";
    public static final String COL_QUESTION_IMAGE_NAME = "ImageName";
    public static final String COL_QUESTION_IMAGE_DATA_URI = "DataUri";

    /**
     * Same table name and column values as the set above, so the two sets of constants are
     * interchangeable.
     */
    public static final String TABLE_QUESTIONIMAGE = "QuestionImageTable";
    public static final String COL_QUESTIONIMAGE_CODE = "QuestionCode";
    public static final String COL_QUESTIONIMAGE_NAME = "ImageName";
    public static final String COL_QUESTIONIMAGE_DATAURI = "DataUri";


    /*****************************************
     * Question Table
     *******************************************************/
    private final String CREATE_TABLE_QUESTION = "CREATE TABLE if not exists " + TABLE_QUESTION + "("
            + COL_QUESTION_CODE + " TEXT ,"
            + COL_QUESTION_TEXT + " TEXT ,"
            + COL_QUESTION_TYPE + " TEXT ,"
            + COL_QUESTION_LEVEL + " TEXT ,"
            + COL_QUESTION_OPTION1 + " TEXT ,"
            + COL_QUESTION_OPTION2 + " TEXT ,"
            + COL_QUESTION_OPTION3 + " TEXT ,"
            + COL_QUESTION_OPTION4 + " TEXT ,"
            + COL_QUESTION_OPTION5 + " TEXT ,"
            + COL_QUESTION_OPTION6 + " TEXT ,"
            + COL_QUESTION_RIGHTANS + " TEXT ,"
            + COL_QUESTION_WRONGANS + " TEXT ,"
            + COL_QUESTION_SKIPMARKS + " TEXT ,"
            + COL_QUESTION_PARAGRAPHCODE + " TEXT ,"
            + COL_QUESTION_PARAGRAPHTEXT + " TEXT ,"
            + COL_QUESTION_ISTEXTUALEXPL + " NUMERIC ,"
            + COL_QUESTION_ISAVEXPL + " NUMERIC ,"
            + COL_QUESTION_ISTATEXPL + " NUMERIC ,"
            + COL_QUESTION_ANSWERTEXT + " TEXT ,"
            + COL_QUESTION_EXPLANATION + " TEXT ,"
            + COL_QUESTION_PRODUCTCONTENTCODEAV + " TEXT ,"
            + COL_QUESTIONPRODUCTCONTENTCODETAT + " TEXT ,"
            + COL_QUESTION_STARTTIME + " TEXT ,"
            + COL_QUESTION_ENDTIME + " TEXT ,"
            + COL_QUESTION_ISSYNC + " INTEGER DEFAULT 0,"
            + COL_QUESTION_ISDELETED + " TEXT ,"
            + COL_QUESTION_ISNEW + " TEXT DEFAULT 0,"
            + COL_QUESTION_UPDATEDON + " TEXT, "+ COL_QUESTION_INSTURCTION + " TEXT, "+ COL_QUESTION_MATCH_A + " TEXT, "+ COL_QUESTION_MATCH_B + " TEXT, "+ COL_QUESTION_MATCH_C + " TEXT " + ");";


    /**
     * Question rows carry the text, type and level, up to six options, right and wrong answers and
     * skip marks, and paragraph fields. They also hold three explanation flags with answer and
     * explanation text, two linked content codes, a time window, sync, delete and new flags, and
     * the instructions and three match columns. Instructions, MatchA, MatchB and MatchC are the
     * last four columns of the CREATE statement and are also added by onUpgrade, so any further
     * column needs both changes.
     */
    public static final String TABLE_QUESTION = "Question";
    public static final String COL_QUESTION_CODE = "QuestionCode";
    public static final String COL_QUESTION_TEXT = "QuestionText";
    public static final String COL_QUESTION_TYPE = "QuestionType";
    public static final String COL_QUESTION_LEVEL = "QuestionLevel";
    public static final String COL_QUESTION_OPTION1 = "Option1";
    public static final String COL_QUESTION_OPTION2 = "Option2";
    public static final String COL_QUESTION_OPTION3 = "Option3";
    public static final String COL_QUESTION_OPTION4 = "Option4";
    public static final String COL_QUESTION_OPTION5 = "Option5";
    public static final String COL_QUESTION_OPTION6 = "Option6";
    public static final String COL_QUESTION_RIGHTANS = "RightAns";
    public static final String COL_QUESTION_WRONGANS = "WrongAns";
    public static final String COL_QUESTION_SKIPMARKS = "SkipMarks";
    public static final String COL_QUESTION_PARAGRAPHCODE = "ParagraphCode";
    public static final String COL_QUESTION_PARAGRAPHTEXT = "ParagraphText";
    /**
     * The three explanation flags use NUMERIC affinity, so '1' written as text is stored as the
     * integer 1 and compares equal to 1.
     */
    public static final String COL_QUESTION_ISTEXTUALEXPL = "IsTextualExpl";
    public static final String COL_QUESTION_ISAVEXPL = "IsAVExpl";
    public static final String COL_QUESTION_ISTATEXPL = "IsTATExpl";
    public static final String COL_QUESTION_ANSWERTEXT = "AnswerText";
    public static final String COL_QUESTION_EXPLANATION = "Explanation";
    public static final String COL_QUESTION_PRODUCTCONTENTCODEAV = "ProductContentCodeAV";
    public static final String COL_QUESTIONPRODUCTCONTENTCODETAT = "ProductContentCodeTAT";
    public static final String COL_QUESTION_STARTTIME = "StartTime";
    public static final String COL_QUESTION_ENDTIME = "EndTime";
    /**
     * IsSync INTEGER DEFAULT 0 and IsNew TEXT DEFAULT 0 both start at 0 when left out. IsNew
     * stores that default as the text '0'. A comparison with the number 0 in SQL still matches,
     * because the column's TEXT affinity is applied to the number.
     */
    public static final String COL_QUESTION_ISSYNC = "IsSync";
    public static final String COL_QUESTION_ISDELETED = "IsDeleted";
    public static final String COL_QUESTION_ISNEW = "IsNew";
    public static final String COL_QUESTION_UPDATEDON = "UpdatedOn";
    /**
     * onUpgrade adds these four columns when they are missing. Keep this list and the upgrade
     * calls matched, in the same order.
     */
    public static final String COL_QUESTION_INSTURCTION = "Instructions";
    public static final String COL_QUESTION_MATCH_A = "MatchA";
    public static final String COL_QUESTION_MATCH_B = "MatchB";
    public static final String COL_QUESTION_MATCH_C = "MatchC";

    /**
     * These three names are not Question columns. Their values are the AttemptedAnswer,
     * IsQuestionSkipped and IsAnsweredCorrect columns of the EOM, EOL and EOC result tables.
     */
    public static final String COL_USER_OPTION_SELECTED = "AttemptedAnswer";
    public static final String COL_IS_QUESTION_SKIP = "IsQuestionSkipped";
    public static final String COL_IS_ANSWER_CORRECT = "IsAnsweredCorrect";

    /*****************************************
     * LessonPlan Table
     *******************************************************/
    private final String CREATE_TABLE_LESSONPLAN = "CREATE TABLE if not exists " + TABLE_LESSONPLAN + "("
            + COL_LESSONPLAN_CODE + " TEXT ,"
            + COL_LESSONPLAN_NAME + " TEXT ,"
            + COL_LESSONPLAN_DISPLAYNAME + " TEXT ,"
            + COL_LESSONPLAN_DESC + " TEXT ,"
            + COL_LESSONPLAN_ISEOC + " TEXT ,"
            + COL_LESSONPLAN_ISDELETED + " TEXT  );";


    /**
     * The table name is upper case, but SQLite matches names without regard to ASCII case, so
     * LessonPlan and LESSONPLAN address the same table. Each row has a code, name, display name,
     * description, an IsEOC flag and IsDeleted, and lessonplanindex covers the code.
     */
    public static final String TABLE_LESSONPLAN = "LESSONPLAN";
    public static final String COL_LESSONPLAN_CODE = "LessonPlanCode";
    public static final String COL_LESSONPLAN_NAME = "LessonPlanName";
    public static final String COL_LESSONPLAN_DISPLAYNAME = "LessonPlanDisplayName";
    public static final String COL_LESSONPLAN_DESC = "LessonPlanDesc";
    public static final String COL_LESSONPLAN_ISEOC = "IsEOC";
    public static final String COL_LESSONPLAN_ISDELETED = "IsDeleted";

/***************************************
 * Student Objective Test table
 ***************************************/

    private final String CREATE_TABLE_STUD_ACT_OBJ_TEST_SUMMERY_DETAIL = "CREATE TABLE if not exists " + TABLE_TEST_SUMMARY_DETAILS + "("
            + COL_TEST_SUMMARY_TEST_ID + " TEXT, "
            + COL_TEST_SUMMARY_TEST_TESTTYPECODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_STUDENTUSERCODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_CENTERCODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_BATCHCODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_PRODUCTCODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_PRODUCTCONTENTCODE + " TEXT, "
            + COL_TEST_SUMMARY_TEST_TESTCODE + " TEXT, "
            + COL_TEST_SUMMARY_ACTUAL_DURATION + " TEXT, "
            + COL_TEST_SUMMARY_ATTEMPT_DURATION + " TEXT, "
            + COL_TEST_SUMMARY_TEST_TOTAL_MARKS + " TEXT, "
            + COL_TEST_SUMMARY_MARKS_OBTAINED + " TEXT, "
            + COL_TEST_SUMMARY_ATTEMPT_COUNT + " TEXT, "
            + COL_TEST_SUMMARY_TEST_TOTAL_QUESTION + " TEXT, "
            + COL_TEST_SUMMARY_SKIP_COUNT + " TEXT, "
            + COL_TEST_SUMMARY_RIGHT_ANS_COUNT + " TEXT, "
            + COL_TEST_SUMMARY_WRONG_ANS_COUNT + " TEXT, "
            + COL_TEST_SUMMARY_TEST_FIRST_ATTEMPT_MARKS + " TEXT, "
            + "LastAttemptMarksObtained TEXT, "
            + "TestRank TEXT, "
            + "TestRankBatch TEXT, "
            + "TestRankCenter TEXT, "
            + "TestRankAllCenter TEXT, "
            + COL_TEST_SUMMARY_FIRST_INDIVIDUAL_ID + " TEXT, "
            + COL_TEST_SUMMARY_LAST_INDIVIDUAL_ID + " TEXT, "
            + "IsSolutionViewed TEXT, "
            + COL_TEST_SUMMARY_TEST_STATUS + " INTEGER, "
            + COL_TEST_SUMMARY_SOLUTION_STATUS + " INTEGER, "
            + "IsSync INTEGER DEFAULT 0, "
            + COL_TEST_SUMMARY_TIMETABLE_ID + " TEXT , "
            + COL_TEST_SUMMARY_BEST_SCORE_OBTAINED + " TEXT"
            + ");";


    /**
     * Summary rows hold type, user, centre, batch, product, content and test codes, and durations.
     * They also hold total and obtained marks, attempt count, question, skip, right and wrong
     * counts, first and last attempt marks, four rank columns, and first and last individual ids.
     * The remaining columns are a solution-viewed flag, INTEGER test and solution statuses,
     * IsSync, a TimeTableId and a best score. LastAttemptMarksObtained, the four TestRank columns,
     * IsSolutionViewed and IsSync are written inline without constants, so readers must use those
     * literal names.
     */
    public static final String TABLE_TEST_SUMMARY_DETAILS = "TestScoreSummaryDetails";
    public static final String COL_TEST_SUMMARY_TEST_ID = "TestScoreSummaryDetailsId";
    public static final String COL_TEST_SUMMARY_TEST_TESTTYPECODE = "TestTypeCode";
    public static final String COL_TEST_SUMMARY_TEST_STUDENTUSERCODE = "StudentUserCode";
    public static final String COL_TEST_SUMMARY_TEST_CENTERCODE = "CenterCode";
    public static final String COL_TEST_SUMMARY_TEST_BATCHCODE = "BatchCode";
    public static final String COL_TEST_SUMMARY_TEST_PRODUCTCODE = "ProductCode";
    public static final String COL_TEST_SUMMARY_TEST_PRODUCTCONTENTCODE = "ProductContentCode";
    public static final String COL_TEST_SUMMARY_TEST_TESTCODE = "TestCode";
    public static final String COL_TEST_SUMMARY_ACTUAL_DURATION = "TestActualDuration";
    public static final String COL_TEST_SUMMARY_ATTEMPT_DURATION = "TestTotalAttemptedDuration";
    public static final String COL_TEST_SUMMARY_TEST_TOTAL_MARKS = "TestTotalMarks";
    public static final String COL_TEST_SUMMARY_MARKS_OBTAINED = "TotalMarksObtained";
    /**
     * TestAttemptedCount is TEXT here and in the three small summary tables of
     * CREATE_ADDED_TABLES. Adding to it in SQL converts the text, but MAX or ORDER BY without a
     * cast compares strings, so '9' ranks above '10'.
     */
    public static final String COL_TEST_SUMMARY_ATTEMPT_COUNT = "TestAttemptedCount";
    public static final String COL_TEST_SUMMARY_TEST_TOTAL_QUESTION = "TestTotalQuestion";
    public static final String COL_TEST_SUMMARY_SKIP_COUNT = "TotalSkipQuestionCount";
    public static final String COL_TEST_SUMMARY_RIGHT_ANS_COUNT = "TotalRightAnswerCount";
    public static final String COL_TEST_SUMMARY_WRONG_ANS_COUNT = "TotalWrongAnswerCount";
    public static final String COL_TEST_SUMMARY_TEST_FIRST_ATTEMPT_MARKS = "FirstAttemptMarksObtained";
    public static final String COL_TEST_SUMMARY_FIRST_INDIVIDUAL_ID = "FirstTestScoreIndividualDetailsId";
    public static final String COL_TEST_SUMMARY_LAST_INDIVIDUAL_ID = "LastTestScoreIndividualDetailsId";
    /**
     * TestStatus and SolutionStatus are INTEGER, unlike the TEXT counts around them, so
     * comparisons on them are numeric.
     */
    public static final String COL_TEST_SUMMARY_SOLUTION_STATUS = "SolutionStatus";
    public static final String COL_TEST_SUMMARY_TEST_STATUS = "TestStatus";
    public static final String COL_TEST_SUMMARY_TIMETABLE_ID = "TimeTableId";
    /**
     * The best score is TEXT, so choosing the best of several scores must convert them to numbers
     * first, or '9' would beat '10'.
     */
    public static final String COL_TEST_SUMMARY_BEST_SCORE_OBTAINED = "TestBestScoreObtained";

    /**
     * Individual rows record one scored attempt each. They hold the same identity codes as the
     * summary, actual and attempted durations, total and obtained marks, question, skip, right and
     * wrong counts, a Percentage, the attempt date, and IsSync defaulting to 0. Some names repeat
     * the summary's, such as TestTotalMarks and TestActualDuration. Others differ, such as
     * MarksObtained against TotalMarksObtained and TestAttemptedDuration against
     * TestTotalAttemptedDuration, so each table needs its own constants.
     */
    private final String CREATE_TABLE_STUD_ACT_OBJ_TEST_INDIVIDUAL_DETAIL = "CREATE TABLE if not exists " + TABLE_TEST_INDIVIDUAL_DETAILS + "("
            + COL_TEST_INDIVIDUAL_ID + " TEXT ,"
            + COL_TEST_INDIVIDUAL_TESTTYPECODE + " TEXT, "
            + COL_TEST_INDIVIDUAL_STUDENTUSERCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_CENTERCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_BATCHCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_PRODUCTCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_PRODUCTCONTENTCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_TESTCODE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_ACTUAL_DURATION + " TEXT ,"
            + COL_TEST_INDIVIDUAL_ATTEMPTED_DURATION + " TEXT ,"
            + COL_TEST_INDIVIDUAL_TOTTAL_MARK + " TEXT ,"
            + COL_TEST_INDIVIDUAL_MARKSOBTAINED + " TEXT ,"
            + COL_TEST_INDIVIDUAL_TOTALQUESTION + " TEXT ,"
            + COL_TEST_INDIVIDUAL_SKIPQUESTIONCOUNT + " TEXT ,"
            + COL_TEST_INDIVIDUAL_RIGHTANSCOUNT + " TEXT ,"
            + COL_TEST_INDIVIDUAL_WRONGANSCOUNT + " TEXT ,"
            + COL_TEST_INDIVIDUAL_PERCENTAGE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_ATTEMPTEDTESTDATE + " TEXT ,"
            + COL_TEST_INDIVIDUAL_ISSYNC + " INTEGER DEFAULT 0 )";

    public static final String TABLE_TEST_INDIVIDUAL_DETAILS = "TestScoreIndividualDetails";
    public static final String COL_TEST_INDIVIDUAL_ID = "TestScoreIndividualDetailsId";
    public static final String COL_TEST_INDIVIDUAL_TESTTYPECODE = "TestTypeCode";
    public static final String COL_TEST_INDIVIDUAL_STUDENTUSERCODE = "StudentUserCode";
    public static final String COL_TEST_INDIVIDUAL_CENTERCODE = "CenterCode";
    public static final String COL_TEST_INDIVIDUAL_BATCHCODE = "BatchCode";
    public static final String COL_TEST_INDIVIDUAL_PRODUCTCODE = "ProductCode";
    public static final String COL_TEST_INDIVIDUAL_PRODUCTCONTENTCODE = "ProductContentCode";
    public static final String COL_TEST_INDIVIDUAL_TESTCODE = "TestCode";
    public static final String COL_TEST_INDIVIDUAL_ACTUAL_DURATION = "TestActualDuration";
    public static final String COL_TEST_INDIVIDUAL_ATTEMPTED_DURATION = "TestAttemptedDuration";
    public static final String COL_TEST_INDIVIDUAL_TOTTAL_MARK = "TestTotalMarks";
    public static final String COL_TEST_INDIVIDUAL_MARKSOBTAINED = "MarksObtained";
    public static final String COL_TEST_INDIVIDUAL_TOTALQUESTION = "TotalQuestion";
    public static final String COL_TEST_INDIVIDUAL_SKIPQUESTIONCOUNT = "SkipQuestionCount";
    public static final String COL_TEST_INDIVIDUAL_RIGHTANSCOUNT = "RightAnswerCount";
    public static final String COL_TEST_INDIVIDUAL_WRONGANSCOUNT = "WrongAnswerCount";
    public static final String COL_TEST_INDIVIDUAL_PERCENTAGE = "Percentage";
    public static final String COL_TEST_INDIVIDUAL_ATTEMPTEDTESTDATE = "AttemptedTestDate";
    public static final String COL_TEST_INDIVIDUAL_ISSYNC = "IsSync";

    // Student Objective TEST EOM question details //
    private final String CREATE_TABLE_STUD_ACT_EOM_OBJ_TEST_QUESTION_DETAIL = "CREATE TABLE if not exists " + TABLE_EOMTESTRESULTDETAILS + "("
            + COL_EOMTESTRESULTDETAILS_ID + " TEXT,"
            + COL_EOMTESTRESULTDETAILS_INDIVUDUALDETAIL_ID + " TEXT,"
            + COL_TESTRESULTDETAILS_USERCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_CENTERCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_BATCHCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_PRODUCTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_PRODUCTCONTENTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_TESTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_ISQUESTIONSKIPPED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISANSWEREDCORRECT + " TEXT,"
            + COL_TESTRESULTDETAILS_ATTEMPTEDANSWER + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONMARKS + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONMARKSOBTAINED + " TEXT,"
            + COL_TESTRESULTDETAILS_ATTEMPTEDTESTDATE + " TEXT,"
            + COL_TESTRESULTDETAILS_ISTEXTUALSOLNVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISAVSOLNVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISTATSOLUTIONVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONDURATION + " TEXT,"
            + COL_TESTRESULTDETAILS_ANSORDERSEQ + " TEXT,"
            + COL_TESTRESULTDETAILS_ISSYNC + " INTEGER DEFAULT 0"
            + ")";
    /**
     * Each row holds one question result for an EOM attempt, linked to the attempt by
     * EOMTestScoreIndividualDetailsId, plus the shared result columns below. Column order differs
     * between the three result tables: EOL places IsSync before QuestionDuration and
     * AttemptedTestDate, and EOC moves AttemptedTestDate to the end. Inserts without a column
     * list, or reads by column index, therefore cannot be shared across the three tables.
     */
    public static final String TABLE_EOMTESTRESULTDETAILS = "EOMTestResultDetails";
    public static final String COL_EOMTESTRESULTDETAILS_ID = "EOMTestResultDetailsId";
    public static final String COL_EOMTESTRESULTDETAILS_INDIVUDUALDETAIL_ID = "EOMTestScoreIndividualDetailsId";

    // Columns shared by the EOM, EOL and EOC question result tables
    public static final String COL_TESTRESULTDETAILS_USERCODE = "StudentUserCode";
    public static final String COL_TESTRESULTDETAILS_CENTERCODE = "CenterCode";
    public static final String COL_TESTRESULTDETAILS_BATCHCODE = "BatchCode";
    public static final String COL_TESTRESULTDETAILS_PRODUCTCODE = "ProductCode";
    public static final String COL_TESTRESULTDETAILS_PRODUCTCONTENTCODE = "ProductContentCode";
    public static final String COL_TESTRESULTDETAILS_TESTCODE = "TestCode";
    public static final String COL_TESTRESULTDETAILS_QUESTIONCODE = "QuestionCode";
    public static final String COL_TESTRESULTDETAILS_ISQUESTIONSKIPPED = "IsQuestionSkipped";
    public static final String COL_TESTRESULTDETAILS_ISANSWEREDCORRECT = "IsAnsweredCorrect";
    public static final String COL_TESTRESULTDETAILS_ATTEMPTEDANSWER = "AttemptedAnswer";
    public static final String COL_TESTRESULTDETAILS_QUESTIONMARKS = "QuestionMarks";
    public static final String COL_TESTRESULTDETAILS_QUESTIONMARKSOBTAINED = "QuestionMarksObtained";
    public static final String COL_TESTRESULTDETAILS_ATTEMPTEDTESTDATE = "AttemptedTestDate";
    public static final String COL_TESTRESULTDETAILS_ISTEXTUALSOLNVIEWED = "IsTextualSolnViewed";
    public static final String COL_TESTRESULTDETAILS_ISAVSOLNVIEWED = "IsAVSolnViewed";
    public static final String COL_TESTRESULTDETAILS_ISTATSOLUTIONVIEWED = "IsTATSolnViewed";
    public static final String COL_TESTRESULTDETAILS_QUESTIONDURATION = "QuestionDuration";
    public static final String COL_TESTRESULTDETAILS_ANSORDERSEQ = "AnswerOrderSeq";
    /**
     * IsSync is INTEGER DEFAULT 0 in all three result tables, so a result row inserted without it
     * starts at 0.
     */
    public static final String COL_TESTRESULTDETAILS_ISSYNC = "IsSync";


    // Student Objective TEST EOL question details //
    private final String CREATE_TABLE_STUD_ACT_EOL_OBJ_TEST_QUESTION_DETAIL = "CREATE TABLE if not exists " + TABLE_EOLTESTRESULTDETAILS + "("
            + COL_EOLTESTRESULTDETAILS_ID + " TEXT,"
            + COL_EOLTESTRESULTDETAILS_INDIVUDUALDETAIL_ID + " TEXT,"
            + COL_TESTRESULTDETAILS_USERCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_CENTERCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_BATCHCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_PRODUCTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_PRODUCTCONTENTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_TESTCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONCODE + " TEXT,"
            + COL_TESTRESULTDETAILS_ISQUESTIONSKIPPED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISANSWEREDCORRECT + " TEXT,"
            + COL_TESTRESULTDETAILS_ATTEMPTEDANSWER + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONMARKS + " TEXT,"
            + COL_TESTRESULTDETAILS_QUESTIONMARKSOBTAINED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISTEXTUALSOLNVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISAVSOLNVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISTATSOLUTIONVIEWED + " TEXT,"
            + COL_TESTRESULTDETAILS_ISSYNC + " INTEGER DEFAULT 0,"
            + COL_TESTRESULTDETAILS_QUESTIONDURATION + " TEXT,"
            + COL_TESTRESULTDETAILS_ATTEMPTEDTESTDATE + " TEXT,"
            + COL_TESTRESULTDETAILS_ANSORDERSEQ + " TEXT"
            + ");";
    /**
     * Same columns as the EOM table apart from its own id and attempt-link names.
     * IsTextualSolnViewed, IsAVSolnViewed and IsTATSolnViewed are all TEXT here.
     */
    public static final String TABLE_EOLTESTRESULTDETAILS = "EOLObjTestResultDetails";
    public static final String COL_EOLTESTRESULTDETAILS_ID = "EOLObjTestResultDetailsId";
    public static final String COL_EOLTESTRESULTDETAILS_INDIVUDUALDETAIL_ID = "EOLObjTestScoreIndividualDetailsId";


// Student Objective TEST EOC question details //

    private final String CREATE_TABLE_STUD_ACT_EOC_OBJ_TEST_QUESTION_DETAIL = "CREATE TABLE if not exists " + TABLE_EOCTESTRESULTDETAILS + "("
            + COL_EOCTESTRESULTDETAILS_ID + " TEXT, "
            + COL_EOCTESTRESULTDETAILS_INDIVUDUALDETAIL_ID + " TEXT, "
            + COL_TESTRESULTDETAILS_USERCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_CENTERCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_BATCHCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_PRODUCTCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_PRODUCTCONTENTCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_TESTCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_QUESTIONCODE + " TEXT, "
            + COL_TESTRESULTDETAILS_ISQUESTIONSKIPPED + " TEXT, "
            + COL_TESTRESULTDETAILS_ISANSWEREDCORRECT + " TEXT, "
            + COL_TESTRESULTDETAILS_ATTEMPTEDANSWER + " TEXT, "
            + COL_TESTRESULTDETAILS_QUESTIONMARKS + " TEXT, "
            + COL_TESTRESULTDETAILS_QUESTIONMARKSOBTAINED + " TEXT, "
            + COL_TESTRESULTDETAILS_ISTEXTUALSOLNVIEWED + " TEXT, "
            + COL_TESTRESULTDETAILS_ISAVSOLNVIEWED + " INTEGER, "
            + COL_TESTRESULTDETAILS_ISTATSOLUTIONVIEWED + " INTEGER, "
            + COL_TESTRESULTDETAILS_QUESTIONDURATION + " TEXT, "
            + COL_TESTRESULTDETAILS_ANSORDERSEQ + " TEXT, "
            + COL_TESTRESULTDETAILS_ISSYNC + " INTEGER DEFAULT 0, "
            + COL_TESTRESULTDETAILS_ATTEMPTEDTESTDATE + " TEXT"
            + ");";
    /**
     * Here IsAVSolnViewed and IsTATSolnViewed are INTEGER while IsTextualSolnViewed stays TEXT.
     * Numeric-looking text written to the first two is stored as integers, whereas the same value
     * in the EOM and EOL tables stays text.
     */
    public static final String TABLE_EOCTESTRESULTDETAILS = "EOCObjTestResultDetails";
    public static final String COL_EOCTESTRESULTDETAILS_ID = "EOCObjTestResultDetailsId";
    public static final String COL_EOCTESTRESULTDETAILS_INDIVUDUALDETAIL_ID = "EOCObjTestScoreIndividualDetailsId";

    /***************************************
     *
     * Table EOL Subjective Test Answersheet Details
     **************/

    private String CREATE_TABLE_EOL_SUBJECTIVE_ANSWERSHEET_DETAILS = "CREATE TABLE if not exists " + TABLE_EOL_SUBJ_TEST_ANSWERSHEET + " ("
            + COL_EOL_SUBJ_ANSWERSHEET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_SUBJ_ANSWERSHEET_SERVER_ID + " TEXT,"
            + COL_SUBJ_SUMMARY_ID + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IMAGE_PATH + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IMAGE_NAME + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CORRECTION_DETAILS + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_SHEET_SEQUENCE_NO + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CREATED_ON + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CREATED_BY + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_MODIFIED_ON + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_MODIFIED_BY + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IS_DELETED + " INTEGER DEFAULT 0,"
            + COL_SUBJ_ANSWERSHEET_IS_SYNC + " INTEGER DEFAULT 0,"
            + COL_SUBJ_ANSWERSHEET_TESTCODE + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_TESTTYPECODE + " TEXT"
            + ");";

    /**
     * Each row is one answer-sheet image for an EOL subjective test. It holds a local id, a server
     * id, the subjective summary id it belongs to, image path and name, correction details, and
     * the sheet sequence number. It also holds created and modified stamps, IsDeleted and IsSynced
     * flags both defaulting to 0, and the test and test-type codes. The EOC table below uses the
     * same column constants except for its id column.
     */
    public static final String TABLE_EOL_SUBJ_TEST_ANSWERSHEET = "EOLSubjAnswersheetDetails";
    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT makes this column the rowid. SQLite assigns it on insert
     * when it is left out or NULL. AUTOINCREMENT keeps ids from being reused after deletes, at the
     * cost of a row per table in sqlite_sequence.
     */
    public static final String COL_EOL_SUBJ_ANSWERSHEET_ID = "EOLSubjPaperCorrectionAnswersheetId";
    /**
     * The server id is a separate TEXT column, so a row carries its local key and a server id
     * independently. Matching against server data goes through this column, not the local key.
     */
    public static final String COL_SUBJ_ANSWERSHEET_SERVER_ID = "SubjAnswersheetServerId";
    public static final String COL_SUBJ_ANSWERSHEET_IMAGE_PATH = "AnswersheetImagePath";
    public static final String COL_SUBJ_ANSWERSHEET_IMAGE_NAME = "AnswersheetImageName";
    public static final String COL_SUBJ_ANSWERSHEET_CORRECTION_DETAILS = "CorrectionDetails";
    /**
     * SheetSequenceNo is TEXT, so ordering sheets in SQL by it puts '10' before '2' unless the
     * query casts.
     */
    public static final String COL_SUBJ_ANSWERSHEET_SHEET_SEQUENCE_NO = "SheetSequenceNo";
    public static final String COL_SUBJ_ANSWERSHEET_CREATED_ON = "CreatedOn";
    public static final String COL_SUBJ_ANSWERSHEET_CREATED_BY = "CreatedBy";
    public static final String COL_SUBJ_ANSWERSHEET_MODIFIED_ON = "ModifiedOn";
    public static final String COL_SUBJ_ANSWERSHEET_MODIFIED_BY = "ModifiedBy";
    public static final String COL_SUBJ_ANSWERSHEET_IS_DELETED = "IsDeleted";
    /**
     * The value is IsSynced, not IsSync as in most other tables, so sync queries must use each
     * table's own constant.
     */
    public static final String COL_SUBJ_ANSWERSHEET_IS_SYNC = "IsSynced";
    public static final String COL_SUBJ_ANSWERSHEET_TESTCODE = "TestCode";
    public static final String COL_SUBJ_ANSWERSHEET_TESTTYPECODE = "TestTypeCode";

    /***************************************
     *
     * Table EOC Subjective Test Answersheet Details
     **************/

    private String CREATE_TABLE_EOC_SUBJECTIVE_ANSWERSHEET_DETAILS = "CREATE TABLE if not exists " + TABLE_EOC_SUBJ_TEST_ANSWERSHEET + " ("
            + COL_EOC_SUBJ_ANSWERSHEET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_SUBJ_ANSWERSHEET_SERVER_ID + " TEXT,"
            + COL_SUBJ_SUMMARY_ID + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IMAGE_PATH + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IMAGE_NAME + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CORRECTION_DETAILS + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_SHEET_SEQUENCE_NO + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CREATED_ON + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_CREATED_BY + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_MODIFIED_ON + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_MODIFIED_BY + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_IS_DELETED + " INTEGER DEFAULT 0,"
            + COL_SUBJ_ANSWERSHEET_IS_SYNC + " INTEGER DEFAULT 0,"
            + COL_SUBJ_ANSWERSHEET_TESTCODE + " TEXT,"
            + COL_SUBJ_ANSWERSHEET_TESTTYPECODE + " TEXT"
            + ");";

    /**
     * A separate table with the same columns as the EOL answer-sheet table. Only the table name
     * and the id column name differ, so code that handles both picks that pair of constants per
     * test kind.
     */
    public static final String TABLE_EOC_SUBJ_TEST_ANSWERSHEET = "EOCSubAnswersheetDetails";
    public static final String COL_EOC_SUBJ_ANSWERSHEET_ID = "EOCSubjPaperCorrectionAnswersheetId";

    /***************************************
     *
     * Table Subjective test Score summary details
     **************/

    private String CREATE_TABLESUBJECTIVE_SUMMERY_DETAILS = "CREATE TABLE if not exists " + TABLE_SUBJ_TEST_SUMMARY_DETAILS + "("
            + COL_SUBJ_SUMMARY_ID + " TEXT,"
            + COL_SUBJ_SUMMARY_TESTCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_TESTTYPECODE + " TEXT,"
            + COL_SUBJ_SUMMARY_USERCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_CENTERCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_BATCHCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_PRODUCTCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_PRODUCTCONTENTCODE + " TEXT,"
            + COL_SUBJ_SUMMARY_SUBMISSIONDATE + " TEXT,"
            + COL_SUBJ_SUMMARY_CORRECTIONSTATUS + " TEXT,"
            + COL_SUBJ_SUMMARY_TOTALPAPERMARK + " TEXT,"
            + COL_SUBJ_SUMMARY_TOTALMARKSSCORED + " TEXT DEFAULT 0,"
            + COL_SUBJ_SUMMARY_CORRECTBY + " TEXT,"
            + COL_SUBJ_SUMMARY_CORRECTIONDATE + " TEXT,"
            + COL_SUBJ_SUMMARY_CREATEDON + " TEXT,"
            + COL_SUBJ_SUMMARY_CREATEDBY + " TEXT,"
            + COL_SUBJ_SUMMARY_MODIFIEDON + " TEXT,"
            + COL_SUBJ_SUMMARY_MODIFIEDBY + " TEXT,"
            + COL_SUBJ_SUMMARY_ISDELETED + " INTEGER DEFAULT 0,"
            + COL_SUBJ_SUMMARY_ISSYNCED + " INTEGER DEFAULT 0"
            + ");";

    /**
     * Each row describes a subjective paper submission. It holds the summary id, test and type
     * codes, student, centre, batch, product and content codes, submission date, correction
     * status, and total and scored marks. It also holds the corrector and correction date, created
     * and modified stamps, and IsDeleted and IsSynced flags defaulting to 0. Answer-sheet rows
     * refer to it through SubjPaperCorrectionSummaryId, a column both answer-sheet tables also
     * carry.
     */
    public static final String TABLE_SUBJ_TEST_SUMMARY_DETAILS = "SubjectiveTestScoreSummaryDetails";
    /**
     * This id is TEXT with no key, unlike the answer-sheet ids, so two summaries can share one id.
     */
    public static final String COL_SUBJ_SUMMARY_ID = "SubjPaperCorrectionSummaryId";
    public static final String COL_SUBJ_SUMMARY_TESTCODE = "TestCode";
    public static final String COL_SUBJ_SUMMARY_TESTTYPECODE = "TestTypeCode";
    public static final String COL_SUBJ_SUMMARY_USERCODE = "StudentUserCode";
    public static final String COL_SUBJ_SUMMARY_CENTERCODE = "CenterCode";
    public static final String COL_SUBJ_SUMMARY_BATCHCODE = "BatchCode";
    public static final String COL_SUBJ_SUMMARY_PRODUCTCODE = "ProductCode";
    public static final String COL_SUBJ_SUMMARY_PRODUCTCONTENTCODE = "ProductContentCode";
    public static final String COL_SUBJ_SUMMARY_SUBMISSIONDATE = "SubmissionDate";
    /**
     * The stored column name is this constant's value, so queries should go through the constant
     * rather than retype the name.
     */
    public static final String COL_SUBJ_SUMMARY_CORRECTIONSTATUS = "CorrectionStartup";
    public static final String COL_SUBJ_SUMMARY_TOTALPAPERMARK = "TotalPaperMark";
    /**
     * TotalMarksScored defaults to 0. Under TEXT affinity, that default is stored as the text '0'
     * when the column is left out.
     */
    public static final String COL_SUBJ_SUMMARY_TOTALMARKSSCORED = "TotalMarksScored";
    public static final String COL_SUBJ_SUMMARY_CORRECTBY = "CorrectBy";
    public static final String COL_SUBJ_SUMMARY_CORRECTIONDATE = "CorrectionDate";
    public static final String COL_SUBJ_SUMMARY_CREATEDON = "CreatedOn";
    public static final String COL_SUBJ_SUMMARY_CREATEDBY = "CreatedBy";
    public static final String COL_SUBJ_SUMMARY_MODIFIEDON = "ModifiedOn";
    public static final String COL_SUBJ_SUMMARY_MODIFIEDBY = "ModifiedBy";
    public static final String COL_SUBJ_SUMMARY_ISDELETED = "IsDeleted";
    public static final String COL_SUBJ_SUMMARY_ISSYNCED = "IsSynced";


    /**
     * Tables that the queries read and that the first schema lacked: the attempt counts joined by
     * the test lists, and the tables of the newer store (custom lesson plans, chapter activation,
     * revision list, video notes, database version, html contents, study events).
     */
    public static final String[] CREATE_ADDED_TABLES = {
            "CREATE TABLE if not exists EOmTestScoreSummaryDetails(TestCode TEXT, TestAttemptedCount TEXT)",
            "CREATE TABLE if not exists EOLObjTestScoreSummaryDetails(TestCode TEXT, TestAttemptedCount TEXT)",
            "CREATE TABLE if not exists EOCObjTestScoreSummaryDetails(TestCode TEXT, TestAttemptedCount TEXT)",
            "CREATE TABLE if not exists CustomLessonPlan(LPCode TEXT, LPName TEXT, LPDisplayName TEXT, LPDescription TEXT, IsEOC TEXT, ModuleJSON TEXT, IsDeleted TEXT)",
            "CREATE TABLE if not exists ChapterActivation(ChapterCode TEXT, UserCode TEXT, ProductCode TEXT, Status TEXT, IsDeleted TEXT)",
            "CREATE TABLE if not exists Revision(ProductContentCode TEXT, UserCode TEXT, RevisionName TEXT, Sequence INTEGER, SubjectCode TEXT, ThumbPath TEXT)",
            "CREATE TABLE if not exists VNote(VNoteID TEXT, VNoteText TEXT, VnoteDatetime TEXT, VnoteSeekBarProgress INTEGER, VnoteProductContentCode TEXT, VnoteImportant INTEGER, VnotePosition TEXT, VNoteTotalDuraton TEXT, VnoteMode TEXT, VnoteIsSynced INTEGER DEFAULT 0, VnoteUserCode TEXT)",
            "CREATE TABLE if not exists DatabaseVersion(DBVersion TEXT, DBDelimeter TEXT)",
            "CREATE TABLE if not exists HtmlContents(ProductContentCode TEXT, HtmlContent TEXT)",
            "CREATE TABLE if not exists Gamification(GamificationUserCode TEXT, GamificationProductCode TEXT, GamificationSubjectCode TEXT, GamificationChapterCode TEXT, GamificationModuleCode TEXT, GamificationProductContentCode TEXT, GamificationSessionID TEXT, GamificationEventName TEXT, GamificationEventSeq INTEGER, GamificationCreatedDateTime TEXT, GamificationTestScore TEXT, GamificationRating INTEGER, GamificationSessionTimespent INTEGER, GamificationEventTotalTime INTEGER, GamificationEventTimespent INTEGER, GamificationIsSynced INTEGER DEFAULT 0)"
    };

    /**
     * Runs each statement of CREATE_ADDED_TABLES in array order. Every one uses IF NOT EXISTS, so
     * calling this again on a file that already has the tables changes nothing. That check looks
     * only at the name, so an existing table with different columns is left as it is. SQLite
     * matches names case-insensitively, so EOmTestScoreSummaryDetails is the same table as
     * EOMTestScoreSummaryDetails.
     */
    void createAddedTables(SQLiteDatabase db) {
        // A failing statement throws out of the loop, so later tables are not created. Inside
        // onCreate or onUpgrade, the helper's surrounding transaction then rolls back the whole
        // step and the stored version stays unchanged.
        for (String statement : CREATE_ADDED_TABLES) {
            db.execSQL(statement);
        }
    }

    /**
     * A composite index led by ProductContentCode, followed by the hierarchy and type codes,
     * TestCode and IsDeleted. SQLite can use it for queries that constrain ProductContentCode,
     * optionally with the following columns in order, but a filter on SubjectCode or ModuleCode
     * alone generally cannot. It names the table by its literal name rather than through
     * TABLE_CONTENT_STRUCTURE; both are the same string.
     */
    public static final String CREATE_INDEX_CONTENTSTRUCTURE = "create INDEX IF NOT EXISTS contentstructureindex ON ContentStructure("+TABLE_CONTENT_STRUCTURE_PRODUCTCONTENTCODE+","+TABLE_CONTENT_STRUCTURE_SUBJECTCODE+","+TABLE_CONTENT_STRUCTURE_CHAPTERCODE+","+TABLE_CONTENT_STRUCTURE_SUBJECTCODE+","+TABLE_CONTENT_STRUCTURE_TOPICCODE+","+TABLE_CONTENT_STRUCTURE_SUBTOPICCODE+","+TABLE_CONTENT_STRUCTURE_MODULECODE+","+TABLE_CONTENT_STRUCTURE_LESSONPLANCODE+","+TABLE_CONTENT_STRUCTURE_CONTENTLOCATIONCODE+","+TABLE_CONTENT_STRUCTURE_CONTENTTYPECODE+","+TABLE_CONTENT_STRUCTURE_TESTCODE+","+TABLE_CONTENT_STRUCTURE_ISDELETED+")";
    /**
     * Each of these single-column indexes speeds lookups by its code column without making the
     * code unique. All use IF NOT EXISTS, so onCreate and onUpgrade can both run them.
     */
    public static final String CREATE_INDEX_MODULE = "create INDEX IF NOT EXISTS moduleindex ON "+TABLE_MODULE+"("+TABLE_MODULE_CODE+")";
    public static final String CREATE_INDEX_LESSONPLAN = "create INDEX IF NOT EXISTS lessonplanindex ON "+TABLE_LESSONPLAN+"("+COL_LESSONPLAN_CODE+")";
    public static final String CREATE_INDEX_QUESTION = "create INDEX IF NOT EXISTS questionindex ON "+TABLE_QUESTION+"("+COL_QUESTION_CODE+")";
    public static final String CREATE_INDEX_TEST = "create INDEX IF NOT EXISTS testindex ON "+TABLE_TEST+"("+COL_TEST_TESTCODE+")";
    public static final String CREATE_INDEX_SUBTOPIC = "create INDEX IF NOT EXISTS subtopicindex ON "+TABLE_SUBTOPIC+"("+TABLE_SUBTOPIC_CODE+")";
    public static final String CREATE_INDEX_TOPIC = "create INDEX IF NOT EXISTS topicindex ON "+TABLE_TOPIC+"("+TABLE_TOPIC_CODE+")";





    /**
     * The name chooses the database file, so a different name gives a separate database with the
     * same schema. No cursor factory is passed, so cursors are the platform default. Nothing is
     * opened here: the file is created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public CourseDBHandler(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Runs once, for a file with no stored version, inside the helper's transaction; afterwards
     * the helper records version 4. Tables come first and indexes last because each CREATE INDEX
     * needs its table to exist. The order among the tables does not matter, as none declares a
     * foreign key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_CONTENT_STRUCTURE);
        db.execSQL(CREATE_TABLE_SUBJECTS);
        db.execSQL(CREATE_TABLE_CHAPTERS);
        db.execSQL(CREATE_TABLE_TOPICS);
        db.execSQL(CREATE_TABLE_SUBTOPICS);
        db.execSQL(CREATE_TABLE_MODULES);
        db.execSQL(CREATE_TABLE_TIMETABLE);
        db.execSQL(CREATE_TABLE_TEST);
        db.execSQL(CREATE_TABLE_QUESTION);
        db.execSQL(CREATE_TABLE_QUESTION_IMAGE);
        db.execSQL(CREATE_TABLE_LESSONPLAN);
        db.execSQL(CREATE_TABLE_STUD_LECTURE_DETAILS);
        db.execSQL(CREATE_TABLE_STUD_ACT_AV_INDIVIDUAL_DETAILS);
        db.execSQL(CREATE_TABLE_STUD_ACT_AV_SUMMMERY_DETAILS);
        db.execSQL(CREATE_TABLE_STUD_ACT_OBJ_TEST_INDIVIDUAL_DETAIL);
        db.execSQL(CREATE_TABLE_STUD_ACT_OBJ_TEST_SUMMERY_DETAIL);
        db.execSQL(CREATE_TABLE_STUD_ACT_EOM_OBJ_TEST_QUESTION_DETAIL);
        db.execSQL(CREATE_TABLE_STUD_ACT_EOL_OBJ_TEST_QUESTION_DETAIL);
        db.execSQL(CREATE_TABLE_STUD_ACT_EOC_OBJ_TEST_QUESTION_DETAIL);
        db.execSQL(CREATE_TABLE_EOL_SUBJECTIVE_ANSWERSHEET_DETAILS);
        db.execSQL(CREATE_TABLE_EOC_SUBJECTIVE_ANSWERSHEET_DETAILS);
        db.execSQL(CREATE_TABLESUBJECTIVE_SUMMERY_DETAILS);
        // The added tables are created by the same routine onUpgrade uses, so new and upgraded
        // files get identical definitions for them.
        createAddedTables(db);
        // These indexes cover only the original tables. onUpgrade repeats them, so an index added
        // here needs the same line there to reach existing installs.
        db.execSQL(CREATE_INDEX_CONTENTSTRUCTURE);
        db.execSQL(CREATE_INDEX_MODULE);
        db.execSQL(CREATE_INDEX_LESSONPLAN);
        db.execSQL(CREATE_INDEX_QUESTION);
        db.execSQL(CREATE_INDEX_TEST);
        db.execSQL(CREATE_INDEX_SUBTOPIC);
        db.execSQL(CREATE_INDEX_TOPIC);

    }

    /**
     * Runs when the stored version is below 4, inside the helper's transaction. It ignores both
     * version numbers because every step is safe to repeat, so the same body upgrades a file from
     * any earlier version. A file upgraded this way gets only the four question columns, the added
     * tables and the indexes. Columns added to other CREATE strings reach it only if this method
     * adds them too.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each call probes for and adds one column, in the order the CREATE statement lists them.
        // The upgraded Question table then ends with Instructions, MatchA, MatchB and MatchC, just
        // like a new one, provided the old table had every earlier column. The lower-case type
        // word is treated by SQLite the same as TEXT.
        insertColumnIfNotAvailableinTable(db, TABLE_QUESTION, COL_QUESTION_INSTURCTION, "text");
        insertColumnIfNotAvailableinTable(db, TABLE_QUESTION, COL_QUESTION_MATCH_A, "text");
        insertColumnIfNotAvailableinTable(db, TABLE_QUESTION, COL_QUESTION_MATCH_B, "text");
        insertColumnIfNotAvailableinTable(db, TABLE_QUESTION, COL_QUESTION_MATCH_C, "text");
        // These are the same CREATE INDEX IF NOT EXISTS statements as in onCreate, so a file that
        // already has the indexes upgrades too. The tables added since are created the same way.
        createAddedTables(db);
        db.execSQL(CREATE_INDEX_CONTENTSTRUCTURE);
        db.execSQL(CREATE_INDEX_MODULE);
        db.execSQL(CREATE_INDEX_LESSONPLAN);
        db.execSQL(CREATE_INDEX_QUESTION);
        db.execSQL(CREATE_INDEX_TEST);
        db.execSQL(CREATE_INDEX_SUBTOPIC);
        db.execSQL(CREATE_INDEX_TOPIC);


    }
}
