// Stand-in for the outside crypto framework's SubjectPublicKeyInfo: a certificate's public key (RSA), coded by the JCA.
package com.ibm.cfwk.pki;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.key.RSAKey;

public class SubjectPublicKeyInfo {
    AlgId algId;
    KeyMaterial material;

    /** The certificate's signature algorithm is not needed: RSA keys carry all they need. */
    public void decode(BERDecoder dec, AlgId signatureAlgId) throws ASN1Exception, GeneralSecurityException {
        byte[] der = dec.decodeAny().toByteArray();
        BERDecoder inner = new BERDecoder(der);
        inner.decodeSequence();
        algId = AlgId.make(inner);
        RSAPublicKey k = (RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        material = new RSAKey(k.getModulus(), k.getPublicExponent(), null);
    }

    /** The public part of the key material, as the JCA codes an RSA key (rsaEncryption). */
    public void encode(BEREncoder enc) throws ASN1Exception {
        try {
            enc.encodeAny(new BERAny(((RSAKey)material).publicKey().getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new ASN1Exception(e.toString());
        }
    }
}
