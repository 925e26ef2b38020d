package app.model3;

/**
 * Adds a checked flag, a size string and a test name to CorrectionBatch. Checked starts false.
 */
public class SelectableCorrectionBatch extends CorrectionBatch {

    private boolean mIsChecked;

    private String mSize;

    private String mTestName;

    public boolean isChecked() {
        return mIsChecked;
    }

    public String getSize() {
        return mSize;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public void setTestName(String testName) {
        this.mTestName = testName;
    }

    // The name the delete dialog uses: the downloaded sheets' size, "-" when none are on the device.
    public String getDownloadStatus() { return getSize(); }
}
