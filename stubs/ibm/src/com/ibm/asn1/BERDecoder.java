// Stand-in for the outside ASN.1 library's BERDecoder: walks the definite-length elements of a buffer
// (their offsets are what callers keep) and hands each value to BouncyCastle to decode.
package com.ibm.asn1;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import com.ibm.util.BitString;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;

public class BERDecoder {
    private final byte[] buf;
    private int pos;
    private int[] ends = new int[16];   // ends[0]: end of the buffer part; then one per entered element
    private int depth;
    private int implicitTag = -1;
    // the element at pos, read by header()
    private int tag, valueStart, end;

    public BERDecoder(byte[] buf) {
        this(buf, 0, buf.length);
    }

    public BERDecoder(byte[] buf, int start, int length) {
        this.buf = buf;
        pos = start;
        ends[0] = start + length;
    }

    private boolean atEnd() {
        return pos >= ends[depth];
    }

    private void header() throws ASN1Exception {
        if (atEnd())
            throw new ASN1Exception("no element left at " + pos);
        int b = buf[pos] & 0xff;
        if ((b & 0x1f) == 0x1f)
            throw new ASN1Exception("tag number above 30 at " + pos);
        tag = ((b & 0xc0) << 16) | (b & 0x1f);
        int p = pos + 1, len = p < ends[depth] ? buf[p++] & 0xff : 0x80;
        if (len == 0x80 || len > 0x84 || p + len - 0x80 > ends[depth])
            throw new ASN1Exception("length not read at " + pos);
        if (len > 0x80) {
            int n = len - 0x80;
            for (len = 0; n > 0; n--)
                len = (len << 8) | (buf[p++] & 0xff);
        }
        valueStart = p;
        end = p + len;
        if (len < 0 || end > ends[depth])
            throw new ASN1Exception("element at " + pos + " runs past its end");
    }

    private int enter(int universal) throws ASN1Exception {
        header();
        expect(universal);
        if (depth + 1 == ends.length) {
            int[] more = new int[ends.length * 2];
            System.arraycopy(ends, 0, more, 0, ends.length);
            ends = more;
        }
        ends[++depth] = end;
        pos = valueStart;
        return depth;
    }

    private void expect(int universal) throws ASN1Exception {
        int wanted = implicitTag >= 0 ? implicitTag : universal;
        implicitTag = -1;
        if (tag != wanted)
            throw new ASN1Exception("tag " + Integer.toHexString(tag) + " where " + Integer.toHexString(wanted) + " belongs, at " + pos);
    }

    /** The next element, retagged with its universal tag when it was implicitly tagged. */
    private ASN1Primitive next(int universal) throws ASN1Exception {
        header();
        expect(universal);
        byte[] tlv = new byte[end - pos];
        System.arraycopy(buf, pos, tlv, 0, tlv.length);
        tlv[0] = (byte)((tlv[0] & 0x20) | universal);
        pos = end;
        try {
            return ASN1Primitive.fromByteArray(tlv);
        } catch (Exception e) {
            throw new ASN1Exception(e.getMessage());
        }
    }

    public int decodeSequence() throws ASN1Exception {
        return enter(16);
    }

    public int decodeSetOf() throws ASN1Exception {
        return enter(17);
    }

    public int decodeExplicit(int tag) throws ASN1Exception {
        implicitTag = tag;
        return enter(-1);
    }

    public void nextIsImplicit(int tag) {
        implicitTag = tag;
    }

    /** true, leaving the element, when nothing of it is left; false while elements remain. */
    public boolean endOf(int context) {
        if (pos < ends[context])
            return false;
        pos = ends[context];
        depth = context - 1;
        return true;
    }

    /** true when the next element is absent: none is left or it has another tag. */
    public boolean nextIsOptional(int tag) throws ASN1Exception {
        return peekNextTag() != tag;
    }

    public boolean nextIsDefault(int tag) throws ASN1Exception {
        return nextIsOptional(tag);
    }

    /** The tag of the next element, -1 when none is left. */
    public int peekNextTag() throws ASN1Exception {
        if (atEnd())
            return -1;
        header();
        return tag;
    }

    public int getTLVOffset() throws ASN1Exception {
        header();
        return pos;
    }

    public int getTLVLength() throws ASN1Exception {
        header();
        return end - pos;
    }

    public int getValueOffset() throws ASN1Exception {
        header();
        return valueStart;
    }

    public int getValueLength() throws ASN1Exception {
        header();
        return end - valueStart;
    }

    public void skipNext() throws ASN1Exception {
        header();
        pos = end;
    }

    /** The next element whole, as its encoding. */
    public BERAny decodeAny() throws ASN1Exception {
        header();
        byte[] tlv = new byte[end - pos];
        System.arraycopy(buf, pos, tlv, 0, tlv.length);
        pos = end;
        return new BERAny(tlv);
    }

    public BigInteger decodeInteger() throws ASN1Exception {
        return ASN1Integer.getInstance(next(2)).getValue();
    }

    public int decodeIntegerAsInt() throws ASN1Exception {
        return decodeInteger().intValue();
    }

    public boolean decodeBoolean() throws ASN1Exception {
        return ASN1Boolean.getInstance(next(1)).isTrue();
    }

    public byte[] decodeOctetString() throws ASN1Exception {
        return ASN1OctetString.getInstance(next(4)).getOctets();
    }

    public ASN1OID decodeObjectIdentifier() throws ASN1Exception {
        return new ASN1OID(null, ASN1ObjectIdentifier.getInstance(next(6)).getId());
    }

    public BitString decodeBitString() throws ASN1Exception {
        ASN1BitString b = ASN1BitString.getInstance(next(3));
        byte[] bytes = b.getBytes();
        return new BitString(bytes, 0, bytes.length * 8 - b.getPadBits(), false);
    }

    public Calendar decodeUTCTime() throws ASN1Exception {
        try {
            return calendar(ASN1UTCTime.getInstance(next(23)).getAdjustedDate());
        } catch (java.text.ParseException e) {
            throw new ASN1Exception(e.getMessage());
        }
    }

    public Calendar decodeGeneralizedTime() throws ASN1Exception {
        try {
            return calendar(ASN1GeneralizedTime.getInstance(next(24)).getDate());
        } catch (java.text.ParseException e) {
            throw new ASN1Exception(e.getMessage());
        }
    }

    private static Calendar calendar(java.util.Date date) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.setTime(date);
        return c;
    }
}
