package bookreader.views.stickynote;

import bookreader.interfaces.HighlightVO;

/**
 * Told when a note (a highlight with a comment) is chosen.
 */
public interface IStickyNoteItemClick {
    void onLinkClick(HighlightVO highlightVo);
}
