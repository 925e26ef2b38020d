/*
 * Lays out one text button per colour in _colors when setData is called; each button's text takes
 * its pen colour and its tag holds the colour string. setData also keeps the click listener, the
 * present colour and the unknown flag.
 */
package bookreader.view.highlight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import bookreader.views.pentool.PenToolHelper;

/**
 * A row of buttons, one per entry in _colors (the pen colours, in the pen colour picker's order);
 * each button's tag holds that colour string without '#'.
 */
public class KitabooHighlightPens extends LinearLayout implements View.OnClickListener {
    public interface HighlightPenClickListener {
        void onPenClicked(String color, boolean isImportantNote);
    }

    private HighlightPenClickListener _listener;

    private boolean _isUnknown;
    private String[] _colors = {PenToolHelper.PenColor.DEFAULT.getColor(), PenToolHelper.PenColor.YELLOW.getColor(),
            PenToolHelper.PenColor.BLUE.getColor()};
    private String _presentColor;
    private Typeface _typeFace;
    private Context _context;

    public KitabooHighlightPens(Context context) {
        super(context);
        _context = context;
    }

    public KitabooHighlightPens(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    /**
     * Each call appends a full set of buttons. With isUnknown false, presentColor must not be
     * null, since it is compared with each button's tag ignoring case.
     */
    public void setData(String presentColor, final boolean isUnknown, final HighlightPenClickListener highlightClick) {
        this._listener = highlightClick;
        _isUnknown = isUnknown;
        _presentColor = presentColor;
        getHighlightPens();
        if (!isUnknown) {
            for (int i = 0; i < getChildCount(); i++) {
                View oBtn = getChildAt(i);
                if (_presentColor.equalsIgnoreCase((String)oBtn.getTag())) {
                }
            }
        }
    }

    private void getHighlightPens() {
        for (int i = 0; i < _colors.length; i++) {
            // Buttons wrap their width and fill the row's height; the text colour gets '#' added,
            // while the tag keeps the bare string for comparison.
            Button buffer = new Button(getContext());
            buffer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            buffer.setTypeface(_typeFace);
            buffer.setAllCaps(false);
            buffer.setTextColor(Color.parseColor("#" + _colors[i]));

            buffer.setTextSize(spToPixels());
            buffer.setTag(_colors[i]);
            buffer.setOnClickListener(this);
            addView(buffer);
        }
    }

    /**
     * Returns a fixed 25, which setTextSize reads as sp.
     */
    private int spToPixels() {
        return 25;
    }

    /**
     * Uses the system display density: 10 dp at density 2.0 gives 20, and 3 dp at 1.5 gives 4.5,
     * truncated to 4.
     */
    public int dpToPx(int value) {
        getContext().getResources();
        return (int) (value * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < getChildCount(); i++) {
        }
    }

}
