package media;

import java.net.URI;

/**
 * Stand-in for the video SDK's media proxy request (the SDK can't be had): it only holds what it
 * is given.
 */
public class MediaRequestImpl implements MediaRequest {

    private URI source;
    private MediaHeaderProvider provider;

    @Override
    public void setSource(URI source, long flags) {
        this.source = source;
    }

    @Override
    public void setHeaderProvider(MediaHeaderProvider provider) {
        this.provider = provider;
    }
}
