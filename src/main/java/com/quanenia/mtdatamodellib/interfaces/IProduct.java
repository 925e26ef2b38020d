/*
 * Read-only view of a product record: product, course and class-product codes and names,
 * installation media, validity dates, customer and user codes, mode, and online, subscription and
 * assessment details. Dates are strings, and getSubjectList returns a single string rather than a
 * collection.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.lorritra.MTConstants;

public interface IProduct {
    String getProductCode();

    String getProductName();

    String getProductPlatformCode();

    String getCourseCode();

    String getCourseName();

    String getCourseDisplayName();

    String getClassProductCode();

    String getClassProductName();

    String getInstallationMedia();

    String getValidityStartDate();

    String getValidityEndDate();

    String getValidityEndDateInitial();

    String getAssignedProductVersionID();

    String getCustomerCode();

    String getUserCode();

    /**
     * The operation mode comes from MTConstants, not from the package's Mode enum.
     */
    MTConstants.RoboDatabaseOperationMode getMode();

    boolean IsOnline();

    String getSubscriptionType();

    String getSubjectList();

    boolean IsAssessment();
}
