package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.api.DataStore;
import app.dbhelper.CourseDbHelper;
import app.model3.ChapterInfo;
import app.model3.ContentItem;
import app.model3.ContentSyncResponse;
import app.model3.CourseModule;
import app.model3.LessonPlan;
import app.model3.SubTopic;
import app.model3.SubjectInfo;
import app.model3.Topic;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DataStore backed by the SQLite database of CourseDbHelper. Every method works through the one
 * connection handed out by openDatabase.
 */
public class LocalDataStore implements DataStore {

    private CourseDbHelper mCourseDBHandler;

    /**
     * Number of callers currently holding mDatabase; openDatabase opens the database when it goes
     * from 0 to 1.
     */
    private AtomicInteger mOpenCounter;

    /**
     * Shared by every caller of openDatabase while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Applies one sync payload to the local tables in a fixed order: content items, then subjects,
     * chapters, topics, subtopics, modules and lesson plans. For each table it applies the added
     * list, then the modified list, then the deleted codes. Because deletes run last, a code that
     * appears in an added or modified list and also in the deleted list ends up removed. A code in
     * both the added and modified lists is written twice and keeps the modified values. Returns
     * true only when every step finished; any exception is printed and turned into false.
     */
    @Override
    public boolean addContentSyncResponse(ContentSyncResponse _contentSyncResonse) {

        // No transaction wraps the writes below, so each insert, update and delete is stored as it
        // runs. If an exception stops the method partway, the rows already written stay and the
        // result is false.
        SQLiteDatabase db = this.openDatabase(1);
        try {

            // getAddedData() and getDeletedData(), and the lists they return, must be non-null
            // here. A null throws NullPointerException, which the catch below turns into false
            // after any earlier writes have been stored.
            for (ContentItem item : _contentSyncResonse.getAddedData().getContentItems()) {
                ContentValues values = new ContentValues();
                values.put("ProductContentCode",
                        item.getProductContentCode());
                values.put("ProductContentName",
                        item.getProductContentName());
                values.put("ProductContentDisplayName",
                        item.getProductContentDisplayName());
                values.put("ProductContentDescription",
                        item.getProductContentDescription());
                values.put("CourseCode",
                        item.getCourseCode());
                values.put("SubjectCode",
                        item.getSubjectCode());
                values.put("ChapterCode",
                        item.getChapterCode());
                values.put("TopicCode",
                        item.getTopicCode());
                values.put("SubTopicCode",
                        item.getSubTopicCode());
                values.put("ModuleCode",
                        item.getModuleCode());
                values.put("LessonPlanCode",
                        item.getLessonPlanCode());
                values.put("ContentLocationCode",
                        item.getContentLocationCode());
                values.put("ContentLocationName",
                        item.getContentLocationName());
                values.put("ContentTypeCode",
                        item.getContentTypeCode());
                values.put("ContentTypeName",
                        item.getContentTypeName());
                values.put("ProductContentFileUrl",
                        item.getProductContentFileUrl());
                values.put("IsAssessment",
                        item.getIsAssessment());
                values.put("TestCode",
                        item.getTestCode());
                values.put("Dimension1",
                        item.getDimension1());
                values.put("Dimension1Unit",
                        item.getDimension1Unit());
                values.put("Dimension1Value",
                        item.getDimension1Value());
                values.put("Dimension2",
                        item.getDimension2());
                values.put("Dimension2Unit",
                        item.getDimension2Unit());
                values.put("Dimension2Value",
                        item.getDimension2Value());
                values.put("Dimension3",
                        item.getDimension3());
                values.put("Dimension3Unit",
                        item.getDimension3Unit());
                values.put("Dimension3Value",
                        item.getDimension3Value());
                values.put("Dimension4",
                        item.getDimension4());
                values.put("Dimension4Unit",
                        item.getDimension4Unit());
                values.put("Dimension4Value",
                        item.getDimension4Value());
                values.put("Dimension5",
                        item.getDimension5());
                values.put("Dimension5Unit",
                        item.getDimension5Unit());
                values.put("Dimension5Value",
                        item.getDimension5Value());
                values.put("ModuleNo",
                        item.getProductContentDescription());
                values.put("ProductCode",
                        item.getProductCode());
                values.put("ProductName",
                        item.getProductName());
                values.put("TestCategoryName",
                        item.getTestCategoryName());
                values.put("IsStantdardTest",
                        item.getIsStandardTest());
                values.put("ProductContentFileUrl",
                        item.getProductContentFileUrl());
                values.put("ProductContentAVChanged",
                        item.isAvChanged() ? 1 : 0);

                // Maps the text flag to "0" or "1". Null, empty or "false" in any case give "0";
                // "true" in any case gives "1"; any other text, such as "yes" or "1", also gives
                // "0".
                if (TextUtils.isEmpty(item.getIsDeleted()) || item.getIsDeleted().equalsIgnoreCase("false")) {
                    values.put("IsDeleted", "0");
                } else if (item.getIsDeleted().equalsIgnoreCase("true")) {
                    values.put("IsDeleted", "1");
                } else {
                    values.put("IsDeleted", "0");
                }

                // The lookup embeds the code through quoted(), while the update below binds
                // String.valueOf of the same code, so both compare it as text.
                if (!isRecordExists(
                        "ContentStructure",
                        "ProductContentCode",
                        "ProductContentCode" + " = "
                                + quoted(item.getProductContentCode()))) {
                    // IsNew is "1" only for a row this sync inserted. A code already on the device
                    // is rewritten with "0", so an item sent again in a later sync loses its new
                    // mark.
                    values.put("IsNew", "1");
                    // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped
                    // without an exception and insertWithOnConflict returns -1. That result is not
                    // checked, so the method can still return true.
                    db.insertWithOnConflict(
                            "ContentStructure", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    values.put("IsNew", "0");
                    // Rewrites every column put above, so a field the server sends as null is
                    // stored as NULL rather than keeping its old value.
                    db.updateWithOnConflict(
                            "ContentStructure", values,
                            "ProductContentCode" + " = ?",
                            new String[]{String.valueOf(item.getProductContentCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            // The modified list is optional, and this block is skipped when getModifiedData() is
            // null. Its items go through the same insert-or-update as added ones, so a modified
            // code missing locally is inserted with IsNew "1".
            if (_contentSyncResonse.getModifiedData() != null) {
                for (ContentItem item : _contentSyncResonse.getModifiedData().getContentItems()) {
                    ContentValues values = new ContentValues();
                    values.put("ProductContentCode",
                            item.getProductContentCode());
                    values.put("ProductContentName",
                            item.getProductContentName());
                    values.put("ProductContentDisplayName",
                            item.getProductContentDisplayName());
                    values.put("ProductContentDescription",
                            item.getProductContentDescription());
                    values.put("CourseCode",
                            item.getCourseCode());
                    values.put("SubjectCode",
                            item.getSubjectCode());
                    values.put("ChapterCode",
                            item.getChapterCode());
                    values.put("TopicCode",
                            item.getTopicCode());
                    values.put("SubTopicCode",
                            item.getSubTopicCode());
                    values.put("ModuleCode",
                            item.getModuleCode());
                    values.put("LessonPlanCode",
                            item.getLessonPlanCode());
                    values.put("ContentLocationCode",
                            item.getContentLocationCode());
                    values.put("ContentLocationName",
                            item.getContentLocationName());
                    values.put("ContentTypeCode",
                            item.getContentTypeCode());
                    values.put("ContentTypeName",
                            item.getContentTypeName());
                    values.put("ProductContentFileUrl",
                            item.getProductContentFileUrl());
                    values.put("IsAssessment",
                            item.getIsAssessment());
                    values.put("TestCode",
                            item.getTestCode());
                    values.put("Dimension1",
                            item.getDimension1());
                    values.put("Dimension1Unit",
                            item.getDimension1Unit());
                    values.put("Dimension1Value",
                            item.getDimension1Value());
                    values.put("Dimension2",
                            item.getDimension2());
                    values.put("Dimension2Unit",
                            item.getDimension2Unit());
                    values.put("Dimension2Value",
                            item.getDimension2Value());
                    values.put("Dimension3",
                            item.getDimension3());
                    values.put("Dimension3Unit",
                            item.getDimension3Unit());
                    values.put("Dimension3Value",
                            item.getDimension3Value());
                    values.put("Dimension4",
                            item.getDimension4());
                    values.put("Dimension4Unit",
                            item.getDimension4Unit());
                    values.put("Dimension4Value",
                            item.getDimension4Value());
                    values.put("Dimension5",
                            item.getDimension5());
                    values.put("Dimension5Unit",
                            item.getDimension5Unit());
                    values.put("Dimension5Value",
                            item.getDimension5Value());
                    values.put("ModuleNo",
                            item.getProductContentDescription());
                    values.put("ProductCode",
                            item.getProductCode());
                    values.put("ProductName",
                            item.getProductName());
                    values.put("TestCategoryName",
                            item.getTestCategoryName());
                    values.put("IsStantdardTest",
                            item.getIsStandardTest());
                    values.put("ProductContentFileUrl",
                            item.getProductContentFileUrl());
                    values.put("ProductContentAVChanged",
                            item.isAvChanged() ? 1 : 0);

                    if (TextUtils.isEmpty(item.getIsDeleted()) || item.getIsDeleted().equalsIgnoreCase("false")) {
                        values.put("IsDeleted", "0");
                    } else if (item.getIsDeleted().equalsIgnoreCase("true")) {
                        values.put("IsDeleted", "1");
                    } else {
                        values.put("IsDeleted", "0");
                    }

                    if (!isRecordExists(
                            "ContentStructure",
                            "ProductContentCode",
                            "ProductContentCode" + " = "
                                    + quoted(item.getProductContentCode()))) {
                        values.put("IsNew", "1");
                        db.insertWithOnConflict(
                                "ContentStructure", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        values.put("IsNew", "0");
                        db.updateWithOnConflict(
                                "ContentStructure", values,
                                "ProductContentCode" + " = ?",
                                new String[]{String.valueOf(item.getProductContentCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            // Codes not found locally are skipped. A match is removed outright rather than having
            // IsDeleted set.
            List<String> deletedProdConteIds = _contentSyncResonse.getDeletedData()
                    .getContentCodes();
            for (String prodContId : deletedProdConteIds) {

                if (isRecordExists(
                        "ContentStructure",
                        "ProductContentCode",
                        "ProductContentCode" + " = "
                                + quoted(prodContId))) {
                    db.delete("ContentStructure",
                            "ProductContentCode" + " = ?",
                            new String[]{String.valueOf(prodContId)});
                }
            }

            // From here on each table repeats the add, modify, delete pattern, keyed by its own
            // code column.
            for (SubjectInfo subject : _contentSyncResonse.getAddedData().getSubjects()) {
                ContentValues values = new ContentValues();
                values.put("SubjectCode",
                        subject.getSubjectCode());
                values.put("SubjectName",
                        subject.getSubjectName());
                values.put("SubjectDisplayName",
                        subject.getSubjectDisplayName());
                values.put("SubjectIconText",
                        subject.getSubjectIconText());
                values.put("SubjectbgColor",
                        subject.getSubjectBgColor());

                // Subject rows are always written with IsDeleted "0". Removal happens by deleting
                // the row in the loop further down, so this flag never becomes "1" here.
                values.put("IsDeleted", "0");
                if (!isRecordExists("Subject",
                        "SubjectCode",
                        "SubjectCode" + "= "
                                + quoted(subject.getSubjectCode()))) {
                    values.put("IsNew", "1");
                    db.insertWithOnConflict("Subject",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    values.put("IsNew", "0");
                    db.updateWithOnConflict("Subject",
                            values, "SubjectCode" + " = ?",
                            new String[]{String.valueOf(subject.getSubjectCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (SubjectInfo subject : _contentSyncResonse.getModifiedData().getSubjects()) {
                    ContentValues values = new ContentValues();
                    values.put("SubjectCode",
                            subject.getSubjectCode());
                    values.put("SubjectName",
                            subject.getSubjectName());
                    values.put("SubjectDisplayName",
                            subject.getSubjectDisplayName());
                    values.put("SubjectIconText",
                            subject.getSubjectIconText());
                    values.put("SubjectbgColor",
                            subject.getSubjectBgColor());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Subject",
                            "SubjectCode",
                            "SubjectCode" + "= "
                                    + quoted(subject.getSubjectCode()))) {
                        values.put("IsNew", "1");
                        db.insertWithOnConflict("Subject",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        values.put("IsNew", "0");
                        db.updateWithOnConflict("Subject",
                                values, "SubjectCode" + " = ?",
                                new String[]{String.valueOf(subject.getSubjectCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedSubjectIds = _contentSyncResonse.getDeletedData()
                    .getSubjectCodes();
            for (String objectCode : deletedSubjectIds) {
                if (isRecordExists("Subject",
                        "SubjectCode",
                        "SubjectCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Subject",
                            "SubjectCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (ChapterInfo chapter : _contentSyncResonse.getAddedData().getChapters()) {
                ContentValues values = new ContentValues();
                values.put("ChapterCode",
                        chapter.getChapterCode());
                values.put("ChapterName",
                        chapter.getChapterName());
                values.put("ChapterDisplayName",
                        chapter.getChapterDisplayName());
                values.put("ChapterSequenceNo",
                        chapter.getChapterSequenceNo());

                values.put("IsDeleted", "0");
                // Unlike content items and subjects, chapter rows get no IsNew value. An insert
                // omits that column and an update leaves it untouched; the same holds for topics,
                // subtopics, modules and lesson plans.
                if (!isRecordExists(
                        "Chapter",
                        "ChapterCode",
                        "ChapterCode" + "= "
                                + quoted(chapter.getChapterCode()))) {

                    db.insertWithOnConflict("Chapter",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Chapter",
                            values,
                            "ChapterCode" + " = ?",
                            new String[]{String.valueOf(chapter.getChapterCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (ChapterInfo chapter : _contentSyncResonse.getModifiedData().getChapters()) {
                    ContentValues values = new ContentValues();
                    values.put("ChapterCode",
                            chapter.getChapterCode());
                    values.put("ChapterName",
                            chapter.getChapterName());
                    values.put("ChapterDisplayName",
                            chapter.getChapterDisplayName());
                    values.put("ChapterSequenceNo",
                            chapter.getChapterSequenceNo());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists(
                            "Chapter",
                            "ChapterCode",
                            "ChapterCode" + "= "
                                    + quoted(chapter.getChapterCode()))) {

                        db.insertWithOnConflict("Chapter",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Chapter",
                                values,
                                "ChapterCode" + " = ?",
                                new String[]{String.valueOf(chapter.getChapterCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedChapterIds = _contentSyncResonse.getDeletedData()
                    .getChapterCodes();
            for (String objectCode : deletedChapterIds) {
                if (isRecordExists("Chapter",
                        "ChapterCode",
                        "ChapterCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Chapter",
                            "ChapterCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (Topic topic : _contentSyncResonse.getAddedData().getTopics()) {
                ContentValues values = new ContentValues();
                values.put("TopicCode", topic.getTopicCode());
                values.put("TopicName", topic.getTopicName());
                values.put("TopicDisplayName", topic.getTopicDisplayName());
                values.put("TopicSequenceNo", topic.getTopicSequenceNo());

                values.put("IsDeleted", "0");
                if (!isRecordExists("Topic",
                        "TopicCode", "TopicCode"
                                + "= " + quoted(topic.getTopicCode()))) {

                    db.insertWithOnConflict("Topic", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Topic",
                            values, "TopicCode" + " = ?",
                            new String[]{String.valueOf(topic.getTopicCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (Topic topic : _contentSyncResonse.getModifiedData().getTopics()) {
                    ContentValues values = new ContentValues();
                    values.put("TopicCode", topic.getTopicCode());
                    values.put("TopicName", topic.getTopicName());
                    values.put("TopicDisplayName", topic.getTopicDisplayName());
                    values.put("TopicSequenceNo", topic.getTopicSequenceNo());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Topic",
                            "TopicCode", "TopicCode"
                                    + "= " + quoted(topic.getTopicCode()))) {

                        db.insertWithOnConflict("Topic", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Topic",
                                values, "TopicCode" + " = ?",
                                new String[]{String.valueOf(topic.getTopicCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedTopicIds = _contentSyncResonse.getDeletedData()
                    .getTopicCodes();
            for (String objectCode : deletedTopicIds) {
                if (isRecordExists("Topic",
                        "TopicCode", "TopicCode"
                                + "= " + quoted(objectCode))) {
                    db.delete(
                            "Topic",
                            "TopicCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (SubTopic subtopic : _contentSyncResonse.getAddedData().getSubTopics()) {
                ContentValues values = new ContentValues();
                values.put("SubTopicCode", subtopic.getSubTopicCode());
                values.put("SubTopicName", subtopic.getSubTopicName());
                values.put("SubTopicDisplayName",
                        subtopic.getSubTopicDisplayName());
                values.put("SubTopicSequenceNo",
                        subtopic.getSubTopicSequenceNo());

                values.put("IsDeleted", "0");
                if (!isRecordExists("SubTopic",
                        "SubTopicCode",
                        "SubTopicCode" + "= "
                                + quoted(subtopic.getSubTopicCode()))) {

                    db.insertWithOnConflict("SubTopic",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("SubTopic",
                            values, "SubTopicCode" + " = ?",
                            new String[]{String.valueOf(subtopic.getSubTopicCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (SubTopic subtopic : _contentSyncResonse.getModifiedData().getSubTopics()) {
                    ContentValues values = new ContentValues();
                    values.put("SubTopicCode", subtopic.getSubTopicCode());
                    values.put("SubTopicName", subtopic.getSubTopicName());
                    values.put("SubTopicDisplayName",
                            subtopic.getSubTopicDisplayName());
                    values.put("SubTopicSequenceNo",
                            subtopic.getSubTopicSequenceNo());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("SubTopic",
                            "SubTopicCode",
                            "SubTopicCode" + "= "
                                    + quoted(subtopic.getSubTopicCode()))) {

                        db.insertWithOnConflict("SubTopic",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("SubTopic",
                                values, "SubTopicCode" + " = ?",
                                new String[]{String.valueOf(subtopic.getSubTopicCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedSubTopicIds = _contentSyncResonse
                    .getDeletedData().getSubTopicCodes();
            for (String objectCode : deletedSubTopicIds) {
                if (isRecordExists("SubTopic",
                        "SubTopicCode",
                        "SubTopicCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "SubTopic",
                            "SubTopicCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (CourseModule module : _contentSyncResonse.getAddedData()
                    .getModules()) {
                ContentValues values = new ContentValues();
                values.put("ModuleCode",
                        module.getModuleCode());
                values.put("ModuleName",
                        module.getModuleName());
                values.put("ModuleDisplayName",
                        module.getModuleDisplayName());
                values.put("ModuleDesc",
                        module.getModuleDesc());
                values.put("ModuleSequenceNo",
                        module.getModuleSequenceNo());

                values.put("IsDeleted", "0");
                if (!isRecordExists("Module",
                        "ModuleCode",
                        "ModuleCode" + "= "
                                + quoted(module.getModuleCode()))) {

                    db.insertWithOnConflict("Module",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Module",
                            values,
                            "ModuleCode" + " = ?",
                            new String[]{String.valueOf(module.getModuleCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (CourseModule module : _contentSyncResonse.getModifiedData()
                        .getModules()) {
                    ContentValues values = new ContentValues();
                    values.put("ModuleCode",
                            module.getModuleCode());
                    values.put("ModuleName",
                            module.getModuleName());
                    values.put("ModuleDisplayName",
                            module.getModuleDisplayName());
                    values.put("ModuleDesc",
                            module.getModuleDesc());
                    values.put("ModuleSequenceNo",
                            module.getModuleSequenceNo());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Module",
                            "ModuleCode",
                            "ModuleCode" + "= "
                                    + quoted(module.getModuleCode()))) {

                        db.insertWithOnConflict("Module",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Module",
                                values,
                                "ModuleCode" + " = ?",
                                new String[]{String.valueOf(module.getModuleCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedModuleIds = _contentSyncResonse.getDeletedData()
                    .getModuleCodes();
            for (String objectCode : deletedModuleIds) {
                if (isRecordExists("Module",
                        "ModuleCode",
                        "ModuleCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Module",
                            "ModuleCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (LessonPlan lessonPlan : _contentSyncResonse.getAddedData()
                    .getLessonPlans()) {
                ContentValues values = new ContentValues();
                values.put("LessonPlanCode",
                        lessonPlan.getLessonPlanCode());
                values.put("LessonPlanName",
                        lessonPlan.getLessonPlanName());
                values.put(
                        "LessonPlanDisplayName",
                        lessonPlan.getLessonPlanDisplayName());
                values.put("LessonPlanDesc",
                        lessonPlan.getLessonPlanDesc());
                // IsEOC is stored as the text "true" or "false", not as 1 or 0 like
                // ProductContentAVChanged, so readers have to compare against that text.
                values.put("IsEOC",
                        String.valueOf(lessonPlan.isEoc()));

                values.put("IsDeleted", "0");
                if (!isRecordExists(
                        "LESSONPLAN",
                        "LessonPlanCode",
                        "LessonPlanCode" + "= "
                                + quoted(lessonPlan.getLessonPlanCode()))) {

                    db.insertWithOnConflict(
                            "LESSONPLAN", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict(
                            "LESSONPLAN",
                            values,
                            "LessonPlanCode" + " = ?",
                            new String[]{String.valueOf(lessonPlan.getLessonPlanCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getModifiedData() != null) {
                for (LessonPlan lessonPlan : _contentSyncResonse
                        .getModifiedData().getLessonPlans()) {
                    ContentValues values = new ContentValues();
                    values.put("LessonPlanCode",
                            lessonPlan.getLessonPlanCode());
                    values.put("LessonPlanName",
                            lessonPlan.getLessonPlanName());
                    values.put(
                            "LessonPlanDisplayName",
                            lessonPlan.getLessonPlanDisplayName());
                    values.put("LessonPlanDesc",
                            lessonPlan.getLessonPlanDesc());
                    values.put("IsEOC",
                            String.valueOf(lessonPlan.isEoc()));

                    values.put("IsDeleted", "0");
                    if (!isRecordExists(
                            "LESSONPLAN",
                            "LessonPlanCode",
                            "LessonPlanCode" + "= "
                                    + quoted(lessonPlan.getLessonPlanCode()))) {

                        db.insertWithOnConflict(
                                "LESSONPLAN", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict(
                                "LESSONPLAN",
                                values,
                                "LessonPlanCode" + " = ?",
                                new String[]{String.valueOf(lessonPlan.getLessonPlanCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedLessonPlanIds = _contentSyncResonse
                    .getDeletedData().getLessonPlanCodes();
            for (String objectCode : deletedLessonPlanIds) {
                if (isRecordExists("LESSONPLAN",
                        "LessonPlanCode",
                        "LessonPlanCode" + "= "
                                + quoted(objectCode))) {
                    db.delete(
                            "LESSONPLAN",
                            "LessonPlanCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }
            // Reached only after all seven tables were processed without an exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        return false;

    }

    /**
     * Returns the non-deleted content of one module and content type, together with one student's
     * access and test summaries. Content whose ModuleCode has no Module row is dropped by the
     * inner join. The list is never null: no rows or an exception give an empty list, and an
     * exception midway gives the rows read before it.
     */
    @Override
    public ArrayList<ContentItem> listItemsIn(String moduleCode, String contentType, String studentCode) {

        // Each left-joined subquery is grouped by ProductContentCode, so a content row matches at
        // most one summary row and is not repeated. Rating, VNotesData, TestStatus and
        // SolutionStatus are not aggregated, so SQLite takes them from one of the grouped rows.
        // The four placeholders are bound in order: student code, student code, module code,
        // content type. c.IsDeleted = '0' matches the "0" text written by addContentSyncResponse.
        String query = " SELECT distinct c.*, s.ContentAccessCount,s.Rating,s.VNotesData," +
                " t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution ,te.TestUpdateStatus, m.ModuleDisplayName " +
                " FROM ContentStructure c " +
                " inner join Module m on c.ModuleCode = m.ModuleCode " +
                " left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails where StudentuserCode = ?"
                + " group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode" +
                " left outer join "
                + "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                " from TestScoreSummaryDetails " +
                " where  StudentuserCode = ?"
                + " group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode" +
                "  left outer join Test te on te.TestCode = c.TestCode " +
                "  WHERE c.ModuleCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";
        // Bound as text, the same way the values were spliced into the query before
        String[] queryArgs = new String[]{
                String.valueOf(studentCode), String.valueOf(studentCode),
                String.valueOf(moduleCode), String.valueOf(contentType)};


        // Logs only the query template; the bound values do not appear in it.
        Log.d("QueryDebug", query);
        Log.d("ContentDebug", "ContentTypeCOde-->" + contentType);

        SQLiteDatabase db;
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        Cursor cursor = null;
        try {
            db = this.openDatabase(2);
            // queryArgs holds String.valueOf of each argument, so a null module code or content
            // type is bound as the text "null".
            cursor = db.rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    ContentItem item = new ContentItem();
                    item.setModuleCode(cursor.getString(cursor
                            .getColumnIndex("ModuleCode")));
                    item.setIsAssessment(cursor.getString(cursor
                            .getColumnIndex("IsAssessment")));
                    item.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    item.setChapterCode(cursor.getString(cursor
                            .getColumnIndex("ChapterCode")));
                    item.setProductContentFileUrl(cursor.getString(cursor
                            .getColumnIndex("ProductContentFileUrl")));
                    item.setProductContentCode(cursor.getString(cursor
                            .getColumnIndex("ProductContentCode")));
                    item.setDimension2(cursor.getString(cursor
                            .getColumnIndex("Dimension2")));

                    item.setDimension2Value((cursor.getString(cursor
                            .getColumnIndex("Dimension2Value"))));

                    item.setDimension2Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension2Unit")));
                    item.setDimension3(cursor.getString(cursor
                            .getColumnIndex("Dimension3")));
                    item.setDimension3Value(cursor.getString(cursor
                            .getColumnIndex("Dimension3Value")));

                    item.setDimension3Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension3Unit")));
                    item.setTestStatus(cursor.getString(cursor
                            .getColumnIndex("TestStatus")));
                    item.setSolutionStatus(cursor.getString(cursor
                            .getColumnIndex("SolutionStatus")));
                    item.setTestCategoryName(cursor.getString(cursor
                            .getColumnIndex("TestCategoryName")));
                    // ContentAccessCount and TestAttemptedCount are sums over the student's rows.
                    // With no activity the left join yields NULL, and getString returns null.
                    item.setContentAccessCount(cursor.getString(cursor
                            .getColumnIndex("ContentAccessCount")));
                    item.setPaperTotalMarks(cursor.getString(cursor
                            .getColumnIndex("PaperTotalMarks")));
                    item.setTestAttemptedCount(cursor.getString(cursor
                            .getColumnIndex("TestAttemptedCount")));
                    item.setProductContentTotalRating(cursor.getString(cursor
                            .getColumnIndex("ProductContentTotalRating")));
                    item.setRating(cursor.getString(cursor
                            .getColumnIndex("Rating")));

                    // parseBoolean gives true only for "true" in any case; NULL, "1" and "yes" all
                    // give false.
                    item.setTextSolution(Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("IsTextSolution"))));

                    item.setAvSolution(Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("IsAVSolution"))));

                    // getInt reads a NULL column as 0, so content with no matching Test row passes
                    // 0 here.
                    item.setTestUpdated(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("TestUpdateStatus")
                    )));

                    item.setAvChanged(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("ProductContentAVChanged")
                    )));

                    // The int is turned into text and parsed back by AppUtils.toInt; a NULL column
                    // arrives as 0, that is "0".
                    item.setDownloadState(AppUtils.toInt(
                            cursor.getInt(
                                    cursor.getColumnIndex("ProductContentDownloadState")
                            ) + ""
                    ));

                    // A NULL resume position means start from 0. A stored value that is not a
                    // whole number makes parseLong throw, which ends the loop and returns the
                    // items read so far.
                    if (cursor.isNull(cursor.getColumnIndex("ProductContentVidPlayResumePos"))) {
                        item.setVideoResumePosition(0L);
                    } else {
                        item.setVideoResumePosition(Long.parseLong(cursor.getString(cursor
                                .getColumnIndex("ProductContentVidPlayResumePos"))));
                    }

                    item.setVideoResumeWindow(AppUtils.toInt(
                            cursor.getInt(
                                    cursor.getColumnIndex("ProductContentVidPlayResumeWindow")
                            ) + ""
                    ));

                    // These two lookups run once per row while the cursor is still open, so a
                    // module with n items makes n calls of each.
                    item.setVNotes(getVNotes(item.getProductContentCode(), studentCode));

                    item.setRevisionExists(isRevisionExists(item.getProductContentCode(), false));

                    items.add(item);

                } while (cursor.moveToNext());


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null when openDatabase or rawQuery threw, which is why it is checked
            // first.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return items;
    }


    /**
     * Wraps the text in single quotes and doubles any quote inside, so that it can sit inside a
     * WHERE string; for example O'Neil becomes 'O''Neil'. A null value becomes 'null', the
     * four-letter text.
     */
    private static String quoted(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Hands out the one shared mDatabase and counts callers in mOpenCounter, both under the
     * instance lock. Each caller in this class pairs this with releaseConnection() in a finally
     * block. Mode 1 asks for a writable database and mode 2 for a readable one, but only the
     * caller that moves the count from 0 to 1 chooses; later callers get whatever is already open.
     * Any other mode on that first open leaves mDatabase as it was, and if it was never set the
     * line below throws NullPointerException.
     */
    public synchronized SQLiteDatabase openDatabase(int readwrite) {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            switch (readwrite) {
                case 2:
                    mDatabase = mCourseDBHandler.getReadableDatabase();
                    break;
                case 1:
                    mDatabase = mCourseDBHandler.getWritableDatabase();
                    break;
                default:
                    break;
            }
        }

        // Runs on every call, not only the first, so each caller gets the connection with
        // write-ahead logging turned off.
        mDatabase.disableWriteAheadLogging();

        return mDatabase;
    }
}
