package app.model3;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One question of a test paper: its text and options, right answer and marks, the paper's
 * section it sits in, and the student's answer, time and review state.
 */
public class Question {
    private String questionCode;
    private int questionId;
    private int questionNum;
    private String questionText;
    private String questionType;
    private String questionTypeCode;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    private int optionCount;
    private String rightAns;
    private String wrongAns;
    private String skipMarks;
    private String correctAnswer;
    private String marks;
    private String negativeMarks;
    private String unattemptedMarks;
    private String questionMarks;
    private String questionMarksObtained;
    private String paragraphCode;
    private String paragraphText;
    private String instructions;
    private String explanation;
    private String answerText;
    private boolean textualExpl;
    private boolean avExpl;
    private String productContentCodeAV;
    private String productContentCodeTAT;
    private String startTime;
    private String endTime;
    private String matchA;
    private String matchB;
    private String matchC;
    private int omrColumnACount;
    private int omrColumnBCount;
    private int omrColumnCCount;
    private int omrOptionCount;
    private int hasOptionalQuestions;
    private int maxAnswerAllowed;
    private int paperId;
    private int paperQuestionId;
    private int sectionId;
    private String sectionName;
    private int sectionSeq;
    private String studentAnswer;
    private String answerSelected;
    private String attemptedAnswer;
    private String answerOrderSeq;
    private int timeSpent;
    private int questionDuration;
    private boolean answeredCorrect;
    private boolean questionSkipped;
    private boolean questionSubmitted;
    private boolean markForReview;
    private boolean textualSolutionViewed;
    private boolean avSolutionViewed;
    private boolean tatSolutionViewed;
    private String objTestResultDetailsId;
    private String questionTagId;
    private String testomaniaQuestionDetailsId;
    private String studentTestomaniaPropertyId;
    private boolean fibType;
    private boolean integerType;
    private boolean encrypted;
    private HashMap<Integer, Integer> fibAnswers;
    private HashMap matchAnswers;
    private ArrayList<String> selectedOptions;

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionNo(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTypeCode() {
        return questionTypeCode;
    }

    public void setQuestionTypeCode(String questionTypeCode) {
        this.questionTypeCode = questionTypeCode;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public String getOption6() {
        return option6;
    }

    public void setOption6(String option6) {
        this.option6 = option6;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public String getRightAns() {
        return rightAns;
    }

    public void setRightAns(String rightAns) {
        this.rightAns = rightAns;
    }

    public String getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(String wrongAns) {
        this.wrongAns = wrongAns;
    }

    public String getSkipMarks() {
        return skipMarks;
    }

    public void setSkipMarks(String skipMarks) {
        this.skipMarks = skipMarks;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getMarks() {
        return marks;
    }

    public void setCorrectMark(String marks) {
        this.marks = marks;
    }

    public String getNegativeMarks() {
        return negativeMarks;
    }

    public void setIncorrectMark(String negativeMarks) {
        this.negativeMarks = negativeMarks;
    }

    public String getUnattemptedMarks() {
        return unattemptedMarks;
    }

    public void setSkipMark(String unattemptedMarks) {
        this.unattemptedMarks = unattemptedMarks;
    }

    public String getQuestionMarks() {
        return questionMarks;
    }

    public void setQuestionMarks(String questionMarks) {
        this.questionMarks = questionMarks;
    }

    public String getQuestionMarksObtained() {
        return questionMarksObtained;
    }

    public void setQuestionMarksObtained(String questionMarksObtained) {
        this.questionMarksObtained = questionMarksObtained;
    }

    public String getParagraphCode() {
        return paragraphCode;
    }

    public void setParagraphCode(String paragraphCode) {
        this.paragraphCode = paragraphCode;
    }

    public String getParagraphText() {
        return paragraphText;
    }

    public void setParagraphText(String paragraphText) {
        this.paragraphText = paragraphText;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setDirection(String instructions) {
        this.instructions = instructions;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public boolean isTextualExpl() {
        return textualExpl;
    }

    public void setIsTextualExpl(boolean textualExpl) {
        this.textualExpl = textualExpl;
    }

    public void setTextSolution(boolean textualExpl) {
        this.textualExpl = textualExpl;
    }

    public boolean isAVExpl() {
        return avExpl;
    }

    public void setAVSolution(boolean avExpl) {
        this.avExpl = avExpl;
    }

    public void setAvSolution(boolean avExpl) {
        this.avExpl = avExpl;
    }

    public String getProductContentCodeAV() {
        return productContentCodeAV;
    }

    public void setProductContentCodeAV(String productContentCodeAV) {
        this.productContentCodeAV = productContentCodeAV;
    }

    public void setProductContentCodeAv(String productContentCodeAV) {
        this.productContentCodeAV = productContentCodeAV;
    }

    public void setProductContentCodeTAT(String productContentCodeTAT) {
        this.productContentCodeTAT = productContentCodeTAT;
    }

    public void setProductContentCodeTat(String productContentCodeTAT) {
        this.productContentCodeTAT = productContentCodeTAT;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMatchA() {
        return matchA;
    }

    public void setMatchA(String matchA) {
        this.matchA = matchA;
    }

    public void setColumnA(String matchA) {
        this.matchA = matchA;
    }

    public String getMatchB() {
        return matchB;
    }

    public void setMatchB(String matchB) {
        this.matchB = matchB;
    }

    public void setColumnB(String matchB) {
        this.matchB = matchB;
    }

    public String getMatchC() {
        return matchC;
    }

    public void setMatchC(String matchC) {
        this.matchC = matchC;
    }

    public void setColumnC(String matchC) {
        this.matchC = matchC;
    }

    public int getOmrColumnACount() {
        return omrColumnACount;
    }

    public void setOmrColumnACount(int omrColumnACount) {
        this.omrColumnACount = omrColumnACount;
    }

    public void setColumnACount(int omrColumnACount) {
        this.omrColumnACount = omrColumnACount;
    }

    public int getOmrColumnBCount() {
        return omrColumnBCount;
    }

    public void setOmrColumnBCount(int omrColumnBCount) {
        this.omrColumnBCount = omrColumnBCount;
    }

    public void setColumnBCount(int omrColumnBCount) {
        this.omrColumnBCount = omrColumnBCount;
    }

    public int getOmrColumnCCount() {
        return omrColumnCCount;
    }

    public void setOmrColumnCCount(int omrColumnCCount) {
        this.omrColumnCCount = omrColumnCCount;
    }

    public void setColumnCCount(int omrColumnCCount) {
        this.omrColumnCCount = omrColumnCCount;
    }

    public int getOmrOptionCount() {
        return omrOptionCount;
    }

    public void setOmrOptionCount(int omrOptionCount) {
        this.omrOptionCount = omrOptionCount;
    }

    public int getHasOptionalQuestions() {
        return hasOptionalQuestions;
    }

    public void setHasOptionalQuestions(int hasOptionalQuestions) {
        this.hasOptionalQuestions = hasOptionalQuestions;
    }

    public int getMaxAnswerAllowed() {
        return maxAnswerAllowed;
    }

    public void setMaxAnswerAllowed(int maxAnswerAllowed) {
        this.maxAnswerAllowed = maxAnswerAllowed;
    }

    public void setMaxAnswerAllow(int maxAnswerAllowed) {
        this.maxAnswerAllowed = maxAnswerAllowed;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getPaperQuestionId() {
        return paperQuestionId;
    }

    public void setPaperQuestionId(int paperQuestionId) {
        this.paperQuestionId = paperQuestionId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setPaperSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionSeq() {
        return sectionSeq;
    }

    public void setSectionSeq(int sectionSeq) {
        this.sectionSeq = sectionSeq;
    }

    public void setSectionSequence(int sectionSeq) {
        this.sectionSeq = sectionSeq;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public String getUserAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getAnswerSelected() {
        return answerSelected;
    }

    public void setAnswerSelected(String answerSelected) {
        this.answerSelected = answerSelected;
    }

    public String getAttemptedAnswer() {
        return attemptedAnswer;
    }

    public void setAttemptedAnswer(String attemptedAnswer) {
        this.attemptedAnswer = attemptedAnswer;
    }

    public String getAnswerOrderSeq() {
        return answerOrderSeq;
    }

    public void setAnswerOrderSeq(String answerOrderSeq) {
        this.answerOrderSeq = answerOrderSeq;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    public int getQuestionDuration() {
        return questionDuration;
    }

    public void setQuestionDuration(int questionDuration) {
        this.questionDuration = questionDuration;
    }

    public boolean isAnsweredCorrect() {
        return answeredCorrect;
    }

    public boolean isCorrect() {
        return answeredCorrect;
    }

    public boolean getIsAnsweredCorrect() {
        return answeredCorrect;
    }

    public void setAnsweredCorrect(boolean answeredCorrect) {
        this.answeredCorrect = answeredCorrect;
    }

    public void setIsAnsweredCorrect(boolean answeredCorrect) {
        this.answeredCorrect = answeredCorrect;
    }

    public boolean isQuestionSkipped() {
        return questionSkipped;
    }

    public boolean isSkipped() {
        return questionSkipped;
    }

    public boolean getIsQuestionSkipped() {
        return questionSkipped;
    }

    public void setQuestionSkipped(boolean questionSkipped) {
        this.questionSkipped = questionSkipped;
    }

    public void setIsQuestionSkipped(boolean questionSkipped) {
        this.questionSkipped = questionSkipped;
    }

    public void setIsQuestionSubmitted(boolean questionSubmitted) {
        this.questionSubmitted = questionSubmitted;
    }

    public boolean isMarkForReview() {
        return markForReview;
    }

    public boolean isFlagged() {
        return markForReview;
    }

    public void setMarkForReview(boolean markForReview) {
        this.markForReview = markForReview;
    }

    public boolean getIsTextualSolnViewed() {
        return textualSolutionViewed;
    }

    public void setTextualSolutionViewed(boolean textualSolutionViewed) {
        this.textualSolutionViewed = textualSolutionViewed;
    }

    public boolean getIsAVSolnViewed() {
        return avSolutionViewed;
    }

    public void setAvSolutionViewed(boolean avSolutionViewed) {
        this.avSolutionViewed = avSolutionViewed;
    }

    public boolean getIsTATSolnViewed() {
        return tatSolutionViewed;
    }

    public String getObjTestResultDetailsId() {
        return objTestResultDetailsId;
    }

    public void setResultDetailsId(String objTestResultDetailsId) {
        this.objTestResultDetailsId = objTestResultDetailsId;
    }

    public String getQuestionTagId() {
        return questionTagId;
    }

    public void setQuestionTagId(String questionTagId) {
        this.questionTagId = questionTagId;
    }

    public String getTestomaniaQuestionDetailsId() {
        return testomaniaQuestionDetailsId;
    }

    public void setTestomaniaQuestionDetailsId(String testomaniaQuestionDetailsId) {
        this.testomaniaQuestionDetailsId = testomaniaQuestionDetailsId;
    }

    public String getStudentTestomaniaPropertyId() {
        return studentTestomaniaPropertyId;
    }

    public void setStudentTestomaniaPropertyId(String studentTestomaniaPropertyId) {
        this.studentTestomaniaPropertyId = studentTestomaniaPropertyId;
    }

    public boolean isFibType() {
        return fibType;
    }

    public void setIsFibType(boolean fibType) {
        this.fibType = fibType;
    }

    public void setIntegerType(boolean integerType) {
        this.integerType = integerType;
    }

    public void setIsEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setFibAnswers(HashMap<Integer, Integer> fibAnswers) {
        this.fibAnswers = fibAnswers;
    }

    public void setMatchAnswers(HashMap matchAnswers) {
        this.matchAnswers = matchAnswers;
    }

    public void setSelectedOptions(ArrayList<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    /** Answered, and not correctly. */
    public boolean isWrong() {
        return !answeredCorrect && !questionSkipped && studentAnswer != null && !studentAnswer.isEmpty();
    }
}
