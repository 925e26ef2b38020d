/*
 * Holds a category name and code with a list of BoardVo entries, each holding its own
 * UserProductVo list, forming a category to board to product hierarchy. The board list is null
 * until set.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.util.ArrayList;

public class CourseCategoryVo implements IDestroyable {

	private String mCategoryName;
	private String mCategoryCode;
	private ArrayList<BoardVo> mBoardList;

	@Override
	public void destory() {
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getCategoryCode() {
		return mCategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		mCategoryCode = categoryCode;
	}

	public ArrayList<BoardVo> getBoardList() {
		return mBoardList;
	}

	public void setBoardList(ArrayList<BoardVo> boardList) {
		mBoardList = boardList;
	}
}
