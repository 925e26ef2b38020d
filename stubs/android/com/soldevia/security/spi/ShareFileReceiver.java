package com.soldevia.security.spi;

import com.soldevia.security.exceptions.SecurityException;

/**
 * Stand-in for the SCMS licence SDK's vault file receiver interface, which can't be had.
 */
public interface ShareFileReceiver {

    String getFileInfoRequest() throws SecurityException;

    void saveFile(String contentUri) throws SecurityException;
}
