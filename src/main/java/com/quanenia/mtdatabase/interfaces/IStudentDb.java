/*
 * Declares the student-side persistence contract: batch, product and profile records for a
 * student, looked up mainly by a String student id, plus a table of lecture absence reasons.
 */
package com.quanenia.mtdatabase.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;

import java.util.ArrayList;

public interface IStudentDb {
    /**
     * Returns a two-dimensional String array, so each row's column layout is an untyped agreement
     * with the implementation.
     */
    public String[][] getStudentLectureAbsentReason();

    public ArrayList<USerBatchVo> getUserBatchDetails(String studentId, String productId);

    public ArrayList<UserProductVo> getUserProductDetail(String studentId);

    public boolean manipulateUserBatchDetails(ArrayList<USerBatchVo> userBatchVoList, String studentId);

    public boolean insertUserDetails(UserVo userVo, boolean activeStatus);

    UserVo getUserDetails(String studentId, String productId);

    public boolean deleteAllUserProduct(String studentId, boolean flag);

    /**
     * flag here is a String, while deleteAllUserProduct takes a boolean flag, so the two cannot be
     * passed interchangeably.
     */
    public boolean insertUserProductDetails(ArrayList<UserProductVo> userProductDetail, String flag);

    public boolean updateUserMobileAndAddressDetails(String userId, String mobileNo, String address, String recordToBeDeleted);
}
