/*
 * Loads the link assets of one PDF page on a background task and shows them as child views of the
 * page's asset group. Each load cancels a running load and clears the group on the main thread. It
 * then queries the ebook database by page sequence and the current book's web id. Finally it adds
 * one view per asset built by LinkFactory and invalidates the page.
 */
package bookreader.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import bookreader.databases.Controller.DatabaseController;
import bookreader.factory.LinkFactory;
import bookreader.interfaces.UserPageVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.renderer.PDFPageView;
import bookreader.renderer.SafeAsyncTask;

import com.artifex.IResouceView;
import com.artifex.Model.GlobalRefrence;
import com.artifex.Model.PageAsset;

import java.util.ArrayList;

public class PageHelper {
    Context mContext;
    private PDFPageView mView;
    /**
     * The latest load task, replaced on every call, so only the newest one can be cancelled.
     */
    private SafeLoadAssets mTask;

    public PageHelper(PDFPageView view) {
        mView = view;
        mContext = mView.getContext();
    }

    public void addAssetsToPage() {
        cancelRunningTask();
        mTask = new SafeLoadAssets();
        mTask.execute(mView.getData());
    }

    /**
     * Reloads only if this view shows the current page. Otherwise the running task is still
     * cancelled and the new task is created but never run, so the existing asset views stay in
     * place.
     */
    public void upDateAssetsToPage() {
        cancelRunningTask();
        mTask = new SafeLoadAssets();
        if (GlobalDataManager.getInstance().getCurrentPageID() == mView.getData().getPageSequence())
            mTask.execute(mView.getData());
    }

    /**
     * A task that is still pending or has already finished is left alone.
     */
    public void cancelRunningTask() {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
    }

    private class SafeLoadAssets extends SafeAsyncTask<UserPageVO, Void, ArrayList<PageAsset>> {
        @Override
        protected void onPreExecute() {
            clearAssetsFromPage();
        }

        /**
         * Runs off the main thread, and uses mContext rather than the view for the database
         * lookup.
         */
        @Override
        protected ArrayList<PageAsset> doInBackground(UserPageVO... params) {
            UserPageVO data = params[0];
            int mPageSequence = data.getPageSequence();
            ArrayList<PageAsset> vPageAssets = DatabaseController
                    .getInstance(mContext)
                    .getEbookDBManager(GlobalRefrence.getInstance().getmBookDBPath())
                    .getLinksForPage(mPageSequence, GlobalDataManager.getInstance().getLocalBookData().getBookWebId());

            return vPageAssets;
        }

        @Override
        protected void onPostExecute(ArrayList<PageAsset> result) {
            // Assets for which LinkFactory returns null are skipped, and nothing is added if the
            // view has no asset group.
            for (PageAsset pageAsset : result) {
                IResouceView assetView = LinkFactory.createAssetView(mView.getContext(), pageAsset);
                if (assetView != null && mView.getAssetsViewGroup() != null)
                    mView.getAssetsViewGroup().addView((View) assetView);
            }
            mView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    private void clearAssetsFromPage() {
        if (mView.getAssetsViewGroup() != null)
            mView.getAssetsViewGroup().removeAllViews();
    }

}
