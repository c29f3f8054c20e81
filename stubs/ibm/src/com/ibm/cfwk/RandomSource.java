// Stand-in for the outside crypto framework's RandomSource: a JCA SecureRandom algorithm (SHA1PRNG).
package com.ibm.cfwk;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RandomSource {
    private final String jcaName;

    RandomSource(String jcaName) {
        this.jcaName = jcaName;
    }

    public RandomEngine makeRandomEngine() {
        try {
            return new RandomEngine(SecureRandom.getInstance(jcaName));
        } catch (NoSuchAlgorithmException e) {
            throw new NotFoundException(jcaName, e);
        }
    }
}
