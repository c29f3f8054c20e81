/*
 * Static utilities that generate RSA key pairs, PKCS#10 certification requests, self-signed X.509
 * certificates and password-encrypted PKCS#8 private keys. They also parse certificates and
 * requests back from DER, PEM-style armor or Base64 input. Each public entry point first validates
 * its arguments with checkParms, then works through one lazily opened API instance from getAPI.
 * Library failures are mostly rewrapped as CFWKException code 1. Keys built from caller-supplied
 * KeyMaterial are passed to a throwaway KeyCertGenProvider's enableNewKey before they are used for
 * signing.
 */
package com.ibm.cfwk.tools;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;
import com.ibm.cfwk.API;
import com.ibm.cfwk.CFWKException;
import com.ibm.cfwk.FailedException;
import com.ibm.cfwk.InterfaceErrorException;
import com.ibm.cfwk.Key;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.Provider;
import com.ibm.cfwk.ProviderInfo;
import com.ibm.cfwk.ProviderSession;
import com.ibm.cfwk.RandomEngine;
import com.ibm.cfwk.RandomSource;
import com.ibm.cfwk.Signature;
import com.ibm.cfwk.SignatureEngine;
import com.ibm.cfwk.TrustPolicyException;
import com.ibm.cfwk.key.RSAKey;
import com.ibm.cfwk.pkcs.NetscapeCertSequence;
import com.ibm.cfwk.pkcs.PKCS12PBE;
import com.ibm.cfwk.pkcs.PKCS7;
import com.ibm.cfwk.pkcs.PKCS7Signed;
import com.ibm.cfwk.pkcs.PKCS8;
import com.ibm.cfwk.pkcs.PKCS9;
import com.ibm.cfwk.pkcs.PKCSException;
import com.ibm.cfwk.pki.AlgId;
import com.ibm.cfwk.pki.AssortedIDs;
import com.ibm.cfwk.pki.PBEAlgId;
import com.ibm.cfwk.pki.X509Cert;
import com.ibm.cfwk.pki.X509Chain;
import com.ibm.cfwk.pki.X509Exception;
import com.ibm.cfwk.pki.X509Extension;
import com.ibm.cfwk.pki.X509Util;
import com.ibm.cfwk.tools.cr.pkcs10.Attribute;
import com.ibm.cfwk.tools.cr.pkcs10.Attributes;
import com.ibm.cfwk.tools.cr.pkcs10.CertificationRequest;
import com.ibm.cfwk.tools.cr.pkcs10.CertificationRequestInfo;
import com.ibm.util.Base64;
import com.ibm.util.BitString;
import com.ibm.util.x500name.X500Name;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.Vector;

public class KeyCertGen
{
    private SignatureEngine engine;
    /**
     * Shared API handle, created on first use by getAPI and reused by every later call.
     */
    private static API api = null;
    /**
     * Iteration count written into every PBEAlgId built by getEncryptedPrivateKeyInfo.
     */
    private static final int PBE_ITERATION_COUNT = 2048;
    /**
     * Extensions carrying this OID are removed from the list before a certification request is
     * built.
     */
    public static final ASN1OID GSKCertificationRequestOID;
    /**
     * Attribute type under which the remaining extensions are placed in a certification request.
     */
    public static final ASN1OID ExtensionReqOID;

    /**
     * Creates a fresh RSA key through the framework and returns its exported key material; the
     * caller owns the result and passes it back to the other generators.
     */
    public static KeyMaterial generateKeyPair(String keyAlgorithm)
        throws CFWKException, InterfaceErrorException
    {
        // Position 0 is reported in the error if keyAlgorithm is null.
        checkParms(0, keyAlgorithm, -1, null, -1, null, -1, null);
        // Only these two exact strings are accepted; for example, "RSA/2048" or "rsa/1024" fails
        // with OPTION_NOT_SUPPORTED and the message "0 RSA/2048".
        if(!keyAlgorithm.equals("RSA/1024") && !keyAlgorithm.equals("RSA/512"))
            throw new InterfaceErrorException(InterfaceErrorException.OPTION_NOT_SUPPORTED, (new StringBuffer()).append("0 ").append(keyAlgorithm).toString(), "Option Not Supported");
        try
        {
            // The name passed to makeNewKey is the accepted string with "/F4" appended, for
            // example "RSA/1024/F4".
            return Key.makeNewKey((new StringBuffer()).append(keyAlgorithm).append("/F4").toString(), getAPI()).exportKeyMaterial(getAPI());
        }
        catch(Exception ex)
        {
            // Any failure from key creation or export, including a failure in getAPI, surfaces
            // here as code 1 with the original exception attached.
            throw new CFWKException(1, "None", "Exception Occurred", ex);
        }
    }

    /**
     * Builds and signs a certification request for an RSA key; the signature covers the DER
     * encoding of the fully assembled request info, so every field must be set before the encoding
     * step.
     */
    public static CertificationRequest generateCertificationRequest(KeyMaterial subjectKeyMat, X500Name subject, X509Extension extensions[])
        throws CFWKException, InterfaceErrorException
    {
        // The subject (position 1) and key material (position 0) must be non-null, and the key
        // must be an RSAKey, which makes the cast below succeed.
        checkParms(1, subject, -1, null, -1, null, 0, subjectKeyMat);
        try
        {
            Key subjectKey = new Key(subjectKeyMat, getAPI());
            (new KeyCertGenProvider()).enableNewKey(subjectKey);
            // The signing algorithm found here must match the signatureAlgorithm OID written into
            // the request further down.
            Signature sig = (Signature)getAPI().findAlgorithm("SHA256 with RSA", "Signature");
            SignatureEngine eng = sig.makeSigningEngine(subjectKey, 0);
            CertificationRequest certReq = new CertificationRequest();
            CertificationRequestInfo certReqInfo = new CertificationRequestInfo();
            certReqInfo.version = BigInteger.valueOf(0L);
            certReqInfo.subject = subject;
            certReqInfo.subjectPublicKeyInfo.algorithm = (new AlgId()).init(AssortedIDs.pkcs_1_rsaEncryption, AlgId.NULL);
            // The public key bit string is built by hand as a SEQUENCE of the modulus followed by
            // the public exponent.
            RSAKey subjectRSAKey = (RSAKey)subjectKeyMat;
            BEREncoder e = new BEREncoder();
            int context = e.encodeSequence();
            e.encodeInteger(subjectRSAKey.modulus);
            e.encodeInteger(subjectRSAKey.publicExponent);
            e.endOf(context);
            e.finish();
            byte rawKey[] = e.toByteArray();
            // The bit string length is given in bits, so a 140-byte encoding becomes 1120 bits.
            certReqInfo.subjectPublicKeyInfo.subjectPublicKey = new BitString(rawKey, 0, rawKey.length * 8, true);
            certReqInfo.attributes = new Attributes();
            X509Extension exts[] = null;
            if(extensions != null)
            {
                // GSK certification request extensions are not carried into the request
                Vector v = new Vector();
                for(int i = 0; i < extensions.length; i++)
                {
                    ASN1OID extOID = extensions[i].asn1oid();
                    // If the constant were null no extension would match, so nothing would be
                    // filtered.
                    if((GSKCertificationRequestOID == null ? false : GSKCertificationRequestOID instanceof ASN1OID ? extOID.compareTo(GSKCertificationRequestOID) == 0 : GSKCertificationRequestOID.equals(extOID)))
                        continue;
                    v.addElement(extensions[i]);
                }

                // The original array is reused when nothing was dropped; when every entry was
                // dropped, exts stays null and no extension attribute is added.
                if(v.size() == extensions.length)
                    exts = extensions;
                else
                if(v.size() == 0)
                    exts = null;
                else
                {
                    exts = new X509Extension[v.size()];
                    v.copyInto(exts);
                }
            }
            // All kept extensions go into one attribute value encoded as a SEQUENCE OF; null
            // entries are skipped during encoding.
            if(exts != null && exts.length > 0)
            {
                BEREncoder e2 = new BEREncoder();
                int context2 = e2.encodeSequenceOf();
                for(int i = 0; i < exts.length; i++)
                    if(exts[i] != null)
                        exts[i].encode(e2);

                e2.endOf(context2);
                e2.finish();
                byte data[] = e2.toByteArray();
                BERAny value = new BERAny(data);
                Attribute att = new Attribute();
                att.type = ExtensionReqOID;
                // The value is used as both key and element of the attribute's value set, and the
                // same is done for the attribute itself in the set below.
                att.values.put(value, value);
                certReqInfo.attributes.put(att, att);
            }
            // The request info is encoded only after the attributes are complete, because these
            // exact bytes are what the engine signs.
            BEREncoder encoder = new BEREncoder();
            certReqInfo.encode(encoder);
            encoder.finish();
            eng.update(encoder.toByteArray());
            byte theSignature[] = eng.signature();
            certReq.certificationRequestInfo = certReqInfo;
            certReq.signatureAlgorithm = (new AlgId()).init(AssortedIDs.pkcs_1_sha256WithRSAEncryption, AlgId.NULL);
            certReq.signature = new BitString(theSignature, 0, theSignature.length * 8, true);
            return certReq;
        }
        catch(Exception ex)
        {
            // Every failure in the block, including a key that is not RSA at signing time or an
            // encoding error, becomes code 1.
            throw new CFWKException(1, "None", "Exception Occurred", ex);
        }
    }

    /**
     * Parses an existing DER-encoded request instead of building one; decoding errors propagate as
     * ASN1Exception rather than being wrapped.
     */
    public static CertificationRequest generateCertificationRequest(byte requestDER[])
        throws CFWKException, InterfaceErrorException, ASN1Exception
    {
        checkParms(0, requestDER, -1, null, -1, null, -1, null);
        BERDecoder decoder = new BERDecoder(requestDER);
        CertificationRequest certReq = new CertificationRequest();
        certReq.decode(decoder);
        return certReq;
    }

    /**
     * Reads a certificate or a set of certificates from a stream. The input is first normalised to
     * DER by convertToBinary, then parsed as a single X.509 certificate, and if that fails as a
     * PKCS#7 structure.
     */
    public static X509Cert[] generateCertificates(InputStream in, String format)
        throws InterfaceErrorException, CFWKException, PKCSException, X509Exception, ASN1Exception, IOException
    {
        // Both the stream (position 0) and the format (position 1) must be non-null.
        checkParms(0, in, 1, format, -1, null, -1, null);
        byte der[] = getInputStreamData(in);
        der = convertToBinary(der, format);
        // convertToBinary returns null when armor or Base64 decoding yields nothing, which is
        // reported as a plain IOException.
        if(der == null)
            throw new IOException();
        X509Cert certs[] = null;
        try
        {
            X509Cert cert = new X509Cert(der);
            certs = new X509Cert[1];
            certs[0] = cert;
        }
        catch(Exception e)
        {
            // Fallback path: any exception from the single-certificate parse leads here, and a
            // PKCS#7 decoding failure then propagates to the caller.
            PKCS7 p7 = PKCS7.make(new BERDecoder(der));
            if(p7 instanceof PKCS7Signed)
                certs = ((PKCS7Signed)p7).certificates;
            else
            if(p7 instanceof NetscapeCertSequence)
                certs = ((NetscapeCertSequence)p7).certs;
            else
                certs = new X509Cert[0];
            // A single certificate or an empty set is returned as is; only two or more
            // certificates are checked as a chain.
            if(certs.length > 1)
            {
                X509Chain chain = null;
                try
                {
                    chain = new X509Chain(certs);
                }
                catch(Exception ex)
                {
                    throw new CFWKException(1, "None", "Exception Occurred", ex);
                }
                // If the given order does not verify, the certificates are reordered by signature
                // matching; the reordered result is returned without a second chain check.
                if(!chain.verifySignatures(getAPI()))
                {
                    certs = orderX509Certs(certs, getAPI());
                    if(certs == null)
                        throw new TrustPolicyException(3003, "The construction of a certificate chain from the PKCS#7 PDU failed", "Unable to construct certificate chain");
                }
            }
        }
        return certs;
    }

    /**
     * Creates a self-signed certificate: the subject is used as both issuer and subject, and the
     * subject's own key signs it.
     */
    public static X509Cert generateCertificate(KeyMaterial subjectKeyMat, X500Name subject, int version, int days, X509Extension extensions[])
        throws InterfaceErrorException, CFWKException
    {
        checkParms(1, subject, -1, null, -1, null, 0, subjectKeyMat);
        // Versions 0, 1 and 2 are the only ones accepted; the message prefix "2 " and "3 " name
        // the offending argument position.
        if(version < 0 || version > 2)
            throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append("2 ").append(version).toString(), "Illegal Value");
        if(days <= 0)
            throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append("3 ").append(days).toString(), "Illegal Value");
        // Validity may not exceed 0x200000 (2,097,152) days.
        if(days > 0x200000)
            throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append("3 ").append(days).toString(), "Illegal Value");
        long start = System.currentTimeMillis();
        // Expiry is computed in a GMT calendar, so adding 365 days to a start instant gives the
        // same time of day one year later, apart from leap days.
        SimpleTimeZone z = new SimpleTimeZone(0, "GMT");
        Calendar cal = new GregorianCalendar(z);
        cal.setTime(new Date(start));
        cal.add(Calendar.DATE, days);
        Date exp = cal.getTime();
        long end = exp.getTime();
        RandomSource sha = (RandomSource)getAPI().findAlgorithm("SHA1", "RandomSource");
        RandomEngine sharng = sha.makeRandomEngine();
        // 16 random bytes are read as an unsigned number (signum 1), so the serial is never
        // negative and is at most 128 bits long.
        byte serialData[] = sharng.extractRandomBytes(16);
        BigInteger serial = new BigInteger(1, serialData);
        Key subjectKey = new Key(subjectKeyMat, getAPI());
        (new KeyCertGenProvider()).enableNewKey(subjectKey);
        byte cert_DER[] = null;
        try
        {
            // The call returns DER bytes, which are parsed again below so that the caller receives
            // an X509Cert object.
            cert_DER = X509Cert.makeX509Cert(getAPI(), serial, subject, subject, "SHA256 with RSA", null, subjectKey, null, subjectKeyMat, start, end, version, null, null, extensions);
        }
        catch(ASN1Exception e)
        {
            // This path prints the stack trace before wrapping the ASN1Exception.
            e.printStackTrace();
            throw new CFWKException(1, "None", "Exception Occurred", e);
        }
        try
        {
            return new X509Cert(cert_DER);
        }
        catch(ASN1Exception e)
        {
            throw new CFWKException(1, "None", "Exception Occurred", e);
        }
    }

    /**
     * Accepts a DER PrivateKeyInfo, parses it and hands it to the shared encryption step.
     */
    public static byte[] generateEncryptedPrivateKeyInfo(byte privateKeyInfo[], String password, ASN1OID pbeTypeOID)
        throws InterfaceErrorException, CFWKException, PKCSException, ASN1Exception
    {
        // The password (position 1) and the PBE OID (position 2) are required; the OID must also
        // be one of the six PKCS12PBE identifiers accepted by checkParms.
        checkParms(0, privateKeyInfo, 1, password, 2, pbeTypeOID, -1, null);
        PKCS8 pkcs8 = PKCS8.make(new BERDecoder(privateKeyInfo));
        return getEncryptedPrivateKeyInfo(pkcs8, password, pbeTypeOID);
    }

    public static byte[] generateEncryptedPrivateKeyInfo(KeyMaterial subjectKeyMat, String password, ASN1OID pbeTypeOID)
        throws InterfaceErrorException, CFWKException
    {
        checkParms(-1, null, 1, password, 2, pbeTypeOID, 0, subjectKeyMat);
        // The cast is valid because checkParms has already rejected key material that is not an
        // RSAKey.
        return getEncryptedPrivateKeyInfo(new PKCS8((RSAKey)subjectKeyMat), password, pbeTypeOID);
    }

    /**
     * Decrypts an encrypted PKCS#8 structure with the password and returns only its private key
     * material.
     */
    public static KeyMaterial generateKeyMaterial(byte privateKeyInfo[], String password)
        throws InterfaceErrorException, CFWKException, PKCSException, ASN1Exception
    {
        checkParms(0, privateKeyInfo, 1, password, -1, null, -1, null);
        return getPKCS8(privateKeyInfo, password).privateKey;
    }

    /**
     * Decrypts an encrypted PKCS#8 structure and re-encodes it after clearing its encryption
     * algorithm identifier.
     */
    public static byte[] generatePrivateKeyInfo(byte privateKeyInfo[], String password)
        throws InterfaceErrorException, CFWKException, PKCSException, ASN1Exception
    {
        checkParms(0, privateKeyInfo, 1, password, -1, null, -1, null);
        PKCS8 pkcs8 = getPKCS8(privateKeyInfo, password);
        // This must be cleared after decryption and before encoding.
        pkcs8.encAlgId = null;
        BEREncoder e = new BEREncoder();
        pkcs8.encode(e);
        e.finish();
        return e.toByteArray();
    }

    /**
     * Opens the shared API on the first call; later calls return the cached instance, and a
     * failure to open is reported as code 2 without caching anything.
     */
    private static API getAPI()
        throws CFWKException
    {
        if(api == null)
            try
            {
                api = (new KeyCertGenAPI()).open();
            }
            catch(Exception ex)
            {
                throw new CFWKException(2, "None", "Unable to initialize", ex);
            }
        return api;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks; the loop stops at end of stream (-1)
     * and also on a zero-length read, and the stream is not closed here.
     */
    public static byte[] getInputStreamData(InputStream in)
        throws IOException
    {
        int INPUT_BUFFER_SIZE = 1024;
        byte buf[] = new byte[INPUT_BUFFER_SIZE];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for(int num = in.read(buf); num > 0; num = in.read(buf))
            stream.write(buf, 0, num);

        stream.flush();
        return stream.toByteArray();
    }

    /**
     * Returns DER bytes by one of three routes: armored text is passed to X509Util.toBinary, the
     * format "base64" decodes bare Base64, and anything else is returned unchanged.
     */
    public static byte[] convertToBinary(byte data[], String format)
    {
        byte ret[] = null;
        boolean content = false;
        byte sdata[] = (new String("-")).getBytes();
        int i;
        // Look for the closing dashes of an armor header such as "-----BEGIN xxx-----"
        for(i = 11; i < data.length - 5; i++)
            if(data[i] == sdata[0] && data[i + 1] == sdata[0] && data[i + 2] == sdata[0] && data[i + 3] == sdata[0] && data[i + 4] == sdata[0])
            {
                content = true;
                break;
            }

        if(content)
        {
            // The label lies between offset 11 and the dash run; for "-----BEGIN CERTIFICATE-----"
            // the dashes start at i = 22, giving "CERTIFICATE".
            String label = new String(data, 11, i - 11);
            ret = X509Util.toBinary(label, data, 0, data.length);
        } else
        if(format.equals("base64"))
        {
            String finalData = new String(data);
            int startPos = 0;
            StringBuffer returnValue = new StringBuffer();
            // Each newline-terminated line is trimmed, which also drops a trailing carriage
            // return, and the lines are joined; the text after the last newline is trimmed and
            // appended before the whole string is decoded.
            do
            {
                int endPos = finalData.indexOf('\n', startPos);
                if(endPos >= 0 && endPos < finalData.length())
                {
                    String inputData = finalData.substring(startPos, endPos);
                    inputData = inputData.trim();
                    returnValue.append(inputData);
                    startPos = endPos + 1;
                } else
                {
                    returnValue.append(finalData.substring(startPos).trim());
                    ret = Base64.toByteArray(returnValue.toString());
                    break;
                }
            } while(true);
        } else
        {
            ret = data;
        }
        return ret;
    }

    /**
     * Encrypts the PKCS#8 key in place and returns its encoding; the PBEAlgId holding the salt and
     * iteration count is assigned before encryptPrivateKey is called.
     */
    private static byte[] getEncryptedPrivateKeyInfo(PKCS8 pkcs8, String password, ASN1OID pbeTypeOID)
        throws CFWKException
    {
        // The password is converted with PKCS12PBE.makeBMPString before it is used, and getPKCS8
        // applies the same conversion, so both paths treat a given password the same way.
        byte passwordBMP[] = PKCS12PBE.makeBMPString(password);
        RandomSource sha = (RandomSource)getAPI().findAlgorithm("SHA1", "RandomSource");
        RandomEngine sharng = sha.makeRandomEngine();
        // A fresh 8-byte salt is drawn for each call, so encrypting the same key twice gives
        // different output.
        byte salt[] = sharng.extractRandomBytes(8);
        pkcs8.encAlgId = new PBEAlgId(pbeTypeOID, salt, PBE_ITERATION_COUNT);
        try
        {
            pkcs8.encryptPrivateKey(passwordBMP, getAPI());
        }
        catch(ASN1Exception e)
        {
            throw new CFWKException(1, "None", "Exception Occurred", e);
        }
        BEREncoder encoder = new BEREncoder();
        try
        {
            pkcs8.encode(encoder);
            encoder.finish();
            return encoder.toByteArray();
        }
        catch(ASN1Exception e)
        {
            throw new CFWKException(1, "None", "Exception Occurred", e);
        }
    }

    /**
     * Orders certificates into a chain by signature checks. The first input certificate is the
     * seed, and the others are placed at either end of the growing chain.
     */
    private static X509Cert[] orderX509Certs(X509Cert unorderedCerts[], API api)
        throws CFWKException
    {
        X509Cert certs[] = null;
        Vector certVector = new Vector(unorderedCerts.length);
        boolean usedCert[] = new boolean[unorderedCerts.length];
        certVector.insertElementAt(unorderedCerts[0], 0);
        usedCert[0] = true;
        // Grow the chain at either end; restart the scan after every addition
        for(int i = 0; i < unorderedCerts.length; i++)
            if(usedCert[i])
                continue;
            else
            if(verifySignature(unorderedCerts[i], (X509Cert)certVector.elementAt(0), api))
            {
                certVector.insertElementAt(unorderedCerts[i], 0);
                usedCert[i] = true;
                i = 0;
            } else
            if(verifySignature((X509Cert)certVector.elementAt(certVector.size() - 1), unorderedCerts[i], api))
            {
                certVector.insertElementAt(unorderedCerts[i], certVector.size());
                usedCert[i] = true;
                i = 0;
            }

        // Null is returned unless every certificate was placed; for example, a certificate
        // unrelated to the others leaves the size short.
        if(certVector.size() == unorderedCerts.length)
        {
            certs = new X509Cert[certVector.size()];
            certVector.copyInto(certs);
        }
        return certs;
    }

    /**
     * Maps the status code from X509Cert.verifySignature: 0 gives true, 16 and 8 raise an internal
     * error (code 3), and every other value gives false.
     */
    private static boolean verifySignature(X509Cert cert, X509Cert signer, API api)
        throws CFWKException
    {
        switch(cert.verifySignature(signer, api))
        {
        case 0:
            return true;

        case 16:
            throw new CFWKException(3, "An unknown key type was encountered when verifying a signature", "Internal Error", null);

        case 8:
            throw new CFWKException(3, "An unknown signature algorithm was encountered when verifying a signature", "Internal Error", null);

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        default:
            return false;
        }
    }

    /**
     * Decodes a PKCS#8 structure and decrypts it in place with the password; wrong passwords and
     * decoding errors propagate from the library calls.
     */
    private static PKCS8 getPKCS8(byte pkcs8Value[], String password)
        throws CFWKException, PKCSException, ASN1Exception
    {
        byte passwordBMP[] = PKCS12PBE.makeBMPString(password);
        BERDecoder decoder = new BERDecoder(pkcs8Value);
        PKCS8 pkcs8 = null;
        try
        {
            pkcs8 = PKCS8.make(decoder);
        }
        catch(InterfaceErrorException ei)
        {
            throw new CFWKException(1, "None", "Exception Occurred", ei);
        }
        pkcs8.decryptPrivateKey(passwordBMP, getAPI());
        return pkcs8;
    }

    // Each argument is checked only when its position is non-negative; the position is reported in the error
    private static void checkParms(int objPos, Object obj, int strPos, Object str, int oidPos, ASN1OID oid, int keyPos,
            KeyMaterial keyMat) throws InterfaceErrorException
    {
        // The messages hold the position and "NULL", for example "1 NULL" for a missing password.
        if(objPos >= 0 && obj == null)
            throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append(objPos).append(" NULL").toString(), "Illegal Value");
        if(strPos >= 0 && str == null)
            throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append(strPos).append(" NULL").toString(), "Illegal Value");
        if(keyPos >= 0)
        {
            if(keyMat == null)
                throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append(keyPos).append(" NULL").toString(), "Illegal Value");
            // Only RSA key material is supported, and the message includes the key's toString.
            if(!(keyMat instanceof RSAKey))
                throw new InterfaceErrorException(InterfaceErrorException.TYPE_NOT_SUPPORTED, (new StringBuffer()).append(keyPos).append(" ").append(keyMat.toString()).toString(), "Type not supported");
        }
        // The OID must equal one of six PKCS12PBE algorithm constants; the empty branches accept a
        // match and anything else falls through to the throw.
        if(oidPos >= 0)
            if(oid == null)
                throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, (new StringBuffer()).append(oidPos).append(" NULL").toString(), "Illegal Value");
            else if((PKCS12PBE.SHA1_RC4_128 == null ? false : PKCS12PBE.SHA1_RC4_128 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_RC4_128) == 0 : PKCS12PBE.SHA1_RC4_128.equals(oid)))
                ;
            else if((PKCS12PBE.SHA1_RC4_40 == null ? false : PKCS12PBE.SHA1_RC4_40 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_RC4_40) == 0 : PKCS12PBE.SHA1_RC4_40.equals(oid)))
                ;
            else if((PKCS12PBE.SHA1_3DES3 == null ? false : PKCS12PBE.SHA1_3DES3 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_3DES3) == 0 : PKCS12PBE.SHA1_3DES3.equals(oid)))
                ;
            else if((PKCS12PBE.SHA1_2DES3 == null ? false : PKCS12PBE.SHA1_2DES3 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_2DES3) == 0 : PKCS12PBE.SHA1_2DES3.equals(oid)))
                ;
            else if((PKCS12PBE.SHA1_RC2_128 == null ? false : PKCS12PBE.SHA1_RC2_128 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_RC2_128) == 0 : PKCS12PBE.SHA1_RC2_128.equals(oid)))
                ;
            else if((PKCS12PBE.SHA1_RC2_40 == null ? false : PKCS12PBE.SHA1_RC2_40 instanceof ASN1OID ? oid.compareTo(PKCS12PBE.SHA1_RC2_40) == 0 : PKCS12PBE.SHA1_RC2_40.equals(oid)))
            {
            } else
            {
                throw new InterfaceErrorException(InterfaceErrorException.OPTION_NOT_SUPPORTED, (new StringBuffer()).append(oidPos).append(" ").append(oid.toString()).toString(), "Option not supported");
            }
    }

    static 
    {
        // The OID is interned so that comparisons elsewhere use one shared instance.
        GSKCertificationRequestOID = (new ASN1OID("GSKCertificationRequestOID", "iso(1) 3 18 0 2 18 3")).intern();
        // Built from the PKCS9 base arc with 14 appended.
        ExtensionReqOID = new ASN1OID(null, PKCS9.PKCS9, 14);
    }

    /**
     * Minimal provider used only for its enableNewKey call on caller-built keys; logon and info
     * both return null.
     */
    private static class KeyCertGenProvider extends Provider
    {

        public ProviderSession logon(API api, String type, Object config)
            throws FailedException
        {
            return null;
        }

        public ProviderInfo info()
        {
            return null;
        }

        KeyCertGenProvider()
        {
        }

    }


    /**
     * Empty API subclass whose open() result is cached by getAPI.
     */
    private static final class KeyCertGenAPI extends API
    {

        KeyCertGenAPI()
        {
        }
    }

}
