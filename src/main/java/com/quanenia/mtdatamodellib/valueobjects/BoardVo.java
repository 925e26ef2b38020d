/*
 * Pairs a board name, code and display name with a list of UserProductVo entries. The list stays
 * null until setProductList is called, and the setter keeps the caller's list object rather than
 * copying it.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

public class BoardVo {

	private String mBoardName;
	private String mBoardCode;
	private ArrayList<UserProductVo> mProductList;
	private String mBoardDisplayName ;

	public String getBoardName() {
		return mBoardName;
	}

	public void setBoardName(String boardName) {
		mBoardName = boardName;
	}

	public String getBoardCode() {
		return mBoardCode;
	}

	public void setBoardCode(String boardCode) {
		mBoardCode = boardCode;
	}

	public ArrayList<UserProductVo> getProductList() {
		return mProductList;
	}

	public void setProductList(ArrayList<UserProductVo> courselist) {
		mProductList = courselist;
	}
	public String getBoardDisplayName() {
		return mBoardDisplayName;
	}

	public void setBoardDisplayName(String mBoardDisplayName) {
		this.mBoardDisplayName = mBoardDisplayName;
	}

}
