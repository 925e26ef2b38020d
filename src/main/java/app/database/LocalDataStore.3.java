package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.api.DataStore;
import app.model3.LectureSchedule;
import app.model3.SelectableCorrectionBatch;
import app.model3.StudyEvent;
import app.model3.TestPaper;
import app.model3.VNote;

import java.util.ArrayList;

public class LocalDataStore implements DataStore {
 
     Context context;
    
    @Override
    public boolean saveMessage(VNote vNote, String s, String s1)
    {
    	
     	long response=0;
     	ContentValues values = new ContentValues();
     	SQLiteDatabase db=openDatabase(1);
     	
     	values.put("VnoteMode", vNote.getMode());
     	values.put("VNoteID", vNote.getId());
     	values.put("VnoteUserCode", s);
     	values.put("VNoteText", vNote.getText());
     	values.put("VnoteDatetime", vNote.getDatetime());
     	values.put("VnoteImportant", vNote.isImportant());
     	values.put("VnoteProductContentCode", vNote.getProductContentCode());
     	// Numeric values are stored as text. For example, a position of 1500 is written as "1500".
     	values.put("VNoteTotalDuraton", "" + vNote.getTotalDuration());
     	values.put("VnotePosition", "" + vNote.getPosition());
     	values.put("VnoteSeekBarProgress", "" + vNote.getSeekBarProgress());
     	
     	// A deletion of a note that has already been synced keeps the row, marks it unsynced and
     	// leaves VnoteMode as "del", so the deletion stays recorded locally. A note that was never
     	// synced is removed outright, because no synced copy of it exists.
     	if (vNote.getMode().equalsIgnoreCase("del")) {

     		VNote vNoteToDel = getVNote(vNote.getId());
             if (vNoteToDel.isSynced()) {
         		values.put("VnoteIsSynced", 0);

         		response = db.updateWithOnConflict("VNote",
                        values, "VNoteID = ?", new String[]{vNote.getId()},
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (response > 0) {

                    return true;
                }

            } else {
                response = db.delete("VNote",
                        "VNoteID = ?", new String[]{vNote.getId()});

                if (response > 0) {

                    return true;
                }
            }

        }
     	else if (vNote.getMode().equalsIgnoreCase("upd")) {
     		values.put("VnoteIsSynced", 0);

     		// An update to a note that was never synced keeps the mode "add". The row then still
     		// reads as a new note and not as an edit.
     		if (!getVNote(vNote.getId()).isSynced()) {
                values.put("VnoteMode",
                        "add");
            }

            response = db.updateWithOnConflict("VNote",
                    values, "VNoteID = ?", new String[]{vNote.getId()},
                    SQLiteDatabase.CONFLICT_IGNORE);

            if (response > 0) {


                return true;
            }
        }
     	else
     	{
     		String DB_WITH_VAL = "VNoteID = ?";
     		String[] whereArgs = new String[]{vNote.getId()};

            // Every mode other than "del" or "upd" is an upsert keyed on VNoteID: insert when no
            // row has that id, otherwise overwrite it.
            if (!rowExists(db, "VNote", DB_WITH_VAL, whereArgs)) {
                // With CONFLICT_IGNORE an ignored insert returns -1, so the check below reports
                // false for it.
                response = db.insertWithOnConflict("VNote",
                        null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                response = db.updateWithOnConflict("VNote",
                        values, DB_WITH_VAL, whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }

            if (response > 0) {

                return true;

            }

     	}

     // Reached when no row was inserted, updated or deleted. One case is an update or delete for
     // an id that has no row.
     return false;
    }
    @Override
    public String getDeviceId()
    {
	    String delimiter="$$";
        String sql;
    	Cursor cursor=null;
    	// Every row is read and each one overwrites the previous value, so the DBDelimeter of the
    	// last row wins.
    	sql="select * From DatabaseVersion;";
   		try
	   	{
	   		cursor=openDatabase(2).rawQuery(sql, null);
	   		if(cursor.moveToFirst())
			{
	   			do
				{
		   		     delimiter=cursor.getString(cursor.getColumnIndex("DBDelimeter"));
	   			} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
        // Falls back to "$$" when the table is empty or the query fails.
        return delimiter;
    }


    @Override
    public ArrayList<SelectableCorrectionBatch> listTasksFor(final String userCode) {

        ArrayList<SelectableCorrectionBatch> selectableCorrectionBatchList = new ArrayList<SelectableCorrectionBatch>();
        SelectableCorrectionBatch selectableCorrectionBatch=null;
        // Only synced score summaries for the given student are listed. The inner join drops
        // summaries whose TestCode has no Test row.
        String sql = "SELECT s.*,t.TestName FROM SubjectiveTestScoreSummaryDetails s"
                + " INNER JOIN Test t ON s.TestCode = t.TestCode"
                + " WHERE StudentUserCode = ? AND IsSynced = 1";
        Log.d("shree", sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, new String[]{userCode});
            if (cursor.moveToFirst()) {
                do {
                    selectableCorrectionBatch = new SelectableCorrectionBatch();
                    selectableCorrectionBatch.setSubjPaperCorrectionSummaryId(cursor
                            .getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    selectableCorrectionBatch.setTotalMarksScored(cursor.getString(cursor
                            .getColumnIndex("TotalMarksScored")));
                    selectableCorrectionBatch.setCenterCode(cursor.getString(cursor
                            .getColumnIndex("CenterCode")));
                    selectableCorrectionBatch.setBatchCode(cursor.getString(cursor
                            .getColumnIndex("BatchCode")));
                    selectableCorrectionBatch.setProductCode(cursor.getString(cursor
                            .getColumnIndex("ProductCode")));
                    selectableCorrectionBatch.setProductContentCode(cursor.getString(cursor
                            .getColumnIndex("ProductContentCode")));
                    selectableCorrectionBatch.setTestCode(cursor.getString(cursor
                            .getColumnIndex("TestCode")));
                    selectableCorrectionBatch.setTestTypeCode(cursor.getString(cursor
                            .getColumnIndex("TestTypeCode")));
                    selectableCorrectionBatch.setStudentUserCode(cursor.getString(cursor
                            .getColumnIndex("StudentUserCode")));
                    selectableCorrectionBatch.setSubmissionDate(cursor.getString(cursor
                            .getColumnIndex("SubmissionDate")));
                    selectableCorrectionBatch.setCorrectionDate(cursor.getString(cursor
                            .getColumnIndex("CorrectionStartup")));
                    selectableCorrectionBatch.setTotalPaperMark(cursor.getString(cursor
                            .getColumnIndex("TotalPaperMark")));
                    selectableCorrectionBatch.setCorrectBy(cursor.getString(cursor
                            .getColumnIndex("CorrectBy")));
                    selectableCorrectionBatch.setCorrectionDate(cursor.getString(cursor
                            .getColumnIndex("CorrectionDate")));
                    selectableCorrectionBatch.setCreatedOn(cursor.getString(cursor
                            .getColumnIndex("CreatedOn")));
                    selectableCorrectionBatch.setCreatedBy(cursor.getString(cursor
                            .getColumnIndex("CreatedBy")));
                    selectableCorrectionBatch.setModifiedOn(cursor.getString(cursor
                            .getColumnIndex("ModifiedOn")));
                    selectableCorrectionBatch.setModifiedBy(cursor.getString(cursor
                            .getColumnIndex("ModifiedBy")));
                    selectableCorrectionBatch.setIsDeleted(cursor.getInt(cursor
                            .getColumnIndex("IsDeleted")));
                    selectableCorrectionBatch.setTestName(cursor.getString(cursor
                            .getColumnIndex("TestName")));

                    selectableCorrectionBatchList.add(selectableCorrectionBatch);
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

        // An empty list means either no rows or a failure before the first row. A failure mid-loop
        // keeps the rows already added.
        return selectableCorrectionBatchList;
	}
    @Override
    public LectureSchedule loadSession(String lectureCode)
    {
    	String sql;
    	Cursor cursor=null;
    	// Never null. When no attendance row exists, the caller gets an empty schedule.
    	LectureSchedule lectureSchedule=new LectureSchedule();
    	sql="select a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from StudentLectureAttendanceDetails a where LectureDetailsCode = ? ;";
    	Log.d("shree", sql);
   		try
	   	{
	   		cursor=openDatabase(2).rawQuery(sql, new String[]{lectureCode});
	   		if(cursor.moveToFirst())
			{
	   			// Each row overwrites the fields, so only the last attendance row is kept.
	   			do
				{
		   		     lectureSchedule.setInTime(cursor.getString(cursor.getColumnIndex("InTime")));
		   		     lectureSchedule.setOutTime(cursor.getString(cursor.getColumnIndex("OutTime")));
		   		     lectureSchedule.setFeedback(cursor.getString(cursor.getColumnIndex("Reason")));
		   		     lectureSchedule.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
		   		     
	   			} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
		
    	return lectureSchedule;
    }

    @Override
    public String[] listColumnNames(String contentCode)
    {
    	String name,subject;
    	// Index 0 holds the module or content name and index 1 the subject name. Both stay "" when
    	// nothing matches. With several rows, the last one wins.
    	String[] arr={"",""};
    	String sql;
    	Cursor cursor=null;    
    	// The left join keeps content that has no module, while the inner join requires a Subject
    	// row; without one, the defaults are returned.
    	sql="select distinct m.ModuleDisplayName,cs.ProductContentDisplayName,s.SubjectDisplayName from ContentStructure cs left join Module m on cs.ModuleCode = m.ModuleCode inner join Subject s on cs.SubjectCode = s.SubjectCode where cs.ProductContentCode = ?";
   		try
	   	{
   			cursor=openDatabase(2).rawQuery(sql, new String[]{contentCode});
   			if(cursor.moveToFirst())
   			{
   				do
   				{
   					name=cursor.getString(cursor.getColumnIndex("ModuleDisplayName"));
   					// TextUtils.isEmpty also covers null, so content without a module falls back
   					// to its own display name.
   					if(TextUtils.isEmpty(name))
   						name=cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"));
   					arr[0]=name;
   					arr[1]=cursor.getString(cursor.getColumnIndex("SubjectDisplayName"));
   				} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
		
		return arr;
    
    }

    @Override
    public ArrayList<Boolean> listFlags(final String hash, final String s) {
        String sql;
        Cursor cursor = null;
        // unsynced rows: content activity, test scores, lecture attendance, notes
        sql = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

        // Flag order is content activity, test scores, lecture attendance, notes. Each flag is
        // true when at least one unsynced row exists for the user.
        ArrayList<Boolean> flgs = new ArrayList<Boolean>();
        try {

            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {

                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }
            sql = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {
                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

            sql = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {

                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

            sql = "select count(1) from VNote where VNoteUserCode = ? and VNoteIsSynced = 0;";
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {
                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        // The list is padded to four false flags only when nothing was added. If a later query
        // fails after an earlier one succeeded, callers get fewer than four entries.
        if (flgs.size() == 0) {
            flgs.add(false);
            flgs.add(false);
            flgs.add(false);
            flgs.add(false);
        }
        return flgs;
    }

    @Override
    public ArrayList<Boolean> listFlagsFor(final String productContentCode)
    {
    	boolean hasVideo=false,hasNotes=false,hasQuiz=false;
    	ArrayList<Boolean> flgs=new ArrayList<Boolean>();
    	String[] whereArgs = new String[]{productContentCode};
    	try
    	{
    		SQLiteDatabase db = openDatabase(2);
    		// The argument is matched against ChapterCode. rowExists returns false on error, so a
    		// failed query reads the same as "no such content".
    		hasVideo=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode = '02' and IsDeleted ='0'", whereArgs);
    		hasNotes=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode = '04' and IsDeleted ='0'", whereArgs);
    		hasQuiz=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode in('05','06') and IsDeleted ='0'", whereArgs);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		releaseConnection();
    	}
        // Order is video, notes, quiz. All three are false if opening the database throws.
        flgs.add(hasVideo);
        flgs.add(hasNotes);
        flgs.add(hasQuiz);
        return flgs;
    }

    @Override
    public void removeByKey(String key) {
		String query = "Delete from TimeTable where TimeTableId = ?";
		try {
			openDatabase(1).execSQL(query, new Object[]{key});
			Log.d("shree", query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
	}

    @Override
    public String getStatusFor(final String value) {

        Cursor cursor = null;

        String status = "";
        String sql = "select SubjectiveTestHtml from Test where TestCode = ? and IsDeleted = '0'";

        try {

            cursor = openDatabase(2).rawQuery(sql, new String[]{value});
            if (cursor.moveToFirst()) {

                do {

                    // A null SubjectiveTestHtml becomes "", so callers never receive null. Deleted
                    // or missing tests also give "".
                    if (cursor.getString(0) == null) {

                        status = "";

                    } else {

                        status = cursor.getString(0);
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

        return status;
    }

    @Override
    public void persistGroup(final TestPaper testPaper)
	{
		SQLiteDatabase db=openDatabase(1);
		try
		{
			saveTestPaper(db, testPaper);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			releaseConnection();
		}
		
	}

    @Override
    public String resolveName(String serverId, String code, String relativePath, String type) {



        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values.put("SubjAnswersheetServerId", relativePath);
            values.put("IsSynced", 1);
            String tbName = null;
            String colName = null;

            // Only types "04", "05" and "06" pick a table. Any other type updates nothing, but
            // relativePath is still returned.
            if (type.equalsIgnoreCase("04")) {
                tbName = "EOLSubjAnswersheetDetails";
                colName = "EOLSubjPaperCorrectionAnswersheetId";

            } else if (type.equalsIgnoreCase("06") || type.equalsIgnoreCase("05")) {
                tbName = "EOCSubAnswersheetDetails";
                colName = "EOCSubjPaperCorrectionAnswersheetId";
            }

            if (!TextUtils.isEmpty(tbName)) {
                // The row is matched on both the answersheet id (code) and the summary id
                // (serverId). Its server id column is set to relativePath, and it is marked
                // synced.
                long result = db
                        .updateWithOnConflict(tbName, values, colName
                                        + " = ? and SubjPaperCorrectionSummaryId = ?",
                                new String[]{code, serverId},
                                SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "update Answersheet Server Id --"
                        + String.valueOf(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        // The return value is the input path whether or not any row was updated.
        return relativePath;
    }

    @Override
    public boolean hasRecord(StudyEvent studyEvent)
	{
			String DB_WITH_VAL;
			ContentValues values = new ContentValues();
			long response = 0;
	
			SQLiteDatabase db = openDatabase(1);
			values.put("GamificationProductCode", studyEvent.getProductCode());
			values.put("GamificationUserCode", studyEvent.getUserCode());
			values.put("GamificationChapterCode",
					studyEvent.getChapterCode());
			values.put("GamificationCreatedDateTime",
					studyEvent.getCreatedDateTime());
			values.put("GamificationEventName",
					studyEvent.getEventName());
			values.put("GamificationEventSeq",
					studyEvent.getEventSeq());
			values.put("GamificationIsSynced",
					getIntFromBoolean(studyEvent.isSynced()));
			// If a getter here returns a null object, the string concatenation stores the text
			// "null", not SQL NULL.
			values.put("GamificationModuleCode",
					"" + studyEvent.getModuleCode());
			values.put("GamificationProductContentCode",
					studyEvent.getProductContentCode());
			values.put("GamificationRating",
					"" + studyEvent.getRating());
			values.put("GamificationSessionID",
					"" + studyEvent.getSessionId());
			values.put("GamificationSubjectCode",
					"" + studyEvent.getSubjectCode());
			values.put("GamificationTestScore",
					"" + studyEvent.getTestScore());
			values.put("GamificationSessionTimespent",
					"" + studyEvent.getSessionTimeSpent());
			values.put("GamificationSessionTimespent",
					"" + studyEvent.getSessionTimeSpent());
			values.put("GamificationEventTimespent",
					"" + studyEvent.getEventTimeSpent());
			values.put("GamificationEventTotalTime",
					"" + studyEvent.getEventTotalTime());
	
		// Gamification rows are identified by session id plus event sequence. Saving the same pair
		// again overwrites that row instead of adding a second one.
		DB_WITH_VAL = "GamificationSessionID = ?"
								+ " AND GamificationEventSeq = ?";
		String[] whereArgs = new String[]{
								String.valueOf(studyEvent.getSessionId()),
								String.valueOf(studyEvent.getEventSeq())};
	
		if (!rowExists(db, "Gamification", DB_WITH_VAL, whereArgs)) {
							response = db.insertWithOnConflict(
									"Gamification", null, values,
									SQLiteDatabase.CONFLICT_IGNORE);
						} else {
							response = db.updateWithOnConflict(
									"Gamification", values,
									DB_WITH_VAL, whereArgs,
									SQLiteDatabase.CONFLICT_IGNORE);
						}

		// True when a row was inserted or updated. An ignored insert returns -1 and gives false.
		if (response > 0) {

                  return true;

           }
		return false;

}

    @Override
    public String formatValue(String st, int type) {

        String databaseValue = "";
        String sql = "";
        // Type 1 matches lesson plans and type 2 custom lesson plans. Any other value left-joins
        // both tables.
        if (type == 1) {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        } else if (type == 2) {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " inner join CustomLessonPlan l on t.LessonPlanCode = l.LPCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        } else {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " left join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + " left join CustomLessonPlan l on t.LessonPlanCode = l.LPCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        }
        Log.d("shree", sql);
        Cursor cursor = null;
        try {

            // The input is wrapped in % for a substring match on StartTime. A % or _ inside st
            // also acts as a wildcard.
            cursor = openDatabase(2).rawQuery(sql, new String[]{"%" + st + "%"});

            if (cursor.getCount() != 0) {

                // Only the first row is read, which is the greatest StopTime under the descending
                // sort. The result is "" when nothing matches or the query fails.
                if (cursor.moveToFirst()) {
                    databaseValue = cursor.getString(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            releaseConnection();
        }
        return databaseValue;

    }

    private boolean rowExists(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            // The limit of "1" stops after the first match, since only existence matters here.
            cursor = db.query(table, null, where, whereArgs, null, null, null, "1");
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            // A query error counts as "no row". In the upsert callers, this sends the write to the
            // insert branch.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

		 

}
