/*
 * Turns JSON response strings into value objects and writes them to local storage: the student
 * database named by the student_db_name string resource, the course database named by
 * Utility.getProductDatabaseName, the UserController singleton and MTPreferenceUtils preferences.
 * Most sync methods read delta objects with "add", "upd" and "del" arrays and, when any entry was
 * present, save the "ludt" value under a preference key built from user and product codes. The
 * app-store methods only parse and return lists or maps. setUserProductDetails attaches batch rows
 * already stored by setUserBatchDetails and writes the internal-user flag that setUserInfoData
 * reads, so each sees fresh data only when the call it depends on ran first.
 */
package com.quanenia.mtrobomateplus.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.CourseCategoryVo;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionImageVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method works from its arguments plus the preference store, Utility lookups
 * and the DatabaseController singleton, so an instance carries nothing from one call to the next.
 * Each method catches its own parse errors and prints them, so callers get partial results or
 * defaults back rather than a JSONException.
 */
public class Robohelper {

    /**
     * Nothing to initialise, since the class keeps no state of its own.
     */
    public Robohelper() {
    }

    /**
     * It will parse CourseList and store the course categories in UserController
     *
     * @param courseList
     * @param context
     */

    public void setCourseData(String courseList, Context context) {
        // The raw string is saved before any parsing, so it is kept even when the JSON below fails
        // to parse and UserController is left unchanged.
        MTPreferenceUtils.putString("pref_key_user_course_data", courseList, context);
        try {
            // The top level must hold an "add" array and a "ludt" value; if either is missing,
            // getJSONArray or getString throws and no categories reach UserController.
            JSONObject obj = new JSONObject(courseList);
            JSONArray objArr = obj.getJSONArray("add");
            // The update time is stored before the categories are parsed, so a failure later in
            // the loop still leaves the new time saved while the category list is not replaced.
            MTPreferenceUtils.putString("pref_key_user_course_update_time", obj.getString("ludt"), context);

            ArrayList<CourseCategoryVo> categoryVos = new ArrayList<CourseCategoryVo>();
            // Builds a three-level tree: each category holds its boards, and each board holds its
            // courses as UserProductVo entries.
            for (int i = 0; i < objArr.length(); i++) {
                JSONObject categoryObj = objArr.getJSONObject(i);
                CourseCategoryVo category = new CourseCategoryVo();

                // courseCategory itself is required, because getJSONObject throws when it is
                // absent, while its id and name are optional and stay unset when missing.
                if (categoryObj.getJSONObject("courseCategory").has("id")) {
                    category.setCategoryCode(categoryObj.getJSONObject("courseCategory").getString("id"));
                }
                if (categoryObj.getJSONObject("courseCategory").has("name")) {
                    category.setCategoryName(categoryObj.getJSONObject("courseCategory").getString("name"));
                }

                // Each category needs a "board" array, and each board needs BoardCode, BoardName
                // and a "course" array; any one missing aborts the whole parse.
                JSONArray boardArr = categoryObj.getJSONArray("board");
                ArrayList<BoardVo> boardVos = new ArrayList<BoardVo>();
                for (int j = 0; j < boardArr.length(); j++) {
                    JSONObject boardObj = boardArr.getJSONObject(j);
                    BoardVo boardVo = new BoardVo();
                    boardVo.setBoardCode(boardObj.getString("BoardCode"));
                    boardVo.setBoardName(boardObj.getString("BoardName"));

                    JSONArray courseArr = boardObj.getJSONArray("course");
                    ArrayList<UserProductVo> courseVos = new ArrayList<UserProductVo>();
                    // CourseCode and CourseName are required for every course; a course missing
                    // either throws and discards the whole tree built so far.
                    for (int k = 0; k < courseArr.length(); k++) {
                        JSONObject courseObj = courseArr.getJSONObject(k);
                        UserProductVo productVo = new UserProductVo();
                        // Every course from this feed is tagged with subscription type "1".
                        // CourseCode serves as both product code and course code, and CourseName
                        // as both product name and display name. Example:
                        // {"CourseCode":"C1","CourseName":"Maths"} gives product code C1, course
                        // code C1 and name Maths in both name fields.
                        productVo.setSubscriptionType("1");
                        productVo.setProductCode(courseObj.getString("CourseCode"));
                        productVo.setProductName(courseObj.getString("CourseName"));
                        productVo.setCourseCode(courseObj.getString("CourseCode"));
                        productVo.setCourseDisplayName(courseObj.getString("CourseName"));
                        courseVos.add(productVo);
                    }
                    // Lists are attached only after their inner loop completes, so a board or
                    // category is never added with a half-filled child list.
                    boardVo.setProductList(courseVos);
                    boardVos.add(boardVo);
                }
                category.setBoardList(boardVos);
                categoryVos.add(category);

            }
            // Reached only when every category, board and course parsed, so the controller gets
            // either the complete list or nothing at all; an empty "add" array sets an empty list.
            UserController.getInstance(context).setCourseCategoryVo(categoryVos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * It will parse CourseStructure data and add them to CourseDatabase
     *
     * @return true if the structure was stored, false on any error
     */
    public boolean setCourseStructure(String strContentStructure, Context context) {
        // Starts true; only the catch block turns it false.
        boolean ret = true;
        Gson gson = new Gson();
        // LMSVo is not generic, so the TypeToken here names the same target type as LMSVo.class
        // would.
        Type listType = new TypeToken<LMSVo>() {
        }.getType();
        try {
            // Gson maps the JSON onto LMSVo fields, and the whole structure goes to the course
            // database in a single insertContentStructure call.
            LMSVo CS = (LMSVo) gson.fromJson(strContentStructure, listType);
            String dbName = Utility.getProductDatabaseName(context);
            // This is the only course database lookup in the class that passes true as the second
            // argument; every other lookup passes false.
            DatabaseController.getInstance(context).getCourseDBManager(dbName, true).insertContentStructure(CS);
            // The timestamp is saved only after the insert returns and only when the structure
            // carries one, under "<userCode>_<productCode>_content_structure"; if the insert
            // throws, the previous timestamp stays.
            if (CS.getmLastUpdatedTime() != null)
                MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure",
                        Utility.getUserCode(context), Utility.getProductCode(context)), CS.getmLastUpdatedTime(), context);
        } catch (Exception e) {
            // The catch takes any Exception, not just parse errors, so a database failure also
            // ends as a false return instead of reaching the caller.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * It will parse User Information data and add it to User table
     */
    public UserVo setUserInfoData(String data, Context context) {
        // The object is created up front and returned even when parsing fails part-way, so a
        // caller may receive a UserVo holding only the fields read before the error.
        UserVo uservo = new UserVo();
        try {
            JSONObject obj = new JSONObject(data);
            // Every field is optional, and a missing key leaves that field at the value object's
            // default. JSON keys and setter names do not always match: LastName goes to setLName,
            // MiddleName to setMName, FirstName to setFName and CenterName to setCurrentCenter.
            if (checkKeyExists(obj, "CountryName"))
                uservo.setCountryName(obj.getString("CountryName"));
            if (checkKeyExists(obj, "UserCode"))
                uservo.setUserCode(obj.getString("UserCode"));
            if (checkKeyExists(obj, "TotalFees"))
                uservo.setTotalFees(obj.getString("TotalFees"));
            if (checkKeyExists(obj, "CityName"))
                uservo.setCityName(obj.getString("CityName"));
            if (checkKeyExists(obj, "CustomerCode"))
                uservo.setCustomerCode(obj.getString("CustomerCode"));
            if (checkKeyExists(obj, "CityCode"))
                uservo.setCityCode(obj.getString("CityCode"));
            if (checkKeyExists(obj, "LastName"))
                uservo.setLName(obj.getString("LastName"));
            if (checkKeyExists(obj, "CenterName"))
                uservo.setCurrentCenter(obj.getString("CenterName"));
            if (checkKeyExists(obj, "StudentCode"))
                uservo.setStudentCode(obj.getString("StudentCode"));
            if (checkKeyExists(obj, "StateCode"))
                uservo.setStateCode(obj.getString("StateCode"));
            if (checkKeyExists(obj, "StateName"))
                uservo.setStateName(obj.getString("StateName"));
            if (checkKeyExists(obj, "PaymentPending"))
                uservo.setPaymentPending(obj.getString("PaymentPending"));
            if (checkKeyExists(obj, "MiddleName"))
                uservo.setMName(obj.getString("MiddleName"));
            if (checkKeyExists(obj, "DateOfAdmission"))
                uservo.setDateOfAdmission(obj.getString("DateOfAdmission"));
            if (checkKeyExists(obj, "FirstName"))
                uservo.setFName(obj.getString("FirstName"));
            if (checkKeyExists(obj, "SBEntryCode"))
                uservo.setSBEntryCode(obj.getString("SBEntryCode"));
            if (checkKeyExists(obj, "CountryCode"))
                uservo.setCountryCode(obj.getString("CountryCode"));
            if (checkKeyExists(obj, "PaymentMade"))
                uservo.setPaymentMade(obj.getString("PaymentMade"));
            if (checkKeyExists(obj, "CenterCode"))
                uservo.setmCenterCode(obj.getString("CenterCode"));
            if (checkKeyExists(obj, "EmailId"))
                uservo.setEmailId(obj.getString("EmailId"));
            if (checkKeyExists(obj, "ContactNo1"))
                uservo.setContactNo1(obj.getString("ContactNo1"));
            if (checkKeyExists(obj, "ContactNo2"))
                uservo.setContactNo2(obj.getString("ContactNo2"));

            // Reads the flag that setUserProductDetails writes; it is false when product sync has
            // never stored it.
            boolean isMTUser = MTPreferenceUtils.getBoolean("pref_key_user_type_internal", false, context);
            // The insert sits inside the try, so it runs only when the JSON parsed and every
            // present field was read without error.
            DatabaseController.getInstance(context).getStudentDBManager
                    (context.getResources().getString(R.string.student_db_name)).insertUserDetails(uservo, isMTUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uservo;
    }

    /**
     * It will parse BatchDetails and Insert/Update/Delete Data to BatchDetails table
     *
     * @param data
     * @param userCode
     * @param context
     */
    public void setUserBatchDetails(String data, String userCode, Context context) {
        // Added, updated and deleted batches all go into this one list, each entry tagged with its
        // own mode.
        ArrayList<USerBatchVo> batchList = new ArrayList<USerBatchVo>();
        // Stays true unless at least one entry exists in add, upd or del; it decides below whether
        // the timestamp is saved.
        boolean isResponceEmpty = true;
        try {
            JSONObject obj = new JSONObject(data);
            // isNull is true both for a missing key and for an explicit JSON null, so either form
            // skips the section.
            if (!obj.isNull("add")) {
                JSONArray addArrObj = obj.getJSONArray("add");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponceEmpty = false;
                    // All batch fields are optional. The three loops read the same keys and differ
                    // only in the mode stamped on each entry.
                    USerBatchVo vo = new USerBatchVo();
                    JSONObject batchObj = addArrObj.getJSONObject(i);
                    if (checkKeyExists(batchObj, "BatchCode"))
                        vo.setUserBatchCode(batchObj.getString("BatchCode"));
                    if (checkKeyExists(batchObj, "ClassRoomProductCode"))
                        vo.setClassRoomProductCode(batchObj.getString("ClassRoomProductCode"));
                    if (checkKeyExists(batchObj, "CenterName"))
                        vo.setCenterName(batchObj.getString("CenterName"));
                    if (checkKeyExists(batchObj, "ProductCode"))
                        vo.setmProductCode(batchObj.getString("ProductCode"));
                    if (checkKeyExists(batchObj, "BatchName"))
                        vo.setUserBatchName(batchObj.getString("BatchName"));
                    if (checkKeyExists(batchObj, "CenterCode"))
                        vo.setCenterCode(batchObj.getString("CenterCode"));
                    if (checkKeyExists(batchObj, "UserCode"))
                        vo.setmUserCode(batchObj.getString("UserCode"));
                    // Mode ADD lets manipulateUserBatchDetails treat this entry as an insert
                    // within the mixed list.
                    vo.setMode(MTConstants.RoboDatabaseOperationMode.ADD);
                    batchList.add(vo);
                }
            }
            // Updated batches use the same field mapping as added ones; only the UPDATE mode sets
            // them apart.
            if (!obj.isNull("upd")) {
                JSONArray updArrObj = obj.getJSONArray("upd");
                for (int i = 0; i < updArrObj.length(); i++) {
                    isResponceEmpty = false;
                    USerBatchVo vo = new USerBatchVo();
                    JSONObject batchObj = updArrObj.getJSONObject(i);

                    if (checkKeyExists(batchObj, "BatchCode"))
                        vo.setUserBatchCode(batchObj.getString("BatchCode"));
                    if (checkKeyExists(batchObj, "ClassRoomProductCode"))
                        vo.setClassRoomProductCode(batchObj.getString("ClassRoomProductCode"));
                    if (checkKeyExists(batchObj, "CenterName"))
                        vo.setCenterName(batchObj.getString("CenterName"));
                    if (checkKeyExists(batchObj, "ProductCode"))
                        vo.setmProductCode(batchObj.getString("ProductCode"));
                    if (checkKeyExists(batchObj, "BatchName"))
                        vo.setUserBatchName(batchObj.getString("BatchName"));
                    if (checkKeyExists(batchObj, "CenterCode"))
                        vo.setCenterCode(batchObj.getString("CenterCode"));
                    if (checkKeyExists(batchObj, "UserCode"))
                        vo.setmUserCode(batchObj.getString("UserCode"));

                    vo.setMode(MTConstants.RoboDatabaseOperationMode.UPDATE);
                    batchList.add(vo);
                }
            }
            // Deleted batches are full objects here, not bare codes, and are parsed with the same
            // field mapping.
            if (!obj.isNull("del")) {
                JSONArray delArrObj = obj.getJSONArray("del");
                for (int i = 0; i < delArrObj.length(); i++) {
                    isResponceEmpty = false;
                    USerBatchVo vo = new USerBatchVo();
                    JSONObject batchObj = delArrObj.getJSONObject(i);

                    if (checkKeyExists(batchObj, "BatchCode"))
                        vo.setUserBatchCode(batchObj.getString("BatchCode"));
                    if (checkKeyExists(batchObj, "ClassRoomProductCode"))
                        vo.setClassRoomProductCode(batchObj.getString("ClassRoomProductCode"));
                    if (checkKeyExists(batchObj, "CenterName"))
                        vo.setCenterName(batchObj.getString("CenterName"));
                    if (checkKeyExists(batchObj, "ProductCode"))
                        vo.setmProductCode(batchObj.getString("ProductCode"));
                    if (checkKeyExists(batchObj, "BatchName"))
                        vo.setUserBatchName(batchObj.getString("BatchName"));
                    if (checkKeyExists(batchObj, "CenterCode"))
                        vo.setCenterCode(batchObj.getString("CenterCode"));
                    if (checkKeyExists(batchObj, "UserCode"))
                        vo.setmUserCode(batchObj.getString("UserCode"));

                    // DELETE mode lets the database layer tell these apart from additions and
                    // updates within the single list.
                    vo.setMode(MTConstants.RoboDatabaseOperationMode.DELETE);
                    batchList.add(vo);
                }
            }
            // Example: {"add":[],"ludt":"T"} leaves isResponceEmpty true, so T is not saved and
            // the stored batch date stays; {"del":[{}],"ludt":"T"} saves T.
            if (!obj.isNull("ludt") && !isResponceEmpty) {
                String Date = obj.getString("ludt");
                // The key is "<userCode>_batch_date" using the user code from Utility, not the
                // userCode parameter that the database call below receives.
                MTPreferenceUtils.putString(String.format("%1$s_batch_date",
                        Utility.getUserCode(context)), Date, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so entries parsed before a JSON error are still applied, in add,
        // upd, del order; an empty list skips the database call entirely.
        if (batchList.size() > 0)
            getDBInstance(context).getStudentDBManager
                (context.getResources().getString(R.string.student_db_name)).manipulateUserBatchDetails(batchList, userCode);
    }

    /**
     * parse User product details and set it in UserProduct table
     * <p/>
     * add - products to insert; if there are none, all user products are deleted
     *
     * @param data
     * @param context
     */
    public void setUserProductDetails(String data, Context context) {
        // Only an "add" section is read; every product in it replaces the user's stored set
        // through insertUserProductDetails.
        ArrayList<UserProductVo> prdList = new ArrayList<UserProductVo>();
        try {
            JSONObject obj = new JSONObject(data);
            if (!obj.isNull("add")) {
                JSONArray addArrObj = obj.getJSONArray("add");
                for (int i = 0; i < addArrObj.length(); i++) {
                    UserProductVo vo = new UserProductVo();
                    JSONObject prdObj = addArrObj.getJSONObject(i);
                    // All product fields are optional. IsAssessment, IsOnline and IsSubScription
                    // are read as strings and count as true only for "true" in any letter case, so
                    // a value such as "1" gives false.
                    if (checkKeyExists(prdObj, "ClassProductName"))
                        vo.setClassProductName(prdObj.getString("ClassProductName"));
                    if (checkKeyExists(prdObj, "ValidityStartDate"))
                        vo.setValidityStartDate(prdObj.getString("ValidityStartDate"));
                    if (checkKeyExists(prdObj, "UserCode"))
                        vo.setUserCode(prdObj.getString("UserCode"));
                    if (checkKeyExists(prdObj, "ProductCode"))
                        vo.setProductCode(prdObj.getString("ProductCode"));
                    if (checkKeyExists(prdObj, "CustomerCode"))
                        vo.setCustomerCode(prdObj.getString("CustomerCode"));
                    if (checkKeyExists(prdObj, "CourseName"))
                        vo.setCourseName(prdObj.getString("CourseName"));
                    if (checkKeyExists(prdObj, "CourseDisplayName"))
                        vo.setCourseDisplayName(prdObj.getString("CourseDisplayName"));
                    if (checkKeyExists(prdObj, "IsAssessment"))
                        vo.setIsAssessment(Boolean.parseBoolean(prdObj.getString("IsAssessment")));
                    if (checkKeyExists(prdObj, "IsOnline"))
                        vo.setIsOnline(prdObj.getString("IsOnline").equalsIgnoreCase("true"));
                    if (checkKeyExists(prdObj, "IsSubScription"))
                        vo.setmIsMonthlySubscription(prdObj.getString("IsSubScription").equalsIgnoreCase("true"));
                    if (checkKeyExists(prdObj, "ClassProductCode"))
                        vo.setClassProductCode(prdObj.getString("ClassProductCode"));
                    // The SubjectCodes string is stored with its first and last character removed
                    // by parseSubjectList.
                    if (checkKeyExists(prdObj, "SubjectCodes"))
                        vo.setSubjectLists(parseSubjectList(prdObj.getString("SubjectCodes")));
                    if (checkKeyExists(prdObj, "ProductPlatformCode"))
                        vo.setProductPlatformCode(prdObj.getString("ProductPlatformCode"));
                    if (checkKeyExists(prdObj, "CourseCode"))
                        vo.setCourseCode(prdObj.getString("CourseCode"));
                    if (checkKeyExists(prdObj, "ValidityEndDate"))
                        vo.setValidityEndDate(prdObj.getString("ValidityEndDate"));
                    if (checkKeyExists(prdObj, "InstallationMedia"))
                        vo.setInstallationMedia(prdObj.getString("InstallationMedia"));
                    if (checkKeyExists(prdObj, "ProductName"))
                        vo.setProductName(prdObj.getString("ProductName"));
                    if (checkKeyExists(prdObj, "AssignedProductVersionId"))
                        vo.setmAssignedProductVersionId(prdObj.getString("AssignedProductVersionId"));
                    if (checkKeyExists(prdObj, "ValidityEndDateInitial"))
                        vo.setValidityEndDateInitial(prdObj.getString("ValidityEndDateInitial"));
                    // Defaults to "1" and is replaced only when the key exists, so the value
                    // compared against MTCLASSROOM below is never null.
                    vo.setSubscriptionType("1");
                    if (checkKeyExists(prdObj, "SubscriptionType"))
                        vo.setSubscriptionType(prdObj.getString("SubscriptionType"));
                    // Every product is stamped ADD, since this feed carries no upd or del
                    // sections.
                    vo.setMode(MTConstants.RoboDatabaseOperationMode.ADD);

                    prdList.add(vo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (prdList.size() == 0)
                return;
        }

        // The user code comes from Utility, so both the batch lookups and the insert or delete
        // below apply to the current user.
        String userCode = Utility.getUserCode(context);
        // An empty or missing "add" array means the user has no products, so every stored product
        // for the user is deleted. A data string that fails to parse before its first entry
        // returns without touching the stored products. A failure part-way through keeps the
        // entries parsed so far and inserts only those.
        if (prdList.size() > 0) {
            // Starts false on every non-empty sync and turns true if any product's subscription
            // type matches MTCLASSROOM, so a later sync with no such product resets the flag to
            // false.
            boolean isMTUser = false;
            for (UserProductVo vo : prdList) {
                // Each product gets the batch rows already stored for this user and its
                // ProductCode, so those rows are attached only if setUserBatchDetails stored them
                // before this call.
                ArrayList<USerBatchVo> batchVoList = getDBInstance(context).getStudentDBManager
                        (context.getResources().getString(R.string.student_db_name)).
                        getUserBatchDetails(userCode, vo.getProductCode());
                vo.setUserBatchDetails(batchVoList);

                // The comparison uses the enum constant's toString value against the subscription
                // type string from the JSON.
                if (vo.getSubscriptionType().equals(MTConstants.SubScriptionType.MTCLASSROOM.toString()))
                    isMTUser = true;
            }
            // Written before the insert and only in this branch; the delete-all branch below
            // leaves the previous flag in place.
            MTPreferenceUtils.putBoolean("pref_key_user_type_internal", isMTUser, context);
            getDBInstance(context).getStudentDBManager
                    (context.getResources().getString(R.string.student_db_name)).
                    insertUserProductDetails(prdList, userCode);
        } else {
            getDBInstance(context).getStudentDBManager
                    (context.getResources().getString(R.string.student_db_name)).
                    deleteAllUserProduct(userCode, true);
        }
    }

    // Drops the first and last character (the enclosing brackets) of the subject code list
    private String parseSubjectList(String subjectCodes) {
        // Example: "[A1,B2]" becomes "A1,B2" and "[]" becomes "". A string shorter than two
        // characters makes substring throw StringIndexOutOfBoundsException, which the caller's
        // JSONException handler does not catch.
        return subjectCodes.substring(1, subjectCodes.length() - 1);
    }


    /**
     * Parses lecture schedule data and stores it in the course database
     *
     * @param data
     * @param context
     * @return always false
     */
    public boolean setUserLectureDetails(String data, Context context) {
        // Holds added and updated lectures; deleted ones never enter this list.
        ArrayList<LectureVo> lectureList = new ArrayList<LectureVo>();
        try {

            JSONObject obj = new JSONObject(data);
            // Stays true unless some entry exists in add, upd or del; it gates the timestamp save
            // below.
            boolean isResponceEmpty = true;
            if (!obj.isNull("add")) {
                JSONArray addArrObj = obj.getJSONArray("add");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponceEmpty = false;
                    // All lecture fields are optional, and a missing key leaves that field at its
                    // default.
                    LectureVo vo = new LectureVo();
                    JSONObject batchObj = addArrObj.getJSONObject(i);

                    if (checkKeyExists(batchObj, "LectureDetailsCode"))
                        vo.setLectureCode(batchObj.getString("LectureDetailsCode"));
                    if (checkKeyExists(batchObj, "TeacherCode"))
                        vo.setTeacherCode(batchObj.getString("TeacherCode"));
                    if (checkKeyExists(batchObj, "TeacherName"))
                        vo.setTeacherName(batchObj.getString("TeacherName"));
                    if (checkKeyExists(batchObj, "TopicCode"))
                        vo.setmTopicCode(batchObj.getString("TopicCode"));
                    if (checkKeyExists(batchObj, "EndDateTime"))
                        vo.setStopTime(batchObj.getString("EndDateTime"));
                    if (checkKeyExists(batchObj, "ChapterCode"))
                        vo.setChapterCode(batchObj.getString("ChapterCode"));
                    // A fresh LessonPlanVo is attached before the optional LessonPlanCode is read,
                    // so getLessonPlanVo is non-null for every parsed lecture.
                    vo.setLessonPlanVo(new LessonPlanVo());
                    if (checkKeyExists(batchObj, "LessonPlanCode"))
                        vo.getLessonPlanVo().setLessonPlanCode(batchObj.getString("LessonPlanCode"));
                    if (checkKeyExists(batchObj, "SubjectCode"))
                        vo.setSubjectCode(batchObj.getString("SubjectCode"));
                    if (checkKeyExists(batchObj, "StartDateTime"))
                        vo.setStartTime(batchObj.getString("StartDateTime"));
                    if (checkKeyExists(batchObj, "SubTopicCode"))
                        vo.setSubTopicCode(batchObj.getString("SubTopicCode"));
                    // IsCancelled counts as true only for "true" in any case; IsRescheduled goes
                    // through Boolean.parseBoolean, which gives the same result for any non-null
                    // string.
                    if (checkKeyExists(batchObj, "IsCancelled"))
                        vo.setIsCancelled(batchObj.getString("IsCancelled").equalsIgnoreCase("true"));
                    if (checkKeyExists(batchObj, "IsRescheduled"))//this is the reschedule status string
                        vo.setIsReschedule(Boolean.parseBoolean(batchObj.getString("IsRescheduled")));
                    // Added lectures are marked not deleted explicitly; updated ones below leave
                    // the deleted flag at the value object's default.
                    vo.setIsDeleted(Boolean.parseBoolean("false"));
                    vo.setMode(MTConstants.RoboDatabaseOperationMode.ADD);

                    lectureList.add(vo);
                }
            }
            // The upd loop reuses the add loop's field mapping but stamps UPDATE, and both kinds
            // share one list for a single insert call.
            if (!obj.isNull("upd")) {
                JSONArray addArrObj = obj.getJSONArray("upd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponceEmpty = false;
                    LectureVo vo = new LectureVo();
                    JSONObject batchObj = addArrObj.getJSONObject(i);

                    if (checkKeyExists(batchObj, "LectureDetailsCode"))
                        vo.setLectureCode(batchObj.getString("LectureDetailsCode"));
                    if (checkKeyExists(batchObj, "TeacherCode"))
                        vo.setTeacherCode(batchObj.getString("TeacherCode"));
                    if (checkKeyExists(batchObj, "TeacherName"))
                        vo.setTeacherName(batchObj.getString("TeacherName"));
                    if (checkKeyExists(batchObj, "TopicCode"))
                        vo.setmTopicCode(batchObj.getString("TopicCode"));
                    if (checkKeyExists(batchObj, "EndDateTime"))
                        vo.setStopTime(batchObj.getString("EndDateTime"));
                    if (checkKeyExists(batchObj, "ChapterCode"))
                        vo.setChapterCode(batchObj.getString("ChapterCode"));
                    vo.setLessonPlanVo(new LessonPlanVo());
                    if (checkKeyExists(batchObj, "LessonPlanCode"))
                        vo.getLessonPlanVo().setLessonPlanCode(batchObj.getString("LessonPlanCode"));
                    if (checkKeyExists(batchObj, "SubjectCode"))
                        vo.setSubjectCode(batchObj.getString("SubjectCode"));
                    if (checkKeyExists(batchObj, "StartDateTime"))
                        vo.setStartTime(batchObj.getString("StartDateTime"));
                    if (checkKeyExists(batchObj, "SubTopicCode"))
                        vo.setSubTopicCode(batchObj.getString("SubTopicCode"));
                    if (checkKeyExists(batchObj, "IsCancelled"))
                        vo.setIsCancelled(batchObj.getString("IsCancelled").equalsIgnoreCase("true"));
                    if (checkKeyExists(batchObj, "IsRescheduled"))
                        vo.setIsReschedule(Boolean.parseBoolean(batchObj.getString("IsRescheduled")));
                    vo.setMode(MTConstants.RoboDatabaseOperationMode.UPDATE);
                    lectureList.add(vo);
                }
            }
            // Deleted lectures arrive as a plain array of code strings, not objects. Each is
            // deleted right away with its own call, so deletions reach the database before any add
            // or update written after the catch.
            if (!obj.isNull("del")) {
                String dbName = Utility.getProductDatabaseName(context);
                JSONArray addArrObj = obj.getJSONArray("del");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponceEmpty = false;
                    // getString on an array element accepts numbers as well as strings and passes
                    // their text form on as the code.
                    String ProductContentCode = addArrObj.getString(i);
                    getDBInstance(context).getCourseDBManager(dbName, false).deleteLectureDetails(ProductContentCode);
                }
            }
            // The timestamp key is "<userCode>_<productCode>_lecture_schedule", and it is saved
            // only when some entry was present and parsing reached this point without error.
            if (!obj.isNull("ludt") && !isResponceEmpty) {
                String Date = obj.getString("ludt");

                MTPreferenceUtils.putString(String.format("%1$s_%2$s_lecture_schedule",
                        Utility.getUserCode(context), Utility.getProductCode(context)), Date, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so lectures parsed before a JSON error are still inserted; added
        // and updated entries share insertUserLectureDetails, with each entry's mode telling them
        // apart.
        if (lectureList.size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).insertUserLectureDetails(lectureList);
        }
        return false;
    }

    /**
     * Parses test activation data and stores it in the course database
     *
     * @param data
     * @param context
     * @return always false
     */
    public boolean setUserTestActivationDetails(String data, Context context) {
        JSONArray addArrObj;
        JSONObject obj;
        String Date;
        // Each row is a three-element array: index 0 holds ProductContentCode, 1 holds TestStatus
        // and 2 holds SolutionStatus.
        ArrayList<String[]> testList = new ArrayList<String[]>();
        boolean isResponseEmpty = true;
        try {
            obj = new JSONObject(data);
            if (!obj.isNull("add")) {
                addArrObj = obj.getJSONArray("add");
                for (int i = 0; i < addArrObj.length(); i++) {
                    // Stays false once any add or upd entry is seen; that alone decides whether
                    // the timestamp below is saved.
                    isResponseEmpty = false;
                    // All three keys are required; a missing one throws and stops parsing, keeping
                    // only the rows read earlier.
                    JSONObject objTestActivation = addArrObj.getJSONObject(i);
                    String[] testRow = new String[3];
                    testRow[0] = objTestActivation.getString("ProductContentCode");
                    testRow[1] = objTestActivation.getString("TestStatus");
                    testRow[2] = objTestActivation.getString("SolutionStatus");
                    testList.add(testRow);
                }
            }
            // Updated rows are shaped exactly like added ones and share the same list, so the
            // database call below gets no add or update distinction.
            if (!obj.isNull("upd")) {
                addArrObj = obj.getJSONArray("upd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponseEmpty = false;
                    JSONObject objTestActivation = addArrObj.getJSONObject(i);
                    String[] testRow = new String[3];
                    testRow[0] = objTestActivation.getString("ProductContentCode");
                    testRow[1] = objTestActivation.getString("TestStatus");
                    testRow[2] = objTestActivation.getString("SolutionStatus");
                    testList.add(testRow);
                }
            }
            if (!obj.isNull("del")) {

            }
            // Saved under "<userCode>_<productCode>_test_activation", and only when at least one
            // add or upd row was present.
            if (!obj.isNull("ludt") && !isResponseEmpty) {
                Date = obj.getString("ludt");

                MTPreferenceUtils.putString(String.format("%1$s_%2$s_test_activation",
                        Utility.getUserCode(context), Utility.getProductCode(context)), Date, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (testList.size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            // All rows go in one call with the current user and product codes; the two "0"
            // arguments are fixed values passed on unchanged.
            getDBInstance(context).getCourseDBManager(dbName, false).insertTestActivationData
                            (testList, Utility.getUserCode(context), "0", "0", Utility.getProductCode(context));

        }
        return false;
    }


    /**
     * Parses test details and stores them in the course database
     *
     * @param message
     * @param context
     * @return the parsed added and updated tests
     */
    public ArrayList<TestVo> setUserTestDetails(String message, Context context) {
        JSONArray addArrObj;
        JSONObject obj;
        String Date;
        boolean isResponseEmpty = true;
        // Holds added then updated tests; this same list is both written to the database and
        // returned.
        ArrayList<TestVo> testList = new ArrayList<TestVo>();
        try {
            JSONObject objTest;
            obj = new JSONObject(message);
            if (!obj.isNull("add")) {
                addArrObj = obj.getJSONArray("add");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponseEmpty = false;
                    objTest = addArrObj.getJSONObject(i);
                    TestVo vo = new TestVo();
                    // Test fields are optional. IsPPTSolution, IsAVSolution and IsTextSolution use
                    // getBoolean, which accepts a JSON boolean or the strings "true" and "false"
                    // in any case and otherwise throws, ending the parse.
                    if (checkKeyExists(objTest, "TestTypeCode"))
                        vo.setTestTypeCode(objTest.getString("TestTypeCode"));
                    if (checkKeyExists(objTest, "SubjectiveTestHtml"))
                        vo.setSubjectiveTestHtml(objTest.getString("SubjectiveTestHtml"));
                    if (checkKeyExists(objTest, "IsPPTSolution"))
                        vo.setPPTSolution(objTest.getBoolean("IsPPTSolution"));
                    if (checkKeyExists(objTest, "PaperQuestionCode"))
                        vo.setPaperQuestionCode(objTest.getString("PaperQuestionCode"));
                    if (checkKeyExists(objTest, "TestName"))
                        vo.setTestName(objTest.getString("TestName"));
                    if (checkKeyExists(objTest, "PaperTotalMarks"))
                        vo.setPaperTotalMarks(objTest.getString("PaperTotalMarks"));
                    if (checkKeyExists(objTest, "PaperName"))
                        vo.setPaperName(objTest.getString("PaperName"));
                    if (checkKeyExists(objTest, "TestCode"))
                        vo.setTestCode(objTest.getString("TestCode"));
                    if (checkKeyExists(objTest, "TestDirections"))
                        vo.setTestDirections(objTest.getString("TestDirections"));
                    if (checkKeyExists(objTest, "PaperTotalQuestion"))
                        vo.setPaperTotalQuestion(objTest.getString("PaperTotalQuestion"));
                    if (checkKeyExists(objTest, "TestTypeName"))
                        vo.setTestTypeName(objTest.getString("TestTypeName"));
                    if (checkKeyExists(objTest, "IsAVSolution"))
                        vo.setAVSolution(objTest.getBoolean("IsAVSolution"));
                    if (checkKeyExists(objTest, "IsTextSolution"))
                        vo.setTextSolution(objTest.getBoolean("IsTextSolution"));
                    if (checkKeyExists(objTest, "PaperTotalDuration"))
                        vo.setPaperTotalDuration(objTest.getString("PaperTotalDuration"));
                    if (checkKeyExists(objTest, "Instructions"))
                        vo.setInstructions(objTest.getString("Instructions"));
                    if (checkKeyExists(objTest, "DifficultyLevel"))
                        vo.setDifficultyLevel(objTest.getString("DifficultyLevel"));
                    if (checkKeyExists(objTest, "TestCategoryCode"))
                        vo.setTestCategoryCode(objTest.getString("TestCategoryCode"));
                    if (checkKeyExists(objTest, "PQMarks"))
                        vo.setPQMarks(objTest.getString("PQMarks"));
                    if (checkKeyExists(objTest, "PaperCode"))
                        vo.setPaperCode(objTest.getString("PaperCode"));
                    // Added tests carry no mode flag; the database layer receives them mixed with
                    // updates.
                    testList.add(vo);
                }
            }
            // Updated tests are parsed with the same mapping as added ones and appended to the
            // same list after them.
            if (!obj.isNull("upd")) {
                addArrObj = obj.getJSONArray("upd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponseEmpty = false;
                    objTest = addArrObj.getJSONObject(i);
                    TestVo vo = new TestVo();
                    if (checkKeyExists(objTest, "TestTypeCode"))
                        vo.setTestTypeCode(objTest.getString("TestTypeCode"));
                    if (checkKeyExists(objTest, "SubjectiveTestHtml"))
                        vo.setSubjectiveTestHtml(objTest.getString("SubjectiveTestHtml"));
                    if (checkKeyExists(objTest, "IsPPTSolution"))
                        vo.setPPTSolution(objTest.getBoolean("IsPPTSolution"));
                    if (checkKeyExists(objTest, "PaperQuestionCode"))
                        vo.setPaperQuestionCode(objTest.getString("PaperQuestionCode"));
                    if (checkKeyExists(objTest, "TestName"))
                        vo.setTestName(objTest.getString("TestName"));
                    if (checkKeyExists(objTest, "PaperTotalMarks"))
                        vo.setPaperTotalMarks(objTest.getString("PaperTotalMarks"));
                    if (checkKeyExists(objTest, "PaperName"))
                        vo.setPaperName(objTest.getString("PaperName"));
                    if (checkKeyExists(objTest, "TestCode"))
                        vo.setTestCode(objTest.getString("TestCode"));
                    if (checkKeyExists(objTest, "TestDirections"))
                        vo.setTestDirections(objTest.getString("TestDirections"));
                    if (checkKeyExists(objTest, "PaperTotalQuestion"))
                        vo.setPaperTotalQuestion(objTest.getString("PaperTotalQuestion"));
                    if (checkKeyExists(objTest, "TestTypeName"))
                        vo.setTestTypeName(objTest.getString("TestTypeName"));
                    if (checkKeyExists(objTest, "IsAVSolution"))
                        vo.setAVSolution(objTest.getBoolean("IsAVSolution"));
                    if (checkKeyExists(objTest, "IsTextSolution"))
                        vo.setTextSolution(objTest.getBoolean("IsTextSolution"));
                    if (checkKeyExists(objTest, "PaperTotalDuration"))
                        vo.setPaperTotalDuration(objTest.getString("PaperTotalDuration"));
                    if (checkKeyExists(objTest, "Instructions"))
                        vo.setInstructions(objTest.getString("Instructions"));
                    if (checkKeyExists(objTest, "DifficultyLevel"))
                        vo.setDifficultyLevel(objTest.getString("DifficultyLevel"));
                    if (checkKeyExists(objTest, "TestCategoryCode"))
                        vo.setTestCategoryCode(objTest.getString("TestCategoryCode"));
                    if (checkKeyExists(objTest, "PQMarks"))
                        vo.setPQMarks(objTest.getString("PQMarks"));
                    if (checkKeyExists(objTest, "PaperCode"))
                        vo.setPaperCode(objTest.getString("PaperCode"));
                    testList.add(vo);
                }
            }
            //For delete TESTDETAILS
            if (!obj.isNull("del")) {
                // Deleted tests are a plain array of TestCode strings; each is removed
                // immediately, before the add and update list is written after the catch.
                String dbName = Utility.getProductDatabaseName(context);
                addArrObj = obj.getJSONArray("del");
                for (int i = 0; i < addArrObj.length(); i++) {
                    isResponseEmpty = false;
                    String TestCode = addArrObj.getString(i);
                    getDBInstance(context).getCourseDBManager(dbName, false).deleteTestDetails(TestCode);
                }
            }
            // Saved under "<userCode>_<productCode>_temp_test", and only when some add, upd or del
            // entry was present.
            if (!obj.isNull("ludt") && !isResponseEmpty) {
                Date = obj.getString("ludt");
                MTPreferenceUtils.putString(String.format("%1$s_%2$s_temp_test",
                        Utility.getUserCode(context), Utility.getProductCode(context)), Date, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added and updated tests reach manipulateTestData together with no mode flag, so any
        // insert-or-update choice is made inside that method.
        if (testList.size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).
                    manipulateTestData(testList);
        }
        // Deleted codes are not part of the returned list; it holds only tests parsed from add and
        // upd.
        return testList;
    }

    /**
     * Parses test question and question image data and stores it in the course database
     *
     * @param message
     * @param context
     */
    public void setUserTestQuestionData(String message, Context context) {
        JSONArray addArrObj;
        JSONObject obj;
        ArrayList<QuestionVo> questionList = new ArrayList<QuestionVo>();
        // Images are gathered apart from questions and written with their own database call at the
        // end.
        ArrayList<QuestionImageVo> questionImageList = new ArrayList<QuestionImageVo>();
        try {
            JSONObject objQuestion;
            obj = new JSONObject(message);
            // This feed prefixes its section keys with "q": qadd, qupd and qdel for questions,
            // qimgadd and qimgupd for images. It has no "ludt" handling.
            if (!obj.isNull("qadd")) {
                addArrObj = obj.getJSONArray("qadd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    objQuestion = addArrObj.getJSONObject(i);
                    QuestionVo vo = new QuestionVo();
                    // Question fields are optional; IncorrectMark goes to setWrongAns and
                    // CorrectMark to setRightAns.
                    if (checkKeyExists(objQuestion, "QuestionCode"))
                        vo.setQuestionCode(objQuestion.getString("QuestionCode"));
                    if (checkKeyExists(objQuestion, "IncorrectMark"))
                        vo.setWrongAns(objQuestion.getString("IncorrectMark"));
                    if (checkKeyExists(objQuestion, "CorrectMark"))
                        vo.setRightAns(objQuestion.getString("CorrectMark"));
                    if (checkKeyExists(objQuestion, "QuestionTypeCode"))
                        vo.setQuestionType(objQuestion.getString("QuestionTypeCode"));

                    // Options is required: getJSONObject sits outside the inner try, so a question
                    // without it throws JSONException, ending the whole parse and keeping only
                    // earlier questions.
                    JSONObject objQuestionOption = objQuestion.getJSONObject("Options");
                    // The inner try swallows any error inside the options, such as a non-numeric
                    // Id, which leaves the later options unset but lets the rest of the question
                    // be read.
                    try {
                        if (checkKeyExists(objQuestionOption, "OptionItems")) {
                            JSONArray arrQuestionOption = objQuestionOption.getJSONArray("OptionItems");
                            for (int j = 0; j < arrQuestionOption.length(); j++) {
                                JSONObject objOption = arrQuestionOption.getJSONObject(j);
                                // Id picks the slot: "1" to "6" fill option1 to option6, any other
                                // number is ignored, and a repeated Id overwrites the earlier
                                // value. Example: {"Id":"3","Value":"x"} sets option3 to "x".
                                int id = Integer.parseInt(objOption.getString("Id"));
                                switch (id) {
                                    case 1:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption1(objOption.getString("Value"));
                                        break;
                                    case 2:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption2(objOption.getString("Value"));
                                        break;
                                    case 3:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption3(objOption.getString("Value"));
                                        break;
                                    case 4:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption4(objOption.getString("Value"));
                                        break;
                                    case 5:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption5(objOption.getString("Value"));
                                        break;
                                    case 6:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption6(objOption.getString("Value"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (checkKeyExists(objQuestion, "SkipMark"))
                        vo.setSkipMarks(objQuestion.getString("SkipMark"));
                    if (checkKeyExists(objQuestion, "QuestionText"))
                        vo.setQuestionText(objQuestion.getString("QuestionText"));
                    if (checkKeyExists(objQuestion, "Explanation"))
                        vo.setExplanation(objQuestion.getString("Explanation"));
                    // IsAVSolution and IsTextSolution are read as strings and pass through
                    // Boolean.parseBoolean, so only "true" in any case gives true.
                    if (checkKeyExists(objQuestion, "IsAVSolution"))
                        vo.setAVExpl(Boolean.parseBoolean(objQuestion.getString("IsAVSolution")));
                    if (checkKeyExists(objQuestion, "IsTextSolution"))
                        vo.setTextualExpl(Boolean.parseBoolean(objQuestion.getString("IsTextSolution")));
                    if (checkKeyExists(objQuestion, "Answer"))
                        vo.setAnswerText(objQuestion.getString("Answer"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeAV"))
                        vo.setProductContentCodeAV(objQuestion.getString("ProductContentCodeAV"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeTAT"))
                        vo.setProductContentCodeTAT(objQuestion.getString("ProductContentCodeTAT"));
                    if (checkKeyExists(objQuestion, "StartTime"))
                        vo.setStartTime(objQuestion.getString("StartTime"));
                    if (checkKeyExists(objQuestion, "EndTime"))
                        vo.setEndTime(objQuestion.getString("EndTime"));
                    if (checkKeyExists(objQuestion, "ParagraphText"))
                        vo.setParagraphText(objQuestion.getString("ParagraphText"));
                    // Direction is stored through setInstructions.
                    if (checkKeyExists(objQuestion, "Direction"))
                        vo.setInstructions(objQuestion.getString("Direction"));
                    if (checkKeyExists(objQuestion, "MatchA"))
                        vo.setMatchA(objQuestion.getString("MatchA"));
                    if (checkKeyExists(objQuestion, "MatchB"))
                        vo.setMatchB(objQuestion.getString("MatchB"));
                    if (checkKeyExists(objQuestion, "MatchC"))
                        vo.setMatchC(objQuestion.getString("MatchC"));
                    questionList.add(vo);
                }
            }
            // Updated questions use exactly the same mapping as added ones, including the required
            // Options object, and join the same list.
            if (!obj.isNull("qupd")) {
                addArrObj = obj.getJSONArray("qupd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    objQuestion = addArrObj.getJSONObject(i);
                    QuestionVo vo = new QuestionVo();
                    if (checkKeyExists(objQuestion, "QuestionCode"))
                        vo.setQuestionCode(objQuestion.getString("QuestionCode"));
                    if (checkKeyExists(objQuestion, "IncorrectMark"))
                        vo.setWrongAns(objQuestion.getString("IncorrectMark"));
                    if (checkKeyExists(objQuestion, "CorrectMark"))
                        vo.setRightAns(objQuestion.getString("CorrectMark"));
                    if (checkKeyExists(objQuestion, "QuestionTypeCode"))
                        vo.setQuestionType(objQuestion.getString("QuestionTypeCode"));

                    JSONObject objQuestionOption = objQuestion.getJSONObject("Options");
                    // As in the add loop, an error inside OptionItems is swallowed and only stops
                    // the option reading for this question.
                    try {
                        if (checkKeyExists(objQuestionOption, "OptionItems")) {
                            JSONArray arrQuestionOption = objQuestionOption.getJSONArray("OptionItems");
                            for (int j = 0; j < arrQuestionOption.length(); j++) {
                                JSONObject objOption = arrQuestionOption.getJSONObject(j);
                                int id = Integer.parseInt(objOption.getString("Id"));
                                switch (id) {
                                    case 1:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption1(objOption.getString("Value"));
                                        break;
                                    case 2:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption2(objOption.getString("Value"));
                                        break;
                                    case 3:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption3(objOption.getString("Value"));
                                        break;
                                    case 4:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption4(objOption.getString("Value"));
                                        break;
                                    case 5:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption5(objOption.getString("Value"));
                                        break;
                                    case 6:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption6(objOption.getString("Value"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (checkKeyExists(objQuestion, "SkipMark"))
                        vo.setSkipMarks(objQuestion.getString("SkipMark"));
                    if (checkKeyExists(objQuestion, "QuestionText"))
                        vo.setQuestionText(objQuestion.getString("QuestionText"));
                    if (checkKeyExists(objQuestion, "Explanation"))
                        vo.setExplanation(objQuestion.getString("Explanation"));
                    if (checkKeyExists(objQuestion, "IsAVSolution"))
                        vo.setAVExpl(Boolean.parseBoolean(objQuestion.getString("IsAVSolution")));
                    if (checkKeyExists(objQuestion, "IsTextSolution"))
                        vo.setTextualExpl(Boolean.parseBoolean(objQuestion.getString("IsTextSolution")));
                    if (checkKeyExists(objQuestion, "Answer"))
                        vo.setAnswerText(objQuestion.getString("Answer"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeAV"))
                        vo.setProductContentCodeAV(objQuestion.getString("ProductContentCodeAV"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeTAT"))
                        vo.setProductContentCodeTAT(objQuestion.getString("ProductContentCodeTAT"));
                    if (checkKeyExists(objQuestion, "StartTime"))
                        vo.setStartTime(objQuestion.getString("StartTime"));
                    if (checkKeyExists(objQuestion, "EndTime"))
                        vo.setEndTime(objQuestion.getString("EndTime"));
                    if (checkKeyExists(objQuestion, "ParagraphText"))
                        vo.setParagraphText(objQuestion.getString("ParagraphText"));
                    if (checkKeyExists(objQuestion, "Direction"))
                        vo.setInstructions(objQuestion.getString("Direction"));
                    if (checkKeyExists(objQuestion, "MatchA"))
                        vo.setMatchA(objQuestion.getString("MatchA"));
                    if (checkKeyExists(objQuestion, "MatchB"))
                        vo.setMatchB(objQuestion.getString("MatchB"));
                    if (checkKeyExists(objQuestion, "MatchC"))
                        vo.setMatchC(objQuestion.getString("MatchC"));

                    questionList.add(vo);
                }
            }
            // Deleted questions arrive as plain code strings and are removed one call each,
            // immediately, before the question and image lists are written.
            if (!obj.isNull("qdel")) {
                String dbName = Utility.getProductDatabaseName(context);
                addArrObj = obj.getJSONArray("qdel");
                for (int i = 0; i < addArrObj.length(); i++) {
                    String qustionCode = addArrObj.getString(i);
                    getDBInstance(context).getCourseDBManager(dbName, false).deleteQuestionDetails(qustionCode);
                }
            }
            // Each image group names one QuestionCode and an ImageList array. One QuestionImageVo
            // is made per image, each carrying that code, or "" when the group has none. ImageList
            // itself is required, so a group without it throws and ends the parse.
            if (!obj.isNull("qimgadd")) {
                JSONArray addQuestionImageArrObj = obj.getJSONArray("qimgadd");
                for (int i = 0; i < addQuestionImageArrObj.length(); i++) {
                    String strquestionCode = "";
                    JSONObject objQuestionImage = addQuestionImageArrObj.getJSONObject(i);
                    if (checkKeyExists(objQuestionImage, "QuestionCode")) {
                        strquestionCode = objQuestionImage.getString("QuestionCode");
                    }
                    JSONArray addImageArrObj = objQuestionImage.getJSONArray("ImageList");
                    if (addImageArrObj.length() > 0) {
                        for (int j = 0; j < addImageArrObj.length(); j++) {
                            JSONObject objImageList = addImageArrObj.getJSONObject(j);
                            QuestionImageVo vo = new QuestionImageVo();
                            vo.setQuestionCode(strquestionCode);
                            // ImageName and DataUri are optional per image and stay unset when
                            // missing.
                            if (checkKeyExists(objImageList, "ImageName")) {
                                vo.setQuestionImageName(objImageList.getString("ImageName"));
                            }
                            if (checkKeyExists(objImageList, "DataUri")) {
                                vo.setQuestionImageDataUri(objImageList.getString("DataUri"));
                            }
                            questionImageList.add(vo);

                        }
                    }
                }
            }
            // Updated image groups are parsed exactly like added ones and appended to the same
            // list.
            if (!obj.isNull("qimgupd")) {
                JSONArray addQuestionImageArrObj = obj.getJSONArray("qimgupd");
                for (int i = 0; i < addQuestionImageArrObj.length(); i++) {
                    String strquestionCode = "";
                    JSONObject objQuestionImage = addQuestionImageArrObj.getJSONObject(i);
                    if (checkKeyExists(objQuestionImage, "QuestionCode")) {
                        strquestionCode = objQuestionImage.getString("QuestionCode");
                    }
                    JSONArray addImageArrObj = objQuestionImage.getJSONArray("ImageList");
                    if (addImageArrObj.length() > 0) {
                        for (int j = 0; j < addImageArrObj.length(); j++) {
                            JSONObject objImageList = addImageArrObj.getJSONObject(j);
                            QuestionImageVo vo = new QuestionImageVo();
                            vo.setQuestionCode(strquestionCode);
                            if (checkKeyExists(objImageList, "ImageName")) {
                                vo.setQuestionImageName(objImageList.getString("ImageName"));
                            }
                            if (checkKeyExists(objImageList, "DataUri")) {
                                vo.setQuestionImageDataUri(objImageList.getString("DataUri"));
                            }
                            questionImageList.add(vo);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so questions parsed before an error are still written.
        if (questionList.size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).
                    manipulateTestQuestionData(questionList);
        }
        // Written whether or not there were any questions, so an image-only message still updates
        // images.
        if (questionImageList.size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).
                    manipulateQuestionData(questionImageList);
        }
    }

    /**
     * Parses test question data; only deleted questions are applied to the course database
     *
     * @param message
     * @param context
     * @return the parsed added and updated questions
     */
    public ArrayList<QuestionVo> getUserTestQuestionData(String message, Context context) {
        JSONArray addArrObj;
        JSONObject obj;
        // Holds added questions first, then updated ones; this list is the method's return value.
        ArrayList<QuestionVo> questionList = new ArrayList<QuestionVo>();
        ArrayList<QuestionImageVo> questionImageList = new ArrayList<QuestionImageVo>();
        try {
            JSONObject objQuestion;
            obj = new JSONObject(message);
            if (!obj.isNull("qadd")) {
                addArrObj = obj.getJSONArray("qadd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    objQuestion = addArrObj.getJSONObject(i);
                    QuestionVo vo = new QuestionVo();
                    // Added questions get "" for every missing string field, and all six option
                    // slots are preset below, so none of the string fields this loop sets is left
                    // null.
                    if (checkKeyExists(objQuestion, "QuestionCode"))
                        vo.setQuestionCode(objQuestion.getString("QuestionCode"));
                    else
                        vo.setQuestionCode("");

                    if (checkKeyExists(objQuestion, "IncorrectMark"))
                        vo.setWrongAns(objQuestion.getString("IncorrectMark"));
                    else
                        vo.setWrongAns("");
                    if (checkKeyExists(objQuestion, "CorrectMark"))
                        vo.setRightAns(objQuestion.getString("CorrectMark"));
                    else
                        vo.setRightAns("");
                    if (checkKeyExists(objQuestion, "QuestionTypeCode"))
                        vo.setQuestionType(objQuestion.getString("QuestionTypeCode"));
                    else
                        vo.setQuestionType("");

                    // Slots are preset to "" so options absent from OptionItems, or skipped when
                    // the inner try stops early, read as empty strings.
                    vo.setOption1("");
                    vo.setOption2("");
                    vo.setOption3("");
                    vo.setOption4("");
                    vo.setOption5("");
                    vo.setOption6("");

                    // Options stays required here; a question without it throws and ends parsing
                    // of all later entries.
                    JSONObject objQuestionOption = objQuestion.getJSONObject("Options");
                    try {
                        if (checkKeyExists(objQuestionOption, "OptionItems")) {
                            JSONArray arrQuestionOption = objQuestionOption.getJSONArray("OptionItems");
                            for (int j = 0; j < arrQuestionOption.length(); j++) {
                                JSONObject objOption = arrQuestionOption.getJSONObject(j);
                                // An option with a known Id but no Value writes "", overwriting
                                // any value an earlier entry with the same Id had set.
                                int id = Integer.parseInt(objOption.getString("Id"));
                                switch (id) {
                                    case 1:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption1(objOption.getString("Value"));
                                        else
                                            vo.setOption1("");
                                        break;
                                    case 2:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption2(objOption.getString("Value"));
                                        else
                                            vo.setOption2("");
                                        break;
                                    case 3:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption3(objOption.getString("Value"));
                                        else
                                            vo.setOption3("");
                                        break;
                                    case 4:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption4(objOption.getString("Value"));
                                        else
                                            vo.setOption4("");
                                        break;
                                    case 5:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption5(objOption.getString("Value"));
                                        else
                                            vo.setOption5("");
                                        break;
                                    case 6:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption6(objOption.getString("Value"));
                                        else
                                            vo.setOption6("");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (checkKeyExists(objQuestion, "SkipMark"))
                        vo.setSkipMarks(objQuestion.getString("SkipMark"));
                    else
                        vo.setSkipMarks("");
                    if (checkKeyExists(objQuestion, "QuestionText"))
                        vo.setQuestionText(objQuestion.getString("QuestionText"));
                    else
                        vo.setQuestionText("");
                    if (checkKeyExists(objQuestion, "Explanation"))
                        vo.setExplanation(objQuestion.getString("Explanation"));
                    else
                        vo.setExplanation("");
                    // The two solution flags get no default here; a missing key leaves the boolean
                    // at the value object's default.
                    if (checkKeyExists(objQuestion, "IsAVSolution"))
                        vo.setAVExpl(Boolean.parseBoolean(objQuestion.getString("IsAVSolution")));
                    if (checkKeyExists(objQuestion, "IsTextSolution"))
                        vo.setTextualExpl(Boolean.parseBoolean(objQuestion.getString("IsTextSolution")));
                    if (checkKeyExists(objQuestion, "Answer"))
                        vo.setAnswerText(objQuestion.getString("Answer"));
                    else
                        vo.setAnswerText("");
                    if (checkKeyExists(objQuestion, "ProductContentCodeAV"))
                        vo.setProductContentCodeAV(objQuestion.getString("ProductContentCodeAV"));
                    else
                        vo.setProductContentCodeAV("");
                    if (checkKeyExists(objQuestion, "ProductContentCodeTAT"))
                        vo.setProductContentCodeTAT(objQuestion.getString("ProductContentCodeTAT"));
                    else
                        vo.setProductContentCodeTAT("");
                    if (checkKeyExists(objQuestion, "StartTime"))
                        vo.setStartTime(objQuestion.getString("StartTime"));
                    else
                        vo.setStartTime("");
                    if (checkKeyExists(objQuestion, "EndTime"))
                        vo.setEndTime(objQuestion.getString("EndTime"));
                    else
                        vo.setEndTime("");
                    if (checkKeyExists(objQuestion, "ParagraphText"))
                        vo.setParagraphText(objQuestion.getString("ParagraphText"));
                    else
                        vo.setParagraphText("");
                    if (checkKeyExists(objQuestion, "Direction"))
                        vo.setInstructions(objQuestion.getString("Direction"));
                    else
                        vo.setInstructions("");
                    if (checkKeyExists(objQuestion, "MatchA"))
                        vo.setMatchA(objQuestion.getString("MatchA"));
                    else
                        vo.setMatchA("");
                    if (checkKeyExists(objQuestion, "MatchB"))
                        vo.setMatchB(objQuestion.getString("MatchB"));
                    else
                        vo.setMatchB("");
                    if (checkKeyExists(objQuestion, "MatchC"))
                        vo.setMatchC(objQuestion.getString("MatchC"));
                    else
                        vo.setMatchC("");
                    questionList.add(vo);
                }
            }
            // Unlike added questions, updated ones default to "" only ParagraphText, Direction,
            // MatchA, MatchB, MatchC and any option whose Value is missing. Other missing fields
            // and unlisted option slots keep the value object's defaults.
            if (!obj.isNull("qupd")) {
                addArrObj = obj.getJSONArray("qupd");
                for (int i = 0; i < addArrObj.length(); i++) {
                    objQuestion = addArrObj.getJSONObject(i);
                    QuestionVo vo = new QuestionVo();
                    if (checkKeyExists(objQuestion, "QuestionCode"))
                        vo.setQuestionCode(objQuestion.getString("QuestionCode"));
                    if (checkKeyExists(objQuestion, "IncorrectMark"))
                        vo.setWrongAns(objQuestion.getString("IncorrectMark"));
                    if (checkKeyExists(objQuestion, "CorrectMark"))
                        vo.setRightAns(objQuestion.getString("CorrectMark"));
                    if (checkKeyExists(objQuestion, "QuestionTypeCode"))
                        vo.setQuestionType(objQuestion.getString("QuestionTypeCode"));

                    JSONObject objQuestionOption = objQuestion.getJSONObject("Options");
                    try {
                        if (checkKeyExists(objQuestionOption, "OptionItems")) {
                            JSONArray arrQuestionOption = objQuestionOption.getJSONArray("OptionItems");
                            for (int j = 0; j < arrQuestionOption.length(); j++) {
                                JSONObject objOption = arrQuestionOption.getJSONObject(j);
                                // Option slots are not preset in this loop, so only Ids that
                                // appear in OptionItems are written.
                                int id = Integer.parseInt(objOption.getString("Id"));
                                switch (id) {
                                    case 1:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption1(objOption.getString("Value"));
                                        else
                                            vo.setOption1("");
                                        break;
                                    case 2:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption2(objOption.getString("Value"));
                                        else
                                            vo.setOption2("");
                                        break;
                                    case 3:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption3(objOption.getString("Value"));
                                        else
                                            vo.setOption3("");
                                        break;
                                    case 4:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption4(objOption.getString("Value"));
                                        else
                                            vo.setOption4("");
                                        break;
                                    case 5:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption5(objOption.getString("Value"));
                                        else
                                            vo.setOption5("");
                                        break;
                                    case 6:
                                        if (checkKeyExists(objOption, "Value"))
                                            vo.setOption6(objOption.getString("Value"));
                                        else
                                            vo.setOption6("");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (checkKeyExists(objQuestion, "SkipMark"))
                        vo.setSkipMarks(objQuestion.getString("SkipMark"));
                    if (checkKeyExists(objQuestion, "QuestionText"))
                        vo.setQuestionText(objQuestion.getString("QuestionText"));
                    if (checkKeyExists(objQuestion, "Explanation"))
                        vo.setExplanation(objQuestion.getString("Explanation"));
                    if (checkKeyExists(objQuestion, "IsAVSolution"))
                        vo.setAVExpl(Boolean.parseBoolean(objQuestion.getString("IsAVSolution")));
                    if (checkKeyExists(objQuestion, "IsTextSolution"))
                        vo.setTextualExpl(Boolean.parseBoolean(objQuestion.getString("IsTextSolution")));
                    if (checkKeyExists(objQuestion, "Answer"))
                        vo.setAnswerText(objQuestion.getString("Answer"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeAV"))
                        vo.setProductContentCodeAV(objQuestion.getString("ProductContentCodeAV"));
                    if (checkKeyExists(objQuestion, "ProductContentCodeTAT"))
                        vo.setProductContentCodeTAT(objQuestion.getString("ProductContentCodeTAT"));
                    if (checkKeyExists(objQuestion, "StartTime"))
                        vo.setStartTime(objQuestion.getString("StartTime"));
                    if (checkKeyExists(objQuestion, "EndTime"))
                        vo.setEndTime(objQuestion.getString("EndTime"));
                    if (checkKeyExists(objQuestion, "ParagraphText"))
                        vo.setParagraphText(objQuestion.getString("ParagraphText"));
                    else
                        vo.setParagraphText("");
                    if (checkKeyExists(objQuestion, "Direction"))
                        vo.setInstructions(objQuestion.getString("Direction"));
                    else
                        vo.setInstructions("");
                    if (checkKeyExists(objQuestion, "MatchA"))
                        vo.setMatchA(objQuestion.getString("MatchA"));
                    else
                        vo.setMatchA("");
                    if (checkKeyExists(objQuestion, "MatchB"))
                        vo.setMatchB(objQuestion.getString("MatchB"));
                    else
                        vo.setMatchB("");
                    if (checkKeyExists(objQuestion, "MatchC"))
                        vo.setMatchC(objQuestion.getString("MatchC"));
                    else
                        vo.setMatchC("");
                    questionList.add(vo);
                }
            }
            // Deleted question codes are a plain string array, each removed from the course
            // database with its own call as soon as it is read.
            if (!obj.isNull("qdel")) {
                String dbName = Utility.getProductDatabaseName(context);
                addArrObj = obj.getJSONArray("qdel");
                for (int i = 0; i < addArrObj.length(); i++) {
                    String qustionCode = addArrObj.getString(i);
                    getDBInstance(context).getCourseDBManager(dbName, false).deleteQuestionDetails(qustionCode);
                }
            }
            // Image groups are read with the same shape as in setUserTestQuestionData: a
            // QuestionCode plus a required ImageList.
            if (!obj.isNull("qimgadd")) {
                JSONArray addQuestionImageArrObj = obj.getJSONArray("qimgadd");
                for (int i = 0; i < addQuestionImageArrObj.length(); i++) {
                    String strquestionCode = "";
                    JSONObject objQuestionImage = addQuestionImageArrObj.getJSONObject(i);
                    if (checkKeyExists(objQuestionImage, "QuestionCode")) {
                        strquestionCode = objQuestionImage.getString("QuestionCode");
                    }
                    JSONArray addImageArrObj = objQuestionImage.getJSONArray("ImageList");
                    if (addImageArrObj.length() > 0) {
                        for (int j = 0; j < addImageArrObj.length(); j++) {
                            JSONObject objImageList = addImageArrObj.getJSONObject(j);
                            QuestionImageVo vo = new QuestionImageVo();
                            vo.setQuestionCode(strquestionCode);
                            if (checkKeyExists(objImageList, "ImageName")) {
                                vo.setQuestionImageName(objImageList.getString("ImageName"));
                            }
                            if (checkKeyExists(objImageList, "DataUri")) {
                                vo.setQuestionImageDataUri(objImageList.getString("DataUri"));
                            }
                            questionImageList.add(vo);

                        }
                    }
                }
            }
            if (!obj.isNull("qimgupd")) {
                JSONArray addQuestionImageArrObj = obj.getJSONArray("qimgupd");
                for (int i = 0; i < addQuestionImageArrObj.length(); i++) {
                    String strquestionCode = "";
                    JSONObject objQuestionImage = addQuestionImageArrObj.getJSONObject(i);
                    if (checkKeyExists(objQuestionImage, "QuestionCode")) {
                        strquestionCode = objQuestionImage.getString("QuestionCode");
                    }
                    JSONArray addImageArrObj = objQuestionImage.getJSONArray("ImageList");
                    if (addImageArrObj.length() > 0) {
                        for (int j = 0; j < addImageArrObj.length(); j++) {
                            JSONObject objImageList = addImageArrObj.getJSONObject(j);
                            QuestionImageVo vo = new QuestionImageVo();
                            vo.setQuestionCode(strquestionCode);
                            if (checkKeyExists(objImageList, "ImageName")) {
                                vo.setQuestionImageName(objImageList.getString("ImageName"));
                            }
                            if (checkKeyExists(objImageList, "DataUri")) {
                                vo.setQuestionImageDataUri(objImageList.getString("DataUri"));
                            }
                            questionImageList.add(vo);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Deleted codes are not included; the list holds only questions from qadd and qupd, in
        // that order.
        return questionList;
    }

    /**
     * Returns "" without touching the database when SummaryId is null or empty, as judged by
     * TextUtils.isEmpty; otherwise returns whatever updateSummaryIdToPaperAnswersheet gives back
     * for this test and test type.
     */
    public String setSummaryIdToPaperAnswersheet(String SummaryId, String TestCode, String TestTypeCode, Context context) {

        String UpdatesSummaryID = "";
        if (!TextUtils.isEmpty(SummaryId)) {
            String dbName = Utility.getProductDatabaseName(context);
            UpdatesSummaryID = getDBInstance(context).getCourseDBManager(dbName, false).updateSummaryIdToPaperAnswersheet(SummaryId, TestCode, TestTypeCode);
        }
        return UpdatesSummaryID;
    }

    /**
     * Always returns the SummaryId it received, unchanged; the database update runs only when
     * ServerAnswersheetId is non-null and non-empty.
     */
    public String setServerAnswersheetIdToPaper(String SummaryId, String LocalAnswersheetId, String ServerAnswersheetId, String TestTypeCode, Context context) {

        if (!TextUtils.isEmpty(ServerAnswersheetId)) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).updateServerAnswersheetIdToPaper(SummaryId, LocalAnswersheetId, ServerAnswersheetId, TestTypeCode);
        }
        return SummaryId;
    }

    /**
     * @return ArrayList<BoardVo>
     */
    public ArrayList<BoardVo> getAppStoreBoardCourses(String data, Context context) {
        // Holds at most one board, and is empty when boardDetails is missing or its keys fail to
        // read.
        ArrayList<BoardVo> mList = new ArrayList<BoardVo>();
        // A single board object is created; it is added to the list before its courses are parsed,
        // and setProductList later updates that same object already in the list.
        BoardVo boardVo = new BoardVo();
        try {
            JSONObject obj = new JSONObject(data);
            if (!obj.isNull("boardDetails")) {
                JSONObject boardJson = obj.getJSONObject("boardDetails");
                // BoardCode, BoardName and BoardDisplayName are all required; a missing one throws
                // before the board is added, so the list comes back empty.
                boardVo.setBoardCode(boardJson.getString("BoardCode"));
                boardVo.setBoardName(boardJson.getString("BoardName"));
                boardVo.setBoardDisplayName(boardJson.getString("BoardDisplayName"));
                mList.add(boardVo);

                ArrayList<UserProductVo> mProductList = new ArrayList<UserProductVo>();
                // A missing courseList gives the board an empty product list; a course missing
                // CourseCode, CourseName or CourseDisplayName stops parsing, and the board is
                // returned without setProductList being called.
                if (!obj.isNull("courseList")) {
                    JSONArray addArrObj = obj.getJSONArray("courseList");
                    for (int i = 0; i < addArrObj.length(); i++) {
                        JSONObject objData = addArrObj.getJSONObject(i);
                        UserProductVo vo = new UserProductVo();
                        vo.setCourseCode(objData.getString("CourseCode"));
                        vo.setCourseName(objData.getString("CourseName"));
                        vo.setCourseDisplayName(objData.getString("CourseDisplayName"));
                        mProductList.add(vo);
                    }
                }
                boardVo.setProductList(mProductList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * @return ArrayList<AppStoreProductVo>
     */
    public ArrayList<AppStoreProductVo> getAppStoreCourseProductList(String data, Context context) {
        ArrayList<AppStoreProductVo> mList = new ArrayList<AppStoreProductVo>();
        try {
            JSONObject obj = new JSONObject(data);
            // A missing or null productDatalist returns an empty list.
            if (!obj.isNull("productDatalist")) {
                JSONArray addArrObj = obj.getJSONArray("productDatalist");
                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    // Entries without productdetails are skipped entirely, including their plans.
                    if (!objData.isNull("productdetails")) {
                        JSONObject objProductData = objData.getJSONObject("productdetails");
                        AppStoreProductVo productVo = new AppStoreProductVo();

                        if (checkKeyExists(objProductData, "ProductId"))
                            productVo.setProductId(objProductData.getString("ProductId"));
                        if (checkKeyExists(objProductData, "ProductCode"))
                            productVo.setProductCode(objProductData.getString("ProductCode"));
                        if (checkKeyExists(objProductData, "ProductName"))
                            productVo.setProductName(objProductData.getString("ProductName"));
                        if (checkKeyExists(objProductData, "Product_Type"))
                            productVo.setProduct_Type(objProductData.getString("Product_Type"));
                        if (checkKeyExists(objProductData, "ProductDescription"))
                            productVo.setProductDescription(objProductData.getString("ProductDescription"));
                        if (checkKeyExists(objProductData, "AcademicYearCode"))
                            productVo.setAcademicYearCode(objProductData.getString("AcademicYearCode"));
                        if (checkKeyExists(objProductData, "SubjectName"))
                            productVo.setSubjectName(objProductData.getString("SubjectName"));
                        if (checkKeyExists(objProductData, "Product_Subtype"))
                            productVo.setProduct_Subtype(objProductData.getString("Product_Subtype"));
                        if (checkKeyExists(objProductData, "SDcardsize"))
                            productVo.setSDcardsize(objProductData.getString("SDcardsize"));
                        if (checkKeyExists(objProductData, "Duration"))
                            productVo.setDuration(objProductData.getString("Duration"));
                        if (checkKeyExists(objProductData, "Graphics"))
                            productVo.setGraphics(objProductData.getString("Graphics"));
                        if (checkKeyExists(objProductData, "PlanPriceRange"))
                            productVo.setPlanPriceRange(objProductData.getString("PlanPriceRange"));
                        if (checkKeyExists(objProductData, "AddInfo"))
                            productVo.setAddInfo(objProductData.getString("AddInfo"));

                        // The map holds only the AdditionalInfo keys present, each under its JSON
                        // key name; it is attached only when AdditionalInfo exists and is not
                        // null.
                        if (!objProductData.isNull("AdditionalInfo")) {
                            JSONObject objInfoData = objProductData.getJSONObject("AdditionalInfo");

                            HashMap<String, String> map = new HashMap<String, String>();

                            if (checkKeyExists(objInfoData, "Videos"))
                                map.put("Videos", objInfoData.getString("Videos"));
                            if (checkKeyExists(objInfoData, "DYTest"))
                                map.put("DYTest", objInfoData.getString("DYTest"));
                            if (checkKeyExists(objInfoData, "SolExmple"))
                                map.put("SolExmple", objInfoData.getString("SolExmple"));
                            if (checkKeyExists(objInfoData, "EOM"))
                                map.put("EOM", objInfoData.getString("EOM"));
                            if (checkKeyExists(objInfoData, "EOL"))
                                map.put("EOL", objInfoData.getString("EOL"));
                            if (checkKeyExists(objInfoData, "EOC"))
                                map.put("EOC", objInfoData.getString("EOC"));
                            productVo.setAddInfoList(map);
                        }
                        // The plan list is always set, empty when productplanlist is absent, so
                        // getProductPlanList is non-null for every returned product.
                        ArrayList<AppStoreProductPlanVo> planList = new ArrayList<AppStoreProductPlanVo>();
                        if (!objData.isNull("productplanlist")) {
                            JSONArray addArrPlanObj = objData.getJSONArray("productplanlist");
                            // All plan fields are optional, so only a non-object array element can
                            // throw here.
                            for (int j = 0; j < addArrPlanObj.length(); j++) {
                                JSONObject objPlanData = addArrPlanObj.getJSONObject(j);
                                AppStoreProductPlanVo vo = new AppStoreProductPlanVo();

                                if (checkKeyExists(objPlanData, "ProductCode"))
                                    vo.setProductCode(objPlanData.getString("ProductCode"));
                                if (checkKeyExists(objPlanData, "ProductName"))
                                    vo.setProductName(objPlanData.getString("ProductName"));
                                if (checkKeyExists(objPlanData, "PlanId"))
                                    vo.setPlanId(objPlanData.getString("PlanId"));
                                if (checkKeyExists(objPlanData, "Plan_Name"))
                                    vo.setPlan_Name(objPlanData.getString("Plan_Name"));
                                if (checkKeyExists(objPlanData, "ValidityEndDate"))
                                    vo.setValidityEndDate(objPlanData.getString("ValidityEndDate"));
                                if (checkKeyExists(objPlanData, "PlanPrice"))
                                    vo.setPlanPrice(objPlanData.getString("PlanPrice"));
                                if (checkKeyExists(objPlanData, "ProdAvailability"))
                                    vo.setProdAvailability(objPlanData.getString("ProdAvailability"));
                                if (checkKeyExists(objPlanData, "ProductDescription"))
                                    vo.setProductDescription(objPlanData.getString("ProductDescription"));
                                if (checkKeyExists(objPlanData, "ContentMsg"))
                                    vo.setContentMsg(objPlanData.getString("ContentMsg"));
                                if (checkKeyExists(objPlanData, "deliver"))
                                    vo.setDeliver(objPlanData.getString("deliver"));
                                if (checkKeyExists(objPlanData, "OffMsg"))
                                    vo.setOffMsg(objPlanData.getString("OffMsg"));
                                if (checkKeyExists(objPlanData, "IsSubscription"))
                                    vo.setIsSubscription(objPlanData.getString("IsSubscription"));
                                if (checkKeyExists(objPlanData, "TotalAvailMonth"))
                                    vo.setTotalAvailMonth(objPlanData.getString("TotalAvailMonth"));

                                planList.add(vo);
                            }
                        }
                        productVo.setProductPlanList(planList);
                        // The product is appended only after its plans, so an error inside the
                        // plan loop leaves it out of the result.
                        mList.add(productVo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * @return ArrayList<AppStoreProductVo>
     */
    public ArrayList<AppStoreProductVo> getAppStoreUserProductDetails(String data, Context context) {
        ArrayList<AppStoreProductVo> mList = new ArrayList<AppStoreProductVo>();
        try {
            JSONObject obj = new JSONObject(data);
            // A missing or null UPDData returns an empty list.
            if (!obj.isNull("UPDData")) {
                JSONArray addArrObj = obj.getJSONArray("UPDData");
                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    // Each UPDData entry yields one product carrying exactly one plan, both filled
                    // from the same JSON object.
                    AppStoreProductVo productVo = new AppStoreProductVo();

                    // UserProductID is stored as the product id.
                    if (checkKeyExists(objData, "UserProductID"))
                        productVo.setProductId(objData.getString("UserProductID"));
                    if (checkKeyExists(objData, "UserCode"))
                        productVo.setUserCode(objData.getString("UserCode"));
                    if (checkKeyExists(objData, "ProductCode"))
                        productVo.setProductCode(objData.getString("ProductCode"));
                    if (checkKeyExists(objData, "SubscriptionType"))
                        productVo.setSubscriptionType(objData.getString("SubscriptionType"));
                    if (checkKeyExists(objData, "ValidityStartDate"))
                        productVo.setValidityStartDate(objData.getString("ValidityStartDate"));
                    if (checkKeyExists(objData, "ValidityEndDate"))
                        productVo.setValidityEndDate(objData.getString("ValidityEndDate"));
                    if (checkKeyExists(objData, "IsSubscription"))
                        productVo.setIsSubscription(objData.getString("IsSubscription"));
                    if (checkKeyExists(objData, "TotalAvailMonth"))
                        productVo.setTotalAvailMonth(objData.getString("TotalAvailMonth"));

                    ArrayList<AppStoreProductPlanVo> planList = new ArrayList<AppStoreProductPlanVo>();
                    AppStoreProductPlanVo planVo = new AppStoreProductPlanVo();
                    // ProductName and ProductCode are copied onto the plan as well, so the plan
                    // can be read without its parent product.
                    if (checkKeyExists(objData, "MonthCount"))
                        planVo.setMonthCount(objData.getString("MonthCount"));
                    if (checkKeyExists(objData, "ProductName"))
                        planVo.setProductName(objData.getString("ProductName"));
                    if (checkKeyExists(objData, "ProductCode"))
                        planVo.setProductCode(objData.getString("ProductCode"));

                    // Quantity is fixed at "1" for every plan built here.
                    planVo.setQty("1");
                    planVo.setMonthCount("1");
                    if (checkKeyExists(objData, "PlanPrice"))
                        planVo.setPlanPrice(objData.getString("PlanPrice"));
                    // The plan id takes the entry's SubscriptionType value.
                    if (checkKeyExists(objData, "SubscriptionType"))
                        planVo.setPlanId(objData.getString("SubscriptionType"));
                    if (checkKeyExists(objData, "Plan_Name"))
                        planVo.setPlan_Name(objData.getString("Plan_Name"));

                    if (checkKeyExists(objData, "TotalAvailMonth"))
                        planVo.setTotalAvailMonth(objData.getString("TotalAvailMonth"));
                    if (checkKeyExists(objData, "IsSubscription"))
                        planVo.setIsSubscription(objData.getString("IsSubscription"));

                    planList.add(planVo);
                    productVo.setProductPlanList(planList);
                    mList.add(productVo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mList;
    }

    /**
     * @return ArrayList<SubjectVo>
     */
    public ArrayList<SubjectVo> getAppStoreProductPlanDetails(String data, AppStoreProductPlanVo productPlanVo) {
        ArrayList<SubjectVo> mList = new ArrayList<SubjectVo>();
        try {
            JSONObject obj = new JSONObject(data);
            if (!obj.isNull("SubjectChapterList")) {
                // A missing or null SubjectChapterList gives an empty result but still lets PSD
                // below be read.
                JSONArray addArrObj = obj.getJSONArray("SubjectChapterList");
                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    // Entries without Subdetails are skipped along with their chapters; a subject
                    // with no ChapterList gets an empty chapter list.
                    if (!objData.isNull("Subdetails")) {
                        JSONObject objSubjectData = objData.getJSONObject("Subdetails");
                        SubjectVo subjectVo = new SubjectVo();

                        if (checkKeyExists(objSubjectData, "SubjectCode"))
                            subjectVo.setSubjectCode(objSubjectData.getString("SubjectCode"));
                        if (checkKeyExists(objSubjectData, "SubjectDisplayName"))
                            subjectVo.setSubjectDisplayName(objSubjectData.getString("SubjectDisplayName"));

                        ArrayList<ChapterVo> chapterList = new ArrayList<ChapterVo>();
                        if (!objData.isNull("ChapterList")) {
                            // Chapter code and display name are optional; each chapter is appended
                            // in array order.
                            JSONArray addArrChapterObj = objData.getJSONArray("ChapterList");
                            for (int j = 0; j < addArrChapterObj.length(); j++) {
                                JSONObject objChapterData = addArrChapterObj.getJSONObject(j);
                                ChapterVo vo = new ChapterVo();
                                if (checkKeyExists(objChapterData, "ChapterCode"))
                                    vo.setChapterCode(objChapterData.getString("ChapterCode"));
                                if (checkKeyExists(objChapterData, "ChapterDisplayName"))
                                    vo.setChapterDisplayName(objChapterData.getString("ChapterDisplayName"));
                                chapterList.add(vo);
                            }
                        }
                        subjectVo.setChapterVo(chapterList);
                        mList.add(subjectVo);
                    }
                }
            }

            // PSD fills the caller's productPlanVo in place, not the returned list. Absent keys
            // leave its fields as they were, and nothing changes when PSD is missing or when
            // parsing failed earlier in the subject section.
            if (!obj.isNull("PSD")) {
                JSONObject objPlan = obj.getJSONObject("PSD");

                if (checkKeyExists(objPlan, "PlanID"))
                    productPlanVo.setPlanId(objPlan.getString("PlanID"));
                if (checkKeyExists(objPlan, "productCode"))
                    productPlanVo.setProductCode(objPlan.getString("productCode"));
                if (checkKeyExists(objPlan, "IsSUbscription"))
                    productPlanVo.setIsSubscription(objPlan.getString("IsSUbscription"));
                if (checkKeyExists(objPlan, "PlanPrice"))
                    productPlanVo.setPlanPrice(objPlan.getString("PlanPrice"));
                if (checkKeyExists(objPlan, "TotalAvailMonths"))
                    productPlanVo.setTotalAvailMonth(objPlan.getString("TotalAvailMonths"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * @return ArrayList<AppStoreProductPlanVo>
     */
    public ArrayList<AppStoreProductPlanVo> getAppStoreValidateCartDetails(String data, Context context) {
        ArrayList<AppStoreProductPlanVo> mList = new ArrayList<AppStoreProductPlanVo>();
        try {
            JSONObject obj = new JSONObject(data);
            // Each cart entry becomes one plan object; a missing or null CartDetailsList returns
            // an empty list.
            if (!obj.isNull("CartDetailsList")) {
                JSONArray addArrObj = obj.getJSONArray("CartDetailsList");
                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    AppStoreProductPlanVo vo = new AppStoreProductPlanVo();

                    // Cart fields are optional; PlanID goes to setPlanId and PlanName to
                    // setPlan_Name.
                    if (checkKeyExists(objData, "CartID"))
                        vo.setCartId(objData.getString("CartID"));
                    if (checkKeyExists(objData, "TokenID"))
                        vo.setTokenID(objData.getString("TokenID"));
                    if (checkKeyExists(objData, "ProductCode"))
                        vo.setProductCode(objData.getString("ProductCode"));
                    if (checkKeyExists(objData, "PlanID"))
                        vo.setPlanId(objData.getString("PlanID"));
                    if (checkKeyExists(objData, "Qty"))
                        vo.setQty(objData.getString("Qty"));

                    if (checkKeyExists(objData, "IsActive"))
                        vo.setIsActive(objData.getString("IsActive"));

                    if (checkKeyExists(objData, "IsDeleted"))
                        vo.setIsDeleted(objData.getString("IsDeleted"));

                    if (checkKeyExists(objData, "Createddate"))
                        vo.setCreateddate(objData.getString("Createddate"));

                    if (checkKeyExists(objData, "TransactionID"))
                        vo.setTransactionID(objData.getString("TransactionID"));

                    if (checkKeyExists(objData, "ProductName"))
                        vo.setProductName(objData.getString("ProductName"));

                    if (checkKeyExists(objData, "PlanName"))
                        vo.setPlan_Name(objData.getString("PlanName"));

                    if (checkKeyExists(objData, "IsSubscription"))
                        vo.setIsSubscription(objData.getString("IsSubscription"));

                    if (checkKeyExists(objData, "MonthCount"))
                        vo.setMonthCount(objData.getString("MonthCount"));

                    if (checkKeyExists(objData, "TotalAvailMonth"))
                        vo.setTotalAvailMonth(objData.getString("TotalAvailMonth"));

                    if (checkKeyExists(objData, "IsValidate"))
                        vo.setIsValidate(objData.getString("IsValidate"));

                    if (checkKeyExists(objData, "ErrMsg"))
                        vo.setErrMsg(objData.getString("ErrMsg"));

                    // The price split depends on IsSubscription. With "1", TotalPrice keeps the
                    // full Price and PlanPrice is Price divided by MonthCount in integer
                    // arithmetic. Example: Price "1200" with MonthCount "12" gives 100; Price
                    // "1000" with MonthCount "3" gives 333.
                    if (vo.getIsSubscription().equalsIgnoreCase("1")) {
                        if (checkKeyExists(objData, "Price")) {
                            vo.setTotalPrice(objData.getString("Price"));
                            // Both values must be integer strings. A non-integer gives
                            // NumberFormatException and a MonthCount of "0" gives
                            // ArithmeticException, neither of which the JSONException handler
                            // catches. A missing MonthCount throws JSONException, ending the loop
                            // with earlier entries kept.
                            int planPrice = Integer.parseInt(objData.getString("Price")) / Integer.parseInt(objData.getString("MonthCount"));//label planPrice to current unitPrice
                            vo.setPlanPrice("" + planPrice);
                        }
                    } else {
                        // Any other IsSubscription value uses Price unchanged as both total and
                        // plan price.
                        if (checkKeyExists(objData, "Price")) {
                            vo.setTotalPrice(objData.getString("Price"));
                            vo.setPlanPrice(objData.getString("Price"));
                        }
                    }
                    // An entry is added only after its price step, so one that fails there is left
                    // out.
                    mList.add(vo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getAppStoreDiscountDetails(String data) {
        // Stays null if the string is not valid JSON, because the constructor throws before the
        // map is created; valid JSON yields a map, possibly empty, holding only the keys present.
        HashMap<String, String> hashMap = null;
        try {
            JSONObject objData = new JSONObject(data);
            if (objData != null) {
                hashMap = new HashMap<String, String>();
                // Each value is stored under the same name as its JSON key, so callers look
                // entries up by those key names.
                if (checkKeyExists(objData, "DiscountCode"))
                    hashMap.put("DiscountCode", objData.getString("DiscountCode"));
                if (checkKeyExists(objData, "MsgText"))
                    hashMap.put("MsgText", objData.getString("MsgText"));
                if (checkKeyExists(objData, "MsgCode"))
                    hashMap.put("MsgCode", objData.getString("MsgCode"));
                if (checkKeyExists(objData, "CartID"))
                    hashMap.put("CartID", objData.getString("CartID"));
                if (checkKeyExists(objData, "ActualPrice"))
                    hashMap.put("ActualPrice", objData.getString("ActualPrice"));
                if (checkKeyExists(objData, "NewCalcPrice"))
                    hashMap.put("NewCalcPrice", objData.getString("NewCalcPrice"));

                if (checkKeyExists(objData, "DescriptionMsg"))
                    hashMap.put("DescriptionMsg", objData.getString("DescriptionMsg"));
                if (checkKeyExists(objData, "DiscountPrice"))
                    hashMap.put("DiscountPrice", objData.getString("DiscountPrice"));
                if (checkKeyExists(objData, "CodeValue"))
                    hashMap.put("CodeValue", objData.getString("CodeValue"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private DatabaseController getDBInstance(Context context) {
        // Thin wrapper so every database access goes through the one DatabaseController instance
        // for the context.
        return DatabaseController.getInstance(context);
    }

    /**
     * Returns false for anything that is not a JSONObject, including null; for a JSONObject, has()
     * is true even when the key maps to JSON null.
     */
    private boolean checkKeyExists(Object obj, String key) {
        if (obj instanceof JSONObject)
            return ((JSONObject) obj).has(key);
        return false;
    }

    /**
     * Returns the student activity details from local DB.
     */
    public ArrayList<UserActivityContentDetailVo> getStudentActivityDetails(Context context) {
        // Reads for the current user in the current product database; the empty string is passed
        // on as the second argument.
        String userCode = Utility.getUserCode(context);
        String dbName = Utility.getProductDatabaseName(context);
        return getDBInstance(context).getCourseDBManager(dbName, false).getStudentActivityDetails(userCode, "");
    }


    /**
     * Returns the upload status of the student activity data from local DB.
     */
    public ArrayList<Boolean> getStudentActivityDataUploadStatus(Context context) {
        // Uses the same user and product database lookup as getStudentActivityDetails, again
        // passing the empty string on.
        String userCode = Utility.getUserCode(context);
        String dbName = Utility.getProductDatabaseName(context);
        return getDBInstance(context).getCourseDBManager(dbName, false).getStudentActivityDataUploadStatus(userCode, "");
    }

    /**
     * Returns the student test details from local DB.
     */
    public ArrayList<UserActivityTestDetailVo> getStudentTestDetails(Context context) {
        // Same lookup pattern as the two methods above, here returning the test records instead of
        // content activity.
        String userCode = Utility.getUserCode(context);
        String dbName = Utility.getProductDatabaseName(context);
        return getDBInstance(context).getCourseDBManager(dbName, false).getStudentTestDetails(userCode, "");
    }

    /**
     * Fills and returns the same summeryVo it receives. SubjectivePaperCorrectionSummaryId,
     * TotalMarksScored and PaperData are required, as is each paper's
     * SubjectivePaperCorrectionAnswerSheetId; CorrectionDetails is optional.
     */
    public SubjectiveTestSummaryVo setUserCorrectedSubjAnswerSheetDetails(SubjectiveTestSummaryVo summeryVo, String data, boolean isTestTypeCodeKnown, Context context) {
        try {
            JSONObject obj = new JSONObject(data);
            summeryVo.setSubjPaperCorrectionSummaryId(obj.getString("SubjectivePaperCorrectionSummaryId"));
            summeryVo.setTotalMarksScored(obj.getString("TotalMarksScored"));

            // Built locally and set only after every paper has parsed, so a failure leaves
            // summeryVo's previous list in place, and the check below then acts on that list.
            ArrayList<SubjectiveAnswersheetVo> paperList = new ArrayList<>();
            JSONArray addArrObj = obj.getJSONArray("PaperData");
            for (int i = 0; i < addArrObj.length(); i++) {
                JSONObject objContentRating = addArrObj.getJSONObject(i);
                SubjectiveAnswersheetVo vo = new SubjectiveAnswersheetVo();
                // The server's answer sheet id is required per paper; a paper without it stops the
                // loop and none of the papers are set.
                vo.setSubjAnswerSheetServerID(objContentRating.getString("SubjectivePaperCorrectionAnswerSheetId"));
                if (checkKeyExists(objContentRating, "CorrectionDetails"))
                    vo.setCorrectionDetails(objContentRating.getString("CorrectionDetails"));
                paperList.add(vo);
            }
            summeryVo.setAnswersheetList(paperList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is written when the list is null or empty; isTestTypeCodeKnown is passed to the
        // database layer unchanged.
        if (summeryVo.getAnswersheetList() != null && summeryVo.getAnswersheetList().size() > 0) {
            String dbName = Utility.getProductDatabaseName(context);
            getDBInstance(context).getCourseDBManager(dbName, false).insertSubjAnsCorrectionDetails(summeryVo, isTestTypeCodeKnown);
        }
        return summeryVo;
    }
}
