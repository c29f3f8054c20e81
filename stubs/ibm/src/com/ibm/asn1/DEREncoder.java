// Stand-in for the outside ASN.1 library's DEREncoder: BEREncoder here writes DER already.
package com.ibm.asn1;

public class DEREncoder extends BEREncoder {
}
