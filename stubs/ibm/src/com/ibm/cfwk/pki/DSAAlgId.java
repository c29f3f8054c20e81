// Stand-in for the outside crypto framework's DSAAlgId: a DSA AlgorithmIdentifier with its domain parameters.
package com.ibm.cfwk.pki;

import java.io.IOException;
import java.math.BigInteger;

import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.DSAParameter;

public class DSAAlgId extends AlgId {
    private final BigInteger p, q, g;

    public DSAAlgId(ASN1OID oid, BigInteger p, BigInteger q, BigInteger g) throws IOException {
        this.p = p;
        this.q = q;
        this.g = g;
        init(oid, new BERAny(new DSAParameter(p, q, g).getEncoded(ASN1Encoding.DER)));
    }

    public BigInteger prime1() {
        return p;
    }

    public BigInteger prime2() {
        return q;
    }

    public BigInteger base() {
        return g;
    }
}
