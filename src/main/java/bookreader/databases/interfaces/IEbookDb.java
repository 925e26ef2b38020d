package bookreader.databases.interfaces;

import bookreader.interfaces.UserPageVO;

import com.artifex.Model.PageAsset;

import java.util.ArrayList;

/**
 * Interace for the Action that need to be performed on the database E-book
 *
 */
public interface IEbookDb
{
	public ArrayList<UserPageVO> getPagePageData();
	
	public UserPageVO getPageDataByPageNo(int pageNo);
	
	public int getPageSequenceFromDisplaySequence(String displaySequence);
	
	public ArrayList<PageAsset> getLinksForPage(int pageNumber, String webBookId);
}
