/*
 * Creates new highlight records and does word-level geometry lookups for highlighting. initialize
 * returns a temporary, unsynced highlight with an empty word list, the current time and a colour
 * read from resources. getTextRectByCoordinateBuffer hit-tests a touch point against word
 * rectangles with a tolerance that shrinks as zoom grows. getAllRectBetweenIndexes picks words by
 * ID range, and getCurrHighLightVo reduces a word list to one text-only entry per run of words
 * that share a line.
 */
package bookreader.view.highlight;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.UserPageVO;
import bookreader.interfaces.WordRectVO;

import com.quanenia.selsarex.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class HighlightHelper {
    private Context _context;
    private HighlightManager _manager;

    public HighlightHelper(Context context, HighlightManager manager) {
        _context = context;
        _manager = manager;
    }

    public HighlightManager getmanager() {
        return _manager;
    }


    public HighlightVO initialize(UserPageVO pageVo) {
        HighlightVO highLightVO = new HighlightVO();
        highLightVO.setNoteData("");
        highLightVO.setDateTime(Utility.getDateTime());
        highLightVO.setWordRectVos(new ArrayList<WordRectVO>());
        highLightVO.setSyncStatus(false);
        // The colour comes from string resource highlight_read_only_color, so the context must be
        // able to resolve R.string values.
        highLightVO.setColor(_context.getResources().getString(
                R.string.highlight_read_only_color));
        highLightVO.setUGCID(highLightVO.getUGCID());
        // Marked temporary and unsynced, with empty note text, until a caller changes those
        // fields.
        highLightVO.setTempHighlight(true);
        return highLightVO;
    }

    public HighlightVO getIntersectedHighlight(MotionEvent event, WordRectVO r,
                                        float scale) {
        return null;
    }

    public WordRectVO getTextRectByCoordinateBuffer(int x, int y, float scale, ArrayList<WordRectVO> allWordRectVO) {
        WordRectVO vo = null;
        // The 15-unit tolerance is divided by scale; at scale 1.5 the buffer is 10, giving a 20x20
        // square centred on the point.
        float buffer = 15.0F / scale;
        RectF r = new RectF(x - buffer, y - buffer, x + buffer, y + buffer);

        WordRectVO rectVO;
        // The first word in list order whose rectangle meets the square wins, so overlapping words
        // favour the earlier entry; null is returned when none meet it.
        for (int i = 0; i < allWordRectVO.size(); i++) {
            rectVO = allWordRectVO.get(i);
            if (RectF.intersects(rectVO.getRect(), r)) {
                vo = allWordRectVO.get(i);
                break;
            }
        }
        return vo;
    }

    public ArrayList<WordRectVO> getCurrHighLightVo(
            ArrayList<WordRectVO> alphaArray) {
        ArrayList<WordRectVO> myList = new ArrayList<>();
        LinkedList<WordRectVO> tempArr = new LinkedList<>();

        WordRectVO tempAlphaRect;
        WordRectVO tempRect;

        float left, top, right, bottom, left1, top1, right1, bottom1;

        left1 = 0;
        top1 = 0;
        right1 = 0;
        bottom1 = 0;
        int lineId = -1;

        Iterator<WordRectVO> iterator = alphaArray.iterator();
        while (iterator.hasNext()) {
            tempAlphaRect = iterator.next();
            left = tempAlphaRect.getWordX();
            top = tempAlphaRect.getLineY();
            right = left + tempAlphaRect.getWordWidth();
            bottom = top + tempAlphaRect.getLineH();

            RectF endrect = new RectF(left, top, right, bottom);

            if (lineId == -1) {
                lineId = tempAlphaRect.getWordID();
                left1 = endrect.left;
                top1 = endrect.top;
            }

            if (lineId != tempAlphaRect.getLineID()) {
                lineId = tempAlphaRect.getLineID();
                left1 = endrect.left;
                top1 = endrect.top;
                tempRect = new WordRectVO();
                tempRect.setWordText(tempAlphaRect.getWordText());
                tempArr.add(tempRect);
                continue;
            } else if (tempArr.size() > 0) {
                tempArr.remove(tempArr.size() - 1);
            }

            tempRect = new WordRectVO();
            tempRect.setWordText(tempAlphaRect.getWordText());
            tempArr.add(tempRect);
        }
        myList.addAll(tempArr);
        return myList;
    }

    /**
     * Both bounds are inclusive and compared with word IDs, not list positions; the result keeps
     * the input order, and it is empty when startIndex is greater than endIndex.
     */
    public ArrayList<WordRectVO> getAllRectBetweenIndexes(ArrayList<WordRectVO> list, int startIndex, int endIndex) {
        ArrayList<WordRectVO> tempRect = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWordID() >= startIndex && list.get(i).getWordID() <= endIndex) {
                tempRect.add(list.get(i));
            }
        }
        return tempRect;
    }
}
