// Stand-in for the outside crypto framework's PKCS12PBE: the PKCS#12 password-based encryption OIDs and password form.
package com.ibm.cfwk.pkcs;

import com.ibm.asn1.ASN1OID;

import org.bouncycastle.crypto.PBEParametersGenerator;

public class PKCS12PBE {
    public static final ASN1OID SHA1_RC4_128 = new ASN1OID("pbeWithSHAAnd128BitRC4", "1.2.840.113549.1.12.1.1").intern();
    public static final ASN1OID SHA1_RC4_40 = new ASN1OID("pbeWithSHAAnd40BitRC4", "1.2.840.113549.1.12.1.2").intern();
    public static final ASN1OID SHA1_3DES3 = new ASN1OID("pbeWithSHAAnd3-KeyTripleDES-CBC", "1.2.840.113549.1.12.1.3").intern();
    public static final ASN1OID SHA1_2DES3 = new ASN1OID("pbeWithSHAAnd2-KeyTripleDES-CBC", "1.2.840.113549.1.12.1.4").intern();
    public static final ASN1OID SHA1_RC2_128 = new ASN1OID("pbeWithSHAAnd128BitRC2-CBC", "1.2.840.113549.1.12.1.5").intern();
    public static final ASN1OID SHA1_RC2_40 = new ASN1OID("pbeWithSHAAnd40BitRC2-CBC", "1.2.840.113549.1.12.1.6").intern();

    /** The password as PKCS#12 takes it: UTF-16 big-endian with two zero bytes at the end. */
    public static byte[] makeBMPString(String password) {
        return PBEParametersGenerator.PKCS12PasswordToBytes(password.toCharArray());
    }
}
