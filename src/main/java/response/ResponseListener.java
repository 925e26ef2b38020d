package response;

import request.RequestType;

/**
 * Receives the reply of a licence request (EnrollmentService → LicenseManager).
 */
public interface ResponseListener {

    void onResponse(Object response, RequestType requestType);

    void onError(String errorMessage, RequestType requestType);
}
