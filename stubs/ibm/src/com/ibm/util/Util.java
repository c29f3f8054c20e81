// Stand-in for the outside utility library's Util: byte-range comparison.
package com.ibm.util;

import java.nio.ByteBuffer;

public class Util {
    /** 0 when the two ranges hold the same bytes; otherwise their order, byte by byte. */
    public static int arraycmp(byte[] a, int aStart, int aLength, byte[] b, int bStart, int bLength) {
        return ByteBuffer.wrap(a, aStart, aLength).compareTo(ByteBuffer.wrap(b, bStart, bLength));
    }
}
