// Stand-in for the outside crypto framework's PKCS#10 CertificationRequest: request info, signature algorithm, signature.
package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.BERDecoder;
import com.ibm.cfwk.pki.AlgId;
import com.ibm.util.BitString;

public class CertificationRequest {
    public CertificationRequestInfo certificationRequestInfo;
    public AlgId signatureAlgorithm;
    public BitString signature;

    public void decode(BERDecoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        certificationRequestInfo = new CertificationRequestInfo();
        certificationRequestInfo.decode(dec);
        signatureAlgorithm = AlgId.make(dec);
        signature = dec.decodeBitString();
        dec.endOf(seq);
    }
}
