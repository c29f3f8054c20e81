// Stand-in for the outside crypto framework's InterfaceErrorException: a call given what it does not take.
package com.ibm.cfwk;

public class InterfaceErrorException extends CFWKException {
    public static final int ILLEGAL_VALUE = 1;
    public static final int OPTION_NOT_SUPPORTED = 2;
    public static final int TYPE_NOT_SUPPORTED = 3;
    public static final int INVALID_STATE_FOR_THIS_OPERATION = 4;

    public InterfaceErrorException(int code, String info, String message) {
        super(code, info, message, null);
    }
}
