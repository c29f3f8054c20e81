// Stand-in for the outside crypto framework's RSAKey: modulus, public exponent and, for a private key, the JCA private key.
package com.ibm.cfwk.key;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import com.ibm.cfwk.KeyMaterial;

public class RSAKey extends KeyMaterial {
    public BigInteger modulus;
    public BigInteger publicExponent;
    private final PrivateKey privateKey;

    /** privateKey null for a public key. */
    public RSAKey(BigInteger modulus, BigInteger publicExponent, PrivateKey privateKey) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateKey = privateKey;
    }

    public String keyType() {
        return privateKey != null ? "RSA/private/CRT" : "RSA/public";
    }

    public int keySize() {
        return modulus.bitLength();
    }

    public PublicKey publicKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
    }

    public PrivateKey privateKey() {
        return privateKey;
    }

    public String toString() {
        return keyType() + ", " + keySize() + " bits, public exponent " + publicExponent;
    }
}
