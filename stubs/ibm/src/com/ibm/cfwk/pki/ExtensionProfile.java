// Stand-in for the outside crypto framework's ExtensionProfile: which extensions get a class of their own.
package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1OID;

public class ExtensionProfile {
    public static final ExtensionProfile SYSTEM_PROFILE = new ExtensionProfile();

    /** A new extension object of the OID's own class; this stand-in has none, so every extension stays a plain X509Extension. */
    public X509Extension findExtension(ASN1OID oid) {
        return null;
    }
}
