// Stand-in for the outside ASN.1 library's BEREncoder: BouncyCastle builds the elements, written as DER (which any BER reader takes).
package com.ibm.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

import com.ibm.util.BitString;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

public class BEREncoder extends ASN1Encoder {
    private static final int SEQUENCE = 0, SET = 1, EXPLICIT = 2;

    /** An open constructed element; frame 0 holds the top-level elements. */
    private static class Frame {
        int kind;
        int tag;        // EXPLICIT: its tag; otherwise an implicit tag given before it opened, or -1
        ASN1EncodableVector items = new ASN1EncodableVector();
    }

    private final Vector frames = new Vector();
    private int implicitTag = -1;

    public BEREncoder() {
        frames.addElement(new Frame());
    }

    private int open(int kind, int tag) {
        Frame f = new Frame();
        f.kind = kind;
        f.tag = tag;
        implicitTag = -1;
        frames.addElement(f);
        return frames.size() - 1;
    }

    public int encodeSequence() {
        return open(SEQUENCE, implicitTag);
    }

    public int encodeSequenceOf() {
        return encodeSequence();
    }

    public int encodeSetOf() {
        return open(SET, implicitTag);
    }

    public int encodeExplicit(int tag) {
        return open(EXPLICIT, tag);
    }

    /** The next element written gets this tag in place of its own. */
    public void nextIsImplicit(int tag) {
        implicitTag = tag;
    }

    public void endOf(int context) throws ASN1Exception {
        if (context != frames.size() - 1 || context == 0)
            throw new ASN1Exception("endOf " + context + " is not the innermost open element");
        Frame f = (Frame)frames.lastElement();
        frames.removeElementAt(context);
        if (f.kind == EXPLICIT) {
            implicitTag = -1;
            add(new DERTaggedObject(true, (f.tag >> 16) & 0xc0, f.tag & 0xffff, f.items.get(0)));
        } else {
            implicitTag = f.tag;
            add(f.kind == SET ? (ASN1Encodable)new DERSet(f.items) : new DERSequence(f.items));
        }
    }

    private void add(ASN1Encodable element) {
        if (implicitTag >= 0)
            element = new DERTaggedObject(false, (implicitTag >> 16) & 0xc0, implicitTag & 0xffff, element);
        implicitTag = -1;
        ((Frame)frames.lastElement()).items.add(element);
    }

    public void encodeInteger(BigInteger value) {
        add(new ASN1Integer(value));
    }

    public void encodeInteger(long value) {
        add(new ASN1Integer(value));
    }

    public void encodeBitString(BitString value) {
        add(new DERBitString(value.toByteArray(), (8 - value.length() % 8) % 8));
    }

    public void encodeObjectIdentifier(ASN1OID oid) {
        add(new ASN1ObjectIdentifier(oid.toString()));
    }

    public void encodeBoolean(boolean value) {
        add(ASN1Boolean.getInstance(value));
    }

    public void encodeOctetString(byte[] value) {
        add(new DEROctetString(value));
    }

    /** Writes an element given as its encoding. */
    public void encodeAny(BERAny value) throws ASN1Exception {
        try {
            add(ASN1Primitive.fromByteArray(value.toByteArray()));
        } catch (IOException e) {
            throw new ASN1Exception("not one encoded element: " + e.getMessage());
        }
    }

    /** Checks that every element opened has been closed. */
    public void finish() throws ASN1Exception {
        if (frames.size() != 1)
            throw new ASN1Exception((frames.size() - 1) + " elements left open");
    }

    /** The encoding of the top-level elements written so far. */
    public byte[] toByteArray() throws ASN1Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1EncodableVector top = ((Frame)frames.elementAt(0)).items;
        try {
            for (int i = 0; i < top.size(); i++)
                out.write(top.get(i).toASN1Primitive().getEncoded(ASN1Encoding.DER));
        } catch (IOException e) {
            throw new ASN1Exception(e.getMessage());
        }
        return out.toByteArray();
    }
}
