package bookreader.view.highlight;

import android.content.Context;
import android.widget.Button;

import bookreader.interfaces.HighlightVO;

/**
 * The button a note shows on its page; it carries the note (a highlight with a comment).
 */
public class StickyNoteButton extends Button {
    private HighlightVO mData;

    public StickyNoteButton(Context context) {
        super(context);
    }

    public HighlightVO getData() {
        return mData;
    }

    public void setData(HighlightVO data) {
        mData = data;
    }
}
