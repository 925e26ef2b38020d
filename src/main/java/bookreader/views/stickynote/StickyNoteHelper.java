/*
 * Writes highlight and sticky-note changes through the UgcDBHandler singleton, then asks
 * GlobalDataManager to redraw the highlights on the page. Each write method calls the database
 * first, then setNoteCreatedSharedCount, then refreshes, so the redraw reads the changed data.
 */
package bookreader.views.stickynote;

import android.content.Context;

import app.util.AppUtils;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.interfaces.HighlightVO;
import bookreader.notifier.GlobalDataManager;

import java.util.HashSet;

public class StickyNoteHelper {

    Context mContext;
    private final String TYPE_INCREASE = "add";
    private final String TYPE_DECREASE = "deleted";

    public StickyNoteHelper(Context _mContext) {
        mContext = _mContext;
    }

    /**
     * Saves the item under the user code from AppUtils for the context passed to the constructor.
     */
    public void updateHighlightToDB(HighlightVO item, long UserID) {
        UgcDBHandler.getInstance(mContext).saveHighlight(item, AppUtils.getUserCode(mContext));
        setNoteCreatedSharedCount(TYPE_INCREASE, item);
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    /**
     * Does the same save as updateHighlightToDB and also switches to navigation mode before the
     * refresh.
     */
    public void addHighlightToDB(HighlightVO item, long UserID) {
        UgcDBHandler.getInstance(mContext).saveHighlight(item, AppUtils.getUserCode(mContext));
        setNoteCreatedSharedCount(TYPE_INCREASE, item);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public void deleteHighlightToDB(HighlightVO item, long UserID) {
        UgcDBHandler.getInstance(mContext).deleteHighlight(item);
        setNoteCreatedSharedCount(TYPE_DECREASE, item);
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public boolean isSameUser(HighlightVO item) {
        return true;
    }

    public void setNoteCreatedSharedCount(String type, HighlightVO item) {

    }

    /**
     * Scans the set linearly and widens each int to long for the comparison. An empty set returns
     * false.
     */
    private boolean getHighlightSharedChecked(long refUserID, HashSet<Integer> share_useridlist) {
        boolean toReturn = false;
        for (int userID : share_useridlist) {
            if (userID == refUserID) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }
}
