// Stand-in for the outside crypto framework's PKCS9: the PKCS#9 attribute arc.
package com.ibm.cfwk.pkcs;

import com.ibm.asn1.ASN1OID;

public class PKCS9 {
    public static final ASN1OID PKCS9 = new ASN1OID("pkcs-9", "1.2.840.113549.1.9").intern();
}
