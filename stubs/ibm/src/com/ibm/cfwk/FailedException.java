// Stand-in for the outside crypto framework's FailedException: a provider logon that failed.
package com.ibm.cfwk;

public class FailedException extends CFWKException {
    public FailedException(int code, String info, String message) {
        super(code, info, message, null);
    }
}
