// Stand-in for the outside crypto framework's PKCS#10 Attribute: a type and its set of values (each kept encoded).
package com.ibm.cfwk.tools.cr.pkcs10;

import java.util.Enumeration;
import java.util.Hashtable;

import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.BERAny;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;

public class Attribute {
    public ASN1OID type;
    /** The values, each a BERAny, as key and element alike. */
    public Hashtable values = new Hashtable();

    void encode(BEREncoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeObjectIdentifier(type);
        int set = enc.encodeSetOf();
        for (Enumeration e = values.elements(); e.hasMoreElements();)
            enc.encodeAny((BERAny)e.nextElement());
        enc.endOf(set);
        enc.endOf(seq);
    }

    void decode(BERDecoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        type = dec.decodeObjectIdentifier();
        int set = dec.decodeSetOf();
        while (!dec.endOf(set)) {
            BERAny value = dec.decodeAny();
            values.put(value, value);
        }
        dec.endOf(seq);
    }
}
