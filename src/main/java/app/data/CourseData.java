/*
 * Single shared holder that getInstance creates lazily on first use. It starts on the
 * COURSE_STRUCTURE tab, with an empty category list and no chapters. The category lookups scan the
 * current list on each call. The setters replace the stored references outright.
 */
package app.data;

import android.content.Context;

import java.util.ArrayList;

import app.model3.Board;
import app.model3.CategoryInfo;
import app.model3.ChapterInfo;
import app.model3.DeviceInfo;
import app.util.ListScreen;

/**
 * Holds for the whole process what the course screens share: the course categories with their
 * boards, the chapters of the open subject, the selected curriculum tab and the device details
 * (the newer twin of com.quanenia.mtdatamodellib.controller.UserController).
 */
public class CourseData {
    static CourseData mInstance;
    private ListScreen mSelectedTab = ListScreen.COURSE_STRUCTURE;
    private DeviceInfo mDeviceInfo = new DeviceInfo();
    private ArrayList<CategoryInfo> mCourseCategories = new ArrayList<>();
    /**
     * Null rather than empty until setChapters is called, so getChapters can return null.
     */
    private ArrayList<ChapterInfo> mChapterList = null;

    private CourseData() {
    }

    /**
     * The Context is neither kept nor read.
     */
    public static CourseData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CourseData();
        }
        return mInstance;
    }

    public ArrayList<CategoryInfo> getCourseCategories() {
        return mCourseCategories;
    }

    public void setCourseCategories(ArrayList<CategoryInfo> courseCategories) {
        this.mCourseCategories = courseCategories;
    }

    /**
     * Returns the board list of the first category whose code matches, or a new empty list if none
     * does. Each category needs a non-null code, because equals is called on it.
     */
    public ArrayList<Board> getCoursesByCategory(String categoryCode) {
        ArrayList<Board> boardList = new ArrayList<>();
        for (CategoryInfo category : mCourseCategories) {
            if (category.getCategoryCode().equals(categoryCode)) {
                boardList = category.getBoardList();
                break;
            }
        }
        return boardList;
    }

    /**
     * A miss returns 0, the same as a match on the first category. With codes [A, B], "B" gives 1
     * and both "A" and "Z" give 0.
     */
    public int getCategoryIndex(String categoryCode) {
        for (int i = 0; i < mCourseCategories.size(); i++) {
            if (mCourseCategories.get(i).getCategoryCode().equals(categoryCode)) {
                return i;
            }
        }
        return 0;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public ArrayList<ChapterInfo> getChapters() {
        return mChapterList;
    }

    public void setChapters(ArrayList<ChapterInfo> chapterList) {
        this.mChapterList = chapterList;
    }

    public ListScreen getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(ListScreen selectedTab) {
        this.mSelectedTab = selectedTab;
    }
}
