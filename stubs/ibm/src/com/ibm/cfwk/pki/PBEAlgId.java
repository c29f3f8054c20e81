// Stand-in for the outside crypto framework's PBEAlgId: a PKCS#12 password-based encryption AlgorithmIdentifier (salt, iterations).
package com.ibm.cfwk.pki;

import java.io.IOException;

import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;

public class PBEAlgId extends AlgId {
    public final byte[] salt;
    public final int iterations;

    public PBEAlgId(ASN1OID oid, byte[] salt, int iterations) {
        this.salt = salt;
        this.iterations = iterations;
        try {
            init(oid, new BERAny(new PKCS12PBEParams(salt, iterations).getEncoded(ASN1Encoding.DER)));
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public ASN1OID oid() {
        return oid;
    }
}
