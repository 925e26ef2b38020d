/*
 * Receives a finished call's RequestInfo, split by success or failure.
 */
package app.api;

public interface ResultListener{

	public void onSuccess(RequestInfo requestInfo);
	public void onFailure(RequestInfo requestInfo);
	
}
