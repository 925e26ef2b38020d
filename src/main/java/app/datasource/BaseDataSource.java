/*
 * Shared listener bookkeeping for data sources. Subclasses call transferInitializing,
 * transferStarted, bytesTransferred and transferEnded at each stage, and each call is passed to
 * every registered TransferListener along with the isNetwork flag fixed at construction. The
 * DataSpec given to transferStarted is kept until transferEnded, so byte and end reports must come
 * after a start.
 */
package app.datasource;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseDataSource implements DataSource {
    private DataSpec dataSpec;
    private final ArrayList<TransferListener> listeners;
    /**
     * Kept equal to the list's size; every notify loop counts up to it.
     */
    private int listenerCount;
    private final boolean isNetwork;

    protected BaseDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
        this.listeners = new ArrayList<>(1);
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        Assertions.checkNotNull(transferListener);
        // A listener that is already registered is ignored, so each one hears each event only
        // once.
        if (!this.listeners.contains(transferListener)) {
            this.listeners.add(transferListener);
            this.listenerCount++;
        }
    }

    @Override
    public Map getResponseHeaders() {
        // Response headers are not handled here; the answer comes from DataSourceDefaults.
        return DataSourceDefaults.getResponseHeaders(this);
    }

    protected final void bytesTransferred(int bytesRead) {
        DataSpec dataSpec = Util.castNonNull(this.dataSpec);
        for (int i = 0; i < this.listenerCount; i++) {
            listeners.get(i).onBytesTransferred(this, dataSpec, this.isNetwork, bytesRead);
        }
    }

    protected final void transferEnded() {
        DataSpec dataSpec = Util.castNonNull(this.dataSpec);
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).onTransferEnd(this, dataSpec, this.isNetwork);
        }
        // Dropped after the end is reported, so the spec of a finished transfer is not kept.
        this.dataSpec = null;
    }

    /**
     * Unlike transferStarted, this does not store the spec; listeners receive it only as an
     * argument.
     */
    protected final void transferInitializing(DataSpec dataSpec) {
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).onTransferInitializing(this, dataSpec, this.isNetwork);
        }
    }

    protected final void transferStarted(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).onTransferStart(this, dataSpec, this.isNetwork);
        }
    }
}
