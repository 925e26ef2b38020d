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
	
}
