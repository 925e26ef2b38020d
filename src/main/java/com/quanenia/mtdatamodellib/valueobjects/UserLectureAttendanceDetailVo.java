package com.quanenia.mtdatamodellib.valueobjects;

/**
 * This class is used to hold user's lecture attendance details required to
 * perform database operations
 */
public class UserLectureAttendanceDetailVo {

}
