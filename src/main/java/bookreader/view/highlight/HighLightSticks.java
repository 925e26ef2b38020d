/*
 * An image-based handle marking the start or end of a text highlight that, when touched, moves the
 * current highlight's start or end index. onTouch gets the highlight from HighlightManager, calls
 * resetAllSticks, then uses _stickId to pick the first or last word of the highlight and makes
 * that index the selected one. The handle's position and size live in plain fields set by its
 * owner, and getData exposes them as a read-only IDrawableVO.
 */
package bookreader.view.highlight;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.IAssetView;
import bookreader.interfaces.IDrawableVO;
import bookreader.interfaces.LinkVO;

public class HighLightSticks extends ImageView implements View.OnTouchListener,IAssetView {
    private boolean _isTouched = true;
    /**
     * Must be set with setStickId before a touch that finds a current highlight, because switching
     * on a null enum throws NullPointerException.
     */
    private StickIds _stickId;
    private int _width;
    private int _height;
    private int stickX;
    private int stickY;
    /**
     * Starts true; setZoomable is the only member that changes it.
     */
    private boolean isZoomable = true;
    private HighlightManager _highlightManager;

    public HighLightSticks(Context c, HighlightManager manager) {
        super(c);
        _highlightManager = manager;
        // The handle listens to its own touch events.
        this.setOnTouchListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The highlight is fetched before resetAllSticks runs, so the reset cannot change which
        // highlight is edited.
        HighlightVO tVo = _highlightManager.getCurrentHighlightVO();
        _highlightManager.resetAllSticks();

        if (tVo != null) {
            _isTouched = true;
            switch (_stickId) {
                case START:
                    // The size check avoids get(0) on an empty word list. Example: word IDs 12,
                    // 13, 14 make START set the start index to 12 and END set the end index to 14,
                    // and each sets the current selection to that same index.
                    if (tVo.getWordRectVos().size() > 0) {
                        tVo.setStartIndex(tVo.getWordRectVos().get(0)
                                .getWordID());
                        tVo.setCurrSelectedIndex(tVo.getStartIndex());
                    }
                    break;
                case END:
                    if (tVo.getWordRectVos().size() > 0) {
                        tVo.setEndIndex(tVo.getWordRectVos()
                                .get(tVo.getWordRectVos().size() - 1)
                                .getWordID());
                        tVo.setCurrSelectedIndex(tVo.getEndIndex());
                    }
                    break;
                default:
                    break;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }

    public StickIds getStickId() {
        return _stickId;
    }

    public void setStickId(StickIds stickId) {
        this._stickId = stickId;
    }

    public void setTouched(boolean touched) {
        this._isTouched = touched;
    }

    /**
     * Returns the flag set true by each touch that finds a highlight and changed through
     * setTouched.
     */
    public boolean _isTouched() {
        return _isTouched;
    }

    public enum StickIds {
        START, END
    }

    @Override
    public void setData(IDrawableVO vo, boolean positionReset) {

    }

    @Override
    public boolean isZoomable() {
        return isZoomable;
    }

    @Override
    public void setZoomable(boolean isZoomable) {
        this.isZoomable = isZoomable;
    }


    /**
     * Width, height and position are only stored here for getData to report; nothing in this class
     * applies them to the view's layout.
     */
    public int getStickWidth() {
        return _width;
    }

    public void setStickWidth(int stickWidth) {
        this._width = stickWidth;
    }

    public int getStickHeight() {
        return _height;
    }

    public void setStickHeight(int stickHeight) {
        this._height = stickHeight;
    }

    public int getStickX() {
        return stickX;
    }

    public void setStickX(int stickX) {
        this.stickX = stickX;
    }

    public int getStickY() {
        return stickY;
    }

    public void setStickY(int stickY) {
        this.stickY = stickY;
    }

    @Override
    public void setZoomScale(float zoomScale) {
        this.isZoomable = isZoomable;

    }


    @Override
    public IDrawableVO getData() {
        // A new object is built on each call, but its getters read the stick's fields when called,
        // so later setStickX or setStickHeight calls show through; its setters ignore their input.
        IDrawableVO drawableVO = new IDrawableVO() {
            @Override
            public int getX() {
                return stickX;
            }

            @Override
            public int getY() {
                return stickY;
            }

            @Override
            public int getWidth() {
                return _width;
            }

            @Override
            public int getHeight() {
                return _height;
            }

            @Override
            public void setX(int x) {

            }

            @Override
            public void setY(int y) {

            }

            @Override
            public void setWidth(int width) {

            }

            @Override
            public void setHeight(int height) {

            }

            @Override
            public LinkVO.LinkType getType() {
                // A handle has no link type, so null is returned.
                return null;
            }

            @Override
            public String getColor() {
                // The colour is the integer value of Color.TRANSPARENT turned into decimal text.
                return Color.TRANSPARENT + "";
            }

            @Override
            public void setColor(String color) {

            }

            @Override
            public boolean isFlexible() {
                return false;
            }

            @Override
            public boolean isInline() {
                return false;
            }
        };
        return drawableVO;
    }

}
