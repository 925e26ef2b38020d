/*
 * Wraps one AdvertisingIdClient.Info snapshot, taken when an instance is made. Every static
 * factory does the same blocking lookup and throws the same Play services and I/O exceptions. The
 * accessors read from that fixed snapshot, so a later change of the id or of the tracking setting
 * is seen only by a new instance.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * The device's advertising id, read through {@link AdvertisingIdClient} (network I/O: not on the
 * main thread).
 */
public class AdIdProvider {
    private final AdvertisingIdClient.Info info;

    private AdIdProvider(AdvertisingIdClient.Info info) {
        this.info = info;
    }

    public static AdIdProvider getInstance(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Blocks until Play services answers. Its exceptions reach the caller unchanged, and no
        // instance exists after a failure.
        return new AdIdProvider(AdvertisingIdClient.getAdvertisingIdInfo(context));
    }

    public static AdIdProvider get(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return getInstance(context);
    }

    public static AdIdProvider from(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return getInstance(context);
    }

    public static AdIdProvider getAdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return getInstance(context);
    }

    public String getId() {
        return info.getId();
    }

    /**
     * Returns the same value as getId.
     */
    public String getAdvertisingId() {
        return info.getId();
    }

    public boolean isLimitAdTrackingEnabled() {
        return info.isLimitAdTrackingEnabled();
    }
}
