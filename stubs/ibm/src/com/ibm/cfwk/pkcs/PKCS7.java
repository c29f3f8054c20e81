// Stand-in for the outside crypto framework's PKCS7: a PKCS#7 ContentInfo; signed data and Netscape
// certificate sequences give their certificates, other content types a plain PKCS7.
package com.ibm.cfwk.pkcs;

import java.util.Vector;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.ASN1Tag;
import com.ibm.asn1.BERDecoder;
import com.ibm.cfwk.pki.X509Cert;

public class PKCS7 {
    static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
    static final String NETSCAPE_CERT_SEQUENCE = "2.16.840.1.113730.2.5";

    public static PKCS7 make(BERDecoder dec) throws ASN1Exception {
        BERDecoder d = new BERDecoder(dec.decodeAny().toByteArray());
        d.decodeSequence();
        ASN1OID type = d.decodeObjectIdentifier();
        if (type.toString().equals(SIGNED_DATA)) {
            PKCS7Signed p = new PKCS7Signed();
            d.decodeExplicit(ASN1Tag.makeContextTag(0));
            d.decodeSequence();
            d.decodeInteger();      // version
            d.skipNext();           // digest algorithms
            d.skipNext();           // content
            p.certificates = new X509Cert[0];
            if (!d.nextIsOptional(ASN1Tag.makeContextTag(0))) {
                d.nextIsImplicit(ASN1Tag.makeContextTag(0));
                p.certificates = certs(d, d.decodeSetOf());
            }
            return p;
        }
        if (type.toString().equals(NETSCAPE_CERT_SEQUENCE)) {
            NetscapeCertSequence p = new NetscapeCertSequence();
            d.decodeExplicit(ASN1Tag.makeContextTag(0));
            p.certs = certs(d, d.decodeSequence());
            return p;
        }
        return new PKCS7();
    }

    private static X509Cert[] certs(BERDecoder d, int context) throws ASN1Exception {
        Vector v = new Vector();
        while (!d.endOf(context))
            v.addElement(new X509Cert(d.decodeAny().toByteArray()));
        X509Cert[] certs = new X509Cert[v.size()];
        v.copyInto(certs);
        return certs;
    }
}
