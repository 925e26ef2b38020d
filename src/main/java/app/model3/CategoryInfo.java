/*
 * Holds a category's code and name together with its list of Board objects, each of which holds
 * its own products.
 */
package app.model3;

import java.util.ArrayList;

public class CategoryInfo {
    private ArrayList<Board> mBoardList;

    private String mCategoryCode;

    private String mCategoryName;

    public ArrayList<Board> getBoardList() {
        return mBoardList;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setBoardList(ArrayList<Board> boardList) {
        this.mBoardList = boardList;
    }

    public void setCategoryCode(String categoryCode) {
        this.mCategoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setBoards(java.util.ArrayList<Board> value) { setBoardList(value); }
    /**
     * setId writes the category code and setName the category name, so getCategoryCode returns
     * what setId stored.
     */
    public void setId(String value) { setCategoryCode(value); }
    public void setName(String value) { setCategoryName(value); }
}
