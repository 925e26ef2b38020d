package app.api;

import app.util.ApiEndpoint;

/**
 * Passed to ResultListener callbacks. getHeaders returns a SyncListener and getBody returns an
 * ApiEndpoint.
 */
public interface RequestInfo{

	public SyncListener getHeaders();
	
	public String getMethod();
	public int getStatusCode();
	
	public String getUrl();
	
	public ApiEndpoint getBody();
	
	/** The reply text, under the name callers use for getUrl(). */
	default String getResponse() {
		return getUrl();
	}

	/** The request's endpoint, under the names callers use for getBody(). */
	default ApiEndpoint getEndPoint() {
		return getBody();
	}

	default ApiEndpoint getEndpoint() {
		return getBody();
	}

	default ApiEndpoint getStatus() {
		return getBody();
	}

	default ApiEndpoint getRequestType() {
		return getBody();
	}

	default String getResponseText() {
		return getUrl();
	}

}
