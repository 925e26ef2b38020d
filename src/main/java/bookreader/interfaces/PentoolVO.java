package bookreader.interfaces;

/**
 * A pen stroke drawn on a page (the pen tool's helper and manager hold them): its page, colour
 * (hex without '#'), size and the points of its path in page units (x0, y0, x1, y1, ...).
 */
public class PentoolVO {
    private long mUgcID;
    private String mFolioID;
    private int mPageID;
    private String mColor;
    private int mSize;
    private float[] mPoints = new float[0];

    public long getUGCID() {
        return mUgcID;
    }

    public void setUGCID(long ugcID) {
        mUgcID = ugcID;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public float[] getPoints() {
        return mPoints;
    }

    public void setPoints(float[] points) {
        mPoints = points != null ? points : new float[0];
    }

    public void addPoint(float x, float y) {
        float[] points = new float[mPoints.length + 2];
        System.arraycopy(mPoints, 0, points, 0, mPoints.length);
        points[mPoints.length] = x;
        points[mPoints.length + 1] = y;
        mPoints = points;
    }
}
