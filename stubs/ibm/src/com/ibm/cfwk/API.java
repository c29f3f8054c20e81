// Stand-in for the outside crypto framework's API: finds algorithms by name in the JCA providers.
package com.ibm.cfwk;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class API {
    /** BouncyCastle, for what the JDK's providers lack (PKCS#12 password-based encryption). */
    public static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();

    public API open() {
        return this;
    }

    /** type "Signature", name e.g. "MD5 with RSA" (or an OID); type "RandomSource", name e.g. "SHA1". */
    public Object findAlgorithm(String name, String type) {
        try {
            if (type.equals("Signature")) {
                String jcaName = name.replaceAll(" with ", "with");
                java.security.Signature.getInstance(jcaName);
                return new Signature(jcaName);
            }
            if (type.equals("RandomSource")) {
                SecureRandom.getInstance(name + "PRNG");
                return new RandomSource(name + "PRNG");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new NotFoundException(type + " " + name, e);
        }
        throw new NotFoundException(type + " " + name, null);
    }
}
