/*
 * Holds one attendance record as ten Strings, including in and out times, a status and a reason
 * with its code. The trailing methods add second names: two read through the primary getters, one
 * writes reason, and attendanceId is a separate field that only its own getter and setter touch.
 */
package app.model3;

public class LectureAttendance
{
    private String batchCode;
    private String centerCode;
    /**
     * inTime and outTime are plain Strings; nothing parses or compares them, so an outTime earlier
     * than inTime passes unchecked.
     */
    private String inTime;
    private String lectureDetailsCode;
    private String lectureId;
    private String outTime;
    private String reason;
    private String reasonCode;
    private String status;
    private String userCode;

    public LectureAttendance() {}

    public String getBatchCode() {
        return batchCode;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getInTime() {
        return inTime;
    }

    public String getLectureDetailsCode() {
        return lectureDetailsCode;
    }

    public String getLectureID() {
        return lectureId;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getStatus() {
        return status;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setLectureDetailsCode(String lectureDetailsCode) {
        this.lectureDetailsCode = lectureDetailsCode;
    }

    public void setLectureID(String lectureId) {
        this.lectureId = lectureId;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Returns lectureId through getLectureID, not attendanceId; setting attendanceId leaves this
     * value unchanged.
     */
    public String getStudentLectureAttendanceDetailsId() {
        return getLectureID();
    }

    public String getReasonText() {
        return getReason();
    }

    // Names ContentSyncHandler uses.
    private String attendanceId;
    /**
     * attendanceId is stored apart from lectureId, so getAttendanceId and
     * getStudentLectureAttendanceDetailsId can return different values for the same record.
     */
    public String getAttendanceId() { return attendanceId; }
    public void setAttendanceId(String value) { this.attendanceId = value; }
    /**
     * Writes reason through setReason, so getReason and getReasonText return the value from
     * whichever setter ran last; reasonCode is not updated with it.
     */
    public void setReasonText(String value) { setReason(value); }
}
