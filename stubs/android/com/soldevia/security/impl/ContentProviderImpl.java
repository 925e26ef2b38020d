package com.soldevia.security.impl;

import android.content.Context;
import android.net.Uri;

import com.soldevia.security.exceptions.LicenseExpiredException;
import com.soldevia.security.exceptions.SecurityException;

/**
 * Stand-in for the SCMS licence SDK's content provider, which can't be had. It holds no licence
 * and decrypts nothing: every request for protected content is refused with
 * {@link LicenseExpiredException}; it never returns a path or a Uri and never falls back to the
 * raw file.
 */
public class ContentProviderImpl {

    public ContentProviderImpl(Context context) {
    }

    public void enableReadOnlySupport() {
    }

    public void setSharedFolderPath(String path) {
    }

    public void setSharedFolderConstant(String constant) {
    }

    public String getPlayableContent(String path) throws SecurityException {
        throw new LicenseExpiredException("No licence for this content on this device");
    }

    public Uri getDocumentContent(String path, Context context) throws SecurityException {
        throw new LicenseExpiredException("No licence for this content on this device");
    }
}
