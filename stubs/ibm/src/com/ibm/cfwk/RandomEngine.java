// Stand-in for the outside crypto framework's RandomEngine: random bytes from a SecureRandom.
package com.ibm.cfwk;

import java.security.SecureRandom;

public class RandomEngine {
    private final SecureRandom random;

    RandomEngine(SecureRandom random) {
        this.random = random;
    }

    public byte[] extractRandomBytes(int count) {
        byte[] b = new byte[count];
        random.nextBytes(b);
        return b;
    }
}
