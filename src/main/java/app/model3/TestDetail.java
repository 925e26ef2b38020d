/*
 * Extends TestPaper with one test's settings and outcome: display and permission flags, their
 * message strings, assignment dates, attempt counts, and marks and duration figures. Each method
 * stores or returns one field, directly or through another accessor, apart from
 * getTestDisplayName, which defers to the inherited getTestName; nothing is computed or validated.
 * Two later groups of one-line methods give other callers second names, one of setters for a
 * parser and one of getters and setters for a test-series list. Each calls a primary accessor, so
 * both names always agree.
 */
package app.model3;

public class TestDetail extends TestPaper

{
	/**
	 * testId is a String while testPaperId is an int; the two are separate fields and nothing
	 * keeps them consistent.
	 */
	private String categoryName, subjectCode, subjectName, chapterCode, testId;
	private int testPaperId, appliedTemplate;
	/**
	 * Boolean flags all default to false until set; several share a stem with a String field
	 * below, such as isViewReport and viewReport.
	 */
	private boolean isActive, isViewDiagnostic, isViewSolution, isViewReport, isShowFeedback, isTestResume;
	private boolean isShowQuestionInSinglePage, isDeleted, isDownloadQuestions, isViewDownload;
	private boolean isShowEomr, isRandom, isShowSolutionImmediate;
	private boolean isShowSolutionAfterTest, isDemo, isSolutionActive, isDownloadOmrPdf;
	private boolean isViewEmail, isRightAnswerCount;
	/**
	 * Message strings that sit beside the isView flags; each is null until set and is independent
	 * of its flag, so a flag can be true with no message.
	 */
	private String viewDiagnostic, viewDownload, viewEmail, viewReport, viewSolution, testStatus;
	/**
	 * Attempt and assignment dates are Strings with no enforced format; testAssignSEndDate is also
	 * read by the getEndDateTime alias.
	 */
	private String lastAttempt, bestAttempt, firstAttempt, testAssignStartDate, testAssignSEndDate;
	private String testCompletedDate, startTime, endTime;
	/**
	 * noofAttempts and lastAttemptNumber are separate counters; getMaxAttemptNum reads the first
	 * and getAttemptCount the second, so setting one never changes the other.
	 */
	private int noofAttempts;
    private int onlineStudentAssignmentId, lastAttemptNumber;
    private String onlineAssignedTestId, onlineStudentAssignmentPaperId;

    public boolean isRandom() {
		return isRandom;
	}
	/**
	 * The flag setters for view options keep the Is prefix: setIsViewEmail(true) sets the boolean,
	 * while setViewEmail(String) further down sets the message. Because the argument types differ,
	 * passing the wrong kind of value to either one fails to compile rather than writing the other
	 * field.
	 */
	public void setIsViewEmail(boolean isViewEmail) {
		this.isViewEmail = isViewEmail;
	}
	public boolean isShowFeedback() {
		return isShowFeedback;
	}
	public void setIsViewReport(boolean isViewReport) {
		this.isViewReport = isViewReport;
	}
	public boolean isShowSolutionAfterTest() {
		return isShowSolutionAfterTest;
	}
	public void setIsViewSolution(boolean isViewSolution) {
		this.isViewSolution = isViewSolution;
	}
	public boolean isShowSolutionImmediate() {
		return isShowSolutionImmediate;
	}
	public void setLastAttempt(String lastAttempt) {
		this.lastAttempt = lastAttempt;
	}
	public boolean isSolutionActive() {
		return isSolutionActive;
	}
	public void setNoofAttempts(int noofAttempts) {
		this.noofAttempts = noofAttempts;
	}
	public boolean isTestResume() {
		return isTestResume;
	}
    /**
     * Unlike the view flags, these boolean setters drop the is prefix, as setShowFeedback,
     * setRandom and setActive do.
     */
    public void setShowFeedback(boolean isShowFeedback) {
		this.isShowFeedback = isShowFeedback;
	}
	public String getBestAttempt() {
		return bestAttempt;
	}
	public void setShowSolutionAfterTest(boolean isShowSolutionAfterTest) {
		this.isShowSolutionAfterTest = isShowSolutionAfterTest;
	}
	public String getFirstAttempt() {
		return firstAttempt;
	}
	public void setShowSolutionImmediate(boolean isShowSolutionImmediate) {
		this.isShowSolutionImmediate = isShowSolutionImmediate;
	}
	public String getLastAttempt() {
		return lastAttempt;
	}
	public void setSolutionActive(boolean isSolutionActive) {
		this.isSolutionActive = isSolutionActive;
	}
	public int getNoofAttempts() {
		return noofAttempts;
	}
	/**
	 * Sets the String message; the matching boolean is set by setIsViewDiagnostic.
	 */
	public void setViewDiagnostic(String viewDiagnostic) {
		this.viewDiagnostic = viewDiagnostic;
	}
	public String getViewDiagnostic() {
		return viewDiagnostic;
	}
	public void setViewDownload(String viewDownload) {
		this.viewDownload = viewDownload;
	}
	public String getViewDownload() {
		return viewDownload;
	}
	public void setViewEmail(String viewEmail) {
		this.viewEmail = viewEmail;
	}
	public String getViewEmail() {
		return viewEmail;
	}
	public void setViewReport(String viewReport) {
		this.viewReport = viewReport;
	}
	public String getViewReport() {
		return viewReport;
	}
	public void setViewSolution(String viewSolution) {
		this.viewSolution = viewSolution;
	}
	public String getViewSolution() {
		return viewSolution;
	}
	public void setAppliedTemplate(int appliedTemplate) {
		this.appliedTemplate = appliedTemplate;
	}
	public int getAppliedTemplate() {
		return appliedTemplate;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}
	public String getChapterCode() {
		return chapterCode;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	/**
	 * lastAttemptNumber is an int starting at 0; getAttemptCount and setAttemptCount also read and
	 * write it.
	 */
	public int getLastAttemptNumber() {
		return lastAttemptNumber;
	}
	public void setLastAttemptNumber(int lastAttemptNumber) {
		this.lastAttemptNumber = lastAttemptNumber;
	}
	public String getOnlineAssignedTestId() {
		return onlineAssignedTestId;
	}
	public void setOnlineAssignedTestId(String onlineAssignedTestId) {
		this.onlineAssignedTestId = onlineAssignedTestId;
	}
	/**
	 * onlineStudentAssignmentId is an int, while onlineAssignedTestId and
	 * onlineStudentAssignmentPaperId are Strings; each is set on its own.
	 */
	public int getOnlineStudentAssignmentId() {
		return onlineStudentAssignmentId;
	}
	public void setOnlineStudentAssignmentId(int onlineStudentAssignmentId) {
		this.onlineStudentAssignmentId = onlineStudentAssignmentId;
	}
	public String getOnlineStudentAssignmentPaperId() {
		return onlineStudentAssignmentPaperId;
	}
	public void setOnlineStudentAssignmentPaperId(String onlineStudentAssignmentPaperId) {
		this.onlineStudentAssignmentPaperId = onlineStudentAssignmentPaperId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getTestAssignSEndDate() {
		return testAssignSEndDate;
	}
	public void setTestAssignSEndDate(String testAssignSEndDate) {
		this.testAssignSEndDate = testAssignSEndDate;
	}
	public String getTestAssignStartDate() {
		return testAssignStartDate;
	}
	public void setTestAssignStartDate(String testAssignStartDate) {
		this.testAssignStartDate = testAssignStartDate;
	}
	public String getTestCompletedDate() {
		return testCompletedDate;
	}
	public void setTestCompletedDate(String testCompletedDate) {
		this.testCompletedDate = testCompletedDate;
	}
	public String getTestId() {
		return testId;
	}
	public void setTestId(String testId) {
		this.testId = testId;
	}
	public int getTestPaperId() {
		return testPaperId;
	}
	public void setTestPaperId(int testPaperId) {
		this.testPaperId = testPaperId;
	}
	public String getTestStatus() {
		return testStatus;
	}
	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}
	public boolean isDownloadQuestions() {
		return isDownloadQuestions;
	}
	public boolean isShowEomr() {
		return isShowEomr;
	}
	public boolean isShowQuestionInSinglePage() {
		return isShowQuestionInSinglePage;
	}
	public boolean isViewDiagnostic() {
		return isViewDiagnostic;
	}
	public boolean isViewDownload() {
		return isViewDownload;
	}
	public boolean isViewEmail() {
		return isViewEmail;
	}
	public boolean isViewReport() {
		return isViewReport;
	}
	public boolean isViewSolution() {
		return isViewSolution;
	}
	public void setBestAttempt(String bestAttempt) {
		this.bestAttempt = bestAttempt;
	}
	/**
	 * setDemo and setDeleted store the flags that isDemo() and isDeleted() return further down.
	 */
	public void setDemo(boolean isDemo) {
		this.isDemo = isDemo;
	}
	public void setFirstAttempt(String firstAttempt) {
		this.firstAttempt = firstAttempt;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setDownloadOmrPdf(boolean isDownloadOmrPdf) {
		this.isDownloadOmrPdf = isDownloadOmrPdf;
	}
	public void setDownloadQuestions(boolean isDownloadQuestions) {
		this.isDownloadQuestions = isDownloadQuestions;
	}
	public void setRandom(boolean isRandom) {
		this.isRandom = isRandom;
	}
    public void setShowEomr(boolean isShowEomr) {
		this.isShowEomr = isShowEomr;
	}
	public void setShowQuestionInSinglePage(boolean isShowQuestionInSinglePage) {
		this.isShowQuestionInSinglePage = isShowQuestionInSinglePage;
	}
	public boolean isActive() {
		return isActive;
	}
    public void setTestResume(boolean isTestResume) {
		this.isTestResume = isTestResume;
	}
	public boolean isDeleted() {
		return isDeleted;
	}
    public void setIsViewDiagnostic(boolean isViewDiagnostic) {
		this.isViewDiagnostic = isViewDiagnostic;
	}
	public boolean isDemo() {
		return isDemo;
	}
    public void setIsViewDownload(boolean isViewDownload) {
		this.isViewDownload = isViewDownload;
	}

    /**
     * The figures below mix types: testActualDuration and incorrectAnswerCount are ints and
     * marksObtained is a float, while testTotalMarks, testAttemptedDuration and totalQuestion are
     * Strings, so callers comparing marks or times must parse the String ones first.
     */
    private int testActualDuration;
    private String testTotalMarks;
    private String testAttemptedDuration;
    /**
     * marksObtained is a float that defaults to 0.0, so an unset score reads the same as a real
     * zero.
     */
    private float marksObtained;
    private String totalQuestion;
    private int incorrectAnswerCount;
    private String testAttemptedDate;
    private String assignTestDescription;
    private String testCategoryId;
    /**
     * paperId is independent of testPaperId and onlineStudentAssignmentPaperId; the
     * getAssignmentPaperId alias reads onlineStudentAssignmentPaperId, not this field.
     */
    private String paperId;

    public int getTestActualDuration() {
        return testActualDuration;
    }

    public void setTestActualDuration(int value) {
        this.testActualDuration = value;
    }

    public String getTestTotalMarks() {
        return testTotalMarks;
    }

    public void setTestTotalMarks(String value) {
        this.testTotalMarks = value;
    }

    public String getTestAttemptedDuration() {
        return testAttemptedDuration;
    }

    public void setTestAttemptedDuration(String value) {
        this.testAttemptedDuration = value;
    }

    public float getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(float value) {
        this.marksObtained = value;
    }

    public String getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(String value) {
        this.totalQuestion = value;
    }

    public int getIncorrectAnswerCount() {
        return incorrectAnswerCount;
    }

    public void setIncorrectAnswerCount(int value) {
        this.incorrectAnswerCount = value;
    }

    public String getTestAttemptedDate() {
        return testAttemptedDate;
    }

    public void setTestAttemptedDate(String value) {
        this.testAttemptedDate = value;
    }

    public String getAssignTestDescription() {
        return assignTestDescription;
    }

    public void setAssignTestDescription(String value) {
        this.assignTestDescription = value;
    }

    public String getTestCategoryId() {
        return testCategoryId;
    }

    public void setTestCategoryId(String value) {
        this.testCategoryId = value;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String value) {
        this.paperId = value;
    }

    // Names TestDataParser uses, each handing on to its twin.
    public void setNoOfAttempt(int value) { setNoofAttempts(value); }
    /**
     * Each of these calls the primary setter rather than the field, so
     * setQuestionRandomization(true) is read back by isRandom(), and setTestAssignEndDate fills
     * testAssignSEndDate.
     */
    public void setOnlineAssignTestId(String value) { setOnlineAssignedTestId(value); }
    public void setQuestionRandomization(boolean value) { setRandom(value); }
    public void setShowEOMR(boolean value) { setShowEomr(value); }
    public void setTestAssignEndDate(String value) { setTestAssignSEndDate(value); }
    /**
     * setTestCategoryName fills categoryName, the field getTestCategory later reads;
     * testCategoryId is untouched.
     */
    public void setTestCategoryName(String value) { setCategoryName(value); }

    // Names the test-series list and its menu use, each handing on to its field.
    public String getPaperType() { return getTestCategoryId(); }
    public String getHelpInfo() { return getAssignTestDescription(); }
    /**
     * Example: after setNoofAttempts(3) and setAttemptCount(1), getMaxAttemptNum returns 3 and
     * getAttemptCount returns 1; setAttemptCount writes lastAttemptNumber only.
     */
    public int getAttemptCount() { return getLastAttemptNumber(); }
    public void setAttemptCount(int value) { setLastAttemptNumber(value); }
    public int getMaxAttemptNum() { return getNoofAttempts(); }
    /**
     * getNoOfQuestions and getTotalMarks return the String fields totalQuestion and
     * testTotalMarks, while getDuration returns the int testActualDuration.
     */
    public String getNoOfQuestions() { return getTotalQuestion(); }
    public String getTotalMarks() { return getTestTotalMarks(); }
    public int getDuration() { return getTestActualDuration(); }
    /**
     * getTestName is not declared in this class, so this returns whatever the inherited
     * getTestName returns.
     */
    public String getTestDisplayName() { return getTestName(); }
    /**
     * Returns categoryName, whereas getPaperType above returns testCategoryId; the two are
     * separate fields and can differ.
     */
    public String getTestCategory() { return getCategoryName(); }
    /**
     * Start and end map to testAssignStartDate and testAssignSEndDate as stored Strings, with no
     * conversion.
     */
    public String getStartDateTime() { return getTestAssignStartDate(); }
    public String getEndDateTime() { return getTestAssignSEndDate(); }
    public String getAssignmentPaperId() { return getOnlineStudentAssignmentPaperId(); }
    /**
     * The message aliases read and write the String view fields, so setViewSolutionMessage("x")
     * makes getViewSolution return "x".
     */
    public String getViewSolutionMessage() { return getViewSolution(); }
    public void setViewSolutionMessage(String value) { setViewSolution(value); }
    public String getViewReportMessage() { return getViewReport(); }
    public void setViewReportMessage(String value) { setViewReport(value); }
    public String getViewDiagnosticMessage() { return getViewDiagnostic(); }
    public void setViewDiagnosticMessage(String value) { setViewDiagnostic(value); }
    /**
     * The email and download diagnostic names map onto the view-email and view-download fields:
     * isEmailDiagnostic reads isViewEmail, and setDownloadDiagnosticMessage writes viewDownload.
     */
    public boolean isEmailDiagnostic() { return isViewEmail(); }
    public void setIsEmailDiagnostic(boolean value) { setIsViewEmail(value); }
    public String getEmailDiagnosticMessage() { return getViewEmail(); }
    public void setEmailDiagnosticMessage(String value) { setViewEmail(value); }
    /**
     * isDownloadDiagnostic and setIsDownloadDiagnostic share isViewDownload with isViewDownload
     * and setIsViewDownload, so both pairs always see one value.
     */
    public boolean isDownloadDiagnostic() { return isViewDownload(); }
    public void setIsDownloadDiagnostic(boolean value) { setIsViewDownload(value); }
    public String getDownloadDiagnosticMessage() { return getViewDownload(); }
    public void setDownloadDiagnosticMessage(String value) { setViewDownload(value); }
}
