/*
 * Shows a book's pages in a ViewPager, grouping the page records into spreads of one or two pages
 * depending on device orientation and book type. populateDBPages loads the records from the ebook
 * database, repopulateColl builds the spread list, and notifyAllDependencies publishes that list
 * to GlobalDataManager and refreshes the pager. instantiateItem builds a ZoomablePage per spread
 * and registers it as a page state listener; destroyItem unregisters it, releases its PDF page
 * views and empties its view tree. As the pager's page listener it tracks the current page
 * sequence and reports it to GlobalDataManager.
 */
package bookreader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import bookreader.databases.Controller.DatabaseController;
import bookreader.enums.EBookType;
import bookreader.interfaces.ThumbnailVO;
import bookreader.interfaces.UserPageVO;
import bookreader.listener.PlayerStateChangedListener;
import bookreader.notifier.GlobalDataManager;
import bookreader.renderer.PDFPageView;
import bookreader.views.ZoomablePage;

import com.artifex.Model.GlobalRefrence;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BookPagesAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener, IDestroyable {

    /**
     * Spreads in pager order; each array holds one page, or two in landscape two-page mode, where
     * a dummy page with ID "0" pads the first and last spreads.
     */
    private ArrayList<UserPageVO[]> _coll = null;

    /**
     * A page sequence value, not a pager position; getPositionFromID maps it to the spread that
     * holds it.
     */
    private int _currPageID;

    private Context _context;

    private ArrayList<UserPageVO> _allPages;

    private ViewPager _mViewPager;

    private int _launchPageNum;

    /**
     * Orientation the spreads were last built for; it starts at zero, so the first call to
     * repopulateColl with a real orientation always builds.
     */
    private int PAGE_COLL_ORIANTATION;

    /**
     * Positions instantiated so far; entries are removed when a page with a PDF view is destroyed.
     */
    private ArrayList<Integer> mRenderPageNumber;

    public BookPagesAdapter(Context context, ViewPager viewPager) {
        _context = context;
        _mViewPager = viewPager;
        _currPageID = 1;
        _coll = new ArrayList<UserPageVO[]>();
        _allPages = new ArrayList<UserPageVO>();
        mRenderPageNumber = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return _coll != null ? _coll.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the
        // match.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with the registration in instantiateItem so a destroyed page no longer receives
        // state changes.
        GlobalDataManager.getInstance().removePageStateChangedListener(
                (PlayerStateChangedListener) object);
        container.removeView((View) object);
        int childCount = 0;
        // The page's first child is the container whose PDFPageView children hold render
        // resources.
        ViewGroup vg = (ViewGroup) ((ViewGroup) (object)).getChildAt(childCount);
        try {
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i).getClass() == PDFPageView.class) {
                    PDFPageView tmpView = (PDFPageView) (vg.getChildAt(i));
                    if (mRenderPageNumber.contains(position)) {
                        int getIndex = mRenderPageNumber.indexOf(position);
                        mRenderPageNumber.remove(getIndex);
                    }
                    tmpView.releaseResources();
                    tmpView.removeHq();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error in Page Activity", "Error in releasing resources");
            // Any failure while releasing is logged and a garbage collection is requested instead
            // of propagating.
            System.gc();
        }

        recursivelyDeleteViews((ViewGroup) object);
    }

    /**
     * Empties a view tree depth first; children are collected and removed after the loop so
     * removal does not shift the indices being iterated.
     */
    public void recursivelyDeleteViews(ViewGroup viewGroup) {

        ArrayList<View> viewArr = new ArrayList<View>();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            try {
                // Leaf views fail this cast and are only collected, which ends the recursion.
                ViewGroup tmpView = (ViewGroup) viewGroup.getChildAt(i);
                recursivelyDeleteViews(tmpView);
            } catch (Exception e) {
                // Do Nothing
            }

            viewArr.add(viewGroup.getChildAt(i));
        }

        for (int i = 0; i < viewArr.size(); i++) {
            viewGroup.removeView(viewArr.get(i));
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final ZoomablePage parentView = new ZoomablePage(container.getContext());

        // Posting the layout request defers it until the page has been attached to the pager.
        parentView.post(new Runnable() {

            @Override
            public void run() {
                parentView.requestLayout();
            }
        });

        GlobalDataManager.getInstance().addPageStateChangedListener(
                new SoftReference<PlayerStateChangedListener>(parentView));

        // Only the spread at the launch position gets true here.
        if (_launchPageNum == position) {
            parentView.createView(container.getContext(), _coll.get(position),
                    true, container.getContext().getResources()
                            .getConfiguration().orientation);

        } else {
            parentView.createView(container.getContext(), _coll.get(position),
                    false, container.getContext().getResources()
                            .getConfiguration().orientation);
        }

        mRenderPageNumber.add(Integer.valueOf(position));
        ((ViewPager) container).addView(parentView);

        return parentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
        // a rebuilt spread list is shown.
        return POSITION_NONE;
    }

    public void populateDBPages(int mOriantation) {
        // Records are read from the database only while the list is empty; later calls reuse them
        // and only regroup them.
        if (_allPages.size() <= 0)
            _allPages = DatabaseController
                    .getInstance(_context)
                    .getEbookDBManager(
                            GlobalRefrence.getInstance().getmBookDBPath())
                    .getPagePageData();


        GlobalDataManager.getInstance().setAllPageColl(_allPages);
        repopulateColl(mOriantation);

        notifyAllDependencies();
    }

    public void repopulateColl(int mOriantation) {

        UserPageVO[] wrapper;
        // Regrouping happens only when the orientation differs from the one last built for.
        if (PAGE_COLL_ORIANTATION != mOriantation) {
            UserPageVO dummyPageVO = new UserPageVO();
            dummyPageVO.setPageID("0");
            PAGE_COLL_ORIANTATION = mOriantation;
            int size;
            int pageNumberInOnePage = 1;
            if (_coll != null) {
                _coll.clear();
            }

            size = _allPages.size();

            if (mOriantation == Configuration.ORIENTATION_PORTRAIT) {
                pageNumberInOnePage = 1;
            }
            // The book type decides the pages per spread. Two-page spreads apply only outside portrait.
            if ((GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE)
                    || (GlobalDataManager.getInstance().getBookType() == EBookType.PORTRAIT))
                pageNumberInOnePage = 1;
            else if ((GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_TWO_PAGE)
                    && mOriantation != Configuration.ORIENTATION_PORTRAIT)
                pageNumberInOnePage = 2;

            // Example with two per spread and five pages: i = 0, 2, 4 give [dummy, p0], [p1, p2],
            // [p3, p4].
            for (int i = 0; i < size; i = i + pageNumberInOnePage) {

                if (mOriantation != Configuration.ORIENTATION_PORTRAIT
                        && pageNumberInOnePage != 1) {
                    UserPageVO tmpVO1 = null;
                    UserPageVO tmpVO = null;
                    wrapper = new UserPageVO[2];
                    if (i == 0) {
                        tmpVO = _allPages.get(i);
                        wrapper[1] = tmpVO;
                        wrapper[0] = dummyPageVO;
                    } else {
                        wrapper = new UserPageVO[2];
                        // Pairs use the page before i, because the first spread holds only page 0.
                        tmpVO = _allPages.get(i - 1);
                        tmpVO1 = _allPages.get(i);
                        wrapper[0] = tmpVO;
                        wrapper[1] = tmpVO1;
                    }
                } else {
                    wrapper = new UserPageVO[1];
                    wrapper[0] = _allPages.get(i);
                }

                _coll.add(wrapper);
            }

            /** To Handle The Last Value Exception **/
            if (size % pageNumberInOnePage == 0
                    && pageNumberInOnePage != 1) {
                wrapper = new UserPageVO[2];
                UserPageVO tmpVO = (_allPages.get(size - 1));
                wrapper[0] = tmpVO;
                wrapper[1] = dummyPageVO;
                _coll.add(wrapper);
            }
        }
    }

    @SuppressWarnings("unused")
    private void compareWiththeNextItem(ArrayList<UserPageVO[]> coll,
                                        ArrayList<ThumbnailVO> thumbnailColl, int i, UserPageVO[] wrapper) {
    }

    @SuppressWarnings("unused")
    private void compareInSelf(ArrayList<ThumbnailVO> _allPages,
                               UserPageVO[] wrapper) {
    }

    public void notifyAllDependencies() {
        GlobalDataManager.getInstance().setPageViewerPageColl(_coll);
        notifyDataSetChanged();
    }

    public UserPageVO[] getCurrentPage() {
        return getCurrentPageByID(_currPageID);
    }

    public UserPageVO[] getCurrentPageByID(int pageID) {
        return _coll.get(getPositionFromID(pageID));
    }

    public int getCurrPageNo() {
        return getPositionFromID(_currPageID);
    }

    /**
     * Returns the index of the first spread holding a page whose sequence equals pageID, or 0 when
     * none matches.
     */
    public int getPositionFromID(int pageID) {
        int pos = 0;
        boolean breaking = false;
        for (int i = 0; i < _coll.size(); i++) {
            for (int j = 0; j < _coll.get(i).length; ++j) {
                try {
                    if (pageID == _coll.get(i)[j].getPageSequence()) {
                        pos = i;
                        breaking = true;
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (breaking)
                break;
        }

        return pos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING; the page shown when a drag starts is saved
        // as the previous page.
        if (state == 1) {
            GlobalDataManager.getInstance().setAutoFling(false);
            GlobalDataManager.getInstance().setPreviousPageID(_currPageID);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public int getCurrentPageID() {
        return _currPageID;
    }

    @Override
    public void onPageSelected(int pos) {
        // In a two-page first spread, slot 0 is the dummy, so the real page in slot 1 is used.
        if (pos == 0 && _coll.get(pos).length > 1)
            _currPageID = _coll.get(pos)[1].getPageSequence();
        else
            _currPageID = _coll.get(pos)[0].getPageSequence();

        GlobalDataManager.getInstance().setCurrentPageByPageID(_currPageID,
                false);

    }

    @Override
    public void destory() {
        // After this, getCount reports zero.
        if (_coll != null)
            _coll.clear();
        _coll = null;
        if (_allPages != null)
            _allPages.clear();
        _mViewPager = null;
        _allPages = null;

    }

    public void setLaunchPageNum(int page) {
        _launchPageNum = page;

    }
}
