package app.catalog;

import java.io.Serializable;
import java.util.ArrayList;

/** A stream of test series (code and name) with the series products offered in it. */
public class TestStream implements Serializable {
    private String streamCode;
    private String streamName;
    private ArrayList<SeriesProduct> seriesList;

    public String getCode() {
        return streamCode;
    }

    public void setStreamCode(String value) {
        this.streamCode = value;
    }

    public void setStreamName(String value) {
        this.streamName = value;
    }

    public void setSeriesList(ArrayList<SeriesProduct> value) {
        this.seriesList = value;
    }

    // Names the assessment dashboard's tabs read.
    public String getTitle() { return streamName; }
    public String getDisplayName() { return streamName; }
    public ArrayList<SeriesProduct> getSeriesList() { return seriesList; }
}
