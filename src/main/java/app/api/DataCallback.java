/*
 * Receives a raw byte response body along with its response headers.
 */
package app.api;

import java.util.Map;

public interface DataCallback{

	public void onResponse(byte [] response,Map<String, String> responseHeaders);
	
}
