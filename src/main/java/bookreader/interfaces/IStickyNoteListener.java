package bookreader.interfaces;

import android.view.DragEvent;

import bookreader.view.highlight.StickyNoteButton;

/**
 * Told when a sticky-note button on a page is tapped, long-pressed or dragged.
 */
public interface IStickyNoteListener {
    void onStickyNoteSingleTapConfirmed(StickyNoteButton button);

    boolean onDragStart(DragEvent event);

    void onLongPress(StickyNoteButton button);
}
