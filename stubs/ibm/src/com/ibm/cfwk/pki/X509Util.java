// Stand-in for the outside crypto framework's X509Util: signing and checking signed data (JCA),
// times, PEM armour (BouncyCastle) and fingerprints (JCA digests).
package com.ibm.cfwk.pki;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BEREncoder;
import com.ibm.asn1.DEREncoder;
import com.ibm.cfwk.API;
import com.ibm.cfwk.Key;
import com.ibm.cfwk.NotFoundException;
import com.ibm.cfwk.Signature;
import com.ibm.cfwk.SignatureEngine;
import com.ibm.cfwk.key.RSAKey;
import com.ibm.util.BitString;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

public class X509Util {
    /** UTCTime up to 2049, GeneralizedTime after (RFC 5280). */
    public static void encodeTime(long time, BEREncoder enc) throws ASN1Exception, IOException {
        enc.encodeAny(new BERAny(new Time(new Date(time)).toASN1Primitive().getEncoded(ASN1Encoding.DER)));
    }

    /** SEQUENCE { the signed part, its AlgId, the signature as BIT STRING }. */
    public static byte[] toBeSigned(Object sigKeyAlgSpec, ASN1OID sigKeyAlgOid, API api, Key signKey,
            byte[] data, int start, int length) throws ASN1Exception, GeneralSecurityException {
        Signature sig = (Signature)api.findAlgorithm(sigKeyAlgSpec.toString(), "Signature");
        SignatureEngine eng = sig.makeSigningEngine(signKey, 0);
        byte[] signed = new byte[length];
        System.arraycopy(data, start, signed, 0, length);
        eng.update(signed);
        byte[] s = eng.signature();
        BEREncoder enc = new DEREncoder();
        int seq = enc.encodeSequence();
        enc.encodeAny(new BERAny(signed));
        new AlgId().init(sigKeyAlgOid, AlgId.NULL).encode(enc);
        enc.encodeBitString(new BitString(s, 0, s.length * 8, false));
        enc.endOf(seq);
        return enc.toByteArray();
    }

    /** Whether sig is key's signature of data under algId; NotFoundException when the JCA lacks the algorithm. */
    public static boolean toBeVerified(AlgId algId, API api, Key key, byte[] data, int start, int length,
            byte[] sig, int sigStart, int sigLength) throws GeneralSecurityException {
        java.security.Signature s;
        try {
            s = java.security.Signature.getInstance(algId.oid.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new NotFoundException(algId.oid.toString(), e);
        }
        s.initVerify(((RSAKey)key.exportKeyMaterial(api)).publicKey());
        s.update(data, start, length);
        return s.verify(sig, sigStart, sigLength);
    }

    /** "-----BEGIN label-----", the data in base64 lines, "-----END label-----". */
    public static String addTransportArmor(String label, byte[] data, int start, int length) {
        byte[] b = new byte[length];
        System.arraycopy(data, start, b, 0, length);
        StringWriter out = new StringWriter();
        try {
            PemWriter w = new PemWriter(out);
            w.writeObject(new PemObject(label, b));
            w.close();
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        return out.toString();
    }

    /** The data of the first armour in the range, when its label is this one; else null. */
    public static byte[] toBinary(String label, byte[] data, int start, int length) {
        try {
            PemObject o = new PemReader(new InputStreamReader(new ByteArrayInputStream(data, start, length), "US-ASCII")).readPemObject();
            return o != null && o.getType().equals(label) ? o.getContent() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The digest (e.g. "MD5", "SHA1") of the range as colon-separated hex; null for an unknown digest. */
    public static String fingerprint(byte[] data, int start, int length, String alg) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            md.update(data, start, length);
            StringBuffer s = new StringBuffer();
            byte[] d = md.digest();
            for (int i = 0; i < d.length; i++)
                s.append(i == 0 ? "" : ":").append(Integer.toHexString(0x100 | (d[i] & 0xff)).substring(1).toUpperCase());
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
