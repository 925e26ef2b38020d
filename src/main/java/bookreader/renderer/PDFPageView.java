/*
 * Renders a PDF page whose links come from the MuPDF core for the current page number. Setting
 * user page data creates a PageHelper, which adds assets once the page load finishes and refreshes
 * them on request. Invalidating the page also redraws the asset layer.
 */
package bookreader.renderer;

import android.content.Context;
import android.graphics.PointF;

import bookreader.helper.PageHelper;
import bookreader.interfaces.UserPageVO;
import bookreader.views.AssetLayout;

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.MuPDFCore;

public class PDFPageView extends PageView {

	private final MuPDFCore mCore;
	private SafeAsyncTask<Void, Void, PointF> mTask = null;
	private PageHelper mPageHelper;
	private UserPageVO mUserPageVO;

	public PDFPageView(Context c, MuPDFCore core) {
		super(c);
		mCore  = core;	
	}
	
	/**
	 * Cancels the helper's task and the sizing task before clearing their references, then tears
	 * down the asset layout.
	 */
	public void releaseResources() {
		super.releaseResources();
		 if (mPageHelper != null) {
			mPageHelper.cancelRunningTask();
			mPageHelper = null;
		 }
		 mUserPageVO = null;
		 if (mTask != null) {
     		mTask.cancel(true);
     		mTask = null;
 		}
		 if (mAssetsViewGroup != null) {
			 mAssetsViewGroup.destory();
			 mAssetsViewGroup = null;
		}
	}

	@Override
	protected LinkInfo[] getLinkInfo() {
		return  mCore.getPageLinks(mPageNumber);
	}

	@Override
	protected void assetPageAdded() {
	}
	
	public void setSizingTask(SafeAsyncTask<Void, Void, PointF> task){
		mTask  =  task;
	}

	public UserPageVO getData() {
		return mUserPageVO;
	}

	/**
	 * Each call builds a new PageHelper bound to this view.
	 */
	public void setData(UserPageVO mUserPageVO) {
		this.mUserPageVO = mUserPageVO;
		this.mPageHelper = new PageHelper(this);
	}

	public void upDateAssetsView() {
		if (mPageHelper!=null)
			mPageHelper.upDateAssetsToPage();
	}
	
	public AssetLayout getAssetsViewGroup() {
		return mAssetsViewGroup;
	}

	@Override
	public void postInvalidate() {
		if (mAssetsViewGroup != null)
			mAssetsViewGroup.postInvalidate();
		super.postInvalidate();
	}
	
	@Override
	protected void pageloadfinished() {
		// After releaseResources, the data and helper are both null, so this step is skipped.
		if(getData()!=null)
			mPageHelper.addAssetsToPage();
	}

	
}
