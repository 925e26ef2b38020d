package listeners;

import app.model3.AnswerSheet;

/**
 * Taps on an answer-sheet thumbnail: a tap opens the sheet, a long tap shows its details.
 */
public interface AnswerSheetListener {
    void openPreview(int position, AnswerSheet answerSheet);

    void onDialogMessage(String msg, String title);

    default void onAnswerSheetClick(int position, AnswerSheet answerSheet) {
        openPreview(position, answerSheet);
    }

    default void onAnswerSheetLongClick(String msg, String title) {
        onDialogMessage(msg, title);
    }
}
