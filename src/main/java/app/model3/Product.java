/*
 * Carries four Strings for a product, its code, name, type and validity end date, each stored and
 * returned unchanged and null until set. The end date stays text, so any date comparison needs the
 * caller to parse it.
 */
package app.model3;

public class Product {
    private String mProductCode;
    private String mProductName;
    private String mType;
    private String mValidityEndDate;

    public String getProductCode() {
        return mProductCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getType() {
        return mType;
    }

    public String getValidityEndDate() {
        return mValidityEndDate;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setValidityEndDate(String mValidityEndDate) {
        this.mValidityEndDate = mValidityEndDate;
    }
}
