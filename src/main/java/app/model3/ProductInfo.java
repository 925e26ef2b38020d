/*
 * Holds a product's code, name, type and validity end date as plain strings, each read and written
 * directly through its own getter and setter.
 */
package app.model3;

import java.io.Serializable;

/** A product assigned to the user in the assessment database. */
public class ProductInfo implements Serializable {

    private String productCode;
    private String productName;
    private String type;
    private String validityEndDate;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * Kept as text; nothing here parses it or compares it with the current date, so any expiry
     * check is up to the caller.
     */
    public String getValidityEndDate() {
        return validityEndDate;
    }

    public void setValidityEndDate(String value) {
        this.validityEndDate = value;
    }

}
