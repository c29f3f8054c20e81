// Stand-in for the outside utility library's X500Name: a distinguished name, held and compared by BouncyCastle.
package com.ibm.util.x500name;

import java.io.IOException;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;

import org.bouncycastle.asn1.ASN1Encoding;

public class X500Name {
    private final org.bouncycastle.asn1.x500.X500Name name;

    /** From its string form, e.g. "CN=Support PC, O=Example, C=JP". */
    public X500Name(String name) {
        this.name = new org.bouncycastle.asn1.x500.X500Name(name);
    }

    public X500Name(BERDecoder dec) throws ASN1Exception {
        try {
            name = org.bouncycastle.asn1.x500.X500Name.getInstance(dec.decodeAny().toByteArray());
        } catch (IllegalArgumentException e) {
            throw new ASN1Exception("not a name: " + e.getMessage());
        }
    }

    public void encode(BEREncoder enc) throws ASN1Exception {
        try {
            enc.encodeAny(new BERAny(name.getEncoded(ASN1Encoding.DER)));
        } catch (IOException e) {
            throw new ASN1Exception(e.getMessage());
        }
    }

    public boolean equals(Object o) {
        return o instanceof X500Name && name.equals(((X500Name)o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name.toString();
    }
}
