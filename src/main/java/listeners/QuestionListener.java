package listeners;

/**
 * Told when the answer of the question at a position changes.
 */
public interface QuestionListener {
    void onQuestionChanged(int questionIndex);

    default void onAnswerChanged(int questionIndex) {
        onQuestionChanged(questionIndex);
    }
}
