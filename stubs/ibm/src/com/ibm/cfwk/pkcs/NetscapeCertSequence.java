// Stand-in for the outside crypto framework's NetscapeCertSequence: a Netscape certificate sequence.
package com.ibm.cfwk.pkcs;

import com.ibm.cfwk.pki.X509Cert;

public class NetscapeCertSequence extends PKCS7 {
    public X509Cert[] certs;
}
