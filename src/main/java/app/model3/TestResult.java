/*
 * Holds the outcome of one test attempt: identifiers, marks, counts, durations and the list of
 * questions. Every value except the list is a String stored as given, and nothing is computed
 * here, so percentage is not derived from marksObtained and testTotalMarks; whoever fills the
 * object must set it. The trailing methods are second names that read or write the same fields as
 * the primary accessors.
 */
package app.model3;

import java.util.ArrayList;

public class TestResult
{
	/**
	 * Counts such as rightAnswerCount, wrongAnswerCount and skipQuestionCount are Strings, so a
	 * caller summing them must parse each one first and handle null or non-numeric values.
	 */
	private String attemptedTestDate,  batchCode,  centerCode,  marksObtained,  percentage,  productCode,  testActualDuration,
			testAttemptedDuration, testCode, testScoreIndividualId, testSummeryDetailId, testTotalMarks, testType, totalQuestion,
			userCode, wrongAnswerCount, productContentCode,rightAnswerCount,skipQuestionCount;
	/**
	 * Null until setQuestionList or setQuestions runs.
	 */
	private ArrayList<Question> questionList;
	public void setProductContentCode(String productContentCode) {
		this.productContentCode = productContentCode;
	}

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up in getQuestionList and getQuestions.
	 */
	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}

	public void setRightAnswerCount(String rightAnswerCount) {
		this.rightAnswerCount = rightAnswerCount;
	}

	public void setSkipQuestionCount(String skipQuestionCount) {
		this.skipQuestionCount = skipQuestionCount;
	}

	public void setTestActualDuration(String testActualDuration) {
		this.testActualDuration = testActualDuration;
	}

	public void setTestAttemptedDuration(String testAttemptedDuration) {
		this.testAttemptedDuration = testAttemptedDuration;
	}

	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}

	public void setTestScoreIndividualId(String testScoreIndividualId) {
		this.testScoreIndividualId = testScoreIndividualId;
	}

	public void setTestSummeryDetailId(String testSummeryDetailId) {
		this.testSummeryDetailId = testSummeryDetailId;
	}

	public void setTestTotalMarks(String testTotalMarks) {
		this.testTotalMarks = testTotalMarks;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public void setTotalQuestion(String totalQuestion) {
		this.totalQuestion = totalQuestion;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setWrongAnswerCount(String wrongAnswerCount) {
		this.wrongAnswerCount = wrongAnswerCount;
	}

	/**
	 * Explicit no-argument constructor that leaves every field null.
	 */
	public TestResult()
	{}

	public String getAttemptedTestDate() {
		return attemptedTestDate;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public String getMarksObtained() {
		return marksObtained;
	}

	/**
	 * percentage is returned exactly as stored; for 45 marks out of 60 nothing here produces "75",
	 * so the caller must supply it.
	 */
	public String getPercentage() {
		return percentage;
	}

	public String getProductCode() {
		return productCode;
	}
	
	public ArrayList<Question> getQuestionList() {
		return questionList;
	}

	public String getRightAnswerCount() {
		return rightAnswerCount;
	}

	public String getSkipQuestionCount() {
		return skipQuestionCount;
	}

	public String getTestActualDuration() {
		return testActualDuration;
	}

	public String getTestAttemptedDuration() {
		return testAttemptedDuration;
	}

	public String getTestCode() {
		return testCode;
	}

	public String getTestScoreIndividualId() {
		return testScoreIndividualId;
	}

	public String getTestSummeryDetailId() {
		return testSummeryDetailId;
	}

	public String getTestTotalMarks() {
		return testTotalMarks;
	}

	public String getTestType() {
		return testType;
	}

	public String getTotalQuestion() {
		return totalQuestion;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getWrongAnswerCount() {
		return wrongAnswerCount;
	}

	public String getProductContentCode() {
		return productContentCode;
	}
	
	public void setAttemptedTestDate(String attemptedTestDate) {
		this.attemptedTestDate = attemptedTestDate;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}
	
	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}
	
	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}
	
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

    /**
     * The Obj...DetailsId getters return testScoreIndividualId and testSummeryDetailId, the fields
     * set by setTestScoreIndividualId and setTestSummeryDetailId.
     */
    public String getObjTestScoreIndividualDetailsId() {
        return getTestScoreIndividualId();
    }

    public String getObjTestScoreSummaryDetailsId() {
        return getTestSummeryDetailId();
    }

    public ArrayList<Question> getQuestions() {
        return getQuestionList();
    }

    /**
     * setIndividualDetailsId and setSummaryDetailsId write those same two fields, so
     * setSummaryDetailsId("S1") makes getTestSummeryDetailId return "S1".
     */
    public void setIndividualDetailsId(String value) { setTestScoreIndividualId(value); }
    public void setSummaryDetailsId(String value) { setTestSummeryDetailId(value); }
    /**
     * Writes through setQuestionList, so it also keeps the passed list reference.
     */
    public void setQuestions(java.util.ArrayList<Question> value) { setQuestionList(value); }
}
