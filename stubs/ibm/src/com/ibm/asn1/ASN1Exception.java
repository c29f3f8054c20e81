// Stand-in for the outside ASN.1 library's ASN1Exception: a malformed or unexpected encoding.
package com.ibm.asn1;

public class ASN1Exception extends Exception {
    public ASN1Exception(String message) {
        super(message);
    }
}
