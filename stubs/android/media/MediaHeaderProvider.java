package media;

import android.content.Context;

/**
 * Stand-in for the video SDK's header decryption for protected media (the SDK and its format
 * can't be had). It decrypts nothing.
 */
public class MediaHeaderProvider {

    public MediaHeaderProvider(String key, Context context) {
    }
}
