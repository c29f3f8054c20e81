// Stand-in for the outside crypto framework's TrustPolicyException: certificates that form no trusted chain.
package com.ibm.cfwk;

public class TrustPolicyException extends CFWKException {
    public TrustPolicyException(int code, String info, String message) {
        super(code, info, message, null);
    }
}
