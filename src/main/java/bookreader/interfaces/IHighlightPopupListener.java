package bookreader.interfaces;

import bookreader.view.highlight.HighlightManager;

/**
 * Told what the user picks in the popup of a highlight.
 */
public interface IHighlightPopupListener {
    void initiateDictionaryListener(HighlightManager.DictionaryService dictionaryService);

    void onNoteSelected();

    void onDeleteSelected();

    void onHighlightColorSelected(boolean isImportantnote);

    void onGlossarySelected(String strGlosaryTxt);

    void onSearchSelected();

    void deleteHighlight();

    void onConfigChange();
}
