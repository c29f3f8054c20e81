// Stand-in for the outside ASN.1 library's ASN1Tag: tag numbers as ints, class bits above the number.
package com.ibm.asn1;

public class ASN1Tag {
    /** A universal tag is its number alone; a context tag carries the class bits 0x80 of the identifier octet, shifted by 16. */
    public static int makeContextTag(int number) {
        return (0x80 << 16) | number;
    }
}
