// Stand-in for the outside crypto framework's X509Exception: a certificate that breaks the X.509 rules.
package com.ibm.cfwk.pki;

import com.ibm.cfwk.CFWKException;

public class X509Exception extends CFWKException {
    public static final int EXCEPTION_OCCURRED = 1;
    public static final int FIELD_NOT_ALLOWED_FOR_VERSION = 2;
    public static final int IMPROPER_X509_FORMAT = 3;
    public static final int SIGNATURE_BITSTRING_ODD_LENGTH = 4;

    public X509Exception(int code, String info, String message) {
        super(code, info, message, null);
    }

    public X509Exception(int code, String info, String message, Exception cause) {
        super(code, info, message, cause);
    }
}
