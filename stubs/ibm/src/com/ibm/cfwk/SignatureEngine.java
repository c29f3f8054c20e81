// Stand-in for the outside crypto framework's SignatureEngine: signs the bytes given to it.
package com.ibm.cfwk;

import java.security.SignatureException;

public class SignatureEngine {
    private final java.security.Signature signature;

    SignatureEngine(java.security.Signature signature) {
        this.signature = signature;
    }

    public void update(byte[] data) throws SignatureException {
        signature.update(data);
    }

    public byte[] signature() throws SignatureException {
        return signature.sign();
    }
}
