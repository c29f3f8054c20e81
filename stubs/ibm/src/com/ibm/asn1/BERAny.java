// Stand-in for the outside ASN.1 library's BERAny: one element kept as its encoding.
package com.ibm.asn1;

public class BERAny {
    private final byte[] encoding;

    public BERAny(byte[] encoding) {
        this.encoding = encoding;
    }

    public byte[] toByteArray() {
        return (byte[])encoding.clone();
    }
}
