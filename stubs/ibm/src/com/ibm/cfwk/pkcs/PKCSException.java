// Stand-in for the outside crypto framework's PKCSException: a PKCS structure that can't be read or decrypted.
package com.ibm.cfwk.pkcs;

import com.ibm.cfwk.CFWKException;

public class PKCSException extends CFWKException {
    public PKCSException(String info, Exception cause) {
        super(0, info, "PKCS error", cause);
    }
}
