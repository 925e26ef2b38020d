package app.model3;

/**
 * A video note: its text and time, whether it is important, the video position it belongs to, and
 * its sync state (mode "add", "upd" or "del" until the server has it).
 */
public class VNote {
    private String id;
    private String text;
    private String datetime;
    private boolean important;
    private double position;
    private double scaledPosition;
    private int seekBarProgress;
    private double totalDuration;
    private String productContentCode;
    private String mode;
    private boolean synced;

    public String getId() {
        return id;
    }

    public String getVNoteId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVNoteId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getVNoteText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVNoteText(String text) {
        this.text = text;
    }

    public void setNoteText(String text) {
        this.text = text;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getCreatedDate() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setVNoteDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setCreatedDate(String datetime) {
        this.datetime = datetime;
    }

    public void setNoteDate(String datetime) {
        this.datetime = datetime;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean getIsImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public double getPosition() {
        return position;
    }

    public double getCurrentPosition() {
        return position;
    }

    public double getNotePosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setCurrentPosition(double position) {
        this.position = position;
    }

    public void setNotePosition(double position) {
        this.position = position;
    }

    public void setScaledPosition(double scaledPosition) {
        this.scaledPosition = scaledPosition;
    }

    public int getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(int seekBarProgress) {
        this.seekBarProgress = seekBarProgress;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getProductContentCode() {
        return productContentCode;
    }

    public void setProductContentCode(String productContentCode) {
        this.productContentCode = productContentCode;
    }

    public String getMode() {
        return mode;
    }

    public String getStatus() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAction(String mode) {
        this.mode = mode;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

}
