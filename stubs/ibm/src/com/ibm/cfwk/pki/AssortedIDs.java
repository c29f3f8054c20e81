// Stand-in for the outside crypto framework's AssortedIDs: the algorithm OIDs used here, and names to OIDs.
package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1OID;

public class AssortedIDs {
    public static final ASN1OID pkcs_1_rsaEncryption = new ASN1OID("rsaEncryption", "1.2.840.113549.1.1.1").intern();
    public static final ASN1OID pkcs_1_md5WithRSAEncryption = new ASN1OID("md5WithRSAEncryption", "1.2.840.113549.1.1.4").intern();
    public static final ASN1OID pkcs_1_sha256WithRSAEncryption = new ASN1OID("sha256WithRSAEncryption", "1.2.840.113549.1.1.11").intern();
    public static final ASN1OID x9_57_dsa = new ASN1OID("dsa", "1.2.840.10040.4.1").intern();

    /** The OID of an algorithm given by name ("MD5 with RSA") or as an OID; null when unknown. */
    public static ASN1OID algOID(Object spec) {
        if (spec instanceof ASN1OID)
            return (ASN1OID)spec;
        if ("MD5 with RSA".equals(spec))
            return pkcs_1_md5WithRSAEncryption;
        if ("SHA256 with RSA".equals(spec))
            return pkcs_1_sha256WithRSAEncryption;
        return null;
    }
}
