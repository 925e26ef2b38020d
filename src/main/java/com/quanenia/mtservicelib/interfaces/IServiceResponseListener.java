package com.quanenia.mtservicelib.interfaces;

/**
 * Receives the outcome of a service request: the filled response, or the response holding the
 * error message and code.
 */
public interface IServiceResponseListener {
    void requestCompleted(IServiceResponse response);

    void requestErrorOccured(IServiceResponse error);
}
