/*
 * Turns two JSON payloads into app data objects. setCourseData saves the raw course JSON and its
 * update time in preferences, builds a tree of categories holding boards holding course products,
 * and hands the list to UserController. setUserInfoData copies whichever user fields are present
 * into a UserVo, stores it in the student database and returns it. Both print and swallow a
 * JSONException, so a malformed payload stops processing at the failing key without reaching the
 * caller.
 */
package com.quanenia.selsarex.ui;

import android.content.Context;

import com.quanenia.selsarex.R;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.CourseCategoryVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.lorritra.MTPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Robohelper {
    /**
     * The raw string is saved before parsing and "ludt" before any category is built, so a later
     * JSONException leaves both preferences updated while UserController keeps its previous list.
     */
    public void setCourseData(String courseData, Context context) {

        MTPreferenceUtils.putString("pref_key_user_course_data", courseData, context);
        try {


            JSONObject courseJsonObj = new JSONObject(courseData);
            // Required keys: "add", "ludt", each entry's "courseCategory" object and "board"
            // array, and each board's "BoardCode", "BoardName" and "course"; any missing one
            // throws and abandons the whole update.
            JSONArray addArr = courseJsonObj.getJSONArray("add");
            MTPreferenceUtils.putString("pref_key_user_course_update_time", courseJsonObj.getString("ludt"), context);
            ArrayList<CourseCategoryVo> courseCategoryVos = new ArrayList<>();
            for (int addIndex = 0; addIndex < addArr.length(); addIndex++) {
                JSONObject courseCategoryArrObj = addArr.getJSONObject(addIndex);
                CourseCategoryVo courseCategoryVo = new CourseCategoryVo();


                // Only the category id and name are optional; an absent one leaves that
                // CourseCategoryVo field unset.
                if (courseCategoryArrObj.getJSONObject("courseCategory").has("id"))
                    courseCategoryVo.setCategoryCode(courseCategoryArrObj.getJSONObject("courseCategory").getString("id"));
                if (courseCategoryArrObj.getJSONObject("courseCategory").has("name"))
                    courseCategoryVo.setCategoryName(courseCategoryArrObj.getJSONObject("courseCategory").getString("name"));

                JSONArray boardArray = courseCategoryArrObj.getJSONArray("board");

                ArrayList<BoardVo> boardVos = new ArrayList<>();

                for (int boardIndex = 0; boardIndex < boardArray.length(); boardIndex++) {
                    JSONObject boardObj = boardArray.getJSONObject(boardIndex);

                    BoardVo boardVo = new BoardVo();
                    boardVo.setBoardCode(boardObj.getString("BoardCode"));
                    boardVo.setBoardName(boardObj.getString("BoardName"));

                    JSONArray courseArr = boardObj.getJSONArray("course");

                    ArrayList<UserProductVo> userProductVos = new ArrayList<>();

                    for (int courseIndex = 0; courseIndex < courseArr.length(); courseIndex++) {

                        JSONObject courseObj = courseArr.getJSONObject(courseIndex);
                        UserProductVo userProductVo = new UserProductVo();
                        // Each product built here gets subscription type "1"; CourseCode fills
                        // both product and course code, CourseName both product and display name.
                        userProductVo.setSubscriptionType("1");
                        userProductVo.setProductCode(courseObj.getString("CourseCode"));
                        userProductVo.setProductName(courseObj.getString("CourseName"));

                        userProductVo.setCourseCode(courseObj.getString("CourseCode"));
                        userProductVo.setCourseDisplayName(courseObj.getString("CourseName"));


                        userProductVos.add(userProductVo);

                    }

                    boardVo.setProductList(userProductVos);
                    boardVos.add(boardVo);
                }

                courseCategoryVo.setBoardList(boardVos);

                courseCategoryVos.add(courseCategoryVo);

            }
            // Reached only when every category parsed, so UserController receives the complete new
            // list or nothing.
            UserController.getInstance(context).setCourseCategoryVo(courseCategoryVos);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is copied only when present, so missing fields keep UserVo's defaults; if userData
     * is not valid JSON an empty UserVo is returned without any database insert.
     */
    public UserVo setUserInfoData(String userData, Context context) {
        UserVo vo = new UserVo();
        try {
            JSONObject userjosnobj = new JSONObject(userData);
            if (checkKeyExists(userjosnobj, "CountryName"))
                vo.setCountryName(userjosnobj.getString("CountryName"));
            if (checkKeyExists(userjosnobj, "UserCode"))
                vo.setUserCode(userjosnobj.getString("UserCode"));
            if (checkKeyExists(userjosnobj, "TotalFees"))
                vo.setTotalFees(userjosnobj.getString("TotalFees"));
            if (checkKeyExists(userjosnobj, "CityName"))
                vo.setCityName(userjosnobj.getString("CityName"));
            if (checkKeyExists(userjosnobj, "CustomerCode"))
                vo.setCustomerCode(userjosnobj.getString("CustomerCode"));
            if (checkKeyExists(userjosnobj, "CityCode"))
                vo.setCityCode(userjosnobj.getString("CityCode"));
            if (checkKeyExists(userjosnobj, "LastName"))
                vo.setLName(userjosnobj.getString("LastName"));
            if (checkKeyExists(userjosnobj, "CenterName"))
                vo.setCurrentCenter(userjosnobj.getString("CenterName"));
            if (checkKeyExists(userjosnobj, "StudentCode"))
                vo.setStudentCode(userjosnobj.getString("StudentCode"));
            if (checkKeyExists(userjosnobj, "StateCode"))
                vo.setStateCode(userjosnobj.getString("StateCode"));
            if (checkKeyExists(userjosnobj, "StateName"))
                vo.setStateName(userjosnobj.getString("StateName"));
            if (checkKeyExists(userjosnobj, "PaymentPending"))
                vo.setPaymentPending(userjosnobj.getString("PaymentPending"));
            if (checkKeyExists(userjosnobj, "MiddleName"))
                vo.setMName(userjosnobj.getString("MiddleName"));
            if (checkKeyExists(userjosnobj, "DateOfAdmission"))
                vo.setDateOfAdmission(userjosnobj.getString("DateOfAdmission"));
            if (checkKeyExists(userjosnobj, "FirstName"))
                vo.setFName(userjosnobj.getString("FirstName"));
            if (checkKeyExists(userjosnobj, "SBEntryCode"))
                vo.setSBEntryCode(userjosnobj.getString("SBEntryCode"));
            if (checkKeyExists(userjosnobj, "CountryCode"))
                vo.setCountryCode(userjosnobj.getString("CountryCode"));
            if (checkKeyExists(userjosnobj, "PaymentMade"))
                vo.setPaymentMade(userjosnobj.getString("PaymentMade"));
            if (checkKeyExists(userjosnobj, "CenterCode"))
                vo.setmCenterCode(userjosnobj.getString("CenterCode"));
            if (checkKeyExists(userjosnobj, "EmailId"))
                vo.setEmailId(userjosnobj.getString("EmailId"));
            if (checkKeyExists(userjosnobj, "Address"))
                vo.setAddress(userjosnobj.getString("Address"));
            if (checkKeyExists(userjosnobj, "Pincode"))
                vo.setmPincode(userjosnobj.getString("Pincode"));

            // The internal-user flag defaults to false when the preference was never set and is
            // stored with the record in the database named by the student_db_name resource.
            boolean isMTUser = MTPreferenceUtils.getBoolean("pref_key_user_type_internal", false, context);
            DatabaseController.getInstance(context).getStudentDBManager(context.getResources().getString(R.string.student_db_name)).insertUserDetails(vo, isMTUser);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Returns false for anything that is not a JSONObject, null included, so callers need no
     * separate type or null check.
     */
    private boolean checkKeyExists(Object dataObj, String key) {
        boolean result = false;

        if (dataObj instanceof JSONObject) {
            JSONObject data = (JSONObject) dataObj;
            if (data.has(key))
                result = true;
        }
        return result;
    }

}
