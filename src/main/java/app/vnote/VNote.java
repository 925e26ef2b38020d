/*
 * Holds one video note's fields, each reachable through several alias getters and setters, so
 * callers using different names share one field. For example, setText, setNoteText and
 * setVNoteText all write text. A note can travel as a Serializable or as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package app.vnote;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A note taken on a lecture video: its text, time, place on the seek bar and sync state. */
public class VNote implements Serializable, Parcelable {

    /**
     * Shared by getId, getVNoteId and getID and by their three setters.
     */
    private String id;
    private String text;
    private String datetime;
    private boolean important;
    private double position;
    /**
     * Written by both setSeekBarProgress overloads and by setPositionRatio.
     */
    private double seekBarProgress;
    /**
     * Read through getCurrentPosition and written by setScaledPosition or setCurrentPosition; this
     * is a different field from position.
     */
    private double scaledPosition;
    private double totalDuration;
    /** The note's change to send: "add", "upd" or "del" (read as getMode and getStatus). */
    private String mode;
    private boolean synced;
    private String productContentCode;

    public String getId() {
        return id;
    }

    public String getVNoteId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setVNoteId(String value) {
        this.id = value;
    }

    public String getText() {
        return text;
    }

    public String getVNoteText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setNoteText(String value) {
        this.text = value;
    }

    public void setVNoteText(String value) {
        this.text = value;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getCreatedDate() {
        return datetime;
    }

    public void setDatetime(String value) {
        this.datetime = value;
    }

    public void setNoteDate(String value) {
        this.datetime = value;
    }

    public void setVNoteDatetime(String value) {
        this.datetime = value;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean getIsImportant() {
        return important;
    }

    public void setImportant(boolean value) {
        this.important = value;
    }

    public double getPosition() {
        return position;
    }

    public double getNotePosition() {
        return position;
    }

    public void setPosition(double value) {
        this.position = value;
    }

    public void setNotePosition(double value) {
        this.position = value;
    }

    public double getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(double value) {
        this.seekBarProgress = value;
    }

    /**
     * An int argument picks this overload and is widened to double, so both overloads store the
     * same field.
     */
    public void setSeekBarProgress(int value) {
        this.seekBarProgress = value;
    }

    /**
     * Returns scaledPosition, not position; getPosition and getNotePosition are the readers of
     * position.
     */
    public double getCurrentPosition() {
        return scaledPosition;
    }

    public void setScaledPosition(double value) {
        this.scaledPosition = value;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double value) {
        this.totalDuration = value;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Returns the same mode field as getMode.
     */
    public String getStatus() {
        return mode;
    }

    /**
     * Writes the same mode field as setMode.
     */
    public void setAction(String value) {
        this.mode = value;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean value) {
        this.synced = value;
    }

    public String getProductContentCode() {
        return productContentCode;
    }

    public void setProductContentCode(String value) {
        this.productContentCode = value;
    }

    // Names the older player's notes (VNotesDialog, FullscreenVideoLayout, CourseStructureTab) use.
    public String getID() { return getId(); }
    public void setID(String value) { setId(value); }
    public String getNoteText() { return getText(); }
    public boolean IsImportant() { return isImportant(); }
    public void setIsImportant(boolean value) { setImportant(value); }

    // Names ContentSyncHandler uses, each handing on to its twin.
    public void setCreatedDate(String value) { setDatetime(value); }
    public void setCurrentPosition(double value) { setScaledPosition(value); }
    public void setPositionRatio(double value) { setSeekBarProgress(value); }

    public VNote() {
    }

    /**
     * Reads in writeToParcel's order, field for field; adding or moving a field in only one of the
     * two methods shifts every later value.
     */
    protected VNote(Parcel in) {
        id = in.readString();
        text = in.readString();
        datetime = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        important = in.readByte() != 0;
        position = in.readDouble();
        seekBarProgress = in.readDouble();
        scaledPosition = in.readDouble();
        totalDuration = in.readDouble();
        mode = in.readString();
        synced = in.readByte() != 0;
        productContentCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(datetime);
        dest.writeByte((byte) (important ? 1 : 0));
        dest.writeDouble(position);
        dest.writeDouble(seekBarProgress);
        dest.writeDouble(scaledPosition);
        dest.writeDouble(totalDuration);
        dest.writeString(mode);
        dest.writeByte((byte) (synced ? 1 : 0));
        dest.writeString(productContentCode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android finds this creator by the name CREATOR, which Parcelable requires; it rebuilds notes
     * through the Parcel constructor.
     */
    public static final Creator<VNote> CREATOR = new Creator<VNote>() {
        @Override
        public VNote createFromParcel(Parcel in) {
            return new VNote(in);
        }

        @Override
        public VNote[] newArray(int size) {
            return new VNote[size];
        }
    };
}
