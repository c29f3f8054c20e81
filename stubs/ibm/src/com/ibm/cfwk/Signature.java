// Stand-in for the outside crypto framework's Signature: a signature algorithm, run by the JCA.
package com.ibm.cfwk;

import java.security.GeneralSecurityException;

import com.ibm.cfwk.key.RSAKey;

public class Signature {
    private final String jcaName;

    Signature(String jcaName) {
        this.jcaName = jcaName;
    }

    public SignatureEngine makeSigningEngine(Key key, int flags) throws GeneralSecurityException {
        java.security.Signature s = java.security.Signature.getInstance(jcaName);
        s.initSign(((RSAKey)key.material).privateKey());
        return new SignatureEngine(s);
    }
}
