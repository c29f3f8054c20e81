// Stand-in for the outside crypto framework's AlgId: an AlgorithmIdentifier (OID and encoded parameters).
package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

public class AlgId {
    /** The parameters NULL. */
    public static final BERAny NULL = new BERAny(new byte[] { 5, 0 });

    ASN1OID oid;
    BERAny params;

    /** params null when the parameters are absent. */
    public AlgId init(ASN1OID oid, BERAny params) {
        this.oid = oid;
        this.params = params;
        return this;
    }

    public static AlgId make(BERDecoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        AlgId a = new AlgId().init(dec.decodeObjectIdentifier(), null);
        if (!dec.endOf(seq)) {
            a.params = dec.decodeAny();
            dec.endOf(seq);
        }
        return a;
    }

    public void encode(BEREncoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeObjectIdentifier(oid);
        if (params != null)
            enc.encodeAny(params);
        enc.endOf(seq);
    }

    /** e.g. "MD5WITHRSA (1.2.840.113549.1.1.4)". */
    public String toPrettyString() {
        return new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(oid.toString())) + " (" + oid + ")";
    }
}
