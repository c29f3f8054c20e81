// Stand-in for the outside utility library's BitString: a string of bits, first bit the top bit of the first byte.
package com.ibm.util;

import java.math.BigInteger;

public class BitString {
    private final byte[] bytes;
    private final int bits;

    /** bits bits from data[offset] on; copy false keeps data itself when it holds just those bytes. */
    public BitString(byte[] data, int offset, int bits, boolean copy) {
        int n = (bits + 7) / 8;
        if (copy || offset != 0 || n != data.length) {
            byte[] b = new byte[n];
            System.arraycopy(data, offset, b, 0, n);
            data = b;
        }
        if (bits % 8 != 0)
            data[n - 1] &= (byte)(0xff << (8 - bits % 8));
        this.bytes = data;
        this.bits = bits;
    }

    /** The number of bits. */
    public int length() {
        return bits;
    }

    /** The bits, padded with zero bits to whole bytes. */
    public byte[] toByteArray() {
        return (byte[])bytes.clone();
    }

    /** The bits as a number, unsigned or with the first bit as sign. */
    public BigInteger toBigInteger(boolean unsigned) {
        BigInteger n = unsigned ? new BigInteger(1, bytes) : new BigInteger(bytes);
        return n.shiftRight((8 - bits % 8) % 8);
    }
}
