// Stand-in for the outside ASN.1 library's ASN1Encoder: what an extension writes itself with.
package com.ibm.asn1;

public abstract class ASN1Encoder {
    public abstract int encodeSequence();

    public abstract void endOf(int context) throws ASN1Exception;

    public abstract void encodeObjectIdentifier(ASN1OID oid);

    public abstract void encodeBoolean(boolean value);

    public abstract void encodeOctetString(byte[] value);
}
