/*
 * Holds purchase tracking values. The category and package start as "default", the status as
 * "incomplete", the month count as "0" and the sale type as "card". The class declares no
 * constructor or accessors.
 */
package app.model3;

public class PurchaseTracking {

    private boolean mIsInAppCall;

    private boolean mIsViewMoreDetails;

    private String mStrProductType;

    private String mStrProductCategory = "default";

    private String mStrProductPackage = "default";

    private String mStrTransactionStatus = "incomplete";

    private String mStrNoOfMonths = "0";

    private String mStrSaleType = "card";

    private String mStrScreenVisited;

    private boolean mIsProductAddedToCart;
}
