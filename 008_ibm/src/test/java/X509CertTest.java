import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

import com.ibm.asn1.ASN1Exception;
import com.ibm.cfwk.API;
import com.ibm.cfwk.InterfaceErrorException;
import com.ibm.cfwk.Key;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.pki.X509Cert;
import com.ibm.cfwk.pki.X509Exception;
import com.ibm.cfwk.pki.X509Extension;
import com.ibm.cfwk.tools.KeyCertGen;
import com.ibm.util.BitString;
import com.ibm.util.x500name.X500Name;

public class X509CertTest {
    static final API api = KeyCertGenTest.api;
    static final KeyMaterial key = KeyCertGen.generateKeyPair("RSA/512");
    static final long now = System.currentTimeMillis();
    static final BitString uid = new BitString(new byte[] { 0x5a }, 0, 7, true);

    /** A self-signed certificate; version -1 leaves the version to makeX509Cert. */
    static X509Cert make(int version, BitString subjectUid, X509Extension[] exts) throws Exception {
        X500Name n = new X500Name("CN=Self");
        Key k = new Key(key, api);
        return new X509Cert(version < 0
                ? X509Cert.makeX509Cert(api, BigInteger.TEN, n, n, "MD5 with RSA", null, k, null, key, now, now + 60000, null, subjectUid, exts)
                : X509Cert.makeX509Cert(api, BigInteger.TEN, n, n, "MD5 with RSA", null, k, null, key, now, now + 60000, version, null, subjectUid, exts));
    }

    /** The certificate with field i of its signed part dropped or replaced, and maybe another signature. */
    static byte[] rebuild(X509Cert cert, int field, ASN1Encodable with, ASN1Encodable signature) throws Exception {
        ASN1Sequence c = ASN1Sequence.getInstance(cert.encode()), t = ASN1Sequence.getInstance(c.getObjectAt(0));
        ASN1EncodableVector tbs = new ASN1EncodableVector();
        for (int i = 0; i < t.size(); i++)
            if (i != field)
                tbs.add(t.getObjectAt(i));
            else if (with != null)
                tbs.add(with);
        return new DERSequence(new ASN1Encodable[] { new DERSequence(tbs), c.getObjectAt(1), signature == null ? c.getObjectAt(2) : signature }).getEncoded();
    }

    /** decodeCertificate passes its own X509Exception on as the cause of another. */
    static void refused(byte[] der, String message) throws Exception {
        try {
            new X509Cert(der);
            fail("decoded");
        } catch (X509Exception e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith(message));
        }
    }

    @Test
    public void keepsTheVersionRules() throws Exception {
        X509Extension[] exts = { KeyCertGenTest.caExtension() };
        assertEquals(1, make(-1, null, null).version());
        assertEquals(1, make(-1, null, new X509Extension[] { null }).version());
        assertEquals(3, make(-1, null, exts).version());
        X509Cert v2 = make(1, uid, null);
        assertEquals(2, v2.version());
        assertEquals(BigInteger.valueOf(0x2d), v2.subjectUniqueId().toBigInteger(true));
        assertEquals(-1, v2.extensions().numberOfExtensions());
        X509Cert issuerUid = new X509Cert(X509Cert.makeX509Cert(api, BigInteger.TEN, new X500Name("CN=Self"), new X500Name("CN=Self"), "MD5 with RSA",
                null, new Key(key, api), null, key, now, now + 60000, uid, uid, null));
        assertEquals(2, issuerUid.version());
        assertEquals(BigInteger.valueOf(0x2d), issuerUid.issuerUniqueId().toBigInteger(true));
        for (int i = 0; i < 3; i++)
            try {
                make(i, i == 2 ? uid : null, i == 2 ? null : exts);
                fail("version index " + i);
            } catch (InterfaceErrorException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Illegal value: 11 " + i));
            }
        // decoding: no unique ID in version 1, no extensions before version 3
        refused(rebuild(v2, 0, null, null), "Field not allowed for version");
        refused(rebuild(make(2, null, exts), 0, new DERTaggedObject(0, new ASN1Integer(1)), null), "Field not allowed for version");
    }

    @Test
    public void reportsBadCertificatesAndSignatures() throws Exception {
        X509Cert cert = make(0, null, null);
        try {
            cert.decodeCertificate(cert.encode());
            fail("decoded twice");
        } catch (InterfaceErrorException e) {
            assertTrue(e.getMessage().startsWith("Invalid state"));
        }
        try {
            new X509Cert(new byte[] { 0x30, 3, 2, 1 });
            fail("decoded a torn encoding");
        } catch (ASN1Exception e) {
        }
        try {
            cert.getEncoded("pem");
            fail("pem taken");
        } catch (InterfaceErrorException e) {
        }
        refused(rebuild(cert, -1, null, new DERBitString(new byte[] { 1, 2 }, 1)), "Signature bitstring odd length");
        assertEquals(0, cert.verify((Object)cert, api));
        assertEquals(1, cert.verify("not a certificate", api));
        byte[] sig = cert.signature();
        sig[0] ^= 1;
        assertEquals(2, new X509Cert(rebuild(cert, -1, null, new DERBitString(sig))).verify(cert, api));
        X509Cert unknownAlg = new X509Cert(rebuild(cert, 1, new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.3.4")), null));
        assertEquals(8, unknownAlg.verifySignature(cert, api));
        X509Cert expired = new X509Cert(X509Cert.makeX509Cert(api, BigInteger.ONE, new X500Name("CN=Self"), new X500Name("CN=Self"), "MD5 with RSA",
                null, new Key(key, api), null, key, now - 7200000, now - 3600000, null, null, null));
        assertEquals(1, expired.verify(expired, api));
    }

    @Test
    public void verifiesOnlyAgainstTheRightCa() throws Exception {
        KeyMaterial caKey = KeyCertGen.generateKeyPair("RSA/512"), otherKey = KeyCertGen.generateKeyPair("RSA/512");
        X509Cert ca = KeyCertGenTest.signed(caKey, "CN=CA", caKey, "CN=CA", now, now + 60000);
        X509Cert impostor = KeyCertGenTest.signed(otherKey, "CN=CA", otherKey, "CN=CA", now, now + 60000);
        X509Cert otherName = KeyCertGenTest.signed(caKey, "CN=Other CA", caKey, "CN=Other CA", now, now + 60000);
        X509Cert leaf = KeyCertGenTest.signed(key, "CN=Leaf", caKey, "CN=CA", now, now + 60000);
        assertEquals(0, leaf.verify(ca, api));
        assertEquals(2, leaf.verify(impostor, api));
        assertEquals(64, leaf.verify(otherName, api));
    }

    @Test
    public void survivesSerializationAndPrints() throws Exception {
        X509Cert cert = make(2, null, new X509Extension[] { KeyCertGenTest.caExtension() });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(cert);
        X509Cert back = (X509Cert)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(cert, back);
        assertEquals(cert.hashCode(), back.hashCode());
        assertEquals(cert.subject(), back.subject());
        assertEquals(59, back.fingerprint("SHA1").length());
        assertEquals(cert.fingerprint("MD5"), back.fingerprint("MD5"));
        assertTrue(back.toString(), back.toString().matches("(?s)Version:     3\nSerial No.:  10\n.*Subject:     CN=Self\n.*Extensions:  1 \\(critical: 1\\)\n"));
    }
}
