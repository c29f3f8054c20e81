// Stand-in for the outside crypto framework's X509Chain: certificates in order, each signed by the next.
package com.ibm.cfwk.pki;

import com.ibm.cfwk.API;

public class X509Chain {
    private final X509Cert[] certs;

    public X509Chain(X509Cert[] certs) {
        this.certs = (X509Cert[])certs.clone();
    }

    public boolean verifySignatures(API api) {
        for (int i = 0; i + 1 < certs.length; i++)
            if (certs[i].verifySignature(certs[i + 1], api) != 0)
                return false;
        return true;
    }
}
