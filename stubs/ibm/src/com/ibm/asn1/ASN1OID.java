// Stand-in for the outside ASN.1 library's ASN1OID: an object identifier, checked and held in dotted form by BouncyCastle.
package com.ibm.asn1;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ASN1OID {
    private static final Hashtable interned = new Hashtable();
    private final String id;

    /** arcs: numbers apart by dots or spaces, each maybe written name(number), e.g. "iso(1) 3 18". */
    public ASN1OID(String name, String arcs) {
        StringBuffer dotted = new StringBuffer();
        StringTokenizer t = new StringTokenizer(arcs, ". ");
        while (t.hasMoreTokens()) {
            String arc = t.nextToken();
            int open = arc.indexOf('(');
            if (open >= 0)
                arc = arc.substring(open + 1, arc.indexOf(')'));
            dotted.append(dotted.length() == 0 ? "" : ".").append(arc);
        }
        this.id = new ASN1ObjectIdentifier(dotted.toString()).getId();
    }

    public ASN1OID(String name, ASN1OID base, int arc) {
        this(name, base.id + "." + arc);
    }

    /** The one shared instance of this identifier. */
    public ASN1OID intern() {
        synchronized (interned) {
            ASN1OID known = (ASN1OID)interned.get(id);
            if (known == null)
                interned.put(id, known = this);
            return known;
        }
    }

    public int compareTo(ASN1OID other) {
        return id.compareTo(other.id);
    }

    public String toString() {
        return id;
    }
}
