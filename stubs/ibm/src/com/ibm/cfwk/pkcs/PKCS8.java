// Stand-in for the outside crypto framework's PKCS8: an RSA private key info, plain or encrypted with
// PKCS#12 password-based encryption (the ciphers are BouncyCastle's).
package com.ibm.cfwk.pkcs;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.PBEParameterSpec;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;
import com.ibm.cfwk.API;
import com.ibm.cfwk.InterfaceErrorException;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.key.RSAKey;
import com.ibm.cfwk.pki.PBEAlgId;

import org.bouncycastle.jcajce.PKCS12Key;

public class PKCS8 {
    /** Set: the key is kept encrypted under it; null: plain. */
    public PBEAlgId encAlgId;
    public KeyMaterial privateKey;
    private byte[] encrypted;

    public PKCS8(RSAKey key) {
        privateKey = key;
    }

    private PKCS8() {
    }

    /** Reads a PrivateKeyInfo or an EncryptedPrivateKeyInfo. */
    public static PKCS8 make(BERDecoder dec) throws ASN1Exception {
        byte[] der = dec.decodeAny().toByteArray();
        BERDecoder d = new BERDecoder(der);
        d.decodeSequence();
        PKCS8 p = new PKCS8();
        if (d.peekNextTag() == 2) {
            try {
                p.privateKey = rsaKey(der);
            } catch (GeneralSecurityException e) {
                throw new InterfaceErrorException(InterfaceErrorException.TYPE_NOT_SUPPORTED, e.toString(), "Type not supported");
            }
            return p;
        }
        int alg = d.decodeSequence();
        ASN1OID oid = d.decodeObjectIdentifier();
        int params = d.decodeSequence();
        byte[] salt = d.decodeOctetString();
        int iterations = d.decodeIntegerAsInt();
        d.endOf(params);
        d.endOf(alg);
        p.encAlgId = new PBEAlgId(oid, salt, iterations);
        p.encrypted = d.decodeOctetString();
        return p;
    }

    private static RSAKey rsaKey(byte[] privateKeyInfo) throws GeneralSecurityException {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey)KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKeyInfo));
        return new RSAKey(k.getModulus(), k.getPublicExponent(), k);
    }

    private byte[] cipher(int mode, byte[] passwordBMP, byte[] data) throws GeneralSecurityException {
        char[] password = new char[Math.max(0, passwordBMP.length / 2 - 1)];
        for (int i = 0; i < password.length; i++)
            password[i] = (char)(((passwordBMP[2 * i] & 0xff) << 8) | (passwordBMP[2 * i + 1] & 0xff));
        Cipher c = Cipher.getInstance(encAlgId.oid().toString(), API.BC);
        c.init(mode, new PKCS12Key(password), new PBEParameterSpec(encAlgId.salt, encAlgId.iterations));
        return c.doFinal(data);
    }

    public void encryptPrivateKey(byte[] passwordBMP, API api) throws ASN1Exception {
        try {
            encrypted = cipher(Cipher.ENCRYPT_MODE, passwordBMP, ((RSAKey)privateKey).privateKey().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new PKCSException(encAlgId.oid().toString(), e);
        }
    }

    /** A plain key info has nothing to decrypt; a wrong password gives PKCSException. */
    public void decryptPrivateKey(byte[] passwordBMP, API api) {
        if (encAlgId == null)
            return;
        try {
            privateKey = rsaKey(cipher(Cipher.DECRYPT_MODE, passwordBMP, encrypted));
        } catch (GeneralSecurityException e) {
            throw new PKCSException("wrong password or damaged key", e);
        }
    }

    public void encode(BEREncoder enc) throws ASN1Exception {
        if (encAlgId == null) {
            enc.encodeAny(new BERAny(((RSAKey)privateKey).privateKey().getEncoded()));
            return;
        }
        int seq = enc.encodeSequence();
        encAlgId.encode(enc);
        enc.encodeOctetString(encrypted);
        enc.endOf(seq);
    }
}
