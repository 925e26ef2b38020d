package ui;

/**
 * Told which entry of a section strip (app.quiz.SectionAdapter) was tapped: the entry (a section
 * row whose question number is the section's first question) and its position in the strip.
 */
public interface HelpListener {
    void onSectionClicked(Object item, int position);
}
