package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.util.AppUtils;

import java.util.ArrayList;

import model.Question;
import app.model3.ChapterInfo;
import app.model3.ScoredFeedback;
import app.model3.CourseModule;
import notes.VNote;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalDataStore implements app.api.DataStore {

	@Override
	public ArrayList<ChapterInfo> listLinksFor(String studentCode, String subjectCode) {
		// A chapter with no ChapterActivation row for this user still appears, because the user
		// filter sits in the left join's ON clause rather than in WHERE. Such rows come back with
		// a null Status.
		String query = "SELECT distinct c.ChapterCode, c.ChapterDisplayName, ca.Status "+
				" from ContentStructure cs "+
				" inner join Chapter c  "+
				" on cs.ChapterCode = c.ChapterCode "+
				" left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode "+
				" and ca.UserCode = ? "+
				" WHERE (cs.ChapterCode != null or cs.ChapterCode !='') "+
				"and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";
		Cursor cursor = null;
		ArrayList<ChapterInfo> listchapters = new ArrayList<>();

		try {
			Log.d("QueryLog", "getChapterList  query : " + query);
			// The arguments bind in placeholder order: the user code goes into the join and the
			// subject code into WHERE.
			cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(studentCode), String.valueOf(subjectCode)});
			if (cursor.moveToFirst()) {
				do {
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setChapterCode(cursor.getString(0));
					chapterInfo.setChapterDisplayName(cursor.getString(1));
					// A null or empty Status counts as unlocked. Any other value is locked only
					// when isModeOne accepts it.
					if (TextUtils.isEmpty(cursor.getString(2))) {
						chapterInfo.setLock(false);
					} else {
						chapterInfo.setLock(isModeOne(cursor.getInt(2)));
					}
                    // Each chapter row runs two more queries, one for its modules and one for its
                    // progress, so the cost grows with the number of chapters.
                    chapterInfo.setModuleVoCol(listNotes(chapterInfo.getChapterCode(), "", "", "chapter", studentCode));
					chapterInfo.setPercentage(getChapterProgress(subjectCode, cursor.getString(0), studentCode));
					listchapters.add(chapterInfo);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// the chapters read so far are returned
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			releaseConnection();
		}
		return listchapters;
	}
	

	@Override
	public void saveAllRows(ArrayList<String[]> rows) {
		SQLiteDatabase db=openDatabase(1);
		try {
			// Each row is read as r[0] = content code and r[1] = total rating. A row shorter than
			// two elements throws, and the catch below then skips every row after it.
			for (String[] r : rows) {
				ContentValues main_values = new ContentValues();
				main_values.put("ProductContentTotalRating", r[1]);
				// This only updates rows that already exist. A code with no ContentStructure row
				// changes nothing, and the logged count is 0.
				long recordResult = db.updateWithOnConflict("ContentStructure",main_values, "ProductContentCode = ?" , new String[]{String.valueOf(r[0])}, SQLiteDatabase.CONFLICT_IGNORE);
				Log.d("SyncLog", "insertContentRatingDetails --" + String.valueOf(recordResult));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			releaseConnection();
		}
	}


    @Override
    public ArrayList<CourseModule> listNotes(String chapterCode, String topicCode, String subTopicCode, String type, String userCode) {
        // This closes only its own cursor and leaves releaseConnection to the caller. listLinksFor
        // calls it once per chapter row while its own cursor is still open.
        Cursor cursor = null;
        ArrayList<CourseModule> listModuleCol = new ArrayList<>();
        String SQL_SELECT_MENU_LIST = "";
        String[] args;

        // The type selects the level: "subtopic", "topic" and "chapter" each match one level of
        // ContentStructure. Any other value turns into a name search.
        if (type.equals("subtopic")) {
            // Filters placed in the inner join's ON clause act like WHERE filters. The activity
            // table is left-joined per user, so modules the user never opened are still listed.
            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS inner join Module M  on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode != '') and CS.ChapterCode = ? " +
                    " and TopicCode= ?" + " and CS.SubTopicCode = ? and cs.IsDeleted =0"
                    + " and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " group by CS.ChapterCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode order by M.ModuleSequenceNo;";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(topicCode), String.valueOf(subTopicCode), String.valueOf(userCode)};

        } else if (type.equals("topic")) {

            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS inner join Module M " +
                    "on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='') " +
                    " and (CS.SubTopicCode=null or CS.SubTopicCode='') and CS.ChapterCode = ?" +
                    " and TopicCode= ? and cs.IsDeleted ='0' and " +
                    "CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " group by CS.ChapterCode,CS.TopicCode,CS.ModuleCode order by M.ModuleSequenceNo";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(topicCode), String.valueOf(userCode)};

        } else if (type.equals("chapter")) {

            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount " +
                    "from ContentStructure CS inner join Module M on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.TopicCode=null or CS.TopicCode='') and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode!='')" +
                    " and CS.ChapterCode = ?" +
                    " and cs.IsDeleted ='0' and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    "left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    "and sa.StudentUserCode = ? " +
                    "group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(userCode)};

        } else {

            // In this branch chapterCode is used as a substring pattern on ModuleDisplayName, and
            // topicCode is bound as the SubjectCode. Only chapters with no activation row or with
            // Status 0 are kept.
            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode," +
                    "CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName, CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS " +
                    "inner join Module M on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode!='') and cs.IsDeleted ='0'" +
                    " and M.ModuleDisplayName like ?" +
                    " and CS.SubjectCode =? and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " left join ChapterActivation ca on ca.ChapterCode = CS.ChapterCode "
                    + " where ca.ChapterCode is null or ca.Status = 0"
                    + " group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            // The value is wrapped in % for LIKE, so "alg" matches any display name that contains
            // "alg".
            args = new String[]{"%" + chapterCode + "%", String.valueOf(topicCode), String.valueOf(userCode)};
        }
        Log.d("QueryLog", "getModuleList query :" + SQL_SELECT_MENU_LIST);
        try {
            cursor = openDatabase(2).rawQuery(SQL_SELECT_MENU_LIST, args);

            if (cursor.moveToFirst()) {
                do {
                    CourseModule courseModule = new CourseModule();
                    courseModule.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    courseModule.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    String contentId = cursor.getString(cursor.getColumnIndex("ContentAccessCount"));
                    // A module counts as completed only when its access count is present and not
                    // "0". A missing activity row gives null, which leaves the module not
                    // completed.
                    if (!TextUtils.isEmpty(contentId) && !contentId.equals("0")) {
                        courseModule.setCompleted(true);
                    } else {
                        courseModule.setCompleted(false);
                    }
                    courseModule.setNew(isModeOne(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged")) + "")));
                    courseModule.setVideoDownloadState(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")) + ""));
                    // A null resume position becomes 0. Any other value must parse as a long; if
                    // it does not, the catch ends the loop and the modules read so far are
                    // returned.
                    if (cursor.isNull(cursor.getColumnIndex("ProductContentVidPlayResumePos"))) {
                        courseModule.setVideoPlayedResumeposition(0L);
                    } else {
                        courseModule.setVideoPlayedResumeposition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    }
                    courseModule.setVideoPlayedResumeWindow(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))+""));
                    courseModule.setContentCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    listModuleCol.add(courseModule);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listModuleCol;
    }


	@Override
	public ArrayList<ChapterInfo> listLinks(String subjectCode, String courseCode, String accessFromTime, String accessToTime) {
		String query = "";
		String[] args;
		// The unfiltered query is used only when both bounds are empty. Otherwise all three date
		// columns are bounded by the from and to values.
		if (TextUtils.isEmpty(accessFromTime) && TextUtils.isEmpty(accessToTime)) {
			// This is a union of three sources: video access (type 01), first attempts at
			// objective tests, and subjective test scores. UNION removes a chapter that shows up
			// in more than one source.
			query = "select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " +
					"  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					"  inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					"  inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode " + " and sca.studentusercode = ? " +
					"  and cs.ContentTypeCode = '01' " +
					"  where  cs.SubjectCode = ? " +
					" union " +
					" select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " +
					"   " +
					" inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					" inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					" inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
					"  and tsc.studentusercode = ? " + " inner join TestScoreIndividualDetails tsi on " +
					"  tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
					" and cs.ContentTypeCode in ( '02' ,'04', '06', '05') " +
					"   " + " where  cs.SubjectCode =  ? " +
					" union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " +
					" inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					" inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					" inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode " +
					" and cs.ContentTypeCode in ('04', '06', '05') " + "   and sts.studentusercode = ? " + "  where  cs.SubjectCode = ? ";
			// courseCode fills every studentusercode placeholder. The six values alternate user
			// and subject to match the three sub-queries.
			args = new String[]{String.valueOf(courseCode), String.valueOf(subjectCode), String.valueOf(courseCode), String.valueOf(subjectCode), String.valueOf(courseCode), String.valueOf(subjectCode)};

		} else {
			query = "select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + "  inner join Subject s on s.SubjectCode = cs.SubjectCode " + "  inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode " + " and sca.studentusercode = ? " + "  and cs.ContentTypeCode = '01' " + "  and sca.AccessDateTime between ? and ? " + "  where  cs.SubjectCode = ? " + " union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " + " inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + " inner join Subject s on s.SubjectCode = cs.SubjectCode " + " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" + " and tsc.studentusercode = ? " + " inner join TestScoreIndividualDetails tsi on " + " tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " + "  and tsi.AttemptedTestDate between  ? and ? " + " and cs.ContentTypeCode in ( '02' ,'04', '06', '05') " + "   " + " where  cs.SubjectCode =  ? " + " union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " + " inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + " inner join Subject s on s.SubjectCode = cs.SubjectCode " + " inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode" + " and cs.ContentTypeCode in ('04', '06', '05') " + "   and sts.CreatedOn between   ? and ? and sts.studentusercode = ? " + "  where  cs.SubjectCode = ? ";
			// The order here is not uniform. In the third sub-query the date range comes before
			// the user code, because that is where its placeholders sit.
			args = new String[]{String.valueOf(courseCode), String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(subjectCode),
					String.valueOf(courseCode), String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(subjectCode),
					String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(courseCode), String.valueOf(subjectCode)};

		}

        Cursor cursor = null;
        ArrayList<ChapterInfo> listlinks = new ArrayList<>();
        try {
            cursor = openDatabase(2).rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    ChapterInfo chapterinfo = new ChapterInfo();
                    chapterinfo.setChapterCode(cursor.getString(0));
                    chapterinfo.setChapterDisplayName(cursor.getString(1));
                    // Both shares start at 0, so a chapter with no activity-count rows reports 0
                    // for each.
                    chapterinfo.setAvPercentage(0);
                    chapterinfo.setTestPercentage(0);

                    ArrayList<ScoredFeedback> list = getChapterActivityCounts(subjectCode, chapterinfo.getChapterCode(), courseCode, accessFromTime, accessToTime);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // the "av" row carries the video share, any other row the test share
                            if (list.get(i).getRemark().equalsIgnoreCase("av")) {
                                // The share is weight over rating, scaled to a whole percentage.
                                // When several rows carry the same remark, the last one wins.
                                chapterinfo.setAvPercentage(Math.round(list.get(i).getWeight() / list.get(i).getRating() * 100));
                            } else {
                                chapterinfo.setTestPercentage(Math.round(list.get(i).getWeight() / list.get(i).getRating() * 100));
                            }

                        }

                    }
                    listlinks.add(chapterinfo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return listlinks;
    }
	


	@Override
    public ArrayList<VNote> listMessagesFor(String userCode) {

        Cursor cursor = null;
        // Every activity row for the user is read. VNotesData holds a JSON array of notes for that
        // row's content.
        String query = "select * FROM StudentContentActivitySummaryDetails where "+
                "StudentUserCode"+
                " = ? ;";
        Log.d("NotesLog", query);
        ArrayList<VNote> listCourseMyNotes = new ArrayList<>();

        try {

            cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                do {
                    String a = cursor.getString(cursor.getColumnIndex("VNotesData"));
                    if (!TextUtils.isEmpty(a)) {
                        // The array is parsed outside the inner try. A malformed array therefore
                        // ends the whole loop, and only the notes already collected are returned.
                        JSONArray jsonarray = new JSONArray(a);
                        // A bad entry inside an array drops the rest of that row's notes, and
                        // reading continues with the next row.
                        try {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject menuJsonObject = (JSONObject) jsonarray.get(i);
                                VNote myNotes = new VNote();
                                myNotes.setNoteText((menuJsonObject.getString("vNoteText")));
                                myNotes.setNoteDate(menuJsonObject.getString("vNoteDate"));
                                myNotes.setImportant(menuJsonObject.getBoolean("vNoteImp"));
                                myNotes.setNotePosition(menuJsonObject.getDouble("vNotePosition"));
                                myNotes.setId(menuJsonObject.getString("id"));
                                myNotes.setSeekBarProgress(menuJsonObject.getInt("seekBarProgress"));
                                // Notes loaded here are always marked as "add" and as not synced.
                                myNotes.setAction("add");
                                // The scaled position is position times seek-bar progress. For
                                // example, 0.5 and 40 give 20.0.
                                myNotes.setScaledPosition(myNotes.getNotePosition() * myNotes.getSeekBarProgress());
                                myNotes.setSynced(false);
                                myNotes.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                                listCourseMyNotes.add(myNotes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return listCourseMyNotes;

    }


	@Override
    public void saveLists(ArrayList<Question> lists) {
		SQLiteDatabase db = openDatabase(1);
        try {
            long recordResult = -1;
            for (Question questionVo : lists) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", questionVo.getQuestionCode());
                values.put("QuestionType", questionVo.getQuestionType());
                values.put("QuestionText", questionVo.getQuestionText());
                values.put("Option1", questionVo.getOption1());
                values.put("Option2", questionVo.getOption2());
                values.put("Option3", questionVo.getOption3());
                values.put("Option4", questionVo.getOption4());
                values.put("Option5", questionVo.getOption5());
                values.put("Option6", questionVo.getOption6());
                values.put("RightAns", questionVo.getRightAns());
                values.put("WrongAns", questionVo.getWrongAns());
                values.put("SkipMarks", questionVo.getSkipMarks());
                values.put("IsTextualExpl", questionVo.isTextualExpl());
                values.put("IsAVExpl", questionVo.isAvExpl());
                values.put("AnswerText", questionVo.getAnswerText());
                values.put("Explanation", questionVo.getExplanation());
                values.put("ProductContentCodeAV", questionVo.getProductContentCodeAv());
                values.put("ProductContentCodeTAT", questionVo.getProductContentCodeTat());
                values.put("StartTime", questionVo.getStartTime());
                values.put("EndTime", questionVo.getEndTime());
                values.put("ParagraphText", questionVo.getParagraphText());
                values.put("Instructions", questionVo.getInstructions());
                values.put("MatchA", questionVo.getMatchA());
                values.put("MatchB", questionVo.getMatchB());
                values.put("MatchC", questionVo.getMatchC());

                // The code goes into a raw WHERE string here, so it is escaped. The update below
                // binds it as an argument instead.
                boolean idExists = isRecordExists("Question", "QuestionCode",
                        "QuestionCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(questionVo.getQuestionCode())));
                if (!idExists) {
                    // Existing codes are updated, not inserted, so re-sending a question
                    // overwrites its fields instead of adding a duplicate.
                    recordResult = db.insertWithOnConflict("Question", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("SyncLog", "questiontdate --" + String.valueOf(recordResult));
                } else {
                    recordResult = db.updateWithOnConflict("Question", values,
                            "QuestionCode = ?",
                            new String[]{String.valueOf(questionVo.getQuestionCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            releaseConnection();
        }
    }


	@Override
    public void updateNote(String userCode, String productCode, String type) {
        int solutionViewCount = 0;
        String corvalue = null;
        if (!TextUtils.isEmpty(type)) {
            Cursor cursor = null;
            String query = "";
            try {
                if (type.equalsIgnoreCase("Objective")) {

                    query = "select IsSolutionViewed from TestScoreSummaryDetails"
                            + "  where ProductContentCode = ?" +
                            " and StudentUserCode =  ? ;";
                } else {
                    query = "select CorrectionDate from SubjectiveTestScoreSummaryDetails"
                            + "  where TestCode = ?" +
                            " and StudentUserCode =  ? ;";
                }

                cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(productCode), String.valueOf(userCode)});
                if (cursor.moveToFirst()) {
                    if (type.equalsIgnoreCase("Objective")) {
                        // For objective tests the stored view count is read as text. A stored "2"
                        // becomes 3 after the increment below.
                        corvalue = cursor.getString(0) != null ? cursor.getString(0) : "";

                    } else {
                        // For subjective tests only the presence of CorrectionDate matters. If it
                        // is present, the count starts from "0" and 1 is written.
                        corvalue = cursor.getString(0) != null ? "0" : "";

                    }

                }
                // When no row matches, corvalue stays null and goes to parseIntSafe as is.
                solutionViewCount = AppUtils.parseIntSafe(corvalue);
                solutionViewCount = solutionViewCount + 1;

                long recordResult = -1;
                SQLiteDatabase db = openDatabase(1);
                ContentValues values = new ContentValues();
                // Both branches write IsSolutionViewed into TestScoreSummaryDetails. Only the
                // WHERE column changes with the type.
                values.put("IsSolutionViewed", solutionViewCount);

                if (type.equalsIgnoreCase("Objective")) {
                    recordResult = db.updateWithOnConflict("TestScoreSummaryDetails",
                            values, " ProductContentCode =?"
                                    + " and StudentUserCode = ? ",
                            new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    recordResult = db.updateWithOnConflict("TestScoreSummaryDetails",
                            values, " TestCode =?"
                                    + " and StudentUserCode = ? ",
                            new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                releaseConnection();
            }

        }
    }


    @Override
    public void insertNote(String courseCode, String productCode, String rating, String userCode) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        values.put("Rating", rating);
        // Every save sets isRatingSync back to 0, whether the row is inserted or updated.
        values.put("isRatingSync", 0);
        long recordResult = -1;
        try {
            // The existence check builds its WHERE clause from escaped literals. The update that
            // follows binds the same two values as arguments.
            if (isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode",
                    "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(productCode))
                            + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(userCode)) + ";")) {
                recordResult = db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                        values,
                        "ProductContentCode = ? and StudentUserCode = ?;",
                        new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("NotesLog", "update my rating --" + String.valueOf(recordResult));

            } else {
                // Only a new row gets the user, the course, placeholder center and batch codes of
                // "0", and a stamped id. An update changes only the rating fields.
                values.put("StudentUserCode", userCode);
                values.put("CenterCode", "0");
                values.put("BatchCode", "0");
                values.put("ProductCode", courseCode);
                values.put("ProductContentCode", productCode);
                values.put("StudentContentActivitySummaryId", AppUtils.makeStampedId(userCode, "ACT-CONTENT-S-ID"));
                recordResult = db.insertWithOnConflict("StudentContentActivitySummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

}
