/*
 * Reads an Android app asset as a data source. open turns the request URI's path into an asset
 * name, opens it through the AssetManager, skips to the requested position and works out how many
 * bytes may be read. read then hands out bytes while counting that budget down, and close releases
 * the stream. The BaseDataSource listener calls bracket the transfer: transferInitializing before
 * the asset is opened, transferStarted once it is ready, bytesTransferred for each successful read
 * and transferEnded on close, but only after a successful open.
 */
package app.datasource;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends BaseDataSource {
    public static final class AssetDataSourceException extends DataSourceException {
        public AssetDataSourceException(Throwable cause, int code) {
            super(cause, code);
        }
    }

    private final AssetManager assetManager;
    /**
     * Bytes still allowed to be read: -1 means the length is unknown and reads run until the
     * stream ends, and 0 means the budget is used up.
     */
    private long bytesRemaining;
    private InputStream inputStream;
    /**
     * True only between a successful open and the next close; it stops close from reporting an end
     * for a transfer that never started.
     */
    private boolean opened;
    private Uri uri;

    public AssetDataSource(Context context) {
        // Passes false, so listeners are told this transfer is not a network read.
        super(false);
        assetManager = context.getAssets();
    }

    @Override
    public void close() throws AssetDataSourceException {
        // Cleared first, so getUri returns null after close even if closing the stream throws.
        uri = null;
        try {
            InputStream stream = inputStream;
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            throw new AssetDataSourceException(e, 2000);
        } finally {
            inputStream = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws AssetDataSourceException {
        String str;
        try {
            Uri requestUri = dataSpec.uri;
            this.uri = requestUri;
            String path = Assertions.checkNotNull(requestUri.getPath());
            // The prefix is 15 characters long, so "/android_asset/music/a.mp3" becomes
            // "music/a.mp3"; any other leading slash is dropped, so "/a.mp3" becomes "a.mp3".
            if (path.startsWith("/android_asset/")) {
                str = path.substring(15);
            } else if (path.startsWith("/")) {
                str = path.substring(1);
            } else {
                str = path;
            }
            transferInitializing(dataSpec);
            InputStream stream = this.assetManager.open(str, 1);
            this.inputStream = stream;
            // If skip moves fewer bytes than requested, the position lies past the end of the
            // asset, and open fails with code 2008.
            if (stream.skip(dataSpec.position) < dataSpec.position) {
                throw new AssetDataSourceException(null, 2008);
            }
            long length = dataSpec.length;
            if (length != -1) {
                this.bytesRemaining = length;
            } else {
                // Without a requested length, the budget comes from available(). A result of
                // Integer.MAX_VALUE (2147483647) is treated as unknown, so that asset is read
                // until its stream ends.
                long available = (long)this.inputStream.available();
                this.bytesRemaining = available;
                if (available == 2147483647L) {
                    this.bytesRemaining = -1;
                }
            }
            this.opened = true;
            transferStarted(dataSpec);
            return this.bytesRemaining;
        } catch (AssetDataSourceException e) {
            throw e;
        } catch (IOException e) {
            // A missing asset (FileNotFoundException) gets code 2005; any other I/O failure gets
            // 2000.
            throw new AssetDataSourceException(e, e instanceof FileNotFoundException ? 2005 : 2000);
        }
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws AssetDataSourceException {
        // A zero-length request returns 0 before the budget is checked, even when the budget is
        // used up.
        if (length == 0) {
            return 0;
        }
        long remaining = this.bytesRemaining;
        if (remaining == 0) {
            return -1;
        }
        try {
            // Caps the request at the budget. For example, with 100 bytes left and length 4096 it
            // asks for 100. The int cast stays in range because the result is never above length.
            int min = this.bytesRemaining != -1 ? (int)Math.min(remaining, (long)length) : length;
            int read = Util.castNonNull(this.inputStream).read(buffer, offset, min);
            // At end of stream, neither the budget nor the listeners are updated.
            if (read == -1) {
                return -1;
            }
            long current = this.bytesRemaining;
            if (current != -1) {
                this.bytesRemaining = current - read;
            }
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw new AssetDataSourceException(e, 2000);
        }
    }
}
