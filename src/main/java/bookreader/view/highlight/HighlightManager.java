/*
 * Builds, shows and stores text highlights on a book page: a long press starts a highlight, touch
 * moves and stick drags stretch it, and lifting the finger closes it according to the current mode
 * (save, update, delete or discard). Each touch becomes a small box in _touchedWords, numbered in
 * touch order; the current HighlightVO keeps start and end numbers, takes the boxes between them,
 * and two sticks are moved to its corners. Saved highlights of the page live in _pageHighlights,
 * which drawing and tap hit-testing read, and saves and deletes update both that list and the
 * database. setView, initManager and setPageVO must run before touches arrive, since starting a
 * highlight uses the helper, the view and the page. Note dialogs, pen clicks and confirmation
 * callbacks all act on the same current highlight.
 */
package bookreader.view.highlight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import android.graphics.Color;

import app.util.AppUtils;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.IHighlightPopupListener;
import bookreader.interfaces.IStickyNoteDialogListener;
import bookreader.interfaces.IStickyNoteListener;
import bookreader.interfaces.IStickyNoteShareSettingListener;
import bookreader.interfaces.UserPageVO;
import bookreader.interfaces.WordRectVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.views.AssetLayout;
import bookreader.views.stickynote.IStickyNoteItemClick;
import bookreader.views.stickynote.StickyNoteDialog;
import bookreader.views.stickynote.StickyNoteHelper;

import com.quanenia.listners.OnAlertYesNoListner;
import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class HighlightManager implements IDestroyable,IHighlightPopupListener,OnAlertYesNoListner,
        IStickyNoteListener,IStickyNoteItemClick,IStickyNoteDialogListener,IStickyNoteShareSettingListener {
    /**
     * The highlight being made or edited, or the one whose note dialog is open; most callbacks act
     * on it and several assume it is not null.
     */
    private HighlightVO _mCurrentHighlightVO;
    private AssetLayout _mView;
    private UserPageVO _userPageVO;
    private StickyNoteHelper mStickyNoteHelper;
    /**
     * Set by callers; closeHighlight reads it to decide what happens to the current highlight, and
     * nothing here sets it back after closing, so deleteHighlight leaves it at DELETE until
     * setCurrentMode is called again.
     */
    private HIGHTLIGHT_MODE _mCurrentMode = HIGHTLIGHT_MODE.NEW;
    private MultiStickyNotePopupDialog _dialog;
    private DictionaryService mDictionaryService;
    private StickyNoteButton mSourceView;
    /**
     * The open note dialog, kept so the delete, cancel, save and share callbacks can dismiss it.
     */
    private Dialog mDialog;
    /**
     * True from a long press until closeHighlight; while false, onTouchEvent ignores every event.
     */
    private boolean _isHighlightingInProgress;
    private View.DragShadowBuilder _myShadow;

    private PointF _currentPoint;
    private HighLightSticks _startStick, _endStick;
    int highlightStickHeight = 0;
    /**
     * View pixels per page unit: touches are divided by it to get page coordinates, and stored
     * rectangles are multiplied by it to draw.
     */
    private float _scale = 1f;
    private Context _mContext;
    private HighlightHelper _mHighlighthelper;
    boolean dragHandled = false;
    /**
     * Saved highlights of the page, loaded by setPageVO and updated on saves and deletes;
     * drawHighlight and onSingleTapUp read it.
     */
    private ArrayList<HighlightVO> _pageHighlights = new ArrayList<HighlightVO>();
    /**
     * Boxes made by wordAt since the last long press, numbered 1, 2, 3 and so on;
     * getAllRectBetweenIndexes picks from them by start and end number.
     */
    private ArrayList<WordRectVO> _touchedWords = new ArrayList<WordRectVO>();

    public enum HIGHTLIGHT_MODE {
        NEW, EDIT, DELETE, UNKNOWN, DICTONARY
    }

    public void resetMode() {

    }

    /**
     * Drops the references to the highlight, view, page, helper, sticks and point, and dismisses
     * the popup if it is showing; initManager must run again before a new highlight is started.
     */
    @Override
    public void destory() {
        if (_mCurrentHighlightVO != null) {
            _mCurrentHighlightVO = null;
        }
        if (_mView != null) {
            _mView = null;
        }
        if (_userPageVO != null) {
            _userPageVO = null;
        }
        if (_mHighlighthelper != null) {
            _mHighlighthelper = null;
        }
        if (_startStick != null && _endStick != null) {
            _startStick = null;
            _endStick = null;
        }
        if (_currentPoint != null && _currentPoint != null) {
            _currentPoint = null;
        }
        if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        }
    }

    public HighlightManager(Context context) {
        _mContext = context;
    }

    public void setView(final AssetLayout view) {
        _mView = view;
    }

    /**
     * Must run before any highlight is started or a note is saved, since insertNewHighLight,
     * addTextSnapShotEdges and the note callbacks use these helpers.
     */
    public void initManager() {
        _mHighlighthelper = new HighlightHelper(_mContext, this);
        mStickyNoteHelper = new StickyNoteHelper(_mContext);
    }

    /**
     * Also loads the highlights and notes the user saved on this page, so they are drawn again.
     */
    public void setPageVO(UserPageVO pageVO) {
        _userPageVO = pageVO;
        // A null page gives an empty list, so nothing is drawn or hit-tested; otherwise the list
        // is read for this book, this user and this page sequence.
        _pageHighlights = pageVO == null ? new ArrayList<HighlightVO>() : UgcDBHandler.getInstance(_mContext)
                .getHighlights(pageVO.getBookID(), AppUtils.getUserCode(_mContext), pageVO.getPageSequence());
    }

    public UserPageVO getPageVO() {
        return _userPageVO;
    }

    public void setData(HighlightVO highlightVO) {
        _mCurrentHighlightVO = highlightVO;
    }

    /**
     * While a snapshot is in progress, a move extends it to the finger and lifting the finger
     * closes it.
     */
    public void onTouchEvent(MotionEvent event) {
        // Touches outside a long-press session, including those after closeHighlight, change
        // nothing.
        if (!_isHighlightingInProgress) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTextSnapShotLimits(event, wordAt(event));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            closeHighlight();
        }
    }

    /**
     * A long press starts a new snapshot at the touch point.
     */
    public void onLongPressOverride(MotionEvent event) {
        // Clearing the boxes restarts numbering at 1, and clearing the current highlight lets
        // setTextSnapShotLimits create a new one from this touch when the mode is UNKNOWN, NEW or
        // EDIT.
        _touchedWords.clear();
        setCurrTextSnapShotVO(null);
        _isHighlightingInProgress = true;
        setTextSnapShotLimits(event, wordAt(event));
        // Sticks are shown only after setTextSnapShotLimits, which creates them for the first
        // highlight.
        setHighlightSticksVisibility(View.VISIBLE);
    }

    /**
     * The renderer (a stand-in) gives no words of the page, so the touch point stands for the word
     * there: the box getTextRectByCoordinateBuffer hit-tests, numbered in touch order.
     */
    private WordRectVO wordAt(MotionEvent event) {
        // The buffer is 15 view pixels at any scale. Example: at scale 1.5, a touch at (300, 150)
        // gives a buffer of 10 and a page point of (200, 100), so the values passed are 190, 90
        // and a side of 20.
        float buffer = 15.0F / _scale;
        WordRectVO word = new WordRectVO(_touchedWords.size() + 1, 0, "", event.getX() / _scale - buffer,
                event.getY() / _scale - buffer, 2 * buffer, 2 * buffer);
        // Only this method adds to the list, so each new box has a higher number than every
        // earlier one since the long press.
        _touchedWords.add(word);
        return word;
    }

    /**
     * Receives the highlighted text when openHighlight is called; it is set through
     * initiateDictionaryListener.
     */
    public interface DictionaryService {
        void startDictionary(String highlightedText);
    }

    @Override
    public void initiateDictionaryListener(DictionaryService dictionaryService) {

        mDictionaryService = dictionaryService;
    }

    public float getScale() {
        return _scale;
    }

    public void setScale(float scale) {
        _scale = scale;
    }

    /**
     * Returns false in every case, so the gesture is never consumed; it moves the selection only
     * while a highlight and both sticks exist and one stick is touched.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (_mCurrentHighlightVO == null || _startStick == null || _endStick == null)
            return false;

        if ((_startStick != null && _startStick._isTouched())
                || (_endStick != null && _endStick._isTouched())) {
            // The drag point stands for the word under the finger in setTextSnapShotLimits.
            setTextSnapShotLimits(e2, wordAt(e2));
        }
        return false;
    }

    /**
     * Acts according to the current mode, then hides both sticks and ends the in-progress state in
     * every mode, including DICTONARY, which leaves the highlight as it is.
     */
    public void closeHighlight() {
        switch (getCurrentMode()) {
            case NEW:
                if (_mCurrentHighlightVO != null) {
                    // The stored Y is the first word's top in page units, truncated to int (88.7
                    // becomes 88); this needs at least one word in the highlight.
                    _mCurrentHighlightVO.setY((int) _mCurrentHighlightVO.getWordRectVos().get(0).getRect().top);
                    addHighlightToDB();
                }
                break;
            case EDIT:
                updateHighlightToDB();
                break;
            case DELETE:
                deleteHighlightToDB();
                _mCurrentHighlightVO = null;
                // The page's assets are refreshed so the deleted highlight no longer shows.
                GlobalDataManager.getInstance().refreshAssestOnPage();
                break;

            case UNKNOWN:
                if (_mCurrentHighlightVO != null) {
                    // In UNKNOWN mode nothing is stored: the unsaved highlight's words are emptied
                    // and the reference is dropped.
                    _mCurrentHighlightVO.getWordRectVos().clear();
                    _mCurrentHighlightVO = null;
                }
                GlobalDataManager.getInstance().refreshAssestOnPage();
                break;
            case DICTONARY:
                break;
            default:
                break;
        }
        setHighlightSticksVisibility(View.INVISIBLE);
        _isHighlightingInProgress = false;
    }

    private int getStartrectX(HighlightVO vo) {
        RectF rctf = vo.getWordRectVos().get(0).getRect();
        return (int) rctf.left;
    }

    /**
     * A tap on a saved highlight of the page (an event, not null) opens its note.
     */
    public void onSingleTapUp(MotionEvent e) {
        // The refresh runs first, even for a null event.
        GlobalDataManager.getInstance().refreshHighLightOnPage();
        // A null event, as sent by onPositiveButtonClick, loops over an empty list, so only the
        // refresh happens; otherwise the tap is turned into page units, and the first highlight in
        // list order with a box containing it opens its note.
        for (HighlightVO vo : e == null ? new ArrayList<HighlightVO>() : _pageHighlights) {
            for (WordRectVO word : vo.getWordRectVos()) {
                if (word.getRect().contains(e.getX() / _scale, e.getY() / _scale)) {
                    onLinkClick(vo);
                    return;
                }
            }
        }
    }

    private void deleteHighlightToDB() {
        boolean blnResponce = false;
        // Needs a current highlight. Only a stored one (UGCID above 0) or one not marked important
        // is sent to the database, and the page list loses it only when the database reports
        // success, so a skipped or failed delete leaves it drawn.
        if (_mCurrentHighlightVO.getUGCID() > 0 || !_mCurrentHighlightVO.isImportant()) {
            blnResponce = UgcDBHandler.getInstance(_mContext).deleteHighlight(_mCurrentHighlightVO);
        }
        if (blnResponce) {
            _pageHighlights.remove(_mCurrentHighlightVO);
        }
    }

    private void addHighlightToDB() {
        // Marks the highlight as acted on, stamps the time and ties it to the current book and
        // page, so _userPageVO must be set.
        _mCurrentHighlightVO.setActionTakenStatus("Y");
        _mCurrentHighlightVO.setDateTime(Utility.getDateTime());
        _mCurrentHighlightVO.setFolioID(_userPageVO.getBookID());
        _mCurrentHighlightVO.setPageID(_userPageVO.getPageSequence());
        UgcDBHandler.getInstance(_mContext).saveHighlight(_mCurrentHighlightVO, AppUtils.getUserCode(_mContext));
        // The check keeps a highlight that is saved twice from appearing twice in the page list.
        if (!_pageHighlights.contains(_mCurrentHighlightVO)) {
            _pageHighlights.add(_mCurrentHighlightVO);
        }
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    private void updateHighlightToDB() {
        // Without a current highlight nothing is saved, but the page is refreshed either way.
        if (_mCurrentHighlightVO != null) {
            UgcDBHandler.getInstance(_mContext).saveHighlight(_mCurrentHighlightVO, AppUtils.getUserCode(_mContext));
        }
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public HIGHTLIGHT_MODE getCurrentMode() {
        return _mCurrentMode;
    }

    public void setCurrentMode(HIGHTLIGHT_MODE mode) {
        _mCurrentMode = mode;
    }

    public void addAssetToView(HighLightSticks assetView) {
        _mView.addView(assetView);
    }

    /**
     * Both sticks must exist; the margins set by placeStick take effect on this layout pass.
     */
    public void calculateAndPositionViews() {
        _endStick.requestLayout();
        _startStick.requestLayout();
        _mView.requestLayout();
    }

    public void reDrawHighlight() {
        _mView.invalidate();
    }

    /**
     * Draws the page's saved highlights and the one being made, each word in its colour, at the
     * page's scale.
     */
    public void drawHighlight(Canvas g2d) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // A copy lets the highlight being made be drawn with the saved ones without entering the
        // page list; it is added only when not already present, so a saved current highlight is
        // drawn once.
        ArrayList<HighlightVO> all = new ArrayList<HighlightVO>(_pageHighlights);
        if (_mCurrentHighlightVO != null && !all.contains(_mCurrentHighlightVO)) {
            all.add(_mCurrentHighlightVO);
        }
        for (HighlightVO vo : all) {
            String color = vo.getColor() == null ? "" : vo.getColor();
            // Colours may be stored with or without '#': "FFFF00" becomes "#FFFF00", and "#FFFF00"
            // is kept as it is.
            paint.setColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            // setColor also sets alpha, so alpha is applied after it: 110 of 255 makes the fill
            // about 43% opaque.
            paint.setAlpha(110);
            for (WordRectVO word : vo.getWordRectVos()) {
                drawOneWordRect(g2d, paint, word);
            }
        }
    }

    public void drawUnderline(Canvas g2d, Paint mPaint, WordRectVO firstVo, WordRectVO secondVo) {

    }

    /**
     * On the same line, the rectangle runs from the first word's left edge to the second word's
     * left edge, with the second's top and the first's bottom; for words on different lines, or
     * with no second word, only the first word's own box is drawn. Every edge is multiplied by the
     * scale, so a left of 40 at scale 1.5 becomes 60.
     */
    public void drawWordRect(Canvas g2d, Paint mPaint, WordRectVO firstVo, WordRectVO secondVo) {
        RectF temp_rect;
        if (secondVo != null) {
            if (firstVo.getLineID() == secondVo.getLineID()) {
                temp_rect = new RectF(firstVo.getRect().left * _scale,
                        secondVo.getRect().top * _scale,
                        secondVo.getRect().left * _scale,
                        firstVo.getRect().bottom * _scale);
            } else {
                temp_rect = new RectF(firstVo.getRect().left * _scale,
                        firstVo.getRect().top * _scale,
                        firstVo.getRect().right * _scale,
                        firstVo.getRect().bottom * _scale);

            }
        } else {
            temp_rect = new RectF(firstVo.getRect().left * _scale,
                    firstVo.getRect().top * _scale,
                    firstVo.getRect().right * _scale,
                    firstVo.getRect().bottom * _scale);
        }
        g2d.drawRect(temp_rect, mPaint);
    }

    private void drawOneWordRect(Canvas g2d, Paint mPaint, WordRectVO vo) {
        RectF temp_rect;
        // Converts page units to view pixels: a box from 10 to 30 at scale 2 is drawn from 20 to
        // 60.
        temp_rect = new RectF(vo.getRect().left * _scale,
                vo.getRect().top * _scale,
                vo.getRect().right * _scale,
                vo.getRect().bottom * _scale);
        g2d.drawRect(temp_rect, mPaint);
    }

    public void insertNewHighLight(WordRectVO r) {
        // The helper builds the highlight for the current page, so initManager must have run.
        _mCurrentHighlightVO = _mHighlighthelper.initialize(_userPageVO);
        _mCurrentHighlightVO.getWordRectVos().add(r);
    }

    /**
     * Creates a highlight from the word when none exists and the mode is UNKNOWN, NEW or EDIT;
     * then, only while a stick is touched, it moves the start or end number to the word's number
     * and repositions the sticks. A null word changes nothing.
     */
    private void setTextSnapShotLimits(MotionEvent event, WordRectVO r) {
        int i = (int) (highlightStickHeight * .66);

        if (r != null) {
            HighlightVO currSelectedVO = getCurrentHighlightVO();

            if (currSelectedVO == null && (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN ||
                    getCurrentMode() == HIGHTLIGHT_MODE.NEW ||
                    getCurrentMode() == HIGHTLIGHT_MODE.EDIT))
            {
                insertNewHighLight(r);
                // The sticks are made once and reused for later highlights.
                if (_startStick == null || _endStick == null) {
                    initHighlightSticks();
                }
            }

            currSelectedVO = getCurrentHighlightVO();
            if (currSelectedVO != null) {
                // With no stick touched, the highlight keeps its words and the sticks do not move.
                if (_startStick._isTouched() || _endStick._isTouched()) {
                    // A start of -1 marks a highlight with no range yet, so the first word becomes
                    // start, end and moving end at once.
                    if (currSelectedVO.getStartIndex() == -1) {
                        currSelectedVO.setStartIndex(r.getWordID());
                        currSelectedVO.setEndIndex(r.getWordID());
                        currSelectedVO.setCurrSelectedIndex(r.getWordID());
                    }

                    // The moving end is the one whose number equals currSelectedIndex, and a
                    // number of 0 or below skips the update. Example: with start 3, end 7 and
                    // moving 3, a word numbered 2 sets start to 2, while a word numbered 9 lies
                    // past the end, so end becomes 9 and the moving end switches to the end.
                    if (currSelectedVO.getCurrSelectedIndex() > 0) {
                        if (currSelectedVO.getCurrSelectedIndex() == currSelectedVO.getStartIndex()) {
                            if (r.getWordID() <= currSelectedVO.getEndIndex()) {
                                currSelectedVO.setStartIndex(r.getWordID());
                                currSelectedVO.setCurrSelectedIndex(r.getWordID());
                            } else if (r.getWordID() > currSelectedVO.getStartIndex()) {
                                currSelectedVO.setEndIndex(r.getWordID());
                                currSelectedVO.setCurrSelectedIndex(r.getWordID());
                            }
                        } else {
                            // When the end is moving, a word at or after the start becomes the
                            // end; one before the start becomes the start, and the moving end
                            // switches to it.
                            if (r.getWordID() >= currSelectedVO.getStartIndex()) {
                                currSelectedVO.setEndIndex(r.getWordID());
                                currSelectedVO.setCurrSelectedIndex(r.getWordID());
                            } else if (r.getWordID() <= currSelectedVO.getEndIndex()) {
                                currSelectedVO.setStartIndex(r.getWordID());
                                currSelectedVO.setCurrSelectedIndex(r.getWordID());
                            }
                        }
                    }
                    // Words and sticks are updated first; then the layout pass applies the new
                    // stick margins and invalidate redraws the highlight.
                    addTextSnapShotEdges(currSelectedVO, _scale);

                    _mView.requestLayout();
                    _mView.invalidate();
                }
            }
        }
    }

    /**
     * The snapshot takes the words between its start and end, and the sticks go to its first
     * word's top left and its last word's bottom right.
     */
    public void addTextSnapShotEdges(HighlightVO highlightVo, float scale) {
        // The list must come back non-empty, since its first and last boxes are read next.
        highlightVo.setWordRectVos(_mHighlighthelper.getAllRectBetweenIndexes(_touchedWords,
                highlightVo.getStartIndex(), highlightVo.getEndIndex()));
        RectF first = highlightVo.getWordRectVos().get(0).getRect();
        RectF last = highlightVo.getWordRectVos().get(highlightVo.getWordRectVos().size() - 1).getRect();
        placeStick(_startStick, first.left * scale, first.top * scale);
        placeStick(_endStick, last.right * scale, last.bottom * scale);
    }

    /**
     * Coordinates are truncated to int. The stick's layout params must be RelativeLayout params,
     * and the new margins take effect only on the next layout pass.
     */
    private void placeStick(HighLightSticks stick, float x, float y) {
        stick.setStickX((int) x);
        stick.setStickY((int) y);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stick.getLayoutParams();
        params.leftMargin = stick.getStickX();
        params.topMargin = stick.getStickY();
    }

    private void addNoteToPage(HighlightVO highlightObj) {

    }

    private boolean checkCornersIfStickynoteButtonSpaceAvailable(final Point point) {
        return false;
    }

    public HighlightVO getCurrentHighlightVO() {
        return _mCurrentHighlightVO;
    }

    void initHighlightSticks() {
        // Both sticks are given this manager and added to the page view, so setView must run
        // first.
        _startStick = new HighLightSticks(_mContext, this);
        _startStick.setStickId(HighLightSticks.StickIds.START);
        addAssetToView(_startStick);
        _endStick = new HighLightSticks(_mContext, this);
        _endStick.setStickId(HighLightSticks.StickIds.END);
        addAssetToView(_endStick);
    }

    public void setCurrTextSnapShotVO(HighlightVO existedHighlightVO) {
        _mCurrentHighlightVO = existedHighlightVO;
    }

    public void setHighlightSticksVisibility(int visibility) {
        // The null checks let this run before the first highlight has created the sticks.
        if (_startStick != null) {
            _startStick.setVisibility(visibility);
        }

        if (_endStick != null) {
            _endStick.setVisibility(visibility);
        }
    }

    /**
     * Sends the current highlight's text to the dictionary service when one is set; any exception,
     * including one from a null current highlight, is printed and not rethrown.
     */
    public void openHighlight(HighLightSticks highlightSticks) {
        try {
            if (mDictionaryService != null) {
                mDictionaryService.startDictionary(_mCurrentHighlightVO.getHighlightedData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoteSelected() {
    }

    @Override
    public void onDeleteSelected() {
    }

    @Override
    public void onHighlightColorSelected(boolean isImportantnote) {
        // UNKNOWN turns to NEW so that closeHighlight saves the highlight instead of discarding
        // it; a current highlight must exist.
        if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN) {
            setCurrentMode(HIGHTLIGHT_MODE.NEW);
        }

        getCurrentHighlightVO().setImportant(isImportantnote);

        reDrawHighlight();
    }

    @Override
    public void onGlossarySelected(String strGlosaryTxt) {
    }

    @Override
    public void onSearchSelected() {
    }

    @Override
    public void onPositiveButtonClick(Object object) {
        // Runs when a yes/no alert is confirmed: the current highlight is deleted, the null event
        // makes onSingleTapUp only refresh the page's highlights, and resetMode runs last.
        deleteHighlight();
        onSingleTapUp(null);
        resetMode();
    }

    @Override
    public void onNegativeButtonClick(Object object) {
    }

    @Override
    public void deleteHighlight() {
        // closeHighlight does not reset the mode, so it stays DELETE afterwards.
        setCurrentMode(HIGHTLIGHT_MODE.DELETE);
        closeHighlight();
    }

    public void resetAllSticks() {
        // Both sticks must already exist.
        _startStick.setTouched(false);
        _endStick.setTouched(false);
    }

    public View getView() {
        return _mView;
    }

    @Override
    public void onConfigChange() {
    }

    private ArrayList<HighlightVO> getGroupStickyNotes(StickyNoteButton button) {
        ArrayList<HighlightVO> collVos = new ArrayList<HighlightVO>();
        return collVos;
    }

    /**
     * Opens the note dialog of the current highlight, the user's own.
     */
    public void clickOnNoteLink() {
        // Kept in mDialog so the dialog callbacks can dismiss it; this manager receives those
        // callbacks.
        mDialog = new StickyNoteDialog(_mContext, R.style.CustomDialogTheme, this, _mCurrentHighlightVO, false, true);
        mDialog.show();
    }

    private boolean checkCornersIfStickyNoteButtonSpaceAvail(Point point, Rect rectA) {
        int xPos = point.x;
        int yPos = point.y;

        // Rect.contains counts the left and top edges as inside, but not the right and bottom
        // ones.
        return rectA.contains(xPos, yPos);
    }

    public void startDragView(StickyNoteButton btn) {
    }

    @Override
    public void onStickyNoteDialogDeleteClick() {
        if (_mCurrentHighlightVO != null) {
            // Deleted through the note helper, then dropped from the page list and cleared so it
            // is no longer drawn or acted on; the dialog is dismissed even when there is no
            // current highlight.
            mStickyNoteHelper.deleteHighlightToDB(_mCurrentHighlightVO, 0);
            _pageHighlights.remove(_mCurrentHighlightVO);
            _mCurrentHighlightVO = null;
        }
        dismissStickyNoteDialog();
    }

    public void dismissStickyNoteDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCloseClicked() {
        resetMode();
    }

    @Override
    public void onStickyNoteDialogCancelClick(boolean details) {
        dismissStickyNoteDialog();
    }

    @Override
    public void onStickyNoteDialogImportantHolderClick(
            boolean isImportantNote) {
    }

    @Override
    public void onStickyNoteDialogPostClick(String comments) {
    }

    @Override
    public void onStickyNoteDialogShareClick(String noteData, RelativeLayout shareLayoutContainer) {
    }

    public void openSharingScreen() {
    }

    public void closeSharingScreen() {
    }

    /**
     * Keeps the note on the current highlight: a new one is stored on the page, a stored one is
     * updated.
     */
    @Override
    public void onStickyNoteDialogSaveClick(String noteData,
                                            boolean isImportantNote) {
        if (_mCurrentHighlightVO == null) {
            return;
        }
        _mCurrentHighlightVO.setNoteData(noteData);
        _mCurrentHighlightVO.setImportant(isImportantNote);
        _mCurrentHighlightVO.setDateTime(Utility.getDateTime());
        // A UGCID above 0 marks a stored highlight; a new one gets its book and page first and is
        // added to the page list, so it is drawn and can be tapped.
        if (_mCurrentHighlightVO.getUGCID() > 0) {
            mStickyNoteHelper.updateHighlightToDB(_mCurrentHighlightVO, 0);
        } else {
            _mCurrentHighlightVO.setFolioID(_userPageVO.getBookID());
            _mCurrentHighlightVO.setPageID(_userPageVO.getPageSequence());
            mStickyNoteHelper.addHighlightToDB(_mCurrentHighlightVO, 0);
            _pageHighlights.add(_mCurrentHighlightVO);
        }
        dismissStickyNoteDialog();
    }

    @Override
    public void onLinkClick(HighlightVO highlightVo) {
        // Makes the tapped highlight current, so the dialog's save and delete act on it.
        _mCurrentHighlightVO = highlightVo;
        clickOnNoteLink();
    }

    @Override
    public void onStickyNoteSingleTapConfirmed(StickyNoteButton button) {
        onLinkClick(button.getData());
    }

    @Override
    public boolean onDragStart(DragEvent event) {
        return true;
    }

    @Override
    public void onLongPress(StickyNoteButton button) {
        startDragView(button);
    }

    @Override
    public void onStickyNoteShareSettingCancelClick() {
        closeSharingScreen();
    }

    @Override
    public void onStickyNoteShareSettingShareClick() {
        // Marks the highlight unsynced and its shared data changed, then refreshes the page;
        // mDialog must have been opened before.
        getCurrentHighlightVO().setSyncStatus(false);
        getCurrentHighlightVO().setSharedDataChanged(true);
        GlobalDataManager.getInstance().refreshHighLightOnPage();
        mDialog.dismiss();
    }

    private View mShareSettingView;
    private RelativeLayout mSharingLayoutContainer;

    /**
     * A pen click works like onHighlightColorSelected, and also sets the colour and clears the
     * temporary flag before redrawing.
     */
    public class HighlightPenClick implements KitabooHighlightPens.HighlightPenClickListener
    {

        @Override
        public void onPenClicked(String color, boolean isImportantNote) {
            if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN) {
                setCurrentMode(HIGHTLIGHT_MODE.NEW);
            }
            getCurrentHighlightVO().setColor(color);
            _mCurrentHighlightVO.setTempHighlight(false);
            getCurrentHighlightVO().setImportant(isImportantNote);
            reDrawHighlight();
        }
    }

    /**
     * destory dismisses it if it is showing.
     */
    PopupWindow mPopUpWindow;
}
