// Stand-in for the outside crypto framework's NotFoundException: no algorithm or key type of that name.
package com.ibm.cfwk;

public class NotFoundException extends CFWKException {
    public NotFoundException(String info, Exception cause) {
        super(0, info, "Not found", cause);
    }
}
