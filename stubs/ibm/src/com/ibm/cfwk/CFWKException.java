// Stand-in for the outside crypto framework's CFWKException: a failure told by its message and detail, maybe with a cause.
package com.ibm.cfwk;

public class CFWKException extends RuntimeException {
    public CFWKException(int code, String info, String message, Exception cause) {
        super(message + (info == null ? "" : ": " + info), cause);
    }
}
