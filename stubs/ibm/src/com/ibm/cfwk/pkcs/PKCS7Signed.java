// Stand-in for the outside crypto framework's PKCS7Signed: PKCS#7 signed data, here its certificates.
package com.ibm.cfwk.pkcs;

import com.ibm.cfwk.pki.X509Cert;

public class PKCS7Signed extends PKCS7 {
    public X509Cert[] certificates;
}
