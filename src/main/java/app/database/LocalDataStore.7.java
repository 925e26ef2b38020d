package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.api.DataStore;
import model.Question;
import app.model3.ScoredFeedback;
import app.model3.StudyEvent;
import app.util.AppUtils;

import java.util.ArrayList;

public class LocalDataStore implements DataStore {

    Context context;

    @Override
	public ArrayList<Question> listPlaylistsFor(String search) {
    	ArrayList<Question> questionsList = new ArrayList<Question>();
		String query = "select distinct QuestionCode,QuestionText,QuestionType,"
				+ "Option1,Option2,Option3,Option4,Option5,Option6,"
				+ "RightAns,WrongAns,SkipMarks,ParagraphText,"
				+ "IsTextualExpl,IsAVExpl,AnswerText,Explanation"
				+ ",ProductContentCodeAV,ProductContentCodeTAT,StartTime"
				+ ",EndTime,Instructions,MatchA,MatchB,MatchC from Question where QuestionCode in (  "
				+ search
				+ " )";
		Question questions;

		 Cursor cursor = null;
		 try {
		 SQLiteDatabase db =  openDatabase(2);
		 cursor = db.rawQuery(query, null);

		 if (cursor.moveToFirst()) {

		do {
				questions = new Question();

				questions.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));

				questions.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));

				questions.setQuestionType(cursor.getString(cursor.getColumnIndex(("QuestionType"))));

				questions.setOption1(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option1"))));

				questions.setOption2(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option2"))));

				questions.setOption3(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option3"))));

				questions.setOption4(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option4"))));

				questions.setOption5(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option5"))));

				questions.setOption6(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option6"))));

				questions.setAnswerText(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("AnswerText"))));

				questions.setRightAns(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("RightAns"))));

				questions.setWrongAns(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("WrongAns"))));

				questions.setSkipMarks(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("SkipMarks"))));

				questions.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));


				questions.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));

				questions.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));

				questions
						.setExplanation(nullToEmpty(cursor.getString(cursor.getColumnIndex("Explanation"))));

				questions
						.setParagraphText(nullToEmpty(cursor.getString(cursor.getColumnIndex("ParagraphText"))));

				questions
						.setInstructions(nullToEmpty(cursor.getString(cursor.getColumnIndex("Instructions"))));

				questions
						.setMatchA(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchA"))));

				questions
				.setMatchB(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchB"))));

				questions
				.setMatchC(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchC"))));

				if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
					questions.setTextualExpl(false);

				} else {
					questions.setTextualExpl(true);
				}

					String query2 = "select ImageName,DataUri from QuestionImageTable where QuestionCode = '"
							+ questions.getQuestionCode() + "' ";

					Cursor cursor2 = openDatabase(2).rawQuery(query2, null);
					if (cursor2.moveToFirst()) {
						do {
							// Replace each image name in the texts with the quoted part of its data URI
							String imageName = cursor2.getString(cursor2
									.getColumnIndex("ImageName"));
							String dataUriValue = cursor2.getString(cursor2
									.getColumnIndex("DataUri"));
							if (questions.getParagraphText() != null) {
								if (questions.getParagraphText().contains(imageName)) {
									try {

										String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
										String newParagraphText = questions.getParagraphText().replace(
												imageName,
												dataUriSplitByDoubleQuote[1]);
										questions
												.setParagraphText(newParagraphText);
									} catch (Exception e) {
										// No quoted part in the data URI: use it as it is
										questions.setParagraphText(questions.getParagraphText().replace(imageName, dataUriValue));

									}

								}
							}
							if (questions.getQuestionText() != null) {
								if (questions.getQuestionText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getQuestionText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);
									questions
											.setQuestionText(newImageText);
								}
							}
							if (questions.getOption1() != null) {
								if (questions.getOption1().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption1().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption1(newImageText);

								}
							}
							if (questions.getOption2() != null) {
								if (questions.getOption2().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption2().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption2(newImageText);
								}
							}
							if (questions.getOption3() != null) {
								if (questions.getOption3().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption3().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption3(newImageText);
								}
							}
							if (questions.getOption4() != null) {
								if (questions.getOption4().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption4().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption4(newImageText);
								}
							}
							if (questions.getOption5() != null) {
								if (questions.getOption5().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption5().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption5(newImageText);
								}
							}
							if (questions.getOption6() != null) {
								if (questions.getOption6().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption6().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption6(newImageText);
								}
							}
							if (questions.getExplanation() != null) {
								if (questions.getExplanation().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getExplanation().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setExplanation(newImageText);
								}
							}

							if (questions.getMatchA() != null) {
								if (questions.getMatchA().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchA().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchA(newImageText);
								}
							}
							if (questions.getMatchB() != null) {
								if (questions.getMatchB().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchB().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchB(newImageText);
								}
							}
							if (questions.getMatchC() != null) {
								if (questions.getMatchC().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchC().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchC(newImageText);
								}
							}
						} while (cursor2.moveToNext());
					}

				questionsList.add(questions);

			} while (cursor.moveToNext());

			}}
		 catch (Exception e) {
		 e.printStackTrace();
		 } finally {
		 if (cursor != null && !cursor.isClosed()) {
		 cursor.close();
		 }
		 releaseConnection();
		 }
		return questionsList;
	}

    public ArrayList<ScoredFeedback> getChapterActivityCounts(String subjectCode,
    		String chapterCode, String userCode, String startDate, String endDate)
    {
    	ArrayList<ScoredFeedback> products = new ArrayList<ScoredFeedback>();

    	String query = null;
    	String[] args = null;

		if (TextUtils.isEmpty(startDate)
				&& TextUtils.isEmpty(endDate)) {
			// Counts over all activity
			query = "select  'av' as type"
					+ " , count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed"
					+ "  from ContentStructure c "
					+ "left join StudentContentActivitySummaryDetails s on "
					+ "s.ProductContentCode = c.ProductContentCode and "
					+ "s.StudentUserCode = ? "
					+ "where c.ContentTypeCode = '01' and "
					+ "c.SubjectCode = ? "
					+ " and c.ChapterCode = ? "

					+ " union "

					+ "select 'test' as type ,"
					+ "count(c.ProductContentCode) as totalCount ,"
					+ " count(s.ProductContentCode) as performed  from ContentStructure c left join"
					+ " TestScoreSummaryDetails s on s.ProductContentCode = c.ProductContentCode and "
					+ "s.StudentUserCode = ? "
					+ "where c.ContentTypeCode in "
					+ "('02','04','05','06') and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? ";
			args = new String[] { String.valueOf(userCode), String.valueOf(subjectCode), String.valueOf(chapterCode),
					String.valueOf(userCode), String.valueOf(subjectCode), String.valueOf(chapterCode) };
		} else {
			// Counts of activity between the given dates
			query = "select  'av' as type ,"
					+ " count(c.ProductContentCode) as totalCount , count(sca.ProductContentCode) as"
					+ " performed  from ContentStructure c left join StudentContentActivityIndividualDetails"
					+ " sca on sca.ProductContentCode = c.ProductContentCode and sca.studentusercode = ? "
					+ "and sca.AccessDateTime between "
					+ "? "
					+ "and ?" + " where "
					+ "c.ContentTypeCode = '01' and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? "

					+ " union "

					+ "select 'test' as type ,"
					+ "count(c.ProductContentCode) as totalCount , "
					+ "count(tsc.ProductContentCode) as performed  from ContentStructure c left join"
					+ " TestScoreSummaryDetails tsc on tsc.ProductContentCode = c.ProductContentCode "
					+ "and tsc.studentusercode = ? "
					+ "left join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  "
					+ "and tsi.AttemptedTestDate between  "
					+ "?"
					+ " and "
					+ "?"
					+ " where c.ContentTypeCode in "
					+ "('02','04','05','06') and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? ";
			args = new String[] { String.valueOf(userCode), String.valueOf(startDate), String.valueOf(endDate),
					String.valueOf(subjectCode), String.valueOf(chapterCode),
					String.valueOf(userCode), String.valueOf(startDate), String.valueOf(endDate),
					String.valueOf(subjectCode), String.valueOf(chapterCode) };
		}
    	 Cursor mCursor = null;
        try
        {
    		mCursor =  openDatabase(2).rawQuery(query, args);
            if (mCursor.moveToFirst()) {
                do {
                ScoredFeedback scoredFeedback = new ScoredFeedback();
                scoredFeedback.setRemark(mCursor.getString(0));
           		scoredFeedback.setRating(Float.valueOf(mCursor.getString(1)));
           		scoredFeedback.setWeight(Float.valueOf(mCursor.getString(2)));
           	    products.add(scoredFeedback);
                }
                while (mCursor.moveToNext());
            }
    	}
        catch (Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed())
    		{
    			mCursor.close();
    		}
    		releaseConnection();
    	}
    	return products;
    }

   /**
    * Checks whether a synced subjective test correction exists for the test and user.
    */
    @Override
    public Boolean isEnabled(String contentCode,String userCode)
    {
    	boolean isEnabled = false;
    	String query ="Select SubjPaperCorrectionSummaryId from SubjectiveTestScoreSummaryDetails where TestCode = ? "
    					+"AND StudentUserCode" +" = ? "+ "AND IsSynced = 1";
    	Cursor mCursor = null;
    	try
    	{
    		mCursor =  openDatabase(2).rawQuery(query, new String[] { contentCode, userCode });
            if (mCursor.moveToFirst()) {
                do {
                	String id = mCursor.getString(0);
                	if(!TextUtils.isEmpty(id))
                	{
                		isEnabled = true;
                	}
                }
                while (mCursor.moveToNext());
            }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
		}

    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed())
    		{
    			mCursor.close();
    		}
    		releaseConnection();
    	}
    	return isEnabled;
    }

    ArrayList<Question> queryQuestions(String query){
    	Cursor mCursor = null;
    	ArrayList<Question> questionsList = null;
    	Question questions;
    	try {

    	SQLiteDatabase db =  openDatabase(2);
    	mCursor = db.rawQuery(query, null);
    	if (mCursor != null && mCursor.getCount() > 0) {
			questionsList = new ArrayList<Question>();
		}
    	if (mCursor.moveToFirst()) {
			do {
				questions = new Question();

				questions.setQuestionCode(mCursor.getString(mCursor.getColumnIndex("QuestionCode")));

				questions.setQuestionText(mCursor.getString(mCursor.getColumnIndex("QuestionText")));

				questions.setQuestionType(mCursor.getString(mCursor.getColumnIndex("QuestionType")));

				questions.setOption1(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option1"))));

				questions.setOption2(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option2"))));

				questions.setOption3(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option3"))));

				questions.setOption4(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option4"))));

				questions.setOption5(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option5"))));

				questions.setOption6(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option6"))));

				questions.setAnswerText(mCursor.getString(mCursor.getColumnIndex("AnswerText")));

				questions.setRightAns(mCursor.getString(mCursor.getColumnIndex("RightAns")));

				questions.setAttemptedAnswer(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("AttemptedAnswer"))));

				questions.setQuestionDuration(AppUtils.parseDuration(mCursor.getString(mCursor.getColumnIndex("QuestionDuration"))));

				questions.setAnswerOrderSeq(mCursor.getString(mCursor.getColumnIndex("AnswerOrderSeq")));

				questions.setQuestionSkipped(Boolean.parseBoolean(mCursor.getString(mCursor
					.getColumnIndex("IsQuestionSkipped"))));

				questions.setProductContentCodeAV(mCursor.getString(mCursor.getColumnIndex("ProductContentCodeAV")));

				questions.setStartTime(mCursor.getString(mCursor.getColumnIndex("StartTime")));

				questions.setEndTime(mCursor.getString(mCursor.getColumnIndex("EndTime")));

				questions.setExplanation(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Explanation"))));

				questions.setParagraphText(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("ParagraphText"))));

				questions.setInstructions(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Instructions"))));

				questions.setMatchA(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchA"))));

				questions.setMatchB(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchB"))));

				questions.setMatchC(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchC"))));

				if(!TextUtils.isEmpty(questions.getAttemptedAnswer()))
				{
					questions.setQuestionAttempted(true);
				}
				else
				{
					questions.setQuestionSkipped(true);
				}

					String query2 = "select ImageName,DataUri from QuestionImageTable where QuestionCode = '"
							+ questions.getQuestionCode() + "' ";

					Cursor cursor2 = openDatabase(2).rawQuery(query2, null);
					if (cursor2.moveToFirst()) {
						do {
							// Replace each image name in the texts with the quoted part of its data URI
							String imageName = cursor2.getString(cursor2
									.getColumnIndex("ImageName"));
							String dataUriValue = cursor2.getString(cursor2
									.getColumnIndex("DataUri"));
							if (questions.getParagraphText() != null) {
								if (questions.getParagraphText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newParagraphText = questions.getParagraphText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);
									questions
											.setParagraphText(newParagraphText);
								}
							}
							if (questions.getQuestionText() != null) {
								if (questions.getQuestionText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getQuestionText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setQuestionText(newImageText);
								}
							}
							if (questions.getOption1() != null) {
								if (questions.getOption1().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption1().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption1(newImageText);
								}
							}
							if (questions.getOption2() != null) {
								if (questions.getOption2().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption2().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption2(newImageText);
								}
							}
							if (questions.getOption3() != null) {
								if (questions.getOption3().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption3().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption3(newImageText);
								}
							}
							if (questions.getOption4() != null) {
								if (questions.getOption4().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption4().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption4(newImageText);
								}
							}
							if (questions.getOption5() != null) {
								if (questions.getOption5().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption5().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption5(newImageText);
								}
							}
							if (questions.getOption6() != null) {
								if (questions.getOption6().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption6().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption6(newImageText);
								}
							}
							if (questions.getExplanation() != null) {
								if (questions.getExplanation().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getExplanation().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setExplanation(newImageText);
								}
							}

							if (questions.getMatchA() != null) {
								if (questions.getMatchA().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchA().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchA(newImageText);
								}
							}
							if (questions.getMatchB() != null) {
								if (questions.getMatchB().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchB().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchB(newImageText);
								}
							}
							if (questions.getMatchC() != null) {
								if (questions.getMatchC().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchC().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchC(newImageText);
								}
							}
						} while (cursor2.moveToNext());
					}

				questionsList.add(questions);

			} while (mCursor.moveToNext());
    	}
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed()) {
    			mCursor.close();
    		}
    		releaseConnection();
    	}
		return questionsList;

    }

    @Override
    public ArrayList<StudyEvent> listGroups(String userCode) {
        String query = "SELECT * " +
                "FROM Gamification " +
                "WHERE GamificationUserCode = ? " +
                "AND GamificationIsSynced = 0" +
                " ;";
        ArrayList<StudyEvent> studyGroups = new ArrayList<StudyEvent>();
        Log.d("querylog",query);
        Cursor cursor = null;

        try {

        	SQLiteDatabase db  = openDatabase(2);

            cursor = db.rawQuery(query, new String[] { userCode });

            if (cursor.moveToFirst()) {
                do {

                    StudyEvent studyEvent = new StudyEvent();
                    studyEvent.setChapterCode(cursor.getString(cursor.getColumnIndex("GamificationChapterCode")));
                    studyEvent.setCreatedDateTime(cursor.getString(cursor.getColumnIndex("GamificationCreatedDateTime")));
                    studyEvent.setEventName(cursor.getString(cursor.getColumnIndex("GamificationEventName")));
                    studyEvent.setEventSeq(cursor.getInt(cursor.getColumnIndex("GamificationEventSeq")));
                    studyEvent.setSynced(isModeOne(cursor.getInt(cursor.getColumnIndex("GamificationIsSynced"))));
                    studyEvent.setModuleCode(cursor.getString(cursor.getColumnIndex("GamificationModuleCode")));
                    studyEvent.setProductCode(cursor.getString(cursor.getColumnIndex("GamificationProductCode")));
                    studyEvent.setEventTimeSpent(cursor.getInt(cursor.getColumnIndex("GamificationEventTimespent")));
                    studyEvent.setEventTotalTime(cursor.getInt(cursor.getColumnIndex("GamificationEventTotalTime")));
                    studyEvent.setProductContentCode(cursor.getString(cursor.getColumnIndex("GamificationProductContentCode")));
                    studyEvent.setRating(cursor.getInt(cursor.getColumnIndex("GamificationRating")));
                    studyEvent.setSessionId(cursor.getString(cursor.getColumnIndex("GamificationSessionID")));
                    studyEvent.setSessionTimeSpent(cursor.getInt(cursor.getColumnIndex("GamificationSessionTimespent")));
                    studyEvent.setSubjectCode(cursor.getString(cursor.getColumnIndex("GamificationSubjectCode")));
                    studyEvent.setTestScore(cursor.getString(cursor.getColumnIndex("GamificationTestScore")));
                    studyEvent.setUserCode(cursor.getString(cursor.getColumnIndex("GamificationUserCode")));

                    studyGroups.add(studyEvent);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return studyGroups;
    }

}
