/*
 * Turns JSON response strings into the app's model objects: stream and series catalogs, questions,
 * test attempts with per-question responses, products and assigned tests. Each public method
 * parses its own response on its own, and the class keeps no fields, so calls share no state and
 * can come in any order. parseAttempts, parseProducts and parseTests also store what they parse
 * through the controller from getStore, using the database name in the string resources. Each
 * parsing method catches JSONException, prints it and carries on with whatever was built before
 * the failure, so a bad entry partway through cuts the result short instead of failing the caller.
 * A missing key usually leaves the model's default value, but the "qadd" pass of parseQuestions
 * fills most text fields with "".
 */
package app.crash;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.ArrayList;

import app.model3.Question;
import app.model3.QuestionImage;
import app.model3.QuestionResponse;
import app.model3.TestAttempt;
import app.model3.TestDetail;
import app.model3.TestSummary;
import app.model3.ProductInfo;

import app.data.AssessmentDatabaseController;

import app.res.RString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.SeriesProduct;
import app.catalog.TestStream;

/**
 * Has no fields, so one shared instance behaves the same as a new one per call.
 */
public class TestDataParser {
	
	/**
	 * Returns Database Helper class instance
	 * 
	 * @param context
	 * @return DatabaseHelper class instance
	 */
	private AssessmentDatabaseController getStore(Context context) {
		// Looks the controller up through its static getInstance on every call instead of keeping
		// it, and callers chain getDatabase(name) onto the result.
		return AssessmentDatabaseController.getInstance(context);
	}

	/**
	 * Parses the Streams and Series instances
	 * 
	 * @param context
	 * @param responseString
	 * @return Series and Stream instances array list
	 */
	public ArrayList<TestStream> parseStreams(Context context, String responseString) {
		// Returned even when parsing fails partway, holding only the streams that were fully built
		// before the failure.
		ArrayList<TestStream> streams = new ArrayList<TestStream>();
		ArrayList<SeriesProduct> seriesList = new ArrayList<SeriesProduct>();
		try {
			// Input that is not a JSON object throws here, and the method returns an empty list.
			JSONObject jsonObj = new JSONObject(responseString);
			// Check if the SPD node is not null
			if (!jsonObj.isNull("SPD")) {
				// Get the array of StreamAndSeriesDetails
				JSONArray streamDetailsArray = jsonObj.getJSONArray("SPD");
				// For each StreamAndSeriesDetails instance, get the stream
				// object and series objects
				for (int i = 0; i < streamDetailsArray.length(); i++) {
					// Parse the stream details and build the StreamDetails
					// object
					JSONObject streamDetailObj = streamDetailsArray
							.getJSONObject(i);
					// The "STD" object and the "TSPD" array are read without a hasJsonKey check,
					// so a stream entry that lacks either one throws and ends the whole parse,
					// dropping that stream and every one after it.
					JSONObject streamObj = streamDetailObj
							.getJSONObject("STD");
					TestStream streamDetails = new TestStream();
					// Optional keys: when hasJsonKey reports a key absent, the model keeps its
					// default value instead of getting "".
					if (AppUtils.hasJsonKey(streamObj, "StreamCode")) {
						streamDetails.setStreamCode(streamObj.getString("StreamCode"));
					}
					if (AppUtils.hasJsonKey(streamObj, "StreamName")) {
						streamDetails.setStreamName(streamObj.getString("StreamName"));
					}
					
					// Parse the series details and build a list of
					// SeriesDetails object
					// Get the array of Series
					JSONArray seriesArray = streamDetailObj
							.getJSONArray("TSPD");
					// Each stream gets a new list, so series never carry over from the stream
					// before it.
					seriesList = new ArrayList<SeriesProduct>();
					// For each Series in JSON array, get the Series object
					SeriesProduct seriesDetails = null;
					for (int j = 0; j < seriesArray.length(); j++) {
						// Get the Series object and map it's properties to
						// SeriesDetails object
						JSONObject seriesObj = seriesArray.getJSONObject(j);
						seriesDetails = new SeriesProduct();
						Parcel p = Parcel.obtain();
						p.writeValue(seriesDetails);
						p.recycle();

						if (AppUtils.hasJsonKey(seriesObj, "TestSeriesname")) {
							seriesDetails.setTestSeriesName(seriesObj.getString("TestSeriesname"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "StreamCode")) {
							seriesDetails.setStreamCode(seriesObj.getString("StreamCode"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "ProductCode")) {
							seriesDetails.setProductCode(seriesObj.getString("ProductCode"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "ProductName")) {
							seriesDetails.setProductName(seriesObj.getString("ProductName"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "ProductDescription")) {
							seriesDetails.setProductDescription(seriesObj.getString("ProductDescription"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "AcademicYearCode")) {
							seriesDetails.setAcademicYearCode(seriesObj.getString("AcademicYearCode"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "SubjectName")) {
							seriesDetails.setSubjectName(seriesObj.getString("SubjectName"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "PlanPrice")) {
							seriesDetails.setPlanPrice(seriesObj.getString("PlanPrice"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "IsPurchased")) {
							// IsPurchased comes in as a number, and any nonzero value counts as
							// purchased: 1 or 2 give true and only 0 gives false.
							seriesDetails.setPurchased(seriesObj.getInt("IsPurchased") == 0 ? false : true);
						}
						if (AppUtils.hasJsonKey(seriesObj, "WebinarLink")) {
							seriesDetails.setWebinarLink(seriesObj.getString("WebinarLink"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "CourseCode")) {
							seriesDetails.setCourseCode(seriesObj.getString("CourseCode"));
						}
						if (AppUtils.hasJsonKey(seriesObj, "ShowBuyButton")) {
							// Unlike IsPurchased, this is read as a JSON boolean, so a numeric 0
							// or 1 here throws JSONException and ends the parse.
							seriesDetails.setShowBuyButton(seriesObj.getBoolean("ShowBuyButton"));
						}
						seriesList.add(seriesDetails);
					}
					streamDetails.setSeriesList(seriesList);
					// A stream is added only after all of its series have parsed, so a failure
					// inside the series loop drops the stream entirely.
					streams.add(streamDetails);
				}
			}
		} catch (JSONException ex) {
			// The error is only printed, so the caller cannot tell a failed parse from an empty or
			// missing "SPD" array.
			ex.printStackTrace();
		}

		return streams;
	}

	/**
	 * Parses the questions response and builds the array list
	 * 
	 * @param questionsResponse
	 * @return Question list
	 */
	public ArrayList<Question> parseQuestions(String questionsResponse, Context context) {
		// Questions from the "qadd" array come first in this list, followed by those from "qupd".
		ArrayList<Question> qbList = new ArrayList<Question>();
		ArrayList<QuestionImage> qbImageList = new ArrayList<QuestionImage>();
		try {

			JSONObject jsonObj = new JSONObject(questionsResponse);
			// isNull is true both for a missing key and for an explicit JSON null, so either one
			// skips the section.
			if (!jsonObj.isNull("qadd")) {
				JSONArray qbArray = jsonObj.getJSONArray("qadd");
				Question questionBankDetails = null;
				for (int i = 0; i < qbArray.length(); i++) {
					// Get the question json object and map it's properties to
					// local object
					JSONObject questionBankObj = qbArray.getJSONObject(i);
					questionBankDetails = new Question();
					// In this "qadd" pass most text fields fall back to "" so callers see empty
					// strings. The two ids here, QuestionId, QuestionTagId, the two solution flags
					// and the Column fields have no fallback and keep the Question defaults.
					if (AppUtils.hasJsonKey(questionBankObj, "TestomaniaQuestionDetailsId")) {
						questionBankDetails.setTestomaniaQuestionDetailsId(questionBankObj.getString("TestomaniaQuestionDetailsId"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "StudentTestomaniaPropertyId")) {
						questionBankDetails.setStudentTestomaniaPropertyId(questionBankObj.getString("StudentTestomaniaPropertyId"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionCode")) {
						questionBankDetails.setQuestionCode(questionBankObj.getString("QuestionCode"));
					}
					else {
						questionBankDetails.setQuestionCode("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IncorrectMark")) {
						questionBankDetails.setIncorrectMark(questionBankObj.getString("IncorrectMark"));
					}
					else {
						questionBankDetails.setIncorrectMark("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "CorrectMark")) {
						questionBankDetails.setCorrectMark(questionBankObj.getString("CorrectMark"));
					}
					else {
						questionBankDetails.setCorrectMark("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionTypeCode")) {
						questionBankDetails.setQuestionTypeCode(questionBankObj.getString("QuestionTypeCode"));
					}
					else {
						questionBankDetails.setQuestionTypeCode("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionId")) {
						// Read with getInt, so a non-numeric QuestionId throws outside the options
						// try block and stops the parse of every question after this one.
						questionBankDetails.setQuestionId(questionBankObj.getInt("QuestionId"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionTagId")) {
						questionBankDetails.setQuestionTagId(questionBankObj.getString("QuestionTagId"));
					}
					// Initialize the answers
					questionBankDetails.setOption1("");
					questionBankDetails.setOption2("");
					questionBankDetails.setOption3("");
					questionBankDetails.setOption4("");
					questionBankDetails.setOption5("");
					questionBankDetails.setOption6("");
					// "Options" must be present, because this read sits outside the inner try and
					// a question without it ends the parse. The six slots were set to "" just
					// above, so a question that lists only Ids 1 to 4 still reads "" for options 5
					// and 6.
					JSONObject options = questionBankObj.getJSONObject("Options");
					try {
						if (AppUtils.hasJsonKey(options, "OptionItems")) {
							JSONArray optionArray = options.getJSONArray("OptionItems");
							JSONObject optionItem = null;
							for (int j = 0; j < optionArray.length(); j++) {
								optionItem = optionArray.getJSONObject(j);
								// The Id is read as a string and then parsed, so both "3" and 3
								// pick slot 3, and ids outside 1 to 6 go to the empty default and
								// are ignored. A non-numeric Id throws NumberFormatException, and
								// the catch below stops the remaining options of this question but
								// keeps the slots already filled.
								switch (Integer.parseInt(optionItem.getString("Id"))) {
								case 1: {
									// An item that has an Id but no Value clears its slot to "".
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption1(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption1("");
									}
								}
									break;
								case 2: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption2(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption2("");
									}
								}
									break;
								case 3: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption3(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption3("");
									}
								}
									break;
								case 4: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption4(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption4("");
									}
								}
									break;
								case 5: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption5(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption5("");
									}
								}
									break;
								case 6: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption6(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption6("");
									}
								}
									break;
								default: {

								}
								}
							}
						}
					} catch (Exception ex) {
						// Malformed options are skipped, the question is still kept
					}
					if (AppUtils.hasJsonKey(questionBankObj, "SkipMark")) {
						questionBankDetails.setSkipMark(questionBankObj.getString("SkipMark"));
					}
					else {
						questionBankDetails.setSkipMark("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionText")) {
						questionBankDetails.setQuestionText(questionBankObj.getString("QuestionText"));
					}
					else {
						questionBankDetails.setQuestionText("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Explanation")) {
						questionBankDetails.setExplanation(questionBankObj.getString("Explanation"));
					}
					else {
						questionBankDetails.setExplanation("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IsAVSolution")) {
						// The value is read as a string and then given to Boolean.parseBoolean, so
						// only "true", in any letter case, gives true. A JSON true reads as
						// "true", while "1" or "yes" give false.
						questionBankDetails.setAVSolution(Boolean.parseBoolean(questionBankObj.getString("IsAVSolution")));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IsTextSolution")) {
						questionBankDetails.setTextSolution(Boolean.parseBoolean(questionBankObj.getString("IsTextSolution")));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Answer")) {
						questionBankDetails.setAnswer(questionBankObj.getString("Answer"));
					}
					else {
						questionBankDetails.setAnswer("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ProductContentCodeAV")) {
						questionBankDetails.setProductContentCodeAV(questionBankObj.getString("ProductContentCodeAV"));
					}
					else {
						questionBankDetails.setProductContentCodeAV("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ProductContentCodeTAT")) {
						questionBankDetails.setProductContentCodeTAT(questionBankObj.getString("ProductContentCodeTAT"));
					}
					else {
						questionBankDetails.setProductContentCodeTAT("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "StartTime")) {
						questionBankDetails.setStartTime(questionBankObj.getString("StartTime"));
					}
					else {
						questionBankDetails.setStartTime("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "EndTime")) {
						questionBankDetails.setEndTime(questionBankObj.getString("EndTime"));
					}
					else {
						questionBankDetails.setEndTime("");
					}
					
					if (AppUtils.hasJsonKey(questionBankObj, "ParagraphText")) {
						questionBankDetails.setParagraphText(questionBankObj.getString("ParagraphText"));
					}
					else {
						questionBankDetails.setParagraphText("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ParagraphCode")) {
						questionBankDetails.setParagraphCode(questionBankObj.getString("ParagraphCode"));
					}
					else {
						questionBankDetails.setParagraphCode("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Direction")) {
						questionBankDetails.setDirection(questionBankObj.getString("Direction"));
					}
					else {
						questionBankDetails.setDirection("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ColumnA")) {
						questionBankDetails.setColumnA(questionBankObj.getString("ColumnA"));
					}
					
					if (AppUtils.hasJsonKey(questionBankObj, "ColumnB")) {
						questionBankDetails.setColumnB(questionBankObj.getString("ColumnB"));
					}
					// When both ColumnB and MatchB are present, MatchB is applied second, so its
					// value is the one kept.
					if (AppUtils.hasJsonKey(questionBankObj, "MatchB")) {
						questionBankDetails.setColumnB(questionBankObj.getString("MatchB"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ColumnC")) {
						questionBankDetails.setColumnC(questionBankObj.getString("ColumnC"));
					}
					qbList.add(questionBankDetails);
				}
			}
			// The "qupd" pass maps the same keys but does not default text fields to "" and does
			// not pre-clear the option slots, so absent values keep the Question constructor's
			// defaults. Only ParagraphText, ParagraphCode and Direction get "". It also does not
			// read the two detail ids, QuestionId or QuestionTagId.
			if (!jsonObj.isNull("qupd")) {
				JSONArray qbArray = jsonObj.getJSONArray("qupd");
				Question questionBankDetails = null;
				for (int i = 0; i < qbArray.length(); i++) {
					// Get the question json object and map it's properties to
					// local object
					JSONObject questionBankObj = qbArray.getJSONObject(i);
					questionBankDetails = new Question();
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionCode")) {
						questionBankDetails.setQuestionCode(questionBankObj.getString("QuestionCode"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IncorrectMark")) {
						questionBankDetails.setIncorrectMark(questionBankObj.getString("IncorrectMark"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "CorrectMark")) {
						questionBankDetails.setCorrectMark(questionBankObj.getString("CorrectMark"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionTypeCode")) {
						questionBankDetails.setQuestionTypeCode(questionBankObj.getString("QuestionTypeCode"));
					}
					// As in the "qadd" pass, a missing "Options" object throws and ends the parse
					// of all remaining questions.
					JSONObject options = questionBankObj.getJSONObject("Options");
					try {
						if (AppUtils.hasJsonKey(options, "OptionItems")) {
							JSONArray optionArray = options.getJSONArray("OptionItems");
							JSONObject optionItem = null;
							for (int j = 0; j < optionArray.length(); j++) {
								optionItem = optionArray.getJSONObject(j);
								switch (Integer.parseInt(optionItem.getString("Id"))) {
								case 1: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption1(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption1("");
									}
								}
									break;
								case 2: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption2(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption2("");
									}
								}
									break;
								case 3: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption3(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption3("");
									}
								}
									break;
								case 4: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption4(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption4("");
									}
								}
									break;
								case 5: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption5(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption5("");
									}
								}
									break;
								case 6: {
									if (AppUtils.hasJsonKey(optionItem, "Value")) {
										questionBankDetails.setOption6(optionItem.getString("Value"));
									} else {
										questionBankDetails.setOption6("");
									}
								}
									break;
								default: {

								}
								}
							}
						}
					} catch (Exception ex) {
						// Malformed options are skipped, the question is still kept
					}
					if (AppUtils.hasJsonKey(questionBankObj, "SkipMark")) {
						questionBankDetails.setSkipMark(questionBankObj.getString("SkipMark"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "QuestionText")) {
						questionBankDetails.setQuestionText(questionBankObj.getString("QuestionText"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Explanation")) {
						questionBankDetails.setExplanation(questionBankObj.getString("Explanation"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IsAVSolution")) {
						questionBankDetails.setAVSolution(Boolean.parseBoolean(questionBankObj.getString("IsAVSolution")));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "IsTextSolution")) {
						questionBankDetails.setTextSolution(Boolean.parseBoolean(questionBankObj.getString("IsTextSolution")));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Answer")) {
						questionBankDetails.setAnswer(questionBankObj.getString("Answer"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ProductContentCodeAV")) {
						questionBankDetails.setProductContentCodeAV(questionBankObj.getString("ProductContentCodeAV"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ProductContentCodeTAT")) {
						questionBankDetails.setProductContentCodeTAT(questionBankObj.getString("ProductContentCodeTAT"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "StartTime")) {
						questionBankDetails.setStartTime(questionBankObj.getString("StartTime"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "EndTime")) {
						questionBankDetails.setEndTime(questionBankObj.getString("EndTime"));
					}

					if (AppUtils.hasJsonKey(questionBankObj, "ParagraphText")) {
						questionBankDetails.setParagraphText(questionBankObj.getString("ParagraphText"));
					}
					else {
						questionBankDetails.setParagraphText("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ParagraphCode")) {
						questionBankDetails.setParagraphCode(questionBankObj.getString("ParagraphCode"));
					}
					else {
						questionBankDetails.setParagraphCode("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "Direction")) {
						questionBankDetails.setDirection(questionBankObj.getString("Direction"));
					}
					else {
						questionBankDetails.setDirection("");
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ColumnA")) {
						questionBankDetails.setColumnA(questionBankObj.getString("ColumnA"));
					}

					if (AppUtils.hasJsonKey(questionBankObj, "ColumnB")) {
						questionBankDetails.setColumnB(questionBankObj.getString("ColumnB"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "MatchB")) {
						questionBankDetails.setColumnB(questionBankObj.getString("MatchB"));
					}
					if (AppUtils.hasJsonKey(questionBankObj, "ColumnC")) {
						questionBankDetails.setColumnC(questionBankObj.getString("ColumnC"));
					}

					qbList.add(questionBankDetails);
				}
			}
			if (!jsonObj.isNull("qimgadd")) {
				JSONArray qbImageArray = jsonObj.getJSONArray("qimgadd");
				for (int index=0;index<qbImageArray.length();index++) {
					JSONObject qbImageObj = qbImageArray.getJSONObject(index);
					String questionCode = AppUtils.hasJsonKey(qbImageObj, "QuestionCode")?qbImageObj.getString("QuestionCode"):"";
					JSONArray imageList = qbImageObj.getJSONArray("ImageList");
					if(imageList.length() > 0) {
						for(int i = 0;i < imageList.length() ; i++) {
							
							JSONObject imageObj = imageList.getJSONObject(i);
							QuestionImage qbImage = new QuestionImage();
							qbImage.setQuestionCode(questionCode);
							if(AppUtils.hasJsonKey(imageObj, "ImageName")) {
								qbImage.setImageName(imageObj.getString("ImageName"));
							} 
							if(AppUtils.hasJsonKey(imageObj, "DataUri")) {
								qbImage.setDataUri(imageObj.getString("DataUri"));
							}
							qbImageList.add(qbImage);
						}
					}
				}	
			}
			
			if (!jsonObj.isNull("qimgupd")) {
				JSONArray qbImageArray = jsonObj.getJSONArray("qimgupd");
				for (int index=0;index<qbImageArray.length();index++) {
					JSONObject qbImageObj = qbImageArray.getJSONObject(index);
					String questionCode = AppUtils.hasJsonKey(qbImageObj, "QuestionCode")?qbImageObj.getString("QuestionCode"):"";
					JSONArray imageList = qbImageObj.getJSONArray("ImageList");
					if(imageList.length() > 0) {
						for(int i = 0;i < imageList.length() ; i++) {
							
							JSONObject imageObj = imageList.getJSONObject(i);
							QuestionImage qbImage = new QuestionImage();
							qbImage.setQuestionCode(questionCode);
							if(AppUtils.hasJsonKey(imageObj, "ImageName")) {
								qbImage.setImageName(imageObj.getString("ImageName"));
							} 
							if(AppUtils.hasJsonKey(imageObj, "DataUri")) {
								qbImage.setDataUri(imageObj.getString("DataUri"));
							}
							qbImageList.add(qbImage);
						}
					}
				}	
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// On JSONException this returns the questions that were completed before the failure,
		// including all of "qadd" when the failure came during "qupd".
		return qbList;
	}

	/**
	 * Parses the test attempt summary, test attempts and question
	 * responses and stores them
	 * 
	 * @param context
	 * @param responseString
	 * @param currentDeviceId user device ID
	 * @param showQuestionsInSlidingPage : boolean to determine if question will be shown in Sliding page.
	 * @return device id of the attempt that was not stored, or an empty string
	 */
	public String parseAttempts(Context context, String responseString, String currentDeviceId, boolean showQuestionsInSlidingPage) {
		// Stays "" unless canDelete becomes true. In that case the method returns
		// trimeedDeviceUniqueId: the device id of the last attempt that had an IsTestSubmitted
		// key, or "WEB" when that attempt was unsubmitted and had an empty id.
		String response = "";
		boolean canDelete = false;
		String trimeedDeviceUniqueId = "";
		try {
			JSONObject jsonObj = new JSONObject(responseString);
			// Built even when "OTSA" is missing, in which case it keeps its default values and is
			// still handed to saveAttempts.
			TestSummary testSummary = new TestSummary();
			if(!jsonObj.isNull("OTSA")) {
				JSONObject summaryObj = jsonObj.getJSONObject("OTSA");
				if(AppUtils.hasJsonKey(summaryObj, "OnlineStudentAssignmentId")) {
					// Ids are read as ints, while marks, counts and durations in the summary are
					// kept as strings, unlike the attempt records below, which parse marks to
					// float.
					testSummary.setOnlineStudentAssignmentId(summaryObj.getInt("OnlineStudentAssignmentId"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "TestId")) {
					testSummary.setTestId(summaryObj.getInt("TestId"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "TestCode")) {
					testSummary.setTestCode(summaryObj.getString("TestCode"));
				}
				// The key here is lower-case "testName", while parseTests reads "TestName", and
				// org.json keys are case-sensitive.
				if(AppUtils.hasJsonKey(summaryObj, "testName")) {
					testSummary.setTestName(summaryObj.getString("testName"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "OnlineAssignTestId")) {
					testSummary.setOnlineAssignTestId(summaryObj.getString("OnlineAssignTestId"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "StudentUserCode")) {
					testSummary.setStudentUserCode(summaryObj.getString("StudentUserCode"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "ProductCode")) {
					testSummary.setProductCode(summaryObj.getString("ProductCode"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "TestActualDuration")) {
					testSummary.setTestActualDuration(summaryObj.getString("TestActualDuration"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "TestTotalMarks")) {
					testSummary.setTestTotalMarks(summaryObj.getString("TestTotalMarks"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "TotalQuestion")) {
					testSummary.setTotalQuestion(summaryObj.getString("TotalQuestion"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "FirstAttemptMarks")) {
					testSummary.setFirstAttemptMarks(summaryObj.getString("FirstAttemptMarks"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "LastAttemptMarks")) {
					testSummary.setLastAttemptMarks(summaryObj.getString("LastAttemptMarks"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "BestAttemptMarks")) {
					testSummary.setBestAttemptMarks(summaryObj.getString("BestAttemptMarks"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "BestAttemptNumber")) {
					testSummary.setBestAttemptNumber(summaryObj.getString("BestAttemptNumber"));
				}
				if(AppUtils.hasJsonKey(summaryObj, "NoOfAttempt")) {
					testSummary.setNoOfAttempt(summaryObj.getString("NoOfAttempt"));
				}
				
			}
			TestAttempt attempt = null;
			ArrayList<TestAttempt> attempts = new ArrayList<TestAttempt>();
			if(!jsonObj.isNull("OTSAP")) {
				JSONArray attemptArray = jsonObj.getJSONArray("OTSAP");
				JSONObject attemptObj = null;
				for(int i=0; i<attemptArray.length(); i++) {
					attemptObj = attemptArray.getJSONObject(i);
					attempt = new TestAttempt();
					// Every attempt starts unfinished, and only IsTestSubmitted true marks it
					// finished. An attempt with no IsTestSubmitted key stays unfinished and leaves
					// canDelete and the device id unchanged.
					attempt.setFinished(false);
					// The caller's flag is copied onto every parsed attempt without change.
					attempt.setShowQuestionsInSlidingPage(showQuestionsInSlidingPage);
					if(AppUtils.hasJsonKey(attemptObj, "DeviceUniqueID")) {
						attempt.setDeviceUniqueId(attemptObj.getString("DeviceUniqueID"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "OnlineStudentAssignmentPaperID")) {
						attempt.setOnlineStudentAssignmentPaperId(attemptObj.getString("OnlineStudentAssignmentPaperID"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "OnlineStudentAssignmentId")) {
						attempt.setOnlineStudentAssignmentId(attemptObj.getInt("OnlineStudentAssignmentId"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "TestPaperId")) {
						attempt.setTestPaperId(attemptObj.getInt("TestPaperId"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "AttemptNumber")) {
						attempt.setAttemptNumber(attemptObj.getInt("AttemptNumber"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "TotalMarks")) {
						// Read as a string and passed to Float.parseFloat, so both 12.5 and "12.5"
						// work. A non-numeric value throws NumberFormatException, which the
						// JSONException catch does not handle, so it goes up to the caller and
						// nothing is saved.
						attempt.setTotalMarks(Float.parseFloat(attemptObj.getString("TotalMarks")));
					}
					if(AppUtils.hasJsonKey(attemptObj, "MarksObtained")) {
						attempt.setMarksObtained(Float.parseFloat(attemptObj.getString("MarksObtained")));
					}
					if(AppUtils.hasJsonKey(attemptObj, "TotalQuestion")) {
						attempt.setTotalQuestion(attemptObj.getInt("TotalQuestion"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "SkipQuestionCount")) {
						attempt.setSkipQuestionCount(attemptObj.getInt("SkipQuestionCount"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "RightAnswerCount")) {
						attempt.setRightAnswerCount(attemptObj.getInt("RightAnswerCount"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "WrongAnswerCount")) {
						attempt.setWrongAnswerCount(attemptObj.getInt("WrongAnswerCount"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "AttemptedDate")) {
						attempt.setAttemptedDate(attemptObj.getString("AttemptedDate"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "CompletedDate")) {
						attempt.setCompletedDate(attemptObj.getString("CompletedDate"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "IsSolutionViewed")) {
						attempt.setSolutionViewed(attemptObj.getBoolean("IsSolutionViewed"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "IsTestSubmitted")) {
						boolean isTestSubmitted = attemptObj.getBoolean("IsTestSubmitted");
						attempt.setTestSubmitted(isTestSubmitted);
						// Captured for every attempt that has the key, whether it was submitted or
						// not, so a later attempt overwrites the id kept for the return value.
						trimeedDeviceUniqueId = attempt.getDeviceUniqueId();
						if(isTestSubmitted) {
							attempt.setFinished(true);
						} 
						else {
							// TextUtils.isEmpty treats both null and "" as empty, so an
							// unsubmitted attempt with either is dropped and reported as "WEB".
							if(TextUtils.isEmpty(trimeedDeviceUniqueId)) {
								canDelete = true;
								trimeedDeviceUniqueId = "WEB";
							}
							else {
								// An attempt left unsubmitted on another device is not stored
								String[] deviceIdArray = trimeedDeviceUniqueId.split("_");
								// The id is split on "_" and its second part is compared with
								// currentDeviceId, ignoring letter case. For example,
								// "android_ABC1" against "abc1" keeps the attempt and
								// "android_XYZ" drops it. An id with no "_" is always dropped, and
								// for "a_b_c" only "b" is compared.
								if(deviceIdArray != null && deviceIdArray.length > 1) {
									canDelete = !currentDeviceId.equalsIgnoreCase(deviceIdArray[1]);
								} else {
									canDelete = true;
								}
							}
						}
					}
					
					if(AppUtils.hasJsonKey(attemptObj, "TestTime")) {
						attempt.setTestTime(attemptObj.getInt("TestTime"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "TotalTimeConsume")) {
						attempt.setTotalTimeConsume(attemptObj.getInt("TotalTimeConsume"));
					}
					if(AppUtils.hasJsonKey(attemptObj, "IsAutoSubmitted")) {
						// Any nonzero number means auto-submitted, the same rule as IsPurchased.
						attempt.setAutoSubmitted(attemptObj.getInt("IsAutoSubmitted") == 0 ? false : true);
					}
					if(AppUtils.hasJsonKey(attemptObj, "QuestionSequence")) {
						attempt.setQuestionSequence(attemptObj.getString("QuestionSequence"));
					}
					// The flag carries over from earlier attempts that decided it
					if(!canDelete) {
						attempts.add(attempt);
					}
				}
			}
			// Every "OTSAPD" entry is collected, without filtering by device id or paper id, even
			// for attempts dropped above.
			QuestionResponse response2 = null;
			ArrayList<QuestionResponse> questionResponseList = new ArrayList<QuestionResponse>();
			if(!jsonObj.isNull("OTSAPD")) {
				JSONArray responseArray = jsonObj.getJSONArray("OTSAPD");
				JSONObject responseObj = null;
				for(int i=0; i<responseArray.length(); i++) {
					responseObj = responseArray.getJSONObject(i);
					response2 = new QuestionResponse();
					if(AppUtils.hasJsonKey(responseObj, "DeviceUniqueID")) {
						response2.setDeviceUniqueId(responseObj.getString("DeviceUniqueID"));
					}
					if(AppUtils.hasJsonKey(responseObj, "OnlineStudentAssignmentPaperID")) {
						response2.setOnlineStudentAssignmentPaperId(responseObj.getString("OnlineStudentAssignmentPaperID"));
					}
					if(AppUtils.hasJsonKey(responseObj, "PaperQuestionId")) {
						response2.setPaperQuestionId(responseObj.getInt("PaperQuestionId"));
					}
					if(AppUtils.hasJsonKey(responseObj, "PaperId")) {
						response2.setPaperId(responseObj.getInt("PaperId"));
					}
					if(AppUtils.hasJsonKey(responseObj, "PaperSectionId")) {
						response2.setPaperSectionId(responseObj.getInt("PaperSectionId"));
					}
					if(AppUtils.hasJsonKey(responseObj, "QuestionId")) {
						response2.setQuestionId(responseObj.getInt("QuestionId"));
					}
					if(AppUtils.hasJsonKey(responseObj, "StudentAnswer")) {
						response2.setStudentAnswer(responseObj.getString("StudentAnswer"));
					}
					if(AppUtils.hasJsonKey(responseObj, "AnswerSelected")) {
						response2.setAnswerSelected(responseObj.getString("AnswerSelected"));
					}
					// The key is matched as the lower-case "timespent".
					if(AppUtils.hasJsonKey(responseObj, "timespent")) {
						response2.setTimeSpent(responseObj.getInt("timespent"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsQuestionSkipped")) {
						response2.setQuestionSkipped(responseObj.getBoolean("IsQuestionSkipped"));
					}
					if(AppUtils.hasJsonKey(responseObj, "AttemptedAnswer")) {
						response2.setAttemptedAnswer(responseObj.getBoolean("AttemptedAnswer"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsAnsweredCorrect")) {
						response2.setAnsweredCorrect(responseObj.getBoolean("IsAnsweredCorrect"));
					}
					if(AppUtils.hasJsonKey(responseObj, "QuestionMarks")) {
						response2.setQuestionMarks(Float.parseFloat(responseObj.getString("QuestionMarks")));
					}
					if(AppUtils.hasJsonKey(responseObj, "QuestionMarksObtained")) {
						response2.setQuestionMarksObtained(Float.parseFloat(responseObj.getString("QuestionMarksObtained")));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsTextualSolnViewed")) {
						response2.setTextualSolnViewed(responseObj.getBoolean("IsTextualSolnViewed"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsAVSolnViewed")) {
						response2.setAVSolnViewed(responseObj.getBoolean("IsAVSolnViewed"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsTATSolnViewed")) {
						response2.setTATSolnViewed(responseObj.getBoolean("IsTATSolnViewed"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IsQuestonSubmitted")) {
						response2.setQuestionSubmitted(responseObj.getBoolean("IsQuestonSubmitted"));
					}
					if(AppUtils.hasJsonKey(responseObj, "CorrectToIncorrect")) {
						response2.setCorrectToIncorrect(responseObj.getInt("CorrectToIncorrect"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IncorrectToCorrect")) {
						response2.setIncorrectToCorrect(responseObj.getInt("IncorrectToCorrect"));
					}
					if(AppUtils.hasJsonKey(responseObj, "IncorrectToIncorrect")) {
						response2.setIncorrectToIncorrect(responseObj.getInt("IncorrectToIncorrect"));
					}
					if(AppUtils.hasJsonKey(responseObj, "CorrectToUnanswered")) {
						response2.setCorrectToUnanswered(responseObj.getInt("CorrectToUnanswered"));
					}
					if(AppUtils.hasJsonKey(responseObj, "InCorrectToUnanswered")) {
						response2.setInCorrectToUnanswered(responseObj.getInt("InCorrectToUnanswered"));
					}
					if(AppUtils.hasJsonKey(responseObj, "MarkforReview")) {
						response2.setMarkForReview(responseObj.getBoolean("MarkforReview"));
					}
					if(AppUtils.hasJsonKey(responseObj, "AnsweredMarkedforReview")) {
						response2.setAnsweredMarkedForReview(responseObj.getBoolean("AnsweredMarkedforReview"));
					}
					if(AppUtils.hasJsonKey(responseObj, "BonusMark")) {
						response2.setBonusMark(Float.parseFloat(responseObj.getString("BonusMark")));
					}
					questionResponseList.add(response2);
				}

			}
			// Saving needs at least one kept attempt. When all of them were dropped, the summary
			// and every parsed response are thrown away.
			if(attempts.size() > 0) {
				getStore(context).getDatabase(context.getResources().getString(RString.database_name)).saveAttempts(testSummary, attempts, questionResponseList);
			}
		} catch (JSONException ex) {
			// The save is the last step inside the try, so a JSONException means nothing is
			// stored, though a device id gathered before the failure can still be returned.
			ex.printStackTrace();
		}

		if(canDelete) {
			response = trimeedDeviceUniqueId;
		}
		return response;
	}
	
	/**
	 * Parses the products list response
	 * 
	 * @param responseString
	 * @return parsed products
	 */
	public ArrayList<ProductInfo> parseProducts(Context context, String responseString) {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		try {
			JSONObject jsonObj = new JSONObject(responseString);
			// A missing or null "ProductList" returns an empty list and neither saves nor clears
			// anything. This differs from an empty array, which is handled below.
			if (!jsonObj.isNull("ProductList")) {
				JSONArray productArray = jsonObj
						.getJSONArray("ProductList");
				JSONObject productObj = null;
				ProductInfo productItem = null;
				for (int i = 0; i < productArray.length(); i++) {
					productObj = productArray.getJSONObject(i);
					productItem = new ProductInfo();
					if (AppUtils.hasJsonKey(productObj, "ProductCode")) {
						productItem.setProductCode(productObj.getString("ProductCode"));
					}
					if (AppUtils.hasJsonKey(productObj, "ProductName")) {
						productItem.setProductName(productObj.getString("ProductName"));
					}
					if (AppUtils.hasJsonKey(productObj, "Type")) {
						productItem.setType(productObj.getString("Type"));
					}
					if (AppUtils.hasJsonKey(productObj, "ValidityEndDate")) {
						productItem.setValidityEndDate(productObj.getString("ValidityEndDate"));
					}
					products.add(productItem);
				}
				// Both branches are keyed by AppUtils.getUserCode. A non-empty list is saved, and
				// an empty "ProductList" array calls clearProducts with true instead.
				if(products.size() > 0) {
					getStore(context).getDatabase(context.getResources().getString(RString.database_name)).saveProducts(products, AppUtils.getUserCode(context));
				} else {
					getStore(context).getDatabase(context.getResources().getString(RString.database_name)).clearProducts(AppUtils.getUserCode(context), true);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// A JSONException partway through returns the products built so far, and since the store
		// call comes after the loop, none of them are stored.
		return products;
	}
	
	/**
	 * Parses the tests list response and stores the tests
	 * 
	 * @param responseString
	 */
	public void parseTests(Context context, String responseString, String tileId) {
		ArrayList<TestDetail> assignedTests = new ArrayList<TestDetail>();
		// Turns false once any test is added, and it gates storing the "ludt" value below.
		boolean isTestListEmpty = true;

		try {
			JSONObject jsonObj = new JSONObject(responseString);
			if (!jsonObj.isNull("TestList")) {
				JSONArray testArray = jsonObj.getJSONArray("TestList");
				JSONObject testObj = null;
				TestDetail testItem = null;
				for (int i = 0; i < testArray.length(); i++) {
					testObj = testArray.getJSONObject(i);
					testItem = new TestDetail();

					if (AppUtils.hasJsonKey(testObj, "OnlineStudentAssignmentId")) {
						testItem.setOnlineStudentAssignmentId(testObj.getInt("OnlineStudentAssignmentId"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestId")) {
						testItem.setTestId(testObj.getString("TestId"));
					}
					if (AppUtils.hasJsonKey(testObj, "OnlineAssignTestId")) {
						// Read as an int and stored as its decimal string, so 42 becomes "42" and
						// a non-numeric value throws.
						testItem.setOnlineAssignTestId(testObj.getInt("OnlineAssignTestId") + "");
					}
					if (AppUtils.hasJsonKey(testObj, "StudentUserCode")) {
						testItem.setStudentUserCode(testObj.getString("StudentUserCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestActualDuration")) {
						int duration = testObj.getInt("TestActualDuration");
						// Integer division by 60, so 150 becomes 2 and any value under 60 becomes
						// 0.
						duration = duration / 60;
						testItem.setTestActualDuration(duration);
					}
					if (AppUtils.hasJsonKey(testObj, "BatchCode")) {
						testItem.setBatchCode(testObj.getString("BatchCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestAttemptedDuration")) {
						int duration = testObj.getInt("TestAttemptedDuration");
						duration = duration / 60;
						// Same division, but kept as a string: 150 becomes "2".
						testItem.setTestAttemptedDuration(duration + "");
					}
					if (AppUtils.hasJsonKey(testObj, "TestTotalMarks")) {
						// getInt truncates a fractional number, so 99.5 is stored as "99".
						int totalMarks = testObj.getInt("TestTotalMarks");
						testItem.setTestTotalMarks(totalMarks+"");
					}
					if (AppUtils.hasJsonKey(testObj, "MarksObtained")) {
						// A non-numeric MarksObtained throws NumberFormatException. It escapes the
						// JSONException catch, so no test in this response is saved.
						testItem.setMarksObtained(Float.parseFloat(testObj.getString("MarksObtained")));
					}
					if (AppUtils.hasJsonKey(testObj, "TotalQuestion")) {
						testItem.setTotalQuestion(testObj.getString("TotalQuestion"));
					}
					if (AppUtils.hasJsonKey(testObj, "SkipQuestionCount")) {
						testItem.setSkipQuestionCount(testObj.getInt("SkipQuestionCount"));
					}
					if (AppUtils.hasJsonKey(testObj, "RightAnswerCount")) {
						testItem.setRightAnswerCount(testObj.getInt("RightAnswerCount"));
					}
					if (AppUtils.hasJsonKey(testObj, "IncorrectAnswerCount")) {
						testItem.setIncorrectAnswerCount(testObj.getInt("IncorrectAnswerCount"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestAttemptedDate")) {
						testItem.setTestAttemptedDate(testObj.getString("TestAttemptedDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestCompletedDate")) {
						testItem.setTestCompletedDate(testObj.getString("TestCompletedDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestCode")) {
						testItem.setTestCode(testObj.getString("TestCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestName")) {
						testItem.setTestName(testObj.getString("TestName"));
					}
					if (AppUtils.hasJsonKey(testObj, "AssignTestDescription")) {
						testItem.setAssignTestDescription(testObj.getString("AssignTestDescription"));
					}
					if (AppUtils.hasJsonKey(testObj, "SubjectCode")) {
						testItem.setSubjectCode(testObj.getString("SubjectCode"));
					}
					// SubjectName is only taken here when a non-empty SubjectCode was set. Tests
					// without a code get their name in the fallback further down.
					if (!TextUtils.isEmpty(testItem.getSubjectCode())) {
						if (AppUtils.hasJsonKey(testObj, "SubjectName")) {
							testItem.setSubjectName(testObj.getString("SubjectName"));
						}
					}
					if (AppUtils.hasJsonKey(testObj, "ChapterCode")) {
						testItem.setChapterCode(testObj.getString("ChapterCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestAssignStartDate")) {
						testItem.setTestAssignStartDate(testObj.getString("TestAssignStartDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "StartDate")) {
						testItem.setStartDate(testObj.getString("StartDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "Starttime")) {
						testItem.setStartTime(testObj.getString("Starttime"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestAssignEndDate")) {
						testItem.setTestAssignEndDate(testObj.getString("TestAssignEndDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "EndDate")) {
						testItem.setEndDate(testObj.getString("EndDate"));
					}
					if (AppUtils.hasJsonKey(testObj, "Endtime")) {
						testItem.setEndTime(testObj.getString("Endtime"));
					}
					if (AppUtils.hasJsonKey(testObj, "NoOfAttempt")) {
						// The value is parsed from its string form, so 3 and "3" both work, but
						// "3.0" throws NumberFormatException, which goes up to the caller.
						testItem.setNoOfAttempt(Integer.parseInt(testObj.getString("NoOfAttempt")));
					}
					if (AppUtils.hasJsonKey(testObj, "TestPaperId")) {
						testItem.setTestPaperId(testObj.getInt("TestPaperId"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestCategoryId")) {
						testItem.setTestCategoryId(testObj.getString("TestCategoryId"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestCategoryName")) {
						testItem.setTestCategoryName(testObj.getString("TestCategoryName"));
					}
					if (AppUtils.hasJsonKey(testObj, "PaperId")) {
						testItem.setPaperId(testObj.getString("PaperId"));
					}
					if (AppUtils.hasJsonKey(testObj, "ProductCode")) {
						testItem.setProductCode(testObj.getString("ProductCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "TestCode")) {
						testItem.setTestCode(testObj.getString("TestCode"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsDemo")) {
						testItem.setDemo(testObj.getBoolean("IsDemo"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsShowFeedback")) {
						testItem.setShowFeedback(testObj.getBoolean("IsShowFeedback"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsShowSolutionImmediate")) {
						testItem.setShowSolutionImmediate(testObj.getBoolean("IsShowSolutionImmediate"));
					}
					if (AppUtils.hasJsonKey(testObj, "AppliedTemplate")) {
						testItem.setAppliedTemplate(testObj.getInt("AppliedTemplate"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsShowSolutionAfterTest")) {
						testItem.setShowSolutionAfterTest(testObj.getBoolean("IsShowSolutionAfterTest"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsTestResume")) {
						testItem.setTestResume(testObj.getBoolean("IsTestResume"));
					}
					if (AppUtils.hasJsonKey(testObj, "OnlineStudentAssignmentPaperId")) {
						testItem.setOnlineStudentAssignmentPaperId(testObj.getString("OnlineStudentAssignmentPaperId"));
					}
					if (AppUtils.hasJsonKey(testObj, "Active")) {
						// Only exactly 1 gives true for Active, IsDeleted and SolutionActive,
						// unlike the nonzero rule used for IsPurchased and IsAutoSubmitted.
						testItem.setActive(testObj.getInt("Active") == 1 ? true : false);
					}
					if (AppUtils.hasJsonKey(testObj, "IsDeleted")) {
						testItem.setDeleted(testObj.getInt("IsDeleted") == 1 ? true : false);
					}

					if (AppUtils.hasJsonKey(testObj, "LastAttemptNumber")) {
						testItem.setLastAttemptNumber(testObj.getInt("LastAttemptNumber"));
					}

					if (AppUtils.hasJsonKey(testObj, "SolutionActive")) {
						testItem.setSolutionActive(testObj.getInt("SolutionActive") == 1 ? true : false);
					}
					
					// Tests without a subject code are grouped under code "00", with name "Others"
					// unless SubjectName is given, so every stored test ends up with a subject
					// code.
					if (TextUtils.isEmpty(testItem.getSubjectCode())) {
						testItem.setSubjectCode("00");
						String subName = "Others";
						if (AppUtils.hasJsonKey(testObj, "SubjectName")) {
							subName = testObj.getString("SubjectName");
						}
						testItem.setSubjectName(subName);
					}
					if (AppUtils.hasJsonKey(testObj, "BestAttempt")) {
						testItem.setBestAttempt(testObj.getString("BestAttempt"));
					}
					if (AppUtils.hasJsonKey(testObj, "FirstAttempt")) {
						testItem.setFirstAttempt(testObj.getString("FirstAttempt"));
					}
					if (AppUtils.hasJsonKey(testObj, "LastAttempt")) {
						testItem.setLastAttempt(testObj.getString("LastAttempt"));
					}
					
					if (AppUtils.hasJsonKey(testObj, "IsShowEOMR")) {
						testItem.setShowEOMR(testObj.getBoolean("IsShowEOMR"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsShowQuestionInSinglePage")) {
						testItem.setShowQuestionInSinglePage(testObj.getBoolean("IsShowQuestionInSinglePage"));
					}
					if (AppUtils.hasJsonKey(testObj, "IsQuestionRandomization")) {
						testItem.setQuestionRandomization(testObj.getBoolean("IsQuestionRandomization"));
					}
					
					assignedTests.add(testItem);
					isTestListEmpty = false;
				}
			}
			// The "ludt" value is stored only when a tileId was given and at least one test
			// parsed. Its key takes the form userCode_tileId_dynamic_test_tile_key, so user "U1"
			// and tile "7" give "U1_7_dynamic_test_tile_key".
			if (!jsonObj.isNull("ludt") && (!TextUtils.isEmpty(tileId) && !isTestListEmpty)) {
				String lVal = jsonObj.getString("ludt");
				String userCode = AppUtils.getUserCode(context);
				String key = String.format("%1$s_%2$s_%3$s", userCode, tileId, "dynamic_test_tile_key");
				PreferenceHelper.putString2(key, lVal, context);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// This runs after the try, so tests parsed before a JSONException are still saved. An
		// empty or missing "TestList" saves nothing and clears nothing.
		if(assignedTests.size() > 0) {
			getStore(context).getDatabase(context.getResources().getString(RString.database_name)).saveTests(assignedTests);
		}
	}
}
