/*
 * Holds a board's code, name and the list of CourseProduct objects under it, with setCourses as a
 * second name for setProductList.
 */
package app.model3;

import java.util.ArrayList;

public class Board {

    private String mBoardCode;

    private String mBoardDisplayName;

    private String mBoardName;

    private ArrayList<CourseProduct> mProductList;

    public String getBoardName() {
        return mBoardName;
    }

    public ArrayList<CourseProduct> getProductList() {
        return mProductList;
    }

    public void setBoardCode(String boardCode) {
        this.mBoardCode = boardCode;
    }

    public void setBoardName(String boardName) {
        this.mBoardName = boardName;
    }

    public void setProductList(ArrayList<CourseProduct> productList) {
        this.mProductList = productList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getProductList.
     */
    public void setCourses(java.util.ArrayList<CourseProduct> value) { setProductList(value); }
}
