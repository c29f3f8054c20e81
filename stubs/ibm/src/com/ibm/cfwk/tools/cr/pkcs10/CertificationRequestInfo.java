// Stand-in for the outside crypto framework's PKCS#10 CertificationRequestInfo: the signed part of a request.
package com.ibm.cfwk.tools.cr.pkcs10;

import java.math.BigInteger;
import java.util.Enumeration;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Tag;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;
import com.ibm.cfwk.pki.AlgId;
import com.ibm.util.BitString;
import com.ibm.util.x500name.X500Name;

public class CertificationRequestInfo {
    public BigInteger version;
    public X500Name subject;
    public PublicKeyInfo subjectPublicKeyInfo = new PublicKeyInfo();
    public Attributes attributes;

    /** The request's SubjectPublicKeyInfo: algorithm and the encoded key. */
    public static class PublicKeyInfo {
        public AlgId algorithm;
        public BitString subjectPublicKey;
    }

    public void encode(BEREncoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeInteger(version);
        subject.encode(enc);
        int key = enc.encodeSequence();
        subjectPublicKeyInfo.algorithm.encode(enc);
        enc.encodeBitString(subjectPublicKeyInfo.subjectPublicKey);
        enc.endOf(key);
        enc.nextIsImplicit(ASN1Tag.makeContextTag(0));
        int set = enc.encodeSetOf();
        for (Enumeration e = attributes.elements(); e.hasMoreElements();)
            ((Attribute)e.nextElement()).encode(enc);
        enc.endOf(set);
        enc.endOf(seq);
    }

    void decode(BERDecoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        version = dec.decodeInteger();
        subject = new X500Name(dec);
        int key = dec.decodeSequence();
        subjectPublicKeyInfo.algorithm = AlgId.make(dec);
        subjectPublicKeyInfo.subjectPublicKey = dec.decodeBitString();
        dec.endOf(key);
        attributes = new Attributes();
        dec.nextIsImplicit(ASN1Tag.makeContextTag(0));
        int set = dec.decodeSetOf();
        while (!dec.endOf(set)) {
            Attribute a = new Attribute();
            a.decode(dec);
            attributes.put(a, a);
        }
        dec.endOf(seq);
    }
}
