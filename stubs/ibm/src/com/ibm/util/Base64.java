// Stand-in for the outside utility library's Base64: decoding handed to BouncyCastle.
package com.ibm.util;

public class Base64 {
    public static byte[] toByteArray(String base64) {
        return org.bouncycastle.util.encoders.Base64.decode(base64);
    }
}
