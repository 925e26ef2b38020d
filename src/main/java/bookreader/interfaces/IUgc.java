package bookreader.interfaces;

/**
 * Content a user adds to a book (highlight, note, bookmark, link answer): its ids, mode, time,
 * folio and whether it is synced.
 */
public interface IUgc {
    long getUGCID();

    String getMode();

    boolean getSyncStatus();

    void setSyncStatus(boolean status);

    long getLocalID();

    void setLocalID(long localID);

    String getDateTime();

    void setDateTime(String dateTime);

    String getFolioID();

    void setFolioID(String folioID);
}
