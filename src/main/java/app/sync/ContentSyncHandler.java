/*
 * Turns JSON replies from the sync API into model objects, writes them to the product database,
 * the user store or the assessment database, and records sync state in shared preferences. Most
 * save methods share one shape: they parse inside a try that catches JSONException and collect
 * objects in a list. They store the reply's "ludt" time under a user-and-product preference key
 * only when data arrived, then write the list after the try, so objects parsed before a failure
 * are still saved. Many methods return a flag that tells the caller whether to call the API again.
 * updateDownloadDiffs reads several of those stored times back and compares them with server dates
 * to set per-area download flags.
 */
package app.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.resources.BoolResources;
import app.resources.ResourceIds;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.ChangeAction;
import app.util.PrefUtils;
import app.util.QuestionType;
import app.util.UserPlan;

import app.data.AssessmentDatabaseController;
import app.data.CourseData;
import app.data.DatabaseController;

import app.api.ListStore;

import app.vnote.VNote;

import com.google.gson.reflect.TypeToken;

import app.model3.AnswerSheet;
import app.model3.BatchContext;
import app.model3.Board;
import app.model3.CategoryInfo;
import app.model3.ChapterInfo;
import app.model3.ContentSyncResponse;
import app.model3.CorrectionBatch;
import app.model3.LectureAttendance;
import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.model3.Question;
import app.model3.QuestionImage;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.model3.UserProfile;
import app.model3.CourseProduct;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds no fields; every method reaches storage through singletons obtained from the Context it is
 * given, so separate instances behave the same and can be created freely.
 */
public class ContentSyncHandler {

    /**
     * Sorts the numbers inside each colon-separated group of a comma-separated answer and keeps
     * the order of the groups themselves. For example "4:1,3:2:1" becomes "1:4,1:2:3": each group
     * is split on ":", sorted numerically, rejoined with ":", and the groups are rejoined with
     * ",". saveQuestionData uses it so that match-column answers are stored in one order however
     * the server lists them.
     */
    private String sortColonGroups(String input)
    {
        String output = "";
        String[] commaGroups = input.split(",");
        for(int i = 0; i < commaGroups.length; i++)
        {
            String[] colonGroups = commaGroups[i].split(":");
            // The comparison is numeric, so "10" sorts after "9", where a plain string sort would
            // put "10" first. A part that isn't an integer, such as "a" or " 2" with a leading
            // space, makes Integer.valueOf throw NumberFormatException. That exception is not a
            // JSONException, so it leaves saveQuestionData without being caught there.
            Arrays.sort(colonGroups, new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    Integer leftValue = Integer.valueOf(left);
                    Integer rightValue = Integer.valueOf(right);
                    return leftValue.compareTo(rightValue);
                }
            });
            String newGroup = ""; //use this to sort column A colon groups
            // Rebuilds the group with ":" between parts and none after the last one, so "2:1" ends
            // as "1:2" and not "1:2:".
            for(int j=0; j < colonGroups.length; j++)
            {
                //check if last element
                if(j == colonGroups.length-1)
                {
                    newGroup += colonGroups[j];
                }
                else
                {
                    newGroup += colonGroups[j] + ":";
                }
            }
            // A group with only one part is never handed to the comparator, so a value like " 3"
            // survives the sort and only this trim turns it into "3"; inner spaces in multi-part
            // groups never reach here because parsing them fails first.
            commaGroups[i] = newGroup.trim();
        }
        // Joins the sorted groups with commas. An empty input splits into one empty group, which
        // is never compared, so "" comes back as "".
        for(int k = 0; k < commaGroups.length; k++)
        {
            if(k == commaGroups.length-1)
            {
                output += commaGroups[k];
            }
            else
            {
                output += commaGroups[k] + ",";
            }
        }
        return output;
    }

    /**
     * Looks up the DatabaseController singleton on every call instead of keeping it, so each
     * caller always talks to whatever instance the controller currently hands out.
     */
    private DatabaseController getLocalDatabase(Context context)
    {
        return DatabaseController.getInstance(context);
    }

    /**
     * Maps a test-type name from a score reply to the stored code: "EOM" gives "02", "EOL" gives
     * "04" and "EOC" gives "05". The match is exact and case-sensitive, so "eom" or any other name
     * gives an empty string.
     */
    private String toTestTypeCode(String type)
    {
        String code = "";
        if(type.equals("EOM"))
        {
            code = "02";
        }
        else if(type.equals("EOL"))
        {
            code = "04";
        }
        else if(type.equals("EOC"))
        {
            code = "05";
        }
        return code;
    }

    /**
     * Drops the first and last character whatever they are, so a value received as "\"A,B\"" is
     * stored as A,B. The input needs at least two characters; a shorter string makes substring
     * throw StringIndexOutOfBoundsException, which is not caught by the JSONException handler in
     * saveProducts.
     */
    private String stripQuotes(String quoted)
    {
        return quoted.substring(1, quoted.length()-1);
    }
    /********************************************************************************************************************************/

    /**
     * use this method to parse the added, updated and deleted questions and question images of a test and save them
     * @param jsonObject the json string with the required question data fields
     * @param context the android context
     * @return the test paper url if present, else null
     */
    public String saveQuestionData(String jsonObject, String testType, int testNo, ApiEndpoint method, boolean isProd, Context context)
    {
        // The caller's reply is used unless the asset flag below replaces it, in which case the
        // passed string is ignored entirely.
        String jsonString = jsonObject;

        // When the useAssetJson resource is true, the bundled appjs/omr_sheet.json is parsed
        // instead, for every endpoint and test that reaches this method.
        if(context.getResources().getBoolean(BoolResources.useAssetJson))
        {
            jsonString = AppUtils.readAssetText(context, "appjs/omr_sheet.json");
        }
        // Both lists fill up during parsing and are written only after the try. A JSONException
        // partway through therefore still leaves every question and image parsed before it to be
        // saved.
        ArrayList<Question> questionList = new ArrayList<Question>();
        ArrayList<QuestionImage> qImgList = new ArrayList<QuestionImage>();
        // Stays null unless the reply carries TestPaperURL; the same value is returned and also
        // handed to addQuestions for assessment tests.
        String testPaperUrl = null;
        try
        {
            JSONObject jObject = new JSONObject(jsonString);
            if(AppUtils.hasJsonKey(jObject, "TestPaperURL")){
                testPaperUrl = jObject.getString("TestPaperURL");
            }

            // isNull is true both for an absent key and for a JSON null, so a reply without "qadd"
            // simply skips this section.
            if(!jObject.isNull("qadd"))
            {
                JSONArray questionArray = jObject.getJSONArray("qadd");
                for(int n = 0; n < questionArray.length(); n++)
                {
                    JSONObject qObject = questionArray.getJSONObject(n);
                    Question pojo = new Question();
                    if(AppUtils.hasJsonKey(qObject, "QuestionCode")){
                        pojo.setQuestionCode(qObject.getString("QuestionCode"));}

                    // The boolean is stored as the int 1 or 0; a value that is neither a JSON
                    // boolean nor the text "true" or "false" makes getBoolean throw and ends all
                    // parsing.
                    if(AppUtils.hasJsonKey(qObject, "HasOptionalQuestions")){
                        if(qObject.getBoolean("HasOptionalQuestions")){
                            pojo.setHasOptionalQuestions(1);}
                        else {
                            pojo.setHasOptionalQuestions(0);}}

                    if(AppUtils.hasJsonKey(qObject, "MaxAnswerallow")){
                        pojo.setMaxAnswerAllow(qObject.getInt("MaxAnswerallow"));}
                    if(AppUtils.hasJsonKey(qObject, "QuestionID")){
                        pojo.setQuestionId(qObject.getInt("QuestionID"));}
                    if(AppUtils.hasJsonKey(qObject, "PaperQuestionID")){
                        pojo.setPaperQuestionId(qObject.getInt("PaperQuestionID"));}
                    if(AppUtils.hasJsonKey(qObject, "IncorrectMark")){
                        pojo.setIncorrectMark(qObject.getString("IncorrectMark"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "CorrectMark")){
                        pojo.setCorrectMark(qObject.getString("CorrectMark"));}
                    if(AppUtils.hasJsonKey(qObject, "QuestionTypeCode")){
                        pojo.setQuestionTypeCode(qObject.getString("QuestionTypeCode"));}

                    /** extract options value by matching with id parameter and assign accordingly **/
                    if(qObject.has("Options")) {
                        // Fetching "Options" sits outside the inner try, so an Options value that
                        // isn't a JSON object throws JSONException and stops parsing of this and
                        // every later question.
                        JSONObject options = qObject.getJSONObject("Options");
                        // The inner try catches any Exception, so a bad item, such as a missing or
                        // non-numeric Id, drops that item and the ones after it but keeps the
                        // question. For example, items with Ids "2", "x", "3" set option 2 only.
                        try {
                            if(AppUtils.hasJsonKey(options, "OptionItems")) {
                                JSONArray optionItems = options.getJSONArray("OptionItems");
                                for (int o = 0; o < optionItems.length(); o++) {
                                    JSONObject opItem = optionItems.getJSONObject(o);
                                    // Ids outside 1 to 6 match no case and are ignored, and a
                                    // repeated Id overwrites the earlier value because the later
                                    // item is handled last.
                                    switch (Integer.parseInt(opItem.getString("Id"))) {
                                        case 1:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption1(opItem.getString("Value"));
                                            }
                                            break;
                                        case 2:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption2(opItem.getString("Value"));
                                            }
                                            break;
                                        case 3:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption3(opItem.getString("Value"));
                                            }
                                            break;
                                        case 4:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption4(opItem.getString("Value"));
                                            }
                                            break;
                                        case 5:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption5(opItem.getString("Value"));
                                            }
                                            break;
                                        case 6:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                pojo.setOption6(opItem.getString("Value"));
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if(AppUtils.hasJsonKey(qObject, "SkipMark")){
                        pojo.setSkipMark(qObject.getString("SkipMark"));}
                    if(AppUtils.hasJsonKey(qObject, "QuestionText")){
                        pojo.setQuestionText(qObject.getString("QuestionText"));}
                    if(AppUtils.hasJsonKey(qObject, "Explanation")){
                        pojo.setExplanation(qObject.getString("Explanation"));}
                    if(AppUtils.hasJsonKey(qObject, "IsAVSolution")){
                        // Boolean.parseBoolean is true only for "true" in any case; getString
                        // turns a JSON true into "true", so both the boolean and the string form
                        // work, and anything else becomes false.
                        pojo.setAvSolution(Boolean.parseBoolean(qObject.getString("IsAVSolution")));}
                    if(AppUtils.hasJsonKey(qObject, "IsTextSolution")){
                        pojo.setTextSolution(Boolean.parseBoolean(qObject.getString("IsTextSolution")));}
                    if(AppUtils.hasJsonKey(qObject, "Answer"))
                    {
                        String answer;
                        // Only match-column questions get their answer normalised; the type code
                        // must already have been read above, which is why QuestionTypeCode is
                        // parsed before Answer.
                        if(QuestionType.MATCHCOLUMN.toString().equals(pojo.getQuestionTypeCode())) //if the question is a match column
                        {
                            //sort the answer string
                            answer = qObject.getString("Answer");
                            // An empty match-column answer is not stored at all, so the question
                            // keeps whatever default Question holds, whereas other types store
                            // even an empty answer as received.
                            if(!TextUtils.isEmpty(answer))
                            {
                                // For example an answer "3:1,4:2" is saved as "1:3,2:4", so later
                                // comparison with a user's attempt doesn't depend on the order the
                                // server used.
                                answer = sortColonGroups(answer);
                                pojo.setAnswer(answer);
                            }
                        }
                        else
                        {
                            answer = qObject.getString("Answer");
                            pojo.setAnswer(answer);
                        }
                    }
                    if(AppUtils.hasJsonKey(qObject, "ProductContentCodeAV"))
                    {
                        pojo.setProductContentCodeAv(qObject.getString("ProductContentCodeAV"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ProductContentCodeTAT"))
                    {
                        pojo.setProductContentCodeTat(qObject.getString("ProductContentCodeTAT"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "StartTime")){
                        pojo.setStartTime(qObject.getString("StartTime"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "EndTime")){
                        pojo.setEndTime(qObject.getString("EndTime"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ParagraphText")){
                        pojo.setParagraphText(qObject.getString("ParagraphText"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ParagraphCode")){
                        pojo.setParagraphCode(qObject.getString("ParagraphCode"));
                    } else {
                        // A missing ParagraphCode is saved as an empty string, so code reading it
                        // later never sees null from this path.
                        pojo.setParagraphCode("");
                    }
                    if(AppUtils.hasJsonKey(qObject, "Direction")){
                        pojo.setDirection(qObject.getString("Direction"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnA")){
                        pojo.setColumnA(qObject.getString("ColumnA"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnB")){
                        pojo.setColumnB(qObject.getString("ColumnB"));
                    }
                    // MatchB is read after ColumnB and writes the same field, so when a question
                    // has both keys the MatchB value is the one kept.
                    if(AppUtils.hasJsonKey(qObject, "MatchB")){
                        pojo.setColumnB(qObject.getString("MatchB"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnC")){
                        pojo.setColumnC(qObject.getString("ColumnC"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "PaperSectionID")){
                        pojo.setPaperSectionId(qObject.getInt("PaperSectionID"));}
                    if(AppUtils.hasJsonKey(qObject, "SectionName")){
                        pojo.setSectionName(qObject.getString("SectionName"));}
                    if(AppUtils.hasJsonKey(qObject, "SectionSequence")){
                        pojo.setSectionSequence(qObject.getInt("SectionSequence"));}
                    if(AppUtils.hasJsonKey(qObject, "QuestionNo")){
                        pojo.setQuestionNo(qObject.getInt("QuestionNo"));}
                    if(AppUtils.hasJsonKey(qObject, "PaperID")){
                        pojo.setPaperId(qObject.getInt("PaperID"));}
                    if(AppUtils.hasJsonKey(qObject, "IsIntegerType")){
                        // getBoolean accepts a JSON boolean or the strings "true"/"false" in any
                        // case; any other value throws and ends parsing of the whole reply.
                        pojo.setIntegerType(qObject.getBoolean("IsIntegerType"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "OptionCount")){
                        pojo.setOptionCount(qObject.getInt("OptionCount"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnACount")){
                        pojo.setColumnACount(qObject.getInt("ColumnACount"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnBCount")){
                        pojo.setColumnBCount(qObject.getInt("ColumnBCount"));
                    }
                    if(AppUtils.hasJsonKey(qObject, "ColumnCCount")){
                        pojo.setColumnCCount(qObject.getInt("ColumnCCount"));
                    }
                    questionList.add(pojo);
                }
            }
            // Updated questions go into the same list as added ones and through the same save
            // call. They read fewer keys: no HasOptionalQuestions, MaxAnswerallow, QuestionID,
            // PaperQuestionID or column counts, so those fields keep Question defaults on these
            // entries.
            if(!jObject.isNull("qupd"))
            {
                JSONArray questionUpdates = jObject.getJSONArray("qupd");
                for(int i = 0; i < questionUpdates.length(); i++)
                {
                    JSONObject data = questionUpdates.getJSONObject(i);
                    Question m = new Question();
                    if (AppUtils.hasJsonKey(data, "QuestionCode")) {
                        m.setQuestionCode(data.getString("QuestionCode"));
                    }
                    if (AppUtils.hasJsonKey(data, "IncorrectMark")) {
                        m.setIncorrectMark(data.getString("IncorrectMark"));
                    }
                    if (AppUtils.hasJsonKey(data, "CorrectMark")) {
                        m.setCorrectMark(data.getString("CorrectMark"));
                    }
                    if (AppUtils.hasJsonKey(data, "QuestionTypeCode")) {
                        m.setQuestionTypeCode(data.getString("QuestionTypeCode"));
                    }

                    /** extract options value by matching with id parameter and assign accordingly **/
                    if(data.has("Options")) {
                        // As with added questions, a non-object Options value throws outside the
                        // inner try and ends parsing of the reply.
                        JSONObject options = data.getJSONObject("Options");
                        try {
                            if(AppUtils.hasJsonKey(options, "OptionItems")) {
                                JSONArray optionItems = options.getJSONArray("OptionItems");
                                for (int o = 0; o < optionItems.length(); o++) {
                                    JSONObject opItem = optionItems.getJSONObject(o);
                                    switch (Integer.parseInt(opItem.getString("Id"))) {
                                        case 1:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption1(opItem.getString("Value"));
                                            }
                                            break;
                                        case 2:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption2(opItem.getString("Value"));
                                            }
                                            break;
                                        case 3:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption3(opItem.getString("Value"));
                                            }
                                            break;
                                        case 4:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption4(opItem.getString("Value"));
                                            }
                                            break;
                                        case 5:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption5(opItem.getString("Value"));
                                            }
                                            break;
                                        case 6:
                                            if (AppUtils.hasJsonKey(opItem, "Value")) {
                                                m.setOption6(opItem.getString("Value"));
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (AppUtils.hasJsonKey(data, "SkipMark")) {
                        m.setSkipMark(data.getString("SkipMark"));
                    }
                    if (AppUtils.hasJsonKey(data, "QuestionText")) {
                        m.setQuestionText(data.getString("QuestionText"));
                    }
                    if (AppUtils.hasJsonKey(data, "Explanation")) {
                        m.setExplanation(data.getString("Explanation"));
                    }
                    if (AppUtils.hasJsonKey(data, "IsAVSolution")) {
                        m.setAvSolution(Boolean.parseBoolean(data.getString("IsAVSolution")));
                    }
                    if (AppUtils.hasJsonKey(data, "IsTextSolution")) {
                        m.setTextSolution(Boolean.parseBoolean(data.getString("IsTextSolution")));
                    }
                    if (AppUtils.hasJsonKey(data, "Answer"))
                    {
                        // The answer is stored exactly as received here, without sortColonGroups,
                        // even for match-column questions.
                        m.setAnswer(data.getString("Answer"));
                    }
                    if (AppUtils.hasJsonKey(data, "ProductContentCodeAV"))
                    {
                        m.setProductContentCodeAv(data.getString("ProductContentCodeAV"));
                    }
                    if (AppUtils.hasJsonKey(data, "ProductContentCodeTAT"))
                    {
                        m.setProductContentCodeTat(data.getString("ProductContentCodeTAT"));
                    }
                    if (AppUtils.hasJsonKey(data, "StartTime")) {
                        m.setStartTime(data.getString("StartTime"));
                    }
                    if (AppUtils.hasJsonKey(data, "EndTime")) {
                        m.setEndTime(data.getString("EndTime"));
                    }
                    if (AppUtils.hasJsonKey(data, "ParagraphText")) {
                        m.setParagraphText(data.getString("ParagraphText"));
                    }
                    if (AppUtils.hasJsonKey(data, "ParagraphCode")) {
                        m.setParagraphCode(data.getString("ParagraphCode"));
                    } else {
                        // Same default as for added questions: an absent ParagraphCode becomes "".
                        m.setParagraphCode("");
                    }
                    if (AppUtils.hasJsonKey(data, "Direction")) {
                        m.setDirection(data.getString("Direction"));
                    }
                    if (AppUtils.hasJsonKey(data, "ColumnA")) {
                        m.setColumnA(data.getString("ColumnA"));
                    }
                    if (AppUtils.hasJsonKey(data, "ColumnB")) {
                        m.setColumnB(data.getString("ColumnB"));
                    }
                    if (AppUtils.hasJsonKey(data, "MatchB")) {
                        // MatchB again overwrites ColumnB when both are present.
                        m.setColumnB(data.getString("MatchB"));
                    }
                    if (AppUtils.hasJsonKey(data, "ColumnC")) {
                        m.setColumnC(data.getString("ColumnC"));
                    }
                    if (AppUtils.hasJsonKey(data, "PaperSectionID")) {
                        m.setPaperSectionId(data.getInt("PaperSectionID"));
                    }
                    if (AppUtils.hasJsonKey(data, "SectionName")) {
                        m.setSectionName(data.getString("SectionName"));
                    }
                    if (AppUtils.hasJsonKey(data, "SectionSequence")) {
                        m.setSectionSequence(data.getInt("SectionSequence"));
                    }
                    if (AppUtils.hasJsonKey(data, "QuestionNo")) {
                        m.setQuestionNo(data.getInt("QuestionNo"));
                    }
                    if (AppUtils.hasJsonKey(data, "PaperID")) {
                        m.setPaperId(data.getInt("PaperID"));
                    }
                    if (AppUtils.hasJsonKey(data, "IsIntegerType")) {
                        m.setIntegerType(data.getBoolean("IsIntegerType"));
                    }
                    questionList.add(m);
                }
            }
            // Deletions run immediately while parsing, before any added or updated question is
            // written after the try. A code listed in both "qdel" and "qadd" is therefore deleted
            // first and then added again.
            if(!jObject.isNull("qdel"))
            {
                JSONArray questionDeletes = jObject.getJSONArray("qdel");
                for(int j = 0; j < questionDeletes.length(); j++)
                {
                    String code = questionDeletes.getString(j);
                    // For USER_TEST_QUESTION_DETAILS the codes are read but nothing is deleted,
                    // since those questions live in the product database and this branch only
                    // deletes from the assessment database.
                    if (method != ApiEndpoint.USER_TEST_QUESTION_DETAILS) {
                        AssessmentDatabaseController.getInstance(context).getAssessment(context.getResources().getString(ResourceIds.assessmentDbName)).deleteQuestion(code);
                    }
                }
            }
            if(!jObject.isNull("qimgadd"))
            {
                // Each entry must carry an ImageList array; a missing one throws JSONException and
                // stops all remaining parsing. QuestionCode defaults to "" and is copied to every
                // image of the entry.
                JSONArray qImgAddArray = jObject.getJSONArray("qimgadd");
                for(int m = 0; m < qImgAddArray.length(); m++)
                {
                    JSONObject qObj = qImgAddArray.getJSONObject(m);
                    String q_Code = AppUtils.hasJsonKey(qObj, "QuestionCode") ? qObj.getString("QuestionCode") : "";
                    JSONArray imageArray = qObj.getJSONArray("ImageList");
                    // An empty ImageList adds nothing for that question; every image object in a
                    // non-empty list becomes its own QuestionImage.
                    if(imageArray.length() > 0){
                        for(int s = 0; s < imageArray.length(); s++){
                            JSONObject imgObj = imageArray.getJSONObject(s);
                            QuestionImage pojo2 = new QuestionImage();
                            pojo2.setQuestionCode(q_Code);
                            if(AppUtils.hasJsonKey(imgObj, "ImageName")){
                                pojo2.setImageName(imgObj.getString("ImageName"));}
                            // DataUri must exist here, or getString throws and parsing stops. Only
                            // values containing "base64" are kept; for any other value the image
                            // is still added with its name but without a data URI.
                            if(imgObj.getString("DataUri").contains("base64"))
                            {
                                pojo2.setDataUri(imgObj.getString("DataUri"));
                                Log.e("ALEX", "setUserTestQuestionData: "+" pojo2 datauri -----> "+imgObj.getString("DataUri"));
                            }
                            qImgList.add(pojo2);
                        }
                    }
                }
            }
            if(!jObject.isNull("qimgupd"))
            {
                // Updated images use the same shape as added ones, except that DataUri is optional
                // and stored whatever its content.
                JSONArray qImgAddArray = jObject.getJSONArray("qimgupd");
                for(int m = 0; m < qImgAddArray.length(); m++)
                {
                    JSONObject qObj = qImgAddArray.getJSONObject(m);
                    String q_Code = AppUtils.hasJsonKey(qObj, "QuestionCode") ? qObj.getString("QuestionCode") : "";
                    JSONArray imageArray = qObj.getJSONArray("ImageList");
                    if(imageArray.length() > 0){
                        for(int s = 0; s < imageArray.length(); s++){
                            JSONObject imgObj = imageArray.getJSONObject(s);
                            QuestionImage pojo2 = new QuestionImage();
                            pojo2.setQuestionCode(q_Code);
                            if(AppUtils.hasJsonKey(imgObj, "ImageName")){
                                pojo2.setImageName(imgObj.getString("ImageName"));}
                            // Unlike the add branch, there is no "base64" check, so a plain URL or
                            // any other string is stored as the data URI.
                            if(AppUtils.hasJsonKey(imgObj, "DataUri")){
                                pojo2.setDataUri(imgObj.getString("DataUri"));
                                Log.e("ALEX", "setUserTestQuestionData: "+" pojo1 datauri -----> "+imgObj.getString("DataUri"));
                            }
                            qImgList.add(pojo2);
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes happen only for non-empty lists. Because this runs after the try, a reply that
        // failed partway still saves what was parsed, and a reply with only deletions writes
        // nothing here.
        if(questionList.size() > 0)
        {
            // The endpoint chooses the target: USER_TEST_QUESTION_DETAILS writes to the product
            // database, every other value writes to the assessment database named by the resource,
            // together with the test type, number, paper URL and isProd flag.
            if(method == ApiEndpoint.USER_TEST_QUESTION_DETAILS)
            {
                getLocalDatabase(context).getDatabase(app.util.AppUtils.getDbName(context), false).saveQuestions(questionList);
            }
            else
            {
                AssessmentDatabaseController.getInstance(context).getAssessment(context.getResources().getString(ResourceIds.assessmentDbName)).addQuestions(questionList, testType, testNo, testPaperUrl, isProd, context);
            }
        }
        if(qImgList.size() > 0)
        {
            // Images follow the same routing as questions, so both sides of one reply always end
            // in the same database.
            if(method == ApiEndpoint.USER_TEST_QUESTION_DETAILS)
            {
                getLocalDatabase(context).getDatabase(app.util.AppUtils.getDbName(context), false).saveQuestionImages(qImgList);
            }
            else
            {
                AssessmentDatabaseController.getInstance(context).getAssessment(context.getResources().getString(ResourceIds.assessmentDbName)).addQuestionImages(qImgList);
            }
        }
        // Null when the reply had no TestPaperURL or could not be parsed before that key was read.
        return testPaperUrl;
    }


    /**
     * use this method to parse and save VNotes data
     * @param jsonObject json object containing all the VNotes data
     * @param context application context
     */
    //true = we should fetch data again since there is no vnotes data
    public boolean saveVNotes(String jsonObject, Context context)
    {
        // Notes are collected first and saved after the try, one call per note.
        ArrayList<VNote> listVNotes = new ArrayList<VNote>();
        // Starts true so that unparsable JSON asks the caller to fetch again.
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("VNoteList"))
            {
                // Cleared before the loop, so an empty VNoteList array still counts as a reply
                // with data and stops further fetching; only a missing or null list keeps it true.
                isFetchAgain = false;
                JSONArray vNoteList = jObject.getJSONArray("VNoteList");
                for(int i = 0; i < vNoteList.length(); i++)
                {
                    JSONObject obj = vNoteList.getJSONObject(i);
                    VNote note = new VNote();
                    if(AppUtils.hasJsonKey(obj, "VNoteId")) { //VNote ID
                        note.setId(obj.getString("VNoteId"));
                    }
                    if(AppUtils.hasJsonKey(obj, "VNoteText")) {
                        note.setText(obj.getString("VNoteText"));
                    }
                    if(AppUtils.hasJsonKey(obj, "CreatedDate")) {
                        note.setCreatedDate(obj.getString("CreatedDate"));
                    }
                    if(AppUtils.hasJsonKey(obj, "IsImportant")) {
                        note.setImportant(obj.getBoolean("IsImportant"));
                    }
                    if(AppUtils.hasJsonKey(obj, "ProductContentCode")) {
                        note.setProductContentCode(obj.getString("ProductContentCode"));
                    }
                    if(AppUtils.hasJsonKey(obj, "CurrentPosition")) {
                        // Position and duration are read as strings and parsed as doubles; a
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // handler does not catch.
                        note.setCurrentPosition(Double.parseDouble(obj.getString("CurrentPosition")));
                    }
                    if(AppUtils.hasJsonKey(obj, "TotalDuration")) {
                        note.setTotalDuration(Double.parseDouble(obj.getString("TotalDuration")));
                    }
                    // IsDeleted true marks the note "del"; false or an absent key both mark it
                    // "add".
                    if(AppUtils.hasJsonKey(obj, "IsDeleted")){
                        if(obj.getBoolean("IsDeleted")){
                            note.setAction("del");
                        } else {
                            note.setAction("add");
                        }
                    } else {
                        note.setAction("add");
                    }
                    // Marks the note as already matching the server, since it came from the
                    // server.
                    note.setSynced(true);

                    // Uses the getters, so a missing position or duration falls back to VNote's
                    // defaults. For example position 30 and duration 120 store 0.25; a zero
                    // duration gives NaN or Infinity under double arithmetic instead of an
                    // exception.
                    note.setPositionRatio(note.getCurrentPosition()/note.getTotalDuration()); //store the ratio
                    listVNotes.add(note);
                }
            }
            else
            {
                isFetchAgain = true;
            }
            // The time is written only when VNoteList was present, so after a reply without the
            // list the key keeps the earlier time.
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String updateTime = jObject.getString("ludt");
                    // Key format is userCode_productCode_vnote_restore, so each user and product
                    // keeps its own restore time.
                    PrefUtils.putString2(String.format("%1$s_%2$s_vnote_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(listVNotes.size() > 0)
        {
            String dbName = AppUtils.getDbName(context);
            for(VNote pojo : listVNotes)
            {
                // Every note is passed with "add" as the third argument whatever its own action
                // field; a deleted note's "del" travels only inside the VNote object.
                getLocalDatabase(context).getDatabase(dbName, false).saveVNote(pojo, AppUtils.getUserCode(context), "add");
            }
        }
        return isFetchAgain; //return a boolean to indicate whether to fetch data again from api
    }

    /**
     * use this method to update a user data field
     * @param value the text value to update against
     * @param field the field name to match
     * @param context the app context
     * @return the result of the update
     */
    public boolean updateUserRecord(String field, String value, Context context)
    {
        // Delegates to the user store named by the userStoreName resource and returns its result
        // unchanged.
        return getLocalDatabase(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).updateUserRecord(field, value);
    }

    /**
     * use this method to fetch the current status flags
     * @param context app context
     * @return an ArrayList of status flags
     */
    public ArrayList<Boolean> getStatusFlags(Context context)
    {
        String user = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDbName(context);
        // Reads the flags for the current user from the product database; the empty second
        // argument is passed as is.
        return getLocalDatabase(context).getDatabase(dbName, false).getStatusFlags(user, "");
    }

    // The names the chapter-test and class-schedule screens use: the pending-upload flags, and the
    // sync-setting reply, which the course-structure screen stores through updateDownloadDiffs.
    public ArrayList<Boolean> getPendingUploads(Context context)
    {
        return getStatusFlags(context);
    }

    public void saveSyncSettings(String jsonObject, Context context)
    {
        // Stores nothing itself; every effect comes from the preference flags updateDownloadDiffs
        // writes.
        updateDownloadDiffs(jsonObject, context);
    }

    public ArrayList<UserActivity> getContentActivities(Context context)
    {
        String user = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDbName(context);
        // Same lookup pattern as getStatusFlags: current user, product database, empty second
        // argument.
        return getLocalDatabase(context).getDatabase(dbName, false).getContentActivities(user, "");
    }

    public ArrayList<TestResult> getTestScores(Context context)
    {
        String user = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDbName(context);
        // Same lookup pattern again, returning the stored test results for the current user.
        return getLocalDatabase(context).getDatabase(dbName, false).getTestScores(user, "");
    }

    /**
     * use this method to diff and store the chapter activation data
     * @param jsonObject the json string to parse
     * @param context the app context from which this method is called
     * @return an ArrayList of ChapterInfo which can be used for displaying
     */
    public ArrayList<ChapterInfo> saveChapterActivations(String jsonObject, Context context)
    {
        // The returned list is also what gets saved, so callers see exactly the entries written.
        ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
        String dbName = AppUtils.getDbName(context);
        // Only cleared once an element has been processed, so an empty ActivationDetails array
        // leaves it true and the update time is not stored, unlike saveVNotes where an empty list
        // counts as data.
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("ActivationDetails"))
            {
                JSONArray activations = jObject.getJSONArray("ActivationDetails");
                for(int i = 0; i < activations.length(); i++)
                {
                    JSONObject data = activations.getJSONObject(i);
                    ChapterInfo pojo = new ChapterInfo();

                    //convert chapter code
                    if(AppUtils.hasJsonKey(data, "ChapterCode")){
                        pojo.setChapterCode(data.getString("ChapterCode"));
                        // One database lookup per activation: element 0 of the returned array
                        // becomes the chapter name and element 1 the subject code.
                        String[] chapterInfo = getLocalDatabase(context).getDatabase(dbName, false).getChapterDetails(pojo.getChapterCode());
                        pojo.setChapterName(chapterInfo[0]);
                        pojo.setSubjectCode(chapterInfo[1]);
                    }
                    if(AppUtils.hasJsonKey(data, "Status")){
                        // Active when Status is "true" in any case or exactly "1"; "0", "false" or
                        // "yes" all mean inactive, and an absent Status leaves ChapterInfo's
                        // default.
                        pojo.setActive(((data.getString("Status").equalsIgnoreCase("true")) || (data.getString("Status").equals("1"))));
                    }
                    chapterList.add(pojo);
                    isFetchAgain = false;
                }
            }
            else
            {
                isFetchAgain = true; //fetch again if this key is not present
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    // Stored under userCode_productCode_pref_last_chapter_activation_date, the
                    // same key updateDownloadDiffs compares with the server's ChapterActivation
                    // date.
                    String updateTime = jObject.getString("ludt"); //use the update time just like the other activations
                    PrefUtils.putString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Saving is skipped for an empty list, but the empty list is still returned.
        if(chapterList.size() > 0) {
            getLocalDatabase(context).getDatabase(dbName, false).saveChapterActivations(chapterList, AppUtils.getUserCode(context), AppUtils.getProductCode(context));
        }
        return chapterList;
    }

    /**
     * use this method to parse and save config JSON
     * @param jsonString the json string to parse as received from the API, or appjs/config.json when the asset flag is set
     * @param context the app context from which this method is called
     */
    public void saveConfig(String jsonString, Context context)
    {
        // The incoming reply is used unless the asset flag replaces it with appjs/config.json.
        String config_json = jsonString;
        if(context.getResources().getBoolean(BoolResources.useAssetJson)) {
            config_json = AppUtils.readAssetText(context, "appjs/config.json");
        }
        try
        {
            JSONObject jObject = new JSONObject(config_json);
            // The "config" object is required; without it JSONException is thrown before anything
            // is stored. Each preference below is written the moment it is read, so a failure
            // halfway keeps the earlier keys and skips the later ones.
            JSONObject configObj = jObject.getJSONObject("config");
            if(AppUtils.hasJsonKey(configObj, "today"))
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try
                {
                    // Parsing and formatting with the same pattern normalises the text before it
                    // is stored. SimpleDateFormat is lenient by default, so out-of-range fields
                    // roll over, and text not matching the pattern throws ParseException.
                    Date parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(configObj.getString("today"));
                    String today = dateFormat.format(parseFormat);
                    PrefUtils.putString2("pref_today_date", today, context);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                    // On a parse failure the device clock, formatted with the same pattern, is
                    // stored instead so pref_today_date is still written.
                    String today = dateFormat.format(new Date());
                    PrefUtils.putString2("pref_today_date", today, context); //use phone clock as a last resort
                }
            }
            if(AppUtils.hasJsonKey(configObj, "apirooturl")){
                PrefUtils.putString2("pref_api_root_url", configObj.getString("apirooturl"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "videoencurl")){
                PrefUtils.putString2("pref_video_enc_url", configObj.getString("videoencurl"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "is_ebook_enable")){
                PrefUtils.putBoolean2("pref_is_ebook_enable", configObj.getBoolean("is_ebook_enable"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "is_dummy_ebook_enable")){
                PrefUtils.putBoolean2("pref_is_dummy_ebook_enable", configObj.getBoolean("is_dummy_ebook_enable"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "estore_native")){
                PrefUtils.putBoolean2("pref_estore_native", configObj.getBoolean("estore_native"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "store_url")){
                PrefUtils.putString2("pref_store_url", configObj.getString("store_url"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "store_url_renew")){
                PrefUtils.putString2("pref_store_url_renew", configObj.getString("store_url_renew"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "store_url_dynamic_test")){
                PrefUtils.putString2("pref_store_url_dynamic_test", configObj.getString("store_url_dynamic_test"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "group_native")){
                PrefUtils.putBoolean2("pref_group_native", configObj.getBoolean("group_native"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "group_url")){
                PrefUtils.putString2("pref_group_url", configObj.getString("group_url"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "dynamic_test_url")){
                PrefUtils.putString2("pref_dynamic_test_url", configObj.getString("dynamic_test_url"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "no_of_days_attendance_allowed")){
                // The value is read as text and parsed, so a JSON number 5 and the string "5" both
                // work, but "5.0" throws NumberFormatException, which escapes the JSONException
                // handler and skips the keys after it.
                PrefUtils.putInt2("pref_no_of_days_attendance_allowed", Integer.parseInt(configObj.getString("no_of_days_attendance_allowed")), context);
            }
            if(AppUtils.hasJsonKey(configObj, "vnotes_minimum_position")){
                PrefUtils.putInt2("pref_vnotes_minimum_position", Integer.parseInt(configObj.getString("vnotes_minimum_position")), context);
            }
            if(AppUtils.hasJsonKey(configObj, "external_test_solution_path")){
                PrefUtils.putString2("pref_external_test_solution_path", configObj.getString("external_test_solution_path"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "otp_waiting_time")){
                PrefUtils.putInt2("pref_otp_waiting_time", Integer.parseInt(configObj.getString("otp_waiting_time")), context);
            }
            if(AppUtils.hasJsonKey(configObj, "is_referal_show")){
                PrefUtils.putBoolean2("pref_config_is_referal_show", configObj.getBoolean("is_referal_show"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "saved_video_played_count")){
                // Read with getInt, which accepts a number or a numeric string, unlike the
                // parseInt keys above.
                PrefUtils.putInt2("pref_config_saved_video_total_count", configObj.getInt("saved_video_played_count"), context);
            }
            if(AppUtils.hasJsonKey(configObj, "portrait_mode")){
                PrefUtils.putBoolean2("pref_portrait_mode_enabled", configObj.getBoolean("portrait_mode"), context);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveCourseData(String jsonstr, Context context) {
        // The raw reply is stored before parsing, so it is kept even when it is not valid JSON.
        PrefUtils.putString2("pref_key_user_course_data", jsonstr, context);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(jsonstr);
            // has() is true even for a JSON null, in which case getJSONArray throws and the broad
            // catch ends the method.
            if(jObject.has("add")){
                JSONArray aarry = jObject.getJSONArray("add");
                // When "add" exists, "ludt" is required; without it getString throws before any
                // category is built and the course data singleton is left unchanged.
                PrefUtils.putString2("pref_key_user_course_update_time", jObject.getString("ludt"), context);

                ArrayList<CategoryInfo> coursecategories = new ArrayList<>();
                for(int i=0;i<aarry.length();i++){
                    JSONObject obj = aarry.getJSONObject(i);
                    CategoryInfo data = new CategoryInfo();
                    // The courseCategory object itself is required, while its id and name are
                    // optional.
                    if(obj.getJSONObject("courseCategory").has("id"))
                        data.setId(obj.getJSONObject("courseCategory").getString("id"));
                    if(obj.getJSONObject("courseCategory").has("name"))
                        data.setName(obj.getJSONObject("courseCategory").getString("name"));

                    JSONArray boardArr = obj.getJSONArray("board");
                    ArrayList<Board> boardlist = new ArrayList<>();
                    for(int j=0;j<boardArr.length();j++){
                        JSONObject boardobj = boardArr.getJSONObject(j);
                        Board boardobjdata = new Board();
                        // BoardCode, BoardName and the course array are required for every board;
                        // any missing one aborts the whole method, so categories are set all or
                        // nothing.
                        boardobjdata.setBoardCode(boardobj.getString("BoardCode"));
                        boardobjdata.setBoardName(boardobj.getString("BoardName"));

                        ArrayList<CourseProduct> courseProductList = new ArrayList<>();
                        JSONArray courseArr = boardobj.getJSONArray("course");
                        for(int k=0;k<courseArr.length();k++){
                            JSONObject courseobj = courseArr.getJSONObject(k);
                            CourseProduct courseobjdata = new CourseProduct();
                            // Every course from this reply gets subscription type "1", and
                            // CourseCode and CourseName fill both the product and course fields.
                            courseobjdata.setSubscriptionType("1");
                            courseobjdata.setProductCode(courseobj.getString("CourseCode"));
                            courseobjdata.setProductName(courseobj.getString("CourseName"));
                            courseobjdata.setCourseCode(courseobj.getString("CourseCode"));
                            courseobjdata.setCourseDisplayName(courseobj.getString("CourseName"));
                            courseProductList.add(courseobjdata);
                        }
                        boardobjdata.setCourses(courseProductList);
                        boardlist.add(boardobjdata);
                    }
                    data.setBoards(boardlist);
                    coursecategories.add(data);
                }
                // Set only after the full loop succeeds, replacing the previous categories.
                CourseData.getInstance(context).setCourseCategories(coursecategories);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a content structure sync reply (added, modified and deleted items) to the product
     * database and keeps its date for the next request. Returns false when the reply can't be
     * parsed or a write fails.
     */
    public boolean parseContentStructure(String jsonObject, Context context)
    {
        try {
            ContentSyncResponse pojo = new Gson().fromJson(jsonObject, ContentSyncResponse.class);
            // Gson fills the response object directly; an empty input makes Gson return null, and
            // the null then throws inside this try so the method returns false.
            boolean saved = getLocalDatabase(context).getDatabase(AppUtils.getDbName(context), true).addContentSyncResponse(pojo);
            // The date is stored whenever it is present, even if the database write reported
            // false.
            if (pojo.getContentStructureDate() != null) {
                // Key format userCode_productCode_content_structure, the same key
                // updateDownloadDiffs reads for the ContentMaster comparison.
                PrefUtils.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), pojo.getContentStructureDate(), context);
            }
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * use this method to parse and save version update JSON
     * @param jsonObject the json string to parse as received from the API, or appjs/VersionUpdate.json when the asset flag is set
     * @param context the app context from which this method is called
     * @return the update status followed by the added and deleted item counts
     */
    public String saveVersionUpdate(String jsonObject, Context context)
    {
        // The reply is used unless the asset flag replaces it with appjs/VersionUpdate.json.
        String versionJson = jsonObject;
        if(context.getResources().getBoolean(BoolResources.useAssetJson)) {
            versionJson = AppUtils.readAssetText(context, "appjs/VersionUpdate.json");
        }
        Gson gson = new Gson();
        // For a non-generic class this TypeToken yields the same type as
        // ContentSyncResponse.class.
        Type type = new TypeToken<ContentSyncResponse>() {}.getType();
        ContentSyncResponse pojo = null;
        // Stays "false" whenever parsing or the database write fails, or the update status can't
        // be read.
        String status = "false";
        StringBuilder message = new StringBuilder();

        try {

            pojo = gson.fromJson(versionJson, type);
            String database = AppUtils.getDbName(context);
            // The version update is applied before any count is read, so a failure in
            // applyVersionUpdate leaves the message empty and the result is just "false".
            getLocalDatabase(context).getDatabase(database, true).applyVersionUpdate(pojo);

            // Same key and rule as in parseContentStructure.
            if(pojo.getContentStructureDate() != null){
                PrefUtils.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), pojo.getContentStructureDate(), context);
            }

            // Twelve counts follow "#", each with a trailing comma, in pairs of additions then
            // deletions for courses, subjects, chapters, topics, contents and tests. The string is
            // built whole before append, so a null list anywhere makes it throw and nothing is
            // appended.
            message.append("#"+String.valueOf(pojo.getAdditions().getCourses().size())+","+String.valueOf(pojo.getDeletions().getCourses().size())+","+
                    String.valueOf(pojo.getAdditions().getSubjects().size())+","+String.valueOf(pojo.getDeletions().getSubjects().size())+","+
                    String.valueOf(pojo.getAdditions().getChapters().size())+","+String.valueOf(pojo.getDeletions().getChapters().size())+","+
                    String.valueOf(pojo.getAdditions().getTopics().size())+","+String.valueOf(pojo.getDeletions().getTopics().size())+","+
                    String.valueOf(pojo.getAdditions().getContents().size())+","+String.valueOf(pojo.getDeletions().getContents().size())+","+
                    String.valueOf(pojo.getAdditions().getTests().size())+","+String.valueOf(pojo.getDeletions().getTests().size())+",");

            // Version info goes directly after the last comma, so the result ends either with a
            // comma or with this text.
            if(pojo.getVersionInfo()!=null)
                message.append(pojo.getVersionInfo());

            // A null update status makes toString throw; the inner catch keeps status "false"
            // while the counts already appended stay in the message.
            try {
                // An empty update status is reported as "true"; any non-empty value is passed
                // through as the status text.
                if (!TextUtils.isEmpty(pojo.getAdditions().getUpdateStatus().toString()))
                    status = pojo.getAdditions().getUpdateStatus().toString();
                else
                    status = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example status "true" with three added courses and one deleted test gives
        // "true#3,0,0,0,0,0,0,0,0,0,0,1," followed by any version info.
        return status + message.toString();
    }

    public String saveSubjectiveAnswer(String ques_id, String answer, String testid, String obtainedMarks, Context mContext) {
        // An empty or null test id skips the write, but the question id is returned either way.
        if (!TextUtils.isEmpty(testid)) {
            String database = AppUtils.getDbName(mContext);
            getLocalDatabase(mContext).getDatabase(database, false).saveSubjectiveAnswer(ques_id, answer, testid, obtainedMarks);
        }
        return ques_id;
    }

    public String getSubjectiveAnswer(String testid, String quesid, String marks, Context mContext) {
        String answer = "";
        // Returns "" without touching the database when the test id is empty or null.
        if (!TextUtils.isEmpty(testid)) {
            String database = AppUtils.getDbName(mContext);
            answer = getLocalDatabase(mContext).getDatabase(database, false).getSubjectiveAnswer(testid, quesid, marks, AppUtils.getUserCode(mContext));
        }
        return answer;
    }

    public void updateDownloadDiffs(String jsonObject, Context mContext) {
        try {
            JSONObject jData = new JSONObject(jsonObject);
            // One variable is reused for every comparison below, so each block sets it fresh
            // before testing it.
            long diff=0;

            // Each stored time defaults to "" when never saved; these keys are the ones the save
            // methods above write from "ludt".
            String oldCombinedContentMasterDate=PrefUtils.getString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), "", mContext);
            String oldCombinedTestMasterDate=PrefUtils.getString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), "", mContext);
            String oldLectureUploadDate=PrefUtils.getString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), "", mContext);
            String oldTestActivationMasterDate=PrefUtils.getString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), "", mContext);
            String oldChapterActivationMasterDate = PrefUtils.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), "", mContext);

            // Flag rules for each area: 1 when the server key exists, a time is stored and
            // millisBetween returns more than zero; -1 when the key is missing or no time is
            // stored. A zero or negative result writes nothing, so the flag keeps its earlier
            // value.
            if(AppUtils.hasJsonKey(jData, "ContentMaster") && !TextUtils.isEmpty(oldCombinedContentMasterDate)) {
                diff = AppUtils.millisBetween(oldCombinedContentMasterDate, jData.getString("ContentMaster"), "yyyy-MM-dd HH:mm:ss");
                if(diff>0) {
                    PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 1, mContext);
                }
            }else {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), -1, mContext);
            }

            // Same rules for tests, against the userCode_productCode_test time.
            if(AppUtils.hasJsonKey(jData, "TestMaster") && !TextUtils.isEmpty(oldCombinedTestMasterDate)) {
                diff = AppUtils.millisBetween(oldCombinedTestMasterDate, jData.getString("TestMaster"), "yyyy-MM-dd HH:mm:ss");
                if(diff>0) {
                    PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 1, mContext);
                }
            }else {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), -1, mContext);
            }

            // Same rules for the lecture schedule, against the time saveLectureSchedule stores;
            // the plan check below can still replace the result.
            if(AppUtils.hasJsonKey(jData, "LectureDetails") && !TextUtils.isEmpty(oldLectureUploadDate)) {
                diff = AppUtils.millisBetween(oldLectureUploadDate, jData.getString("LectureDetails"), "yyyy-MM-dd HH:mm:ss");
                if(diff>0) {
                    PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 1, mContext);
                }
            }else {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), -1, mContext);
            }

            // Same rules for test activations, against the time saveTestActivations stores.
            if(AppUtils.hasJsonKey(jData, "TestActivation") && !TextUtils.isEmpty(oldTestActivationMasterDate)) {
                diff = AppUtils.millisBetween(oldTestActivationMasterDate, jData.getString("TestActivation"), "yyyy-MM-dd HH:mm:ss");
                if(diff>0) {
                    PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 1, mContext);
                }
            }else {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), -1, mContext);
            }

            // Same rules for chapter activations, against the time saveChapterActivations stores.
            if(AppUtils.hasJsonKey(jData, "ChapterActivation") && !TextUtils.isEmpty(oldChapterActivationMasterDate)) {
                diff = AppUtils.millisBetween(oldChapterActivationMasterDate, jData.getString("ChapterActivation"), "yyyy-MM-dd HH:mm:ss");
                if(diff>0) {
                    PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 1, mContext);
                }
            }else {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), -1, mContext);
            }


            // Runs after the lecture comparison, so for either premium plan the lecture schedule
            // flag always ends as 0 whatever the dates said.
            if(AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(UserPlan.PRIMIUMPLUS.toString()) ||
                    AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext)), 0, mContext);
            }

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH starts at 0, so one is added; in March the key part is 3.
            int month =cal.get(Calendar.MONTH)+1;
            // The stored message time is keyed by year, month and user, so each new month starts
            // with no stored time.
            String msgdate = PrefUtils.getString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(year),String.valueOf(month), AppUtils.getUserCode(mContext)), "", mContext);
            String msgkey;
            if(AppUtils.hasJsonKey(jData, "Message")) {
                // With no stored time for this month, any Message key sets the flag to 1; with
                // one, the flag is set only when millisBetween is positive, and a missing Message
                // key writes nothing.
                if(TextUtils.isEmpty(msgdate)) {
                    msgkey = String.format("%1$s_%2$s_pref_key_message_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext));
                    PrefUtils.putInt2(msgkey, 1, mContext);
                } else {
                    diff = AppUtils.millisBetween(msgdate, jData.getString("Message"), "yyyy-MM-dd HH:mm:ss");
                    if(diff>0) {
                        msgkey = String.format("%1$s_%2$s_pref_key_message_download_diff", AppUtils.getUserCode(mContext), AppUtils.getProductCode(mContext));
                        PrefUtils.putInt2(msgkey, 1, mContext);
                    }
                }
            }


            // The banner time is keyed by product code only, so it is shared by every user on the
            // device.
            String oldLectureUploadDate1=PrefUtils.getString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(mContext)), "", mContext);
            // On the first run the banner time is stored if present, and the lecture upload flag
            // becomes 1 even when the reply has no Banner key.
            if(TextUtils.isEmpty(oldLectureUploadDate1)) {
                if(AppUtils.hasJsonKey(jData, "Banner")) {
                    String banner_ludt = jData.getString("Banner");
                    PrefUtils.putString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(mContext)), banner_ludt, mContext);
                }
                PrefUtils.putInt2(String.format("%1$s_pref_key_lecture_upload_diff", AppUtils.getProductCode(mContext)), 1, mContext);
            }else {
                if(AppUtils.hasJsonKey(jData, "Banner")) {
                    // Later runs set the flag and move the stored banner time forward only when
                    // millisBetween is positive; otherwise both keep their earlier values.
                    diff = AppUtils.millisBetween(oldLectureUploadDate1, jData.getString("Banner"), "yyyy-MM-dd HH:mm:ss");
                    if (diff > 0) {
                        PrefUtils.putInt2(String.format("%1$s_pref_key_lecture_upload_diff", AppUtils.getProductCode(mContext)), 1, mContext);
                        PrefUtils.putString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(mContext)), jData.getString("Banner"), mContext);
                    }
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveTestDetails(String jsonObject, Context context) {
        // Fields are read one by one, so a failure keeps every field read before it.
        TestPaper pd = new TestPaper();

        try {
            JSONObject jo = new JSONObject(jsonObject);
            if (AppUtils.hasJsonKey(jo, "TestTypeCode")) {
                pd.setTestTypeCode(jo.getString("TestTypeCode"));
            }
            if (AppUtils.hasJsonKey(jo, "SubjectiveTestHtml")) {
                pd.setSubjectiveTestHtml(jo.getString("SubjectiveTestHtml"));
            }
            if (AppUtils.hasJsonKey(jo, "IsPPTSolution")) {
                pd.setPptSolution(jo.getBoolean("IsPPTSolution"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperQuestionCode")) {
                pd.setPaperQuestionCode(jo.getString("PaperQuestionCode"));
            }
            if (AppUtils.hasJsonKey(jo, "TestName")) {
                pd.setTestName(jo.getString("TestName"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperTotalMarks")) {
                pd.setPaperTotalMarks(jo.getString("PaperTotalMarks"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperName")) {
                pd.setPaperName(jo.getString("PaperName"));
            }
            if (AppUtils.hasJsonKey(jo, "TestCode")) {
                pd.setTestCode(jo.getString("TestCode"));
            }
            if (AppUtils.hasJsonKey(jo, "TestDirections")) {
                pd.setTestDirections(jo.getString("TestDirections"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperTotalQuestion")) {
                pd.setPaperTotalQuestion(jo.getString("PaperTotalQuestion"));
            }
            if (AppUtils.hasJsonKey(jo, "TestTypeName")) {
                pd.setTestTypeName(jo.getString("TestTypeName"));
            }
            if (AppUtils.hasJsonKey(jo, "IsAVSolution")) {
                pd.setAvSolution(jo.getBoolean("IsAVSolution"));
            }
            if (AppUtils.hasJsonKey(jo, "IsTextSolution")) {
                pd.setTextSolution(jo.getBoolean("IsTextSolution"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperTotalDuration")) {
                pd.setPaperTotalDuration(jo.getInt("PaperTotalDuration"));
            }
            if (AppUtils.hasJsonKey(jo, "Instructions")) {
                pd.setInstructions(jo.getString("Instructions"));
            }
            if (AppUtils.hasJsonKey(jo, "DifficultyLevel")) {
                pd.setDifficultyLevel(jo.getString("DifficultyLevel"));
            }
            if (AppUtils.hasJsonKey(jo, "TestCategoryCode")) {
                pd.setTestCategoryCode(jo.getString("TestCategoryCode"));
            }
            if (AppUtils.hasJsonKey(jo, "PQMarks")) {
                pd.setPqMarks(jo.getString("PQMarks"));
            }
            if (AppUtils.hasJsonKey(jo, "PaperCode")) {
                pd.setPaperCode(jo.getString("PaperCode"));
            }
            if (AppUtils.hasJsonKey(jo, "QuestionUpdate")) {
                pd.setQuestionUpdate(jo.getBoolean("QuestionUpdate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The paper is saved only when a test code was read; a reply that failed before TestCode,
        // or lacks it, writes nothing.
        if (!TextUtils.isEmpty(pd.getTestCode())) {
            String database = AppUtils.getDbName(context);
            getLocalDatabase(context).getDatabase(database, false).saveTestPaper(pd);
        }
    }

    /**
     * use this method to parse and save user content activities
     * @param jsonObject the json string to parse as received from the API
     * @param context the app context from which this method is called
     * @return true if no content data was received else false
     */
    public boolean saveContentActivity(String jsonObject, Context context)
    {
        // Activities are saved after the try, one at a time.
        ArrayList<UserActivity> contentActivities = new ArrayList<UserActivity>();
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("ContentData"))
            {
                // Cleared as soon as ContentData is present, even if the array is empty.
                isFetchAgain = false;
                JSONArray contentData = jObject.getJSONArray("ContentData");
                for(int i = 0; i < contentData.length(); i++)
                {
                    JSONObject data = contentData.getJSONObject(i);
                    UserActivity pojo = new UserActivity();
                    if(AppUtils.hasJsonKey(data, "StudentContentActivityIndividualId")){
                        pojo.setIndividualId(data.getString("StudentContentActivityIndividualId"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "ProductContentCode")){
                        pojo.setProductContentCode(data.getString("ProductContentCode"));}
                    if(AppUtils.hasJsonKey(data, "AccessDate")){
                        pojo.setAccessDate(data.getString("AccessDate"));}
                    if(AppUtils.hasJsonKey(data, "AccessDuration")){
                        pojo.setAccessDuration(data.getString("AccessDuration"));}
                    if(AppUtils.hasJsonKey(data, "StudentContentActivitySummaryId")){
                        pojo.setSummaryId(data.getString("StudentContentActivitySummaryId"));}
                    contentActivities.add(pojo);
                }
            }
            else
            {
                isFetchAgain = true;
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String updateTime = jObject.getString("ludt");
                    // Key format userCode_productCode_content_restore; written only when
                    // ContentData was present.
                    PrefUtils.putString2(String.format("%1$s_%2$s_content_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(contentActivities.size() > 0)
        {
            String dbName = AppUtils.getDbName(context);
            for(UserActivity act : contentActivities)
            {
                // Each activity is first tried as an update with 1 as the second argument; only
                // when that returns false is it inserted.
                boolean r = getLocalDatabase(context).getDatabase(dbName, false).updateContentActivity(act, 1);
                // The access count is read for every activity, even when the update succeeded and
                // the count is not used.
                int count = DatabaseController.getInstance(context).getDatabase(dbName, false).getContentAccessCount(act.getProductContentCode(),  AppUtils.getUserCode(context), act.getBatchCode(), act.getCenterCode());
                if(!r) {
                    // The new row gets the current count plus one as a string, so a count of 2
                    // stores "3".
                    DatabaseController.getInstance(context).getDatabase(dbName, false).insertContentActivity(act, String.valueOf(count + 1),"");
                }
            }
        }
        return isFetchAgain; //return a boolean to indicate whether to fetch data again from api
    }

    /**
     * use this method to parse and save attendance data
     * @param jsonObject the json string to parse as received from the api
     * @param context the app context from which this method is called
     * @return true if no attendance data was received else false
     */
    public boolean saveAttendance(String jsonObject, Context context)
    {
        // Rows are written after the try, one call per attendance record.
        ArrayList<LectureAttendance> listAttendance = new ArrayList<LectureAttendance>();
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("Attendance"))
            {
                // Cleared once Attendance is present, even when the array is empty.
                isFetchAgain = false;
                JSONArray attendance = jObject.getJSONArray("Attendance");
                for(int i = 0; i < attendance.length(); i++)
                {
                    JSONObject data = attendance.getJSONObject(i);
                    LectureAttendance pojo = new LectureAttendance();
                    if(AppUtils.hasJsonKey(data, "StudentLectureAttendanceDetailsId")){
                        pojo.setAttendanceId(data.getString("StudentLectureAttendanceDetailsId"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    if(AppUtils.hasJsonKey(data, "LectureDetailsCode")){
                        pojo.setLectureDetailsCode(data.getString("LectureDetailsCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "Status")){
                        pojo.setStatus(data.getString("Status"));}
                    if(AppUtils.hasJsonKey(data, "InTime")){
                        pojo.setInTime(data.getString("InTime"));}
                    if(AppUtils.hasJsonKey(data, "OutTime")){
                        pojo.setOutTime(data.getString("OutTime"));}
                    if(AppUtils.hasJsonKey(data, "ReasonCode")){
                        pojo.setReasonCode(data.getString("ReasonCode"));}
                    if(AppUtils.hasJsonKey(data, "ReasonText")){
                        pojo.setReasonText(data.getString("ReasonText"));}
                    listAttendance.add(pojo);
                }
            }
            else
            {
                isFetchAgain = true;
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String updateTime = jObject.getString("ludt");
                    // Key format userCode_productCode_attendance_restore, written only when
                    // Attendance was present.
                    PrefUtils.putString2(String.format("%1$s_%2$s_attendance_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(listAttendance.size() > 0)
        {
            String db = AppUtils.getDbName(context);
            for(LectureAttendance obj : listAttendance)
            {
                // Passes "" and 1 in the positions between reason text and center code, and after
                // batch code, for every row from this reply.
                getLocalDatabase(context).getDatabase(db, false).saveAttendance(obj.getAttendanceId(), obj.getUserCode(), obj.getLectureDetailsCode(), obj.getStatus(), obj.getInTime(), obj.getOutTime(), obj.getReasonCode(),
                        obj.getReasonText(), "", obj.getCenterCode(), obj.getBatchCode(), 1);
            }
        }
        return isFetchAgain; //return a boolean to indicate whether to fetch data again from api
    }

    /**
     * use this method to parse user group list/batches and update the local db
     * @param jsonObject the json string to parse as received from the API
     * @param context the app context from which this method is called
     */
    public void saveBatches(String jsonObject, String centerCode, Context context)
    {
        // Added, updated and deleted batches share one list, each tagged with its change action so
        // the store can tell them apart.
        ArrayList<BatchContext> batchList = new ArrayList<BatchContext>(); //use this to insert or update existing batches
        // Cleared by any element in "add", "upd" or "del"; empty or missing arrays leave it true
        // and the update time is not stored.
        boolean isNoAdd = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("add"))
            {
                JSONArray batchAdd = jObject.getJSONArray("add");
                for(int d = 0; d < batchAdd.length(); d++)
                {
                    BatchContext pojo = new BatchContext();
                    JSONObject data = batchAdd.getJSONObject(d);
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "ClassRoomProductCode")){
                        pojo.setClassRoomProductCode(data.getString("ClassRoomProductCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterName")){
                        pojo.setCenterName(data.getString("CenterName"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchName")){
                        pojo.setBatchName(data.getString("BatchName"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    // Every batch read from "add" is tagged ADD; the same seven fields are read
                    // for all three kinds.
                    pojo.setChangeAction(ChangeAction.ADD);
                    batchList.add(pojo);
                    isNoAdd = false;
                }
            }
            if(!jObject.isNull("upd"))
            {
                JSONArray batchUpd = jObject.getJSONArray("upd");
                for(int e = 0; e < batchUpd.length(); e++)
                {
                    BatchContext pojo = new BatchContext();
                    JSONObject data = batchUpd.getJSONObject(e);
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "ClassRoomProductCode")){
                        pojo.setClassRoomProductCode(data.getString("ClassRoomProductCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterName")){
                        pojo.setCenterName(data.getString("CenterName"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchName")){
                        pojo.setBatchName(data.getString("BatchName"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    pojo.setChangeAction(ChangeAction.UPDATE);
                    batchList.add(pojo);
                    isNoAdd = false;
                }
            }
            if(!jObject.isNull("del"))
            {
                JSONArray batchDel = jObject.getJSONArray("del");
                for(int l = 0; l < batchDel.length(); l++)
                {
                    BatchContext pojo = new BatchContext();
                    JSONObject data = batchDel.getJSONObject(l);
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "ClassRoomProductCode")){
                        pojo.setClassRoomProductCode(data.getString("ClassRoomProductCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterName")){
                        pojo.setCenterName(data.getString("CenterName"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchName")){
                        pojo.setBatchName(data.getString("BatchName"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    // Deleted batches carry full field sets like the others, not just a code.
                    pojo.setChangeAction(ChangeAction.DELETE);
                    batchList.add(pojo);
                    isNoAdd = false;
                }
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isNoAdd)
                {
                    String updateTime = jObject.getString("ludt");
                    // Keyed by user code only, unlike most other update times, which also include
                    // the product code.
                    PrefUtils.putString2(String.format("%1$s_batch_date", AppUtils.getUserCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if(batchList.size() > 0)
        {
            // The whole list goes to the user store in one call together with the caller's
            // centerCode.
            getLocalDatabase(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).saveBatches(batchList, centerCode);
        }
    }

    /**
     * use this method to parse the subjective paper correction data and save it into local db
     * @param batch the correction data to fill
     * @param jsonObject the json string to parse as received from the API
     * @param context the app context from which this method is called
     * @return the filled correction data
     */
    public CorrectionBatch saveCorrectionDetails(CorrectionBatch batch, String jsonObject, boolean isUpdate, Context context)
    {
        // The batch passed in is filled in place and also returned, so the caller's object
        // changes.
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            // The summary id, total marks, PaperData array and each sheet's answer sheet id are
            // required; a missing one ends parsing with the fields set so far.
            batch.setCorrectionSummaryId(jObject.getString("SubjectivePaperCorrectionSummaryId"));
            batch.setTotalMarksScored(jObject.getString("TotalMarksScored"));
            ArrayList<AnswerSheet> sheets = new ArrayList<AnswerSheet>();
            JSONArray paperData = jObject.getJSONArray("PaperData");
            for(int i = 0; i < paperData.length(); i++)
            {
                JSONObject data = paperData.getJSONObject(i);
                AnswerSheet sheet = new AnswerSheet();
                sheet.setAnswerSheetId(data.getString("SubjectivePaperCorrectionAnswerSheetId"));
                if(AppUtils.hasJsonKey(data, "CorrectionDetails")){
                    sheet.setCorrectionDetails(data.getString("CorrectionDetails"));}
                sheets.add(sheet);
            }
            batch.setAnswerSheets(sheets);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing stopped before setAnswerSheets, the sheets the batch already carried decide
        // whether the save runs.
        if(batch.getAnswerSheets() != null && batch.getAnswerSheets().size() > 0)
        {
            String dbName = AppUtils.getDbName(context);
            getLocalDatabase(context).getDatabase(dbName, false).saveCorrectionBatch(batch, isUpdate);
        }
        return batch;
    }

    /**
     * use this method to parse user details saved into local db
     * @param jsonObject the json string to parse as received from the API, or appjs/UserDetails.json when the asset flag is set
     * @param context the app context from which this method is called
     */
    public UserProfile parseUserDetails(String jsonObject, Context context)
    {
        // Returned even when parsing fails, filled with whatever fields were read before the
        // failure.
        UserProfile pojo = new UserProfile();
        try
        {
            String detailsJson = jsonObject;
            // When the asset flag is set, appjs/UserDetails.json replaces the reply.
            if(context.getResources().getBoolean(BoolResources.useAssetJson)) {
                detailsJson = AppUtils.readAssetText(context, "appjs/UserDetails.json");
            }
            JSONObject details = new JSONObject(detailsJson);
            if(AppUtils.hasJsonKey(details, "CountryName")){
                pojo.setCountryName(details.getString("CountryName"));}
            if(AppUtils.hasJsonKey(details, "UserCode")){
                pojo.setUserCode(details.getString("UserCode"));}
            if(AppUtils.hasJsonKey(details, "TotalFees")){
                pojo.setTotalFees(details.getString("TotalFees"));}
            if(AppUtils.hasJsonKey(details, "CityName")){
                pojo.setCityName(details.getString("CityName"));}
            if(AppUtils.hasJsonKey(details, "CustomerCode")){
                pojo.setCustomerCode(details.getString("CustomerCode"));}
            if(AppUtils.hasJsonKey(details, "CityCode")){
                pojo.setCityCode(details.getString("CityCode"));}
            if(AppUtils.hasJsonKey(details, "LastName")){
                pojo.setLastName(details.getString("LastName"));}
            if(AppUtils.hasJsonKey(details, "CenterName")){
                pojo.setCenterName(details.getString("CenterName"));}
            if(AppUtils.hasJsonKey(details, "StudentCode")){
                pojo.setStudentCode(details.getString("StudentCode"));}
            if(AppUtils.hasJsonKey(details, "StateCode")){
                pojo.setStateCode(details.getString("StateCode"));}
            if(AppUtils.hasJsonKey(details, "StateName")){
                pojo.setStateName(details.getString("StateName"));}
            if(AppUtils.hasJsonKey(details, "PaymentPending")){
                pojo.setPaymentPending(details.getString("PaymentPending"));}
            if(AppUtils.hasJsonKey(details, "MiddleName")){
                pojo.setMiddleName(details.getString("MiddleName"));}
            if(AppUtils.hasJsonKey(details, "DateOfAdmission")){
                pojo.setDateOfAdmission(details.getString("DateOfAdmission"));}
            if(AppUtils.hasJsonKey(details, "FirstName")){
                pojo.setFirstName(details.getString("FirstName"));}
            if(AppUtils.hasJsonKey(details, "SBEntryCode")){
                pojo.setSbEntryCode(details.getString("SBEntryCode"));}
            if(AppUtils.hasJsonKey(details, "CountryCode")){
                pojo.setCountryCode(details.getString("CountryCode"));}
            if(AppUtils.hasJsonKey(details, "PaymentMade")){
                pojo.setPaymentMade(details.getString("PaymentMade"));}
            if(AppUtils.hasJsonKey(details, "CenterCode")){
                pojo.setCenterCode(details.getString("CenterCode"));}
            if(AppUtils.hasJsonKey(details, "EmailId")){
                pojo.setEmailId(details.getString("EmailId"));}
            if(AppUtils.hasJsonKey(details, "ContactNo1")){
                pojo.setContactNo1(details.getString("ContactNo1"));}
            if(AppUtils.hasJsonKey(details, "ContactNo2")){
                pojo.setContactNo2(details.getString("ContactNo2"));}
            if(AppUtils.hasJsonKey(details, "UserName")){
                pojo.setUserName(details.getString("UserName"));}
            if(AppUtils.hasJsonKey(details, "InstitutionId")){
                // The key uses the user code read earlier in this method; if UserCode was absent,
                // String.format turns null into "null" and the id is stored under
                // "null_user_institution_id".
                PrefUtils.putInt2(String.format("%1$s_user_institution_id", pojo.getUserCode()), details.getInt("InstitutionId"), context);}
            if(AppUtils.hasJsonKey(details, "ProfilePic")){
                pojo.setProfilePic(details.getString("ProfilePic"));}
            // Reached only when every read above succeeded, so a JSONException leaves the stored
            // profile unchanged.
            DatabaseController.getInstance(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).saveUserProfile(pojo);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * use this method to parse and update the lecture schedule data
     * @param jsonObject the json string to be parsed as received from the API
     * @param context the app context from which this method is called
     * @return true if any schedule data was received else false
     */
    public boolean saveLectureSchedule(String jsonObject, Context context)
    {
        // When the asset flag is set, appjs/CustomSchedule.json replaces the reply.
        String schedulejson = jsonObject;
        if(context.getResources().getBoolean(BoolResources.useAssetJson)) {
            schedulejson = AppUtils.readAssetText(context, "appjs/CustomSchedule.json");
        }
        ArrayList<LectureSchedule> schedule = new ArrayList<LectureSchedule>();
        ArrayList<LessonPlan> lessonPlanCustom = new ArrayList<LessonPlan>();
        // Cleared by the first element of any of "add", "upd", "del" or "CustomLP"; arrays that
        // are empty leave it true.
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(schedulejson);
            if(!jObject.isNull("add"))
            {
                JSONArray lectureAdd = jObject.getJSONArray("add");
                for(int i = 0; i < lectureAdd.length(); i++)
                {
                    isFetchAgain = false;
                    LectureSchedule pojo = new LectureSchedule();
                    JSONObject data = lectureAdd.getJSONObject(i);
                    if(AppUtils.hasJsonKey(data, "LectureDetailsCode")){
                        pojo.setLectureDetailsCode(data.getString("LectureDetailsCode"));}
                    if(AppUtils.hasJsonKey(data, "TeacherCode")){
                        pojo.setTeacherCode(data.getString("TeacherCode"));}
                    if(AppUtils.hasJsonKey(data, "TeacherName")){
                        pojo.setTeacherName(data.getString("TeacherName"));}
                    if(AppUtils.hasJsonKey(data, "TopicCode")){
                        pojo.setTopicCode(data.getString("TopicCode"));}
                    if(AppUtils.hasJsonKey(data, "EndDateTime")){
                        pojo.setEndDateTime(data.getString("EndDateTime"));}
                    if(AppUtils.hasJsonKey(data, "ChapterCode")){
                        pojo.setChapterCode(data.getString("ChapterCode"));}
                    // A fresh LessonPlan is always attached, so getLessonPlan() never returns null
                    // for these entries even without LessonPlanCode.
                    pojo.setLessonPlan(new LessonPlan());
                    if(AppUtils.hasJsonKey(data, "LessonPlanCode")){
                        pojo.getLessonPlan().setCode(data.getString("LessonPlanCode"));}
                    if(AppUtils.hasJsonKey(data, "SubjectCode")){
                        pojo.setSubjectCode(data.getString("SubjectCode"));}
                    if(AppUtils.hasJsonKey(data, "StartDateTime")){
                        pojo.setStartDateTime(data.getString("StartDateTime"));}
                    if(AppUtils.hasJsonKey(data, "SubTopicCode")){
                        pojo.setSubTopicCode(data.getString("SubTopicCode"));}
                    if(AppUtils.hasJsonKey(data, "IsCancelled")){
                        // Both flags become true only for "true" in any case; IsCancelled uses
                        // equalsIgnoreCase and IsRescheduled uses parseBoolean, which behave the
                        // same here.
                        pojo.setCancelled((data.getString("IsCancelled").equalsIgnoreCase("true")));}
                    if(AppUtils.hasJsonKey(data, "IsRescheduled")){
                        pojo.setRescheduled(Boolean.parseBoolean(data.getString("IsRescheduled")));}
                    // New lectures start as not completed; updates below leave the completed flag
                    // at LectureSchedule's default.
                    pojo.setCompleted(false);
                    pojo.setChangeAction(ChangeAction.ADD);
                    schedule.add(pojo);
                }

            }
            if(!jObject.isNull("upd"))
            {
                JSONArray lectureUpd = jObject.getJSONArray("upd");
                for(int i = 0; i < lectureUpd.length(); i++)
                {
                    isFetchAgain = false;
                    LectureSchedule pojo = new LectureSchedule();
                    JSONObject data = lectureUpd.getJSONObject(i);
                    if(AppUtils.hasJsonKey(data, "LectureDetailsCode")){
                        pojo.setLectureDetailsCode(data.getString("LectureDetailsCode"));}
                    if(AppUtils.hasJsonKey(data, "TeacherCode")){
                        pojo.setTeacherCode(data.getString("TeacherCode"));}
                    if(AppUtils.hasJsonKey(data, "TeacherName")){
                        pojo.setTeacherName(data.getString("TeacherName"));}
                    if(AppUtils.hasJsonKey(data, "TopicCode")){
                        pojo.setTopicCode(data.getString("TopicCode"));}
                    if(AppUtils.hasJsonKey(data, "EndDateTime")){
                        pojo.setEndDateTime(data.getString("EndDateTime"));}
                    if(AppUtils.hasJsonKey(data, "ChapterCode")){
                        pojo.setChapterCode(data.getString("ChapterCode"));}
                    pojo.setLessonPlan(new LessonPlan());
                    if(AppUtils.hasJsonKey(data, "LessonPlanCode")){
                        pojo.getLessonPlan().setCode(data.getString("LessonPlanCode"));}
                    if(AppUtils.hasJsonKey(data, "SubjectCode")){
                        pojo.setSubjectCode(data.getString("SubjectCode"));}
                    if(AppUtils.hasJsonKey(data, "StartDateTime")){
                        pojo.setStartDateTime(data.getString("StartDateTime"));}
                    if(AppUtils.hasJsonKey(data, "SubTopicCode")){
                        pojo.setSubTopicCode(data.getString("SubTopicCode"));}
                    if(AppUtils.hasJsonKey(data, "IsCancelled")){
                        pojo.setCancelled((data.getString("IsCancelled").equalsIgnoreCase("true")));}
                    if(AppUtils.hasJsonKey(data, "IsRescheduled")){
                        pojo.setRescheduled(Boolean.parseBoolean(data.getString("IsRescheduled")));}
                    pojo.setChangeAction(ChangeAction.UPDATE);
                    schedule.add(pojo);
                }
            }
            if(!jObject.isNull("del")) //just delete the lecture schedule and topic details
            {
                String db = AppUtils.getDbName(context);
                JSONArray lectureDel = jObject.getJSONArray("del");
                for(int i = 0; i < lectureDel.length(); i++)
                {
                    isFetchAgain = false;
                    String code = lectureDel.getString(i);
                    // Deletes happen at once, schedule before topics, and before any add or update
                    // is written after the try.
                    getLocalDatabase(context).getDatabase(db, false).deleteLectureSchedule(code);
                    getLocalDatabase(context).getDatabase(db, false).deleteLectureTopics(code);
                }
            }
            if(!jObject.isNull("CustomLP")) //collect the custom lesson plans
            {
                JSONArray lectureDel = jObject.getJSONArray("CustomLP");
                for(int i = 0; i < lectureDel.length(); i++)
                {
                    isFetchAgain = false;
                    LessonPlan lp = new LessonPlan();
                    JSONObject data = lectureDel.getJSONObject(i);
                    if(AppUtils.hasJsonKey(data, "LPCode")){
                        // Custom lesson plans read code, name, display name, description and
                        // modules; each key is optional.
                        lp.setCode(data.getString("LPCode"));}
                    if(AppUtils.hasJsonKey(data, "LPName")){
                        lp.setName(data.getString("LPName"));}
                    if(AppUtils.hasJsonKey(data, "LPDisplayName")){
                        lp.setDisplayName(data.getString("LPDisplayName"));}
                    if(AppUtils.hasJsonKey(data, "LPDescription")){
                        lp.setDescription(data.getString("LPDescription"));}
                    if(AppUtils.hasJsonKey(data, "Modules")){
                        lp.setModules(data.getString("Modules"));}
                    lessonPlanCustom.add(lp);
                }
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain) //if we have to be fetching again, then re-use the old update time
                {
                    String updateTime = jObject.getString("ludt");
                    // Key format userCode_productCode_lecture_schedule, which updateDownloadDiffs
                    // compares with LectureDetails.
                    PrefUtils.putString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), updateTime, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Custom lesson plans are written only together with schedules, so a reply with CustomLP
        // but no add or upd entries stores no lesson plans, although it still clears the flag and
        // stores the time.
        if(schedule.size() > 0)
        {
            String dbName = AppUtils.getDbName(context);
            getLocalDatabase(context).getDatabase(dbName, false).saveLectureSchedules(schedule, lessonPlanCustom);
        }
        // Inverted compared with the other save methods: true here means data arrived.
        return !isFetchAgain;
    }

    /**
     * use this method to parse the user's products and store them along with their product wise settings
     * @param versions the json string to be parsed as received from the API
     * @param context the app context from which this method is called
     */
    public void saveProducts(String versions, Context context)
    {
        // Products are collected and written after the try; per-product settings are written to
        // preferences immediately while parsing.
        ArrayList<CourseProduct> courses = new ArrayList<CourseProduct>();
        String user = AppUtils.getUserCode(context);
        try
        {
            JSONObject vObject = new JSONObject(versions);
            if(!vObject.isNull("add"))
            {
                JSONArray addList = vObject.getJSONArray("add");
                for(int a = 0; a < addList.length(); a++)
                {
                    CourseProduct pojo = new CourseProduct();
                    JSONObject data = addList.getJSONObject(a);
                    if(AppUtils.hasJsonKey(data, "ClassProductName")){
                        pojo.setClassProductName(data.getString("ClassProductName"));}
                    if(AppUtils.hasJsonKey(data, "ValidityStartDate")){
                        pojo.setValidityStartDate(data.getString("ValidityStartDate"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "UserProductCode")){
                        pojo.setUserProductCode(data.getString("UserProductCode"));}
                    if(AppUtils.hasJsonKey(data, "CustomerCode")){
                        pojo.setCustomerCode(data.getString("CustomerCode"));}
                    if(AppUtils.hasJsonKey(data, "CourseName")){
                        pojo.setCourseName(data.getString("CourseName"));}
                    if(AppUtils.hasJsonKey(data, "CourseDisplayName")){
                        pojo.setCourseDisplayName(data.getString("CourseDisplayName"));}
                    if(AppUtils.hasJsonKey(data, "IsAssessment")){
                        pojo.setAssessment(Boolean.parseBoolean(data.getString("IsAssessment")));}
                    if(AppUtils.hasJsonKey(data, "IsOnline")){
                        pojo.setOnline((data.getString("IsOnline").equalsIgnoreCase("true")));}
                    if(AppUtils.hasJsonKey(data, "IsSubScription")){
                        pojo.setSubscription((data.getString("IsSubScription").equalsIgnoreCase("true")));}
                    if(AppUtils.hasJsonKey(data, "ClassProductCode")){
                        pojo.setClassProductCode(data.getString("ClassProductCode"));}
                    if(AppUtils.hasJsonKey(data, "SubjectCodes")){
                        // The SubjectCodes value arrives wrapped in one extra character at each
                        // end, which stripQuotes removes.
                        pojo.setSubjectCodes(stripQuotes(data.getString("SubjectCodes")));}
                    if(AppUtils.hasJsonKey(data, "ProductPlatformCode")){
                        pojo.setProductPlatformCode(data.getString("ProductPlatformCode"));}
                    if(AppUtils.hasJsonKey(data, "CourseCode")){
                        pojo.setCourseCode(data.getString("CourseCode"));}
                    if(AppUtils.hasJsonKey(data, "ValidityEndDate")){
                        pojo.setValidityEndDate(data.getString("ValidityEndDate"));}
                    if(AppUtils.hasJsonKey(data, "InstallationMedia")){
                        pojo.setInstallationMedia(data.getString("InstallationMedia"));}
                    if(AppUtils.hasJsonKey(data, "ProductName")){
                        pojo.setProductName(data.getString("ProductName"));}
                    if(AppUtils.hasJsonKey(data, "AssignedProductVersionId")){
                        pojo.setAssignedProductVersionId(data.getString("AssignedProductVersionId"));}
                    if(AppUtils.hasJsonKey(data, "ValidityEndDateInitial")){
                        pojo.setValidityEndDateInitial(data.getString("ValidityEndDateInitial"));}
                    // Defaults to "1" and is replaced only when SubscriptionType is present.
                    pojo.setSubscriptionType("1");
                    if(AppUtils.hasJsonKey(data, "SubscriptionType")){
                        pojo.setSubscriptionType(data.getString("SubscriptionType"));}
                    pojo.setChangeAction(ChangeAction.ADD);
                    if(AppUtils.hasJsonKey(data, "CourseVersion")){
                        pojo.setCourseVersion(data.getString("CourseVersion"));}

                    if(AppUtils.hasJsonKey(data, "isStoreEnabled")){
                        // Each setting is keyed by user code and this product's code; a product
                        // without ProductCode gets "null" in its keys. Settings missing from the
                        // reply keep their earlier values.
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_user_isstore_enabled", AppUtils.getUserCode(context) , pojo.getProductCode()), data.getBoolean("isStoreEnabled"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "isGroupEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_user_isgroup_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isGroupEnabled"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "lecture_schedule_type")){
                        PrefUtils.putInt2(String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(context), pojo.getProductCode()), data.getInt("lecture_schedule_type"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "marketing_analytics_enabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_marketing_analytics_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("marketing_analytics_enabled"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "marketing_analytics_appsflyer_enabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_marketing_analytics_appsflyer_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("marketing_analytics_appsflyer_enabled"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_share_show")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_is_share_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_share_show"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_video_slow_loading_show")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_is_videoslowloading_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_video_slow_loading_show"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "isTestNative")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_dynamic_test_native", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isTestNative"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "isDynamicTestEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_dynamic_test_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isDynamicTestEnabled"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "isBooksEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_book_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isBooksEnabled"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "isPerformanceEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_performance_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isPerformanceEnabled"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "isSubjectivePaperUploadEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_config_subjective_paper_upload_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isSubjectivePaperUploadEnabled"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "isMessageEnabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_message_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("isMessageEnabled"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_download_contentstructure")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_download_contentstructure", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_download_contentstructure"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "is_download_test")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_download_test"), context);
                    }
                    if(AppUtils.hasJsonKey(data, "is_download_lecture")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_download_lecture", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_download_lecture"), context);
                    }

                    // Unlike most settings, a missing key stores false instead of keeping the
                    // earlier value.
                    if(AppUtils.hasJsonKey(data, "is_download_test_activation")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test_activation", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_download_test_activation"), context);
                    }else {
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test_activation", AppUtils.getUserCode(context), pojo.getProductCode()), false, context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_testomania_enabled")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_testomania_enabled"), context);
                    }else {
                        // A missing key stores the default from the testomaniaEnabledDefault
                        // resource.
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(context), pojo.getProductCode()), context.getResources().getBoolean(BoolResources.testomaniaEnabledDefault), context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_referal_show")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_referral_show_product_wise", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_referal_show"), context);
                    }

                    if(AppUtils.hasJsonKey(data, "is_qr_scanner_show")){
                        PrefUtils.putBoolean2(String.format("%1$s_%2$s_pref_is_qr_scanner_show", AppUtils.getUserCode(context), pojo.getProductCode()), data.getBoolean("is_qr_scanner_show"), context);
                    }

                    courses.add(pojo);
                }
            }
            if(!vObject.isNull("isUATUser")) {
                // Turns the flag into 1 or 0 so the user store can be asked whether it holds a
                // matching entry for this user.
                int fl = (vObject.getBoolean("isUATUser"))?1:0 ;
                ListStore career = DatabaseController.getInstance(context).getStore(context.getResources().getString(ResourceIds.userStoreName));
                // The UAT preference is written only when the store reports such an entry.
                if(career.hasEntry(fl, user)){
                    PrefUtils.putBoolean2("pref_uservo_isuat", vObject.getBoolean("isUATUser"), context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(courses.size() > 0)
        {
            //check if the user subscription plan is MTCLASSROOM |PRIMIUM|PRIMIUMPLUS
            boolean[] userSubscription = new boolean[]{false, false, false};
            for(CourseProduct pojo : courses){
                // Each product's status is read from the user store before saving, one lookup per
                // product.
                pojo.setProductStatus(DatabaseController.getInstance(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).getProductStatus(user, pojo.getProductCode()));
                // Index 0 tracks MTCLASSROOM, 1 PRIMIUM and 2 PRIMIUMPLUS; any product with that
                // plan sets its slot.
                if(pojo.getSubscriptionType().equals(UserPlan.MTCLASSROOM.toString())){
                    userSubscription[0] = true;
                }
                if(pojo.getSubscriptionType().equals(UserPlan.PRIMIUM.toString())){
                    userSubscription[1] = true;
                }
                if(pojo.getSubscriptionType().equals(UserPlan.PRIMIUMPLUS.toString())){
                    userSubscription[2] = true;
                }
            }

            //CleverTap User Property
            if (userSubscription[1]) {
                // Profile pushes go in the order PRIMIUM, PRIMIUMPLUS, MTCLASSROOM with values 2,
                // 3 and 0; the two CleverTap exceptions are swallowed so the save still runs.
                try {
                    HashMap<String, Object> profileUpdate = new HashMap<>();
                    profileUpdate.put("Type", 2);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(profileUpdate);
                } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
                }
            }
            if (userSubscription[2]) {
                try {
                    HashMap<String, Object> profileUpdate = new HashMap<>();
                    profileUpdate.put("Type", 3);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(profileUpdate);
                } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
                }
            }
            if (userSubscription[0]) {
                try {
                    HashMap<String, Object> profileUpdate = new HashMap<>();
                    profileUpdate.put("Type", 0);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(profileUpdate);
                } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
                }
            }
            // Products are saved only after the profile pushes.
            DatabaseController.getInstance(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).saveProducts(courses, user);
        }
        else {
            // Runs when no product was parsed, including an empty or missing "add" and a
            // JSONException before the first product, and clears the user's products.
            DatabaseController.getInstance(context).getStore(context.getResources().getString(ResourceIds.userStoreName)).clearProducts(user, true);
        }
    }

    /**
     * use this method to parse and save the received test activation status
     * @param jsonObject the json string to be parsed as received from the API
     * @param context the app context from which this method is called
     * @return a list of String arrays, one per received activation
     */
    public ArrayList<String[]> saveTestActivations(String jsonObject, Context context)
    {
        // Each entry is a seven-string array built from the reply plus two values looked up
        // locally.
        ArrayList<String[]> data = new ArrayList<String[]>();
        String database = AppUtils.getDbName(context);
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            // Declared inside the try and cleared per element, so only non-empty "add" or "upd"
            // arrays let the update time be stored.
            boolean isFetchAgain = true;
            if(!jObject.isNull("add"))
            {
                JSONArray toAdd = jObject.getJSONArray("add");
                for(int i = 0; i < toAdd.length(); i++)
                {
                    JSONObject jO = toAdd.getJSONObject(i);
                    // Layout: 0 content code, 1 test status, 2 solution status, 3 and 4 the two
                    // values from getCourseAndChapter, 5 batch code, 6 center code. All five reply
                    // keys are required.
                    String[] testA = new String[7];
                    testA[0] = jO.getString("ProductContentCode");
                    testA[1] = jO.getString("TestStatus");
                    testA[2] = jO.getString("SolutionStatus");
                    // One database lookup per activation, using the content code just read.
                    String[] courseChapter = getLocalDatabase(context).getDatabase(database, false).getCourseAndChapter(testA[0]);
                    testA[3] = courseChapter[0];
                    testA[4] = courseChapter[1];
                    testA[5] = jO.getString("BatchCode");
                    testA[6] = jO.getString("CenterCode");
                    data.add(testA);
                    isFetchAgain = false;
                }
            }
            if(!jObject.isNull("upd"))
            {
                JSONArray toAdd = jObject.getJSONArray("upd");
                for(int i = 0; i < toAdd.length(); i++)
                {
                    JSONObject jO = toAdd.getJSONObject(i);
                    // Updates produce the same array layout as additions and land in the same
                    // list.
                    String[] testA = new String[7];
                    testA[0] = jO.getString("ProductContentCode");
                    testA[1] = jO.getString("TestStatus");
                    testA[2] = jO.getString("SolutionStatus");
                    String[] courseChapter = getLocalDatabase(context).getDatabase(database, false).getCourseAndChapter(testA[0]);
                    testA[3] = courseChapter[0];
                    testA[4] = courseChapter[1];
                    testA[5] = jO.getString("BatchCode");
                    testA[6] = jO.getString("CenterCode");
                    data.add(testA);
                    isFetchAgain = false;
                }
            }
            jObject.isNull("del");
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String lastUpdate = jObject.getString("ludt");
                    // Key format userCode_productCode_test_activation, which updateDownloadDiffs
                    // compares with TestActivation.
                    PrefUtils.putString2(String.format("%1$s_%2$s_test_activation",AppUtils.getUserCode(context) , AppUtils.getProductCode(context)), lastUpdate, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(data.size() > 0)
        {
            // The list is returned whether or not it was saved.
            getLocalDatabase(context).getDatabase(database, false).saveTestActivations(data, AppUtils.getUserCode(context), AppUtils.getProductCode(context));
        }
        return data;
    }

    /**
     * use this method to parse test and score results saved into local db
     * @param jsonObject the json string to parse as received from the API
     * @param testActionType the type of action performed for this test
     * @param context the app context from which this method is called
     * @return true if no test data was received else false
     */
    public boolean saveTestScores(String jsonObject, ApiEndpoint testActionType, Context context)
    {
        ArrayList<TestResult> listResults = new ArrayList<TestResult>();
        boolean isFetchAgain = true;
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            if(!jObject.isNull("TestData"))
            {
                // Cleared once TestData is present, even when the array is empty.
                isFetchAgain = false;
                JSONArray testData = jObject.getJSONArray("TestData");
                for(int i = 0; i < testData.length(); i++)
                {
                    TestResult pojo = new TestResult();
                    JSONObject data = testData.getJSONObject(i);
                    if(AppUtils.hasJsonKey(data, "TestType")){
                        // The name is converted with toTestTypeCode, so an unknown type stores "".
                        pojo.setTestType(toTestTypeCode(data.getString("TestType")));}
                    if(AppUtils.hasJsonKey(data, "ObjTestScoreIndividualDetailsId")){
                        pojo.setIndividualDetailsId(data.getString("ObjTestScoreIndividualDetailsId"));}
                    if(AppUtils.hasJsonKey(data, "UserCode")){
                        pojo.setUserCode(data.getString("UserCode"));}
                    if(AppUtils.hasJsonKey(data, "CenterCode")){
                        pojo.setCenterCode(data.getString("CenterCode"));}
                    if(AppUtils.hasJsonKey(data, "BatchCode")){
                        pojo.setBatchCode(data.getString("BatchCode"));}
                    if(AppUtils.hasJsonKey(data, "ProductCode")){
                        pojo.setProductCode(data.getString("ProductCode"));}
                    if(AppUtils.hasJsonKey(data, "ProductContentCode")){
                        pojo.setProductContentCode(data.getString("ProductContentCode"));}
                    if(AppUtils.hasJsonKey(data, "TestCode")){
                        pojo.setTestCode(data.getString("TestCode"));}
                    if(AppUtils.hasJsonKey(data, "TestActualDuration")){
                        pojo.setTestActualDuration(data.getString("TestActualDuration"));}
                    if(AppUtils.hasJsonKey(data, "TestTotalMarks")){
                        pojo.setTestTotalMarks(data.getString("TestTotalMarks"));}
                    if(AppUtils.hasJsonKey(data, "MarksObtained")){
                        pojo.setMarksObtained(data.getString("MarksObtained"));}
                    if(AppUtils.hasJsonKey(data, "TotalQuestion")){
                        pojo.setTotalQuestion(data.getString("TotalQuestion"));}
                    if(AppUtils.hasJsonKey(data, "SkipQuestionCount")){
                        pojo.setSkipQuestionCount(data.getString("SkipQuestionCount"));}
                    if(AppUtils.hasJsonKey(data, "RightAnswerCount")){
                        pojo.setRightAnswerCount(data.getString("RightAnswerCount"));}
                    if(AppUtils.hasJsonKey(data, "WrongAnswerCount")){
                        pojo.setWrongAnswerCount(data.getString("WrongAnswerCount"));}
                    if(AppUtils.hasJsonKey(data, "Percentage")){
                        pojo.setPercentage(data.getString("Percentage"));}
                    if(AppUtils.hasJsonKey(data, "AttemptedTestDate")){
                        pojo.setAttemptedTestDate(data.getString("AttemptedTestDate"));}
                    if(AppUtils.hasJsonKey(data, "ObjTestScoreSummaryDetailsId")){
                        pojo.setSummaryDetailsId(data.getString("ObjTestScoreSummaryDetailsId"));}

                    //set individual attempts of questions
                    ArrayList<Question> attemptList = new ArrayList<Question>();

                    // The per-question attempts are optional; without them the result is saved
                    // with an empty list, never null.
                    if(!data.isNull("Question")){
                        JSONArray qAttempts = data.getJSONArray("Question");
                        for(int a = 0; a < qAttempts.length(); a++)
                        {
                            Question question = new Question();
                            JSONObject obj = qAttempts.getJSONObject(a);
                            if(AppUtils.hasJsonKey(obj, "ObjTestResultDetailsId")){
                                question.setResultDetailsId(obj.getString("ObjTestResultDetailsId"));}
                            if(AppUtils.hasJsonKey(obj, "QuestionCode")){
                                question.setQuestionCode(obj.getString("QuestionCode"));}
                            if(AppUtils.hasJsonKey(obj, "IsQuestionSkipped")){
                                // These flags are true only for "true" in any case; other text,
                                // including "1", means false.
                                question.setQuestionSkipped(obj.getString("IsQuestionSkipped").equalsIgnoreCase("true"));}
                            if(AppUtils.hasJsonKey(obj, "IsAnsweredCorrect")){
                                question.setAnsweredCorrect(obj.getString("IsAnsweredCorrect").equalsIgnoreCase("true"));}
                            if(AppUtils.hasJsonKey(obj, "AttemptedAnswer")){
                                question.setAttemptedAnswer(obj.getString("AttemptedAnswer"));}
                            if(AppUtils.hasJsonKey(obj, "QuestionMarks")){
                                question.setQuestionMarks(obj.getString("QuestionMarks"));}
                            if(AppUtils.hasJsonKey(obj, "QuestionMarksObtained")){
                                question.setQuestionMarksObtained(obj.getString("QuestionMarksObtained"));}
                            if(AppUtils.hasJsonKey(obj, "IsTextualSolnViewed")){
                                question.setTextualSolutionViewed(obj.getString("IsTextualSolnViewed").equalsIgnoreCase("true"));}
                            if(AppUtils.hasJsonKey(obj, "IsAVSolnViewed")){
                                question.setAvSolutionViewed(obj.getString("IsAVSolnViewed").equalsIgnoreCase("true"));}
                            if(AppUtils.hasJsonKey(obj, "QuestionDuration")){
                                // Read with getInt, so a non-numeric duration throws and ends
                                // parsing of the reply.
                                question.setQuestionDuration(obj.getInt("QuestionDuration"));}

                            if(AppUtils.hasJsonKey(obj, "AnswerOrderSeq")){
                                question.setAnswerOrderSeq(obj.getString("AnswerOrderSeq"));}

                            attemptList.add(question);
                        }
                    }
                    pojo.setQuestions(attemptList);
                    listResults.add(pojo);
                }
            }
            else
            {
                isFetchAgain = true;
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String lastUpdate = jObject.getString("ludt");
                    String key = null;
                    // Only the three restore endpoints have a key, each including user and product
                    // codes.
                    switch (testActionType)
                    {
                        case USER_TEST_EOM_CONTENT_RESTORE:
                            key = String.format("%1$s_%2$s_test_eom_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context));
                            break;
                        case USER_TEST_EOL_CONTENT_RESTORE:
                            key = String.format("%1$s_%2$s_test_eol_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context));
                            break;
                        case USER_TEST_EOC_CONTENT_RESTORE:
                            key = String.format("%1$s_%2$s_test_eoc_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context));
                            break;
                        default:
                            break;
                    }
                    // other action types keep no restore time
                    if(key != null)
                    {
                        PrefUtils.putString2(key, lastUpdate, context);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(listResults.size() > 0)
        {
            String dbName = AppUtils.getDbName(context);
            for(TestResult pojo : listResults)
            {
                // One save per result, in reply order.
                getLocalDatabase(context).getDatabase(dbName,false).saveTestResult(pojo);
            }
        }
        return isFetchAgain; //return a boolean to indicate whether to fetch data again from api
    }

    /**
     * use this method to diff and store the temp test data
     * @param jsonObject the json string to parse as received from the API
     * @param context the app context from which this method is called
     * @return an ArrayList of tests that are added/updated
     */
    public ArrayList<TestPaper> saveTempTests(String jsonObject, Context context)
    {
        ArrayList<TestPaper> tests = new ArrayList<TestPaper>();
        try
        {
            JSONObject jObject = new JSONObject(jsonObject);
            // Declared inside the try; cleared by any element of "add", "upd" or "del".
            boolean isFetchAgain = true;
            if(!jObject.isNull("add"))
            {
                JSONArray testList = jObject.getJSONArray("add");
                for(int i = 0; i < testList.length(); i++)
                {
                    JSONObject test = testList.getJSONObject(i);
                    TestPaper p = new TestPaper();
                    if(AppUtils.hasJsonKey(test, "TestTypeCode")){
                        p.setTestTypeCode(test.getString("TestTypeCode"));}
                    if(AppUtils.hasJsonKey(test, "SubjectiveTestHtml")){
                        p.setSubjectiveTestHtml(test.getString("SubjectiveTestHtml"));}
                    if(AppUtils.hasJsonKey(test, "IsPPTSolution")){
                        p.setPptSolution(test.getBoolean("IsPPTSolution"));}
                    if(AppUtils.hasJsonKey(test, "PaperQuestionCode")){
                        p.setPaperQuestionCode(test.getString("PaperQuestionCode"));}
                    if(AppUtils.hasJsonKey(test, "TestName")){
                        p.setTestName(test.getString("TestName"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalMarks")){
                        p.setPaperTotalMarks(test.getString("PaperTotalMarks"));}
                    if(AppUtils.hasJsonKey(test, "PaperName")){
                        p.setPaperName(test.getString("PaperName"));}
                    if(AppUtils.hasJsonKey(test, "TestCode")){
                        p.setTestCode(test.getString("TestCode"));}
                    if(AppUtils.hasJsonKey(test, "TestDirections")){
                        p.setTestDirections(test.getString("TestDirections"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalQuestion")){
                        p.setPaperTotalQuestion(test.getString("PaperTotalQuestion"));}
                    if(AppUtils.hasJsonKey(test, "TestTypeName")){
                        p.setTestTypeName(test.getString("TestTypeName"));}
                    if(AppUtils.hasJsonKey(test, "IsAVSolution")){
                        p.setAvSolution(test.getBoolean("IsAVSolution"));}
                    if(AppUtils.hasJsonKey(test, "IsTextSolution")){
                        p.setTextSolution(test.getBoolean("IsTextSolution"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalDuration")){
                        p.setPaperTotalDuration(test.getInt("PaperTotalDuration"));}
                    if(AppUtils.hasJsonKey(test, "Instructions")){
                        p.setInstructions(test.getString("Instructions"));}
                    if(AppUtils.hasJsonKey(test, "DifficultyLevel")){
                        p.setDifficultyLevel(test.getString("DifficultyLevel"));}
                    if(AppUtils.hasJsonKey(test, "TestCategoryCode")){
                        p.setTestCategoryCode(test.getString("TestCategoryCode"));}
                    if(AppUtils.hasJsonKey(test, "PQMarks")){
                        p.setPqMarks(test.getString("PQMarks"));}
                    if(AppUtils.hasJsonKey(test, "PaperCode")){
                        p.setPaperCode(test.getString("PaperCode"));}
                    if(AppUtils.hasJsonKey(test, "QuestionUpdate")){
                        p.setQuestionUpdate(test.getBoolean("QuestionUpdate"));}
                    // Both added and updated papers land in the returned list and in the same
                    // insert call.
                    tests.add(p);
                    isFetchAgain = false;
                }
            }
            if(!jObject.isNull("upd"))
            {
                JSONArray testList = jObject.getJSONArray("upd");
                for(int j = 0; j < testList.length(); j++)
                {
                    JSONObject test = testList.getJSONObject(j);
                    TestPaper p = new TestPaper();
                    if(AppUtils.hasJsonKey(test, "TestTypeCode")){
                        p.setTestTypeCode(test.getString("TestTypeCode"));}
                    if(AppUtils.hasJsonKey(test, "SubjectiveTestHtml")){
                        p.setSubjectiveTestHtml(test.getString("SubjectiveTestHtml"));}
                    if(AppUtils.hasJsonKey(test, "IsPPTSolution")){
                        p.setPptSolution(test.getBoolean("IsPPTSolution"));}
                    if(AppUtils.hasJsonKey(test, "PaperQuestionCode")){
                        p.setPaperQuestionCode(test.getString("PaperQuestionCode"));}
                    if(AppUtils.hasJsonKey(test, "TestName")){
                        p.setTestName(test.getString("TestName"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalMarks")){
                        p.setPaperTotalMarks(test.getString("PaperTotalMarks"));}
                    if(AppUtils.hasJsonKey(test, "PaperName")){
                        p.setPaperName(test.getString("PaperName"));}
                    if(AppUtils.hasJsonKey(test, "TestCode")){
                        p.setTestCode(test.getString("TestCode"));}
                    if(AppUtils.hasJsonKey(test, "TestDirections")){
                        p.setTestDirections(test.getString("TestDirections"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalQuestion")){
                        p.setPaperTotalQuestion(test.getString("PaperTotalQuestion"));}
                    if(AppUtils.hasJsonKey(test, "TestTypeName")){
                        p.setTestTypeName(test.getString("TestTypeName"));}
                    if(AppUtils.hasJsonKey(test, "IsAVSolution")){
                        p.setAvSolution(test.getBoolean("IsAVSolution"));}
                    if(AppUtils.hasJsonKey(test, "IsTextSolution")){
                        p.setTextSolution(test.getBoolean("IsTextSolution"));}
                    if(AppUtils.hasJsonKey(test, "PaperTotalDuration")){
                        p.setPaperTotalDuration(test.getInt("PaperTotalDuration"));}
                    if(AppUtils.hasJsonKey(test, "Instructions")){
                        p.setInstructions(test.getString("Instructions"));}
                    if(AppUtils.hasJsonKey(test, "DifficultyLevel")){
                        p.setDifficultyLevel(test.getString("DifficultyLevel"));}
                    if(AppUtils.hasJsonKey(test, "TestCategoryCode")){
                        p.setTestCategoryCode(test.getString("TestCategoryCode"));}
                    if(AppUtils.hasJsonKey(test, "PQMarks")){
                        p.setPqMarks(test.getString("PQMarks"));}
                    if(AppUtils.hasJsonKey(test, "PaperCode")){
                        p.setPaperCode(test.getString("PaperCode"));}
                    if(AppUtils.hasJsonKey(test, "QuestionUpdate")){
                        p.setQuestionUpdate(test.getBoolean("QuestionUpdate"));}
                    tests.add(p);
                    isFetchAgain = false;
                }
            }
            if(!jObject.isNull("del"))
            {
                String database = AppUtils.getDbName(context);
                JSONArray ids = jObject.getJSONArray("del");
                for(int k = 0; k < ids.length(); k++)
                {
                    isFetchAgain = false;
                    String id = ids.getString(k);
                    // Deletes run during parsing, before the insert after the try, so a code both
                    // deleted and added ends up inserted again.
                    getLocalDatabase(context).getDatabase(database, false).deleteTempTest(id);
                }
            }
            if(!jObject.isNull("ludt"))
            {
                if(!isFetchAgain)
                {
                    String lastUpdate = jObject.getString("ludt");
                    // Key format userCode_productCode_temp_test.
                    PrefUtils.putString2(String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), lastUpdate, context);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(tests.size() > 0)
        {
            String database = AppUtils.getDbName(context);
            // Inserted in one call after parsing; the same list is returned.
            getLocalDatabase(context).getDatabase(database, false).insertTestPapers(tests);
        }
        return tests;
    }


}
