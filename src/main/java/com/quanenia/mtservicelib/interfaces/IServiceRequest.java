/*
 * Contract for one request object: tag it with a service type, then send it, reporting to a
 * listener.
 */
package com.quanenia.mtservicelib.interfaces;

import com.quanenia.lorritra.MTConstants;

public interface IServiceRequest {
    public void makeRequest(boolean enableLog , IServiceResponseListener serviceResponse);
    void setRequestTagName(MTConstants.SERVICETYPES eServiceName);
}
