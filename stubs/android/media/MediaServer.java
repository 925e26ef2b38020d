package media;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the video SDK's local decrypting media proxy, which can't be had. It never
 * starts, so no protected media is served.
 */
public class MediaServer {

    public MediaServer(Context context) {
    }

    public void setRequest(MediaRequest request) {
    }

    public void start() throws IOException {
        throw new IOException("The video SDK's media proxy is not available");
    }

    public String getProxyUrl(String path) {
        return null;
    }
}
