/*
 * Plain Serializable data holder for one test-series product. Every field is written through a
 * setter; only a few can be read back, and those are the ones the series tab uses.
 */
package app.catalog;

import java.io.Serializable;

/** A test-series product of a stream, as the test-series catalogue lists it. */
public class SeriesProduct implements Serializable {
    private String testSeriesName;
    private String streamCode;
    private String productCode;
    private String productName;
    private String productDescription;
    private String academicYearCode;
    private String subjectName;
    private String planPrice;
    /**
     * Both booleans are primitives, so they read false until their setters are called.
     */
    private boolean purchased;
    private String webinarLink;
    private String courseCode;
    private boolean showBuyButton;

    public void setTestSeriesName(String value) { this.testSeriesName = value; }
    public void setStreamCode(String value) { this.streamCode = value; }
    public void setProductCode(String value) { this.productCode = value; }
    public void setProductName(String value) { this.productName = value; }
    public void setProductDescription(String value) { this.productDescription = value; }
    public void setAcademicYearCode(String value) { this.academicYearCode = value; }
    public void setSubjectName(String value) { this.subjectName = value; }
    public void setPlanPrice(String value) { this.planPrice = value; }
    public void setPurchased(boolean value) { this.purchased = value; }
    public void setWebinarLink(String value) { this.webinarLink = value; }
    public void setCourseCode(String value) { this.courseCode = value; }
    public void setShowBuyButton(boolean value) { this.showBuyButton = value; }

    // Names the dashboard's series tab reads.
    public String getTestSeriesName() { return testSeriesName; }
    /**
     * Sent as the "productCode" extra when a row is tapped.
     */
    public String getProductCode() { return productCode; }
    public String getProductName() { return productName; }
    /**
     * Shown as the row's second line.
     */
    public String getProductDescription() { return productDescription; }
}
