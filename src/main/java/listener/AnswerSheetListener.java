package listener;

import app.model3.AnswerSheet;

/**
 * Taps on the answer-sheet strip of AnswerUploadActivity (app.attendance.SubjectiveAnswerSheetAdapter):
 * a tap opens the sheet at that position, a long press hands on its sequence number and image name.
 */
public interface AnswerSheetListener {

    void onAnswerSheetClick(int position, AnswerSheet answerSheet);

    void onAnswerSheetLongClick(String sequenceNo, String imageName);
}
