package bookreader.view.highlight;

/**
 * The list of notes that share one place on a page (HighlightManager keeps one; nothing opens it).
 */
public class MultiStickyNotePopupDialog {
}
