/*
 * Read side of a service result: its tag, message, request id and numeric code.
 */
package com.quanenia.mtservicelib.interfaces;

import com.quanenia.lorritra.MTConstants;

public interface IServiceResponse {
    MTConstants.SERVICETYPES getRequestTagName();
    String getMessage();
    String getRequestId();
    int getCode();
}
