/*
 * Reports an endpoint error, or a boolean result with a listener.
 */
package app.api;

import app.util.ApiEndpoint;

public interface SyncListener{

	public void onSyncError(ApiEndpoint endpoint);
	public void onSyncResult(boolean load_local_copy,ResultListener listener);
	
}
