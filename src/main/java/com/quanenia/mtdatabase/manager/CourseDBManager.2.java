package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;

/**
 * Writes a downloaded course content structure into the local SQLite tables. Each table is keyed
 * by a text code column, and every lookup goes through equalsClause, so values are escaped inline
 * rather than bound as arguments.
 */
public class CourseDBManager implements ICourseDb {
	
	
	
	
	/**
	 * Applies the add, update and delete lists of the download to seven tables in this order:
	 * ContentStructure, Subject, Chapter, Topic, SubTopic, Module, LESSONPLAN. Returns false if
	 * any step throws, but nothing is wrapped in a transaction here, so rows written before the
	 * failure stay written and later items are skipped.
	 */
	@Override
	public boolean insertContentStructure(LMSVo mDownloadedContent) {
		boolean isSuccessful = true;
		// Every path below ends in closeDatabase in the finally block, so this handle must not be
		// used after the method returns.
		SQLiteDatabase sqliteDataBase = getDatabase(1);
		try {
			// If any list read here is null, the enhanced for throws NullPointerException. The
			// catch below turns that into a false result, and all later tables are left untouched.
			for (ProductContentDetailVo productContentDetailVo : mDownloadedContent
					.getmAddContentStructure().getProductContentDetailVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				cv.put("ProductContentName",
						productContentDetailVo.getProductContentName());
				cv.put("ProductContentDisplayName",
						productContentDetailVo.getProductContentDisplayName());
				cv.put("ProductContentDescription",
						productContentDetailVo.getProductContentDescription());
				cv.put("CourseCode", productContentDetailVo.getCourseCode());
				cv.put("SubjectCode", productContentDetailVo.getmSubjectCode());
				cv.put("ChapterCode", productContentDetailVo.getChapterCode());
				cv.put("TopicCode", productContentDetailVo.getTopicCode());
				cv.put("SubTopicCode", productContentDetailVo.getSubTopicCode());
				cv.put("ModuleCode", productContentDetailVo.getModuleCode());
				cv.put("LessonPlanCode", productContentDetailVo.getLpcc());
				cv.put("ContentLocationCode",
						productContentDetailVo.getContentLocationCode());
				cv.put("ContentLocationName",
						productContentDetailVo.getContentLocationName());
				cv.put("ContentTypeCode",
						productContentDetailVo.getContentTypeCode());
				cv.put("ContentTypeName",
						productContentDetailVo.getContentTypeName());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				cv.put("IsAssessment", productContentDetailVo.getIsAssessment());
				cv.put("TestCode", productContentDetailVo.getTestCode());
				cv.put("Dimension1", productContentDetailVo.getDimension1());
				cv.put("Dimension1Unit",
						productContentDetailVo.getDimension1Unit());
				cv.put("Dimension1Value",
						productContentDetailVo.getDimension1Value());
				cv.put("Dimension2", productContentDetailVo.getDimension2());
				cv.put("Dimension2Unit",
						productContentDetailVo.getDimension2Unit());
				cv.put("Dimension2Value",
						productContentDetailVo.getDimension2Value());
				cv.put("Dimension3", productContentDetailVo.getDimension3());
				cv.put("Dimension3Unit",
						productContentDetailVo.getDimension3Unit());
				cv.put("Dimension3Value",
						productContentDetailVo.getDimension3Value());
				cv.put("Dimension4", productContentDetailVo.getDimension4());
				cv.put("Dimension4Unit",
						productContentDetailVo.getDimension4Unit());
				cv.put("Dimension4Value",
						productContentDetailVo.getDimension4Value());
				cv.put("Dimension5", productContentDetailVo.getDimension5());
				cv.put("Dimension5Unit",
						productContentDetailVo.getDimension5Unit());
				cv.put("Dimension5Value",
						productContentDetailVo.getDimension5Value());
				cv.put("ModuleNo",
						productContentDetailVo.getProductContentDescription());
				cv.put("ProductCode", productContentDetailVo.getProductCode());
				cv.put("ProductName", productContentDetailVo.getProductName());
				cv.put("TestCategoryName",
						productContentDetailVo.getTestCategoryName());
				cv.put("IsStantdardTest",
						productContentDetailVo.getIsStantdardTest());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				// Maps the text flag to "0" or "1" case-insensitively. Null, empty, "false" and
				// any unrecognised text such as "yes" all give "0", and only "true" gives "1".
				String deleted = "0";
				if (TextUtils.isEmpty(productContentDetailVo.getIsDeleted())) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("false")) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("true")) {
					deleted = "1";
				}
				cv.put("IsDeleted", deleted);
				// Upsert by code: insert when no row matches, otherwise update every row matching
				// the code. Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a
				// constraint violation skips the row silently instead of throwing, and the method
				// can still return true.
				String table = "ContentStructure";
				String columns = "ProductContentCode";
				String selection = equalsClause("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// The update list is handled exactly like the add list, so an "update" for a code not
			// yet stored inserts it, and an "add" for an existing code overwrites it.
			for (ProductContentDetailVo productContentDetailVo : mDownloadedContent
					.getmUpdateContentStruture().getProductContentDetailVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				cv.put("ProductContentName",
						productContentDetailVo.getProductContentName());
				cv.put("ProductContentDisplayName",
						productContentDetailVo.getProductContentDisplayName());
				cv.put("ProductContentDescription",
						productContentDetailVo.getProductContentDescription());
				cv.put("CourseCode", productContentDetailVo.getCourseCode());
				cv.put("SubjectCode", productContentDetailVo.getmSubjectCode());
				cv.put("ChapterCode", productContentDetailVo.getChapterCode());
				cv.put("TopicCode", productContentDetailVo.getTopicCode());
				cv.put("SubTopicCode", productContentDetailVo.getSubTopicCode());
				cv.put("ModuleCode", productContentDetailVo.getModuleCode());
				cv.put("LessonPlanCode", productContentDetailVo.getLpcc());
				cv.put("ContentLocationCode",
						productContentDetailVo.getContentLocationCode());
				cv.put("ContentLocationName",
						productContentDetailVo.getContentLocationName());
				cv.put("ContentTypeCode",
						productContentDetailVo.getContentTypeCode());
				cv.put("ContentTypeName",
						productContentDetailVo.getContentTypeName());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				cv.put("IsAssessment", productContentDetailVo.getIsAssessment());
				cv.put("TestCode", productContentDetailVo.getTestCode());
				cv.put("Dimension1", productContentDetailVo.getDimension1());
				cv.put("Dimension1Unit",
						productContentDetailVo.getDimension1Unit());
				cv.put("Dimension1Value",
						productContentDetailVo.getDimension1Value());
				cv.put("Dimension2", productContentDetailVo.getDimension2());
				cv.put("Dimension2Unit",
						productContentDetailVo.getDimension2Unit());
				cv.put("Dimension2Value",
						productContentDetailVo.getDimension2Value());
				cv.put("Dimension3", productContentDetailVo.getDimension3());
				cv.put("Dimension3Unit",
						productContentDetailVo.getDimension3Unit());
				cv.put("Dimension3Value",
						productContentDetailVo.getDimension3Value());
				cv.put("Dimension4", productContentDetailVo.getDimension4());
				cv.put("Dimension4Unit",
						productContentDetailVo.getDimension4Unit());
				cv.put("Dimension4Value",
						productContentDetailVo.getDimension4Value());
				cv.put("Dimension5", productContentDetailVo.getDimension5());
				cv.put("Dimension5Unit",
						productContentDetailVo.getDimension5Unit());
				cv.put("Dimension5Value",
						productContentDetailVo.getDimension5Value());
				cv.put("ModuleNo",
						productContentDetailVo.getProductContentDescription());
				cv.put("ProductCode", productContentDetailVo.getProductCode());
				cv.put("ProductName", productContentDetailVo.getProductName());
				cv.put("TestCategoryName",
						productContentDetailVo.getTestCategoryName());
				cv.put("IsStantdardTest",
						productContentDetailVo.getIsStantdardTest());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				String deleted = "0";
				if (TextUtils.isEmpty(productContentDetailVo.getIsDeleted())) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("false")) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("true")) {
					deleted = "1";
				}
				cv.put("IsDeleted", deleted);
				String table = "ContentStructure";
				String columns = "ProductContentCode";
				String selection = equalsClause("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// Deletes run after both the add and update loops for the same table. A code present
			// in the add or update list and in the delete list therefore ends up removed, so
			// moving this loop earlier changes the result. Rows are removed outright, not flagged
			// through IsDeleted.
			for (String strProductConentCode : mDownloadedContent
					.getmDeleteContentStruture().getProductContentDetailVo()) {
				String table = "ContentStructure";
				String selection = equalsClause("ProductContentCode",
						strProductConentCode);

				if (isRecordExists(table, "ProductContentCode", selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			// Hierarchy tables are written with the same upsert rule as ContentStructure. Each
			// table is fully added, updated and pruned before the next one starts.
			for (SubjectVo subjectVo : mDownloadedContent
					.getmAddContentStructure().getSubjectVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubjectCode", subjectVo.getSubjectCode());
				cv.put("SubjectName", subjectVo.getSubjectName());
				cv.put("SubjectDisplayName",subjectVo.getSubjectDisplayName());
				cv.put("SubjectIconText", subjectVo.getmSubjectIconText());
				cv.put("SubjectbgColor", subjectVo.getSubjectTextColor());
				// Hierarchy rows are always stored as not deleted. Removal for these tables
				// happens only through the delete lists, unlike ContentStructure, which takes the
				// flag from the download.
				cv.put("IsDeleted", "0");

				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode",
						subjectVo.getSubjectCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (SubjectVo subjectVo : mDownloadedContent
					.getmUpdateContentStruture().getSubjectVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubjectCode", subjectVo.getSubjectCode());
				cv.put("SubjectName", subjectVo.getSubjectName());
				cv.put("SubjectDisplayName",subjectVo.getSubjectDisplayName());
				cv.put("SubjectIconText", subjectVo.getmSubjectIconText());
				cv.put("SubjectbgColor", subjectVo.getSubjectTextColor());
				cv.put("IsDeleted", "0");

				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode",
						subjectVo.getSubjectCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// The delete list carries bare code strings rather than value objects. Each code is
			// escaped the same way as on insert, so a code deletes exactly the row it created.
			for (String strSubjectCode : mDownloadedContent
					.getmDeleteContentStruture().getSubjectVo()) {
				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode", strSubjectCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			for (ChapterVo chapterVo : mDownloadedContent
					.getmAddContentStructure().getChapterVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ChapterCode", chapterVo.getChapterCode());
				cv.put("ChapterName", chapterVo.getChapterName());
				cv.put("ChapterDisplayName",
						chapterVo.getChapterDisplayName());
				cv.put("ChapterSequenceNo", chapterVo.getChapterSequmber());
				cv.put("IsDeleted", "0");

				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode",
						chapterVo.getChapterCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (ChapterVo chapterVo : mDownloadedContent
					.getmUpdateContentStruture().getChapterVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ChapterCode", chapterVo.getChapterCode());
				cv.put("ChapterName", chapterVo.getChapterName());
				cv.put("ChapterDisplayName",
						chapterVo.getChapterDisplayName());
				cv.put("ChapterSequenceNo", chapterVo.getChapterSequmber());
				cv.put("IsDeleted", "0");

				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode",
						chapterVo.getChapterCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// Deleting a chapter here does not touch ContentStructure rows that still hold its
			// ChapterCode. The same holds for the Topic, SubTopic, Module and LessonPlan deletes
			// below.
			for (String strChapterCode : mDownloadedContent
					.getmDeleteContentStruture().getChapterVo()) {
				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode", strChapterCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
			for (TopicVo topicVo : mDownloadedContent
					.getmAddContentStructure().getTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("TopicCode", topicVo.getTopicCode());
				cv.put("TopicName", topicVo.getTopicName());
				cv.put("TopicDisplayName", topicVo.getTopicDisplayName());
				cv.put("TopicSequenceNo", topicVo.getTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode",
						topicVo.getTopicCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (TopicVo topicVo : mDownloadedContent
					.getmUpdateContentStruture().getTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("TopicCode", topicVo.getTopicCode());
				cv.put("TopicName", topicVo.getTopicName());
				cv.put("TopicDisplayName", topicVo.getTopicDisplayName());
				cv.put("TopicSequenceNo", topicVo.getTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode",
						topicVo.getTopicCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strTopicCode : mDownloadedContent
					.getmDeleteContentStruture().getTopicVo()) {
				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode", strTopicCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
			for (SubTopicVo subTopicVo : mDownloadedContent
					.getmAddContentStructure().getSubTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubTopicCode", subTopicVo.getSubTopicCode());
				cv.put("SubTopicName", subTopicVo.getSubTopicName());
				cv.put("SubTopicDisplayName",
						subTopicVo.getSubTopicDisplayName());
				cv.put("SubTopicSequenceNo", subTopicVo.getSubTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode",
						subTopicVo.getSubTopicCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (SubTopicVo subTopicVo : mDownloadedContent
					.getmUpdateContentStruture().getSubTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubTopicCode", subTopicVo.getSubTopicCode());
				cv.put("SubTopicName", subTopicVo.getSubTopicName());
				cv.put("SubTopicDisplayName",
						subTopicVo.getSubTopicDisplayName());
				cv.put("SubTopicSequenceNo", subTopicVo.getSubTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode",
						subTopicVo.getSubTopicCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strSubTopicCode : mDownloadedContent
					.getmDeleteContentStruture().getSubTopicVo()) {
				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode", strSubTopicCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			for (ModuleVo moduleVo : mDownloadedContent
					.getmAddContentStructure().getModuleVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ModuleCode", moduleVo.getModuleCode());
				cv.put("ModuleName", moduleVo.getModuleName());
				cv.put("ModuleDisplayName", moduleVo.getModuleDisplayName());
				cv.put("ModuleDesc", moduleVo.getModuleDesc());
				cv.put("ModuleSequenceNo", moduleVo.getModuleSeqNo());
				cv.put("IsDeleted", "0");

				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode",
						moduleVo.getModuleCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}

			}
			for (ModuleVo moduleVo : mDownloadedContent
					.getmUpdateContentStruture().getModuleVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ModuleCode", moduleVo.getModuleCode());
				cv.put("ModuleName", moduleVo.getModuleName());
				cv.put("ModuleDisplayName", moduleVo.getModuleDisplayName());
				cv.put("ModuleDesc", moduleVo.getModuleDesc());
				cv.put("ModuleSequenceNo", moduleVo.getModuleSeqNo());
				cv.put("IsDeleted", "0");

				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode",
						moduleVo.getModuleCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strModuleCode : mDownloadedContent
					.getmDeleteContentStruture().getModuleVo()) {
				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode", strModuleCode);
				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			for (LessonPlanVo lessonPlanVo : mDownloadedContent
					.getmAddContentStructure().getLessonPlanVo()) {
				ContentValues cv = new ContentValues();
				cv.put("LessonPlanCode", lessonPlanVo.getLessonPlanCode());
				cv.put("LessonPlanName", lessonPlanVo.getLessonPlanName());
				cv.put("LessonPlanDisplayName",
						lessonPlanVo.getLessonPlanDisplayName());
				cv.put("LessonPlanDesc", lessonPlanVo.getLessonPlanDesc());
				// Stored as the text form of the value returned by IsEoc, so readers of IsEOC must
				// compare against that text, for example "true" or "false" for a boolean.
				cv.put("IsEOC", String.valueOf(lessonPlanVo.IsEoc()));
				cv.put("IsDeleted", "0");

				String table = "LESSONPLAN";
				String columns = "LessonPlanCode";
				String selection = equalsClause("LessonPlanCode",
						lessonPlanVo.getLessonPlanCode());

				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}

			}
			for (LessonPlanVo lessonPlanVo : mDownloadedContent
					.getmUpdateContentStruture().getLessonPlanVo()) {
				ContentValues cv = new ContentValues();
				cv.put("LessonPlanCode", lessonPlanVo.getLessonPlanCode());
				cv.put("LessonPlanName", lessonPlanVo.getLessonPlanName());
				cv.put("LessonPlanDisplayName",
						lessonPlanVo.getLessonPlanDisplayName());
				cv.put("LessonPlanDesc", lessonPlanVo.getLessonPlanDesc());
				cv.put("IsEOC", String.valueOf(lessonPlanVo.IsEoc()));
				cv.put("IsDeleted", "0");

				String table = "LESSONPLAN";
				String columns = "LessonPlanCode";
				String selection = equalsClause("LessonPlanCode",
						lessonPlanVo.getLessonPlanCode());

				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strLPC : mDownloadedContent.getmDeleteContentStruture()
					.getLessonPlanVo()) {
				String table = "LESSONPLAN";
				String selection = equalsClause("LessonPlanCode", strLPC);
				if (isRecordExists(table, "LessonPlanCode", selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
		} catch (Exception e) {
			// Only the flag changes here. The exception is printed and not rethrown, so callers
			// learn of a failure only through the false return.
			isSuccessful = false;
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, closing the handle opened at the start of the
			// method.
			closeDatabase();
		}
		return isSuccessful;
	}

	
	/**
	 * Reports whether any ContentStructure row has a non-empty SubjectCode. The productCode
	 * argument is not used in the query, so a row from any product makes this true.
	 */
	@Override
	public boolean isContentStructureAvailable(String productCode) {
		String table = "ContentStructure";
		String columns = "SubjectCode";
		// Rows whose SubjectCode is SQL NULL do not match, because NULL != '' evaluates to NULL in
		// SQLite, not true. Only rows with actual non-empty text count.
		String selection = "SubjectCode !=''";
		return isRecordExists(table, columns, selection);
	}

	/**
	 * Builds "column = 'value'" with the value quoted by sqlEscapeString, which doubles embedded
	 * single quotes. For example, ("SubjectCode", "O'Neil") gives SubjectCode = 'O''Neil'. A null
	 * value becomes the text 'null' through String.valueOf, so it matches a stored string "null"
	 * and never SQL NULL. The column name is concatenated unescaped and must be a fixed
	 * identifier.
	 */
	private static String equalsClause(String column, Object value) {
		return column + " = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
