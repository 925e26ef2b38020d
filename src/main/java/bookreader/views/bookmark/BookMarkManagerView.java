/*
 * A button that shows whether one page is bookmarked and toggles that bookmark on tap. setData
 * looks up the bookmark for the current book, user and page sequence through the UGC database
 * handler, then sets the icon text. onClick acts only in navigation mode: it saves or deletes that
 * bookmark and refreshes the icon. An empty bookmark title counts as "not bookmarked". The
 * bookmark field stays null until setData runs, so setData must come before any click or
 * setBookMarkVisibility call.
 */
package bookreader.views.bookmark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import app.util.AppUtils;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.interfaces.BookMarkVO;
import bookreader.interfaces.UserPageVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.utils.PlayerUIConstants;

import com.quanenia.lorritra.Utility;

public class BookMarkManagerView extends Button implements View.OnClickListener {
    BookMarkVO mBookmarkVO;
    UserPageVO mPageVO;
    Context mContext;

    public BookMarkManagerView(Context context) {
        super(context);
        init(context);
    }

    public BookMarkManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookMarkManagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each of the three constructors ends here, so every instance listens to its own clicks and
     * gets the icon styling.
     */
    private void init(Context context) {
        mContext = context;
        setAllCaps(false);
        setOnClickListener(this);

        setUpIconFonts();
    }

    @SuppressLint("NewApi")
    private void setUpIconFonts() {

        setAllCaps(false);

        // cleaning up the button state
        setBackgroundDrawable(null);
        setPadding(0, 0, 0, 0);

        //setting up default icon state
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        setText(PlayerUIConstants.BM_IC_TEXT);  //icon text

        //setting up controls font size
        float dpN = mContext.getResources().getDisplayMetrics().densityDpi;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);

        // Elevation is only available from Lollipop on; raising Z to 1 draws the button above
        // sibling views with the default elevation of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setZ(1);
        }
    }


    public void setData(UserPageVO pageVO) {
        mPageVO = pageVO;
        // The lookup key is the book's web id, the current user's code and the page sequence, so
        // each user has at most one bookmark per page per book.
        mBookmarkVO = UgcDBHandler.getInstance(mContext).getBookmark(
                GlobalDataManager.getInstance().getLocalBookData().getBookWebId(),
                AppUtils.getUserCode(mContext), pageVO.getPageSequence());
        setBookMarkVisibility();
    }

    public BookMarkVO getBookMarkVO() {
        return mBookmarkVO;
    }

    public UserPageVO getPageVO() {
        return mPageVO;
    }

    @Override
    public void onClick(View v) {
        // In navigation mode a click closes the toolbar and toggles the page's bookmark; in any other mode it does nothing
        // here.
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
            GlobalDataManager.getInstance().setToolbarOpen(false);
            // A tap adds the page's bookmark, titled with its page label, or removes it.
            if (TextUtils.isEmpty(mBookmarkVO.getBookmarkTitle())) {
                // The title uses the display sequence, not the internal page sequence. For
                // example, display sequence 12 gives the title "Page 12".
                mBookmarkVO.setBookmarkTitle("Page " + mPageVO.getPageDisplaySequence());
                mBookmarkVO.setDateTime(Utility.getDateTime());
                UgcDBHandler.getInstance(mContext).saveBookmark(mBookmarkVO);
            } else {
                UgcDBHandler.getInstance(mContext).deleteBookmark(mBookmarkVO);
            }
            // Redraws the icon from the title that was just set or deleted, so the icon matches
            // the stored state after the tap.
            setBookMarkVisibility();
        }
    }

    public void setBookMarkVisibility() {
        // A non-empty title selects the "added" glyph; a null or empty title falls back to the
        // plain icon text.
        if (!TextUtils.isEmpty(mBookmarkVO.getBookmarkTitle())) {
            setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
        } else {
            setText(PlayerUIConstants.BM_IC_TEXT);
        }
    }


    public void destroy() {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
