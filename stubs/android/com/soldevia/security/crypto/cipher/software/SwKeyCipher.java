package com.soldevia.security.crypto.cipher.software;

import com.soldevia.security.exceptions.CipherException;
import com.soldevia.security.exceptions.SecurityException;

/**
 * Stand-in for the SCMS licence SDK's software key cipher, whose algorithm can't be had. It
 * transforms nothing: every call is refused.
 */
public class SwKeyCipher {

    public byte[] crypt(byte[] data, byte[] key, byte[] sKey) throws SecurityException {
        throw new CipherException("The licence SDK's cipher is not available");
    }
}
