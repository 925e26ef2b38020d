/*
 * Read-only record of one store interaction: transaction status, sale and product details, the
 * screen visited, browsing flags, and a month count held as a string.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface INativeStoreEvent {

    String getTransactionStatus();

    String getSaleType();

    boolean IsInAppCall();

    String getProductCategory();

    String getProductType();

    String getProductPackage();

    String getScreenVisited();

    boolean IsViwedMoreDetails();

    boolean IsProductAddedToCart();

    String getNoOfMonths();
}
