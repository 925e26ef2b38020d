package ui;

import android.widget.LinearLayout;

import app.model3.ContentItem;

/**
 * A screen that shows a chapter's tests or a test's questions. The test rows
 * (exam.QuestionListAdapter) hand a tapped test on through onItemAction; the question grid
 * (exam.GridAdapter) hands a new selection on through onSelectionChanged.
 */
public interface ChapterTestView {

    /**
     * isTest is true for a new attempt and false for a review; layout is the tapped row.
     */
    void onItemAction(ContentItem item, Boolean isTest, LinearLayout layout);

    void onSelectionChanged(int position, int previousPosition);
}
