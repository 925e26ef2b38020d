package media;

import java.net.URI;

/**
 * Stand-in for the video SDK's media proxy request (the SDK can't be had).
 */
public interface MediaRequest {

    void setSource(URI source, long flags);

    void setHeaderProvider(MediaHeaderProvider provider);
}
