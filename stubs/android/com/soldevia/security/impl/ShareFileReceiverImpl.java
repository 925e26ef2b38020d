package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.exceptions.RequesterNotAuthorizedException;
import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.spi.ShareFileReceiver;

/**
 * Stand-in for the SCMS licence SDK's vault file receiver, which can't be had. Without the SDK
 * no file key is made, so every request is refused and nothing is saved.
 */
public class ShareFileReceiverImpl implements ShareFileReceiver {

    public ShareFileReceiverImpl(Context context) {
    }

    @Override
    public String getFileInfoRequest() throws SecurityException {
        throw new RequesterNotAuthorizedException("No file key without the licence SDK");
    }

    @Override
    public void saveFile(String contentUri) throws SecurityException {
        throw new RequesterNotAuthorizedException("No file key without the licence SDK");
    }
}
