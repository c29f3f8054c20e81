// Stand-in for the outside crypto framework's X509Extension: one certificate extension (OID, critical, value).
package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;

public class X509Extension {
    private ASN1OID oid;
    private boolean critical;
    private byte[] value;

    /** value: the encoding that goes in the extension's OCTET STRING. */
    public void init(ASN1OID oid, boolean critical, byte[] value) {
        this.oid = oid;
        this.critical = critical;
        this.value = value;
    }

    public ASN1OID asn1oid() {
        return oid;
    }

    public boolean isCritical() {
        return critical;
    }

    public void encode(ASN1Encoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeObjectIdentifier(oid);
        if (critical)
            enc.encodeBoolean(true);
        enc.encodeOctetString(value);
        enc.endOf(seq);
    }
}
