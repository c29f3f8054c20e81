import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.util.CollectionStore;
import org.junit.Test;

import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BEREncoder;
import com.ibm.cfwk.API;
import com.ibm.cfwk.InterfaceErrorException;
import com.ibm.cfwk.Key;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.key.DSAKey;
import com.ibm.cfwk.key.RSAKey;
import com.ibm.cfwk.pkcs.PKCS12PBE;
import com.ibm.cfwk.pkcs.PKCSException;
import com.ibm.cfwk.pki.AssortedIDs;
import com.ibm.cfwk.pki.X509Cert;
import com.ibm.cfwk.pki.X509Extension;
import com.ibm.cfwk.tools.KeyCertGen;
import com.ibm.cfwk.tools.cr.pkcs10.Attribute;
import com.ibm.cfwk.tools.cr.pkcs10.CertificationRequest;
import com.ibm.util.x500name.X500Name;

public class KeyCertGenTest {
    static final API api = new API().open();
    static final ASN1OID basicConstraints = new ASN1OID(null, "2.5.29.19");

    /** A certificate for subjectKey signed with caKey, valid from from to to. */
    static X509Cert signed(KeyMaterial subjectKey, String subject, KeyMaterial caKey, String issuer, long from, long to) throws Exception {
        return new X509Cert(X509Cert.makeX509Cert(api, BigInteger.ONE, new X500Name(issuer), new X500Name(subject), "MD5 with RSA", null,
                new Key(caKey, api), null, subjectKey, from, to, null, null, null));
    }

    static X509Extension caExtension() throws Exception {
        X509Extension x = new X509Extension();
        x.init(basicConstraints, true, new BasicConstraints(true).getEncoded());
        return x;
    }

    @Test
    public void makesRsaKeyPairs() throws Exception {
        RSAKey k = (RSAKey)KeyCertGen.generateKeyPair("RSA/512");
        assertEquals(512, k.keySize());
        assertEquals(BigInteger.valueOf(65537), k.publicExponent);
        assertEquals("RSA/private/CRT", k.keyType());
    }

    @Test
    public void makesSelfSignedVersion3CertificateWithExtensions() throws Exception {
        KeyMaterial key = KeyCertGen.generateKeyPair("RSA/512");
        X509Cert cert = KeyCertGen.generateCertificate(key, new X500Name("CN=Host PC, O=Example"), 2, 30, new X509Extension[] { caExtension() });
        assertEquals(3, cert.version());
        assertEquals(new X500Name("CN=Host PC,O=Example"), cert.issuer());
        assertEquals(30L * 24 * 3600 * 1000, cert.notAfter() - cert.notBefore());
        assertEquals(1, cert.extensions().numberOfCriticalExtensions());
        assertTrue(cert.extensions().findExtension(basicConstraints).isCritical());
        assertEquals(((RSAKey)key).modulus, ((RSAKey)cert.subjectKeyMaterial()).modulus);
        assertEquals(0, cert.verify(cert, api));
        // the JDK reads it and finds the same signature good
        java.security.cert.X509Certificate jdk = (java.security.cert.X509Certificate)java.security.cert.CertificateFactory
                .getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert.encode()));
        jdk.verify(jdk.getPublicKey());
        assertEquals(cert.serialNo(), jdk.getSerialNumber());
        assertEquals("SHA256withRSA", jdk.getSigAlgName());
        // a positive serial number each time (16 random bytes: negative about every other time unless read unsigned)
        for (int i = 0; i < 20; i++)
            assertEquals(1, KeyCertGen.generateCertificate(key, new X500Name("CN=Host PC"), 0, 1, null).serialNo().signum());
    }

    @Test
    public void makesCertificationRequestAndReadsItBack() throws Exception {
        KeyMaterial key = KeyCertGen.generateKeyPair("RSA/512");
        X509Extension gsk = new X509Extension();
        gsk.init(KeyCertGen.GSKCertificationRequestOID, false, new byte[] { 5, 0 });
        CertificationRequest req = KeyCertGen.generateCertificationRequest(key, new X500Name("CN=Host PC"), new X509Extension[] { gsk, caExtension() });
        BEREncoder e = new BEREncoder();
        req.certificationRequestInfo.encode(e);
        byte[] info = e.toByteArray();
        e = new BEREncoder();
        req.signatureAlgorithm.encode(e);
        byte[] sig = req.signature.toByteArray();
        byte[] der = new DERSequence(new ASN1Encodable[] { ASN1Primitive.fromByteArray(info),
                ASN1Primitive.fromByteArray(e.toByteArray()), new DERBitString(sig) }).getEncoded();
        PKCS10CertificationRequest bc = new JcaPKCS10CertificationRequest(der);
        assertEquals("1.2.840.113549.1.1.11", bc.getSignatureAlgorithm().getAlgorithm().getId()); // SHA-256 with RSA, not MD5
        assertTrue(bc.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder()
                .build(((RSAKey)key).publicKey())));
        // only the extension request remains, holding the one extension that is not the GSK one
        assertEquals(1, bc.getAttributes().length);
        assertEquals(KeyCertGen.ExtensionReqOID.toString(), bc.getAttributes()[0].getAttrType().getId());
        assertEquals(1, org.bouncycastle.asn1.x509.Extensions.getInstance(bc.getAttributes()[0].getAttrValues().getObjectAt(0)).getExtensionOIDs().length);

        CertificationRequest back = KeyCertGen.generateCertificationRequest(der);
        assertEquals(new X500Name("CN=Host PC"), back.certificationRequestInfo.subject);
        assertTrue(Arrays.equals(sig, back.signature.toByteArray()));
        Attribute a = (Attribute)back.certificationRequestInfo.attributes.elements().nextElement();
        assertEquals(0, a.type.compareTo(KeyCertGen.ExtensionReqOID));
    }

    @Test
    public void readsCertificatesFromEveryFormatInChainOrder() throws Exception {
        long now = System.currentTimeMillis();
        KeyMaterial rootKey = KeyCertGen.generateKeyPair("RSA/512"), midKey = KeyCertGen.generateKeyPair("RSA/512"), leafKey = KeyCertGen.generateKeyPair("RSA/512");
        X509Cert root = signed(rootKey, "CN=Root", rootKey, "CN=Root", now, now + 86400000);
        X509Cert mid = signed(midKey, "CN=Mid", rootKey, "CN=Root", now, now + 86400000);
        X509Cert leaf = signed(leafKey, "CN=Leaf", midKey, "CN=Mid", now, now + 86400000);

        assertEquals(leaf, read(leaf.encode(), "binary")[0]);
        assertEquals(leaf, read(leaf.getEncoded("base64").getBytes(), "binary")[0]);
        String body = leaf.getEncoded("base64").replaceAll("-----[A-Z ]*-----", "");
        assertEquals(leaf, read(body.getBytes(), "base64")[0]);

        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addCertificates(new CollectionStore(Arrays.asList(new X509CertificateHolder[] {
                new X509CertificateHolder(root.encode()), new X509CertificateHolder(leaf.encode()), new X509CertificateHolder(mid.encode()) })));
        byte[] p7 = gen.generate(new CMSAbsentContent()).toASN1Structure().getEncoded(ASN1Encoding.DL);
        assertTrue(Arrays.equals(new X509Cert[] { leaf, mid, root }, read(p7, "binary")));

        byte[] netscape = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("2.16.840.1.113730.2.5"),
                new DERTaggedObject(0, new DERSequence(new ASN1Encodable[] { ASN1Primitive.fromByteArray(mid.encode()),
                        ASN1Primitive.fromByteArray(root.encode()), ASN1Primitive.fromByteArray(leaf.encode()) })) }).getEncoded();
        assertTrue(Arrays.equals(new X509Cert[] { leaf, mid, root }, read(netscape, "binary")));
    }

    static X509Cert[] read(byte[] data, String format) throws Exception {
        return KeyCertGen.generateCertificates(new ByteArrayInputStream(data), format);
    }

    @Test
    public void encryptsPrivateKeyInfoWithEachPbeAndDecryptsIt() throws Exception {
        RSAKey key = (RSAKey)KeyCertGen.generateKeyPair("RSA/512");
        ASN1OID[] pbes = { PKCS12PBE.SHA1_RC4_128, PKCS12PBE.SHA1_RC4_40, PKCS12PBE.SHA1_3DES3, PKCS12PBE.SHA1_2DES3,
                PKCS12PBE.SHA1_RC2_128, PKCS12PBE.SHA1_RC2_40 };
        for (int i = 0; i < pbes.length; i++) {
            byte[] enc = KeyCertGen.generateEncryptedPrivateKeyInfo(key, "secret", pbes[i]);
            assertEquals(pbes[i].toString(), org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(enc).getEncryptionAlgorithm().getAlgorithm().getId());
            assertEquals(key.modulus, ((RSAKey)KeyCertGen.generateKeyMaterial(enc, "secret")).modulus);
            byte[] plain = KeyCertGen.generatePrivateKeyInfo(enc, "secret");
            RSAPrivateCrtKey jdk = (RSAPrivateCrtKey)KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(plain));
            assertEquals(key.modulus, jdk.getModulus());
            byte[] again = KeyCertGen.generateEncryptedPrivateKeyInfo(plain, "other", pbes[i]);
            assertEquals(key.modulus, ((RSAKey)KeyCertGen.generateKeyMaterial(again, "other")).modulus);
        }
    }

    @Test
    public void refusesWhatItDoesNotTake() throws Exception {
        KeyMaterial key = KeyCertGen.generateKeyPair("RSA/512");
        X500Name name = new X500Name("CN=x");
        byte[] enc = KeyCertGen.generateEncryptedPrivateKeyInfo(key, "secret", PKCS12PBE.SHA1_3DES3);
        refused(new Runnable() { public void run() { KeyCertGen.generateKeyPair(null); } }, "Illegal Value: 0 NULL");
        refused(new Runnable() { public void run() { KeyCertGen.generateKeyPair("RSA/2048"); } }, "Option Not Supported: 0 RSA/2048");
        final KeyMaterial k = key;
        final X500Name n = name;
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(k, null, 0, 1, null); } }, "Illegal Value: 1 NULL");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(null, n, 0, 1, null); } }, "Illegal Value: 0 NULL");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(new DSAKey(), n, 0, 1, null); } }, "Type not supported: 0 DSA/param");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(k, n, 3, 1, null); } }, "Illegal Value: 2 3");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(k, n, -1, 1, null); } }, "Illegal Value: 2 -1");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(k, n, 0, 0, null); } }, "Illegal Value: 3 0");
        refused(new Runnable() { public void run() { KeyCertGen.generateCertificate(k, n, 0, 0x200001, null); } }, "Illegal Value: 3 2097153");
        refused(new Runnable() { public void run() { KeyCertGen.generateEncryptedPrivateKeyInfo(k, null, PKCS12PBE.SHA1_RC4_40); } }, "Illegal Value: 1 NULL");
        refused(new Runnable() { public void run() { KeyCertGen.generateEncryptedPrivateKeyInfo(k, "pw", null); } }, "Illegal Value: 2 NULL");
        refused(new Runnable() { public void run() { KeyCertGen.generateEncryptedPrivateKeyInfo(k, "pw", AssortedIDs.pkcs_1_rsaEncryption); } },
                "Option not supported: 2 1.2.840.113549.1.1.1");
        try {
            KeyCertGen.generateKeyMaterial(enc, "wrong");
            fail("wrong password taken");
        } catch (PKCSException e) {
            assertNotNull(e.getMessage());
        }
    }

    static void refused(Runnable call, String message) {
        try {
            call.run();
            fail("taken: " + message);
        } catch (InterfaceErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }
}
