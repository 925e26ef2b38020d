package adapter;

/**
 * Taps on the chapter rows of ChapterListAdapter (Testomania's chapter choice). A long press
 * returns whether it was consumed.
 */
public interface ChapterSelectionListener {

    void onChapterSelected(int position);

    boolean onChapterLongPressed(int position);
}
