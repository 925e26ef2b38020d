/*
 * Pairs one TestAttempt with the list of QuestionResponse answers given in it; both are stored and
 * returned by reference with no copying.
 */
package app.model3;

import java.util.ArrayList;

public class QuizData {

    private TestAttempt mIndividualVO;

    private ArrayList<QuestionResponse> mQuestionList;

    public TestAttempt getIndividualVO() {
        return mIndividualVO;
    }

    public ArrayList<QuestionResponse> getQuestionList() {
        return mQuestionList;
    }

    /**
     * Either field may be null until its setter runs, and the test-series getters return the
     * values as they are.
     */
    public void setIndividualVO(TestAttempt VO) {
        mIndividualVO = VO;
    }

    public void setQuestionList(ArrayList<QuestionResponse> list) {
        mQuestionList = list;
    }

    // Names the test-series submit uses: the attempt and its answers.
    public TestAttempt getTestAttempt() { return getIndividualVO(); }
    public ArrayList<QuestionResponse> getPayload() { return getQuestionList(); }
}
