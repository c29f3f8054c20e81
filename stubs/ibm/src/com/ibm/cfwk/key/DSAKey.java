// Stand-in for the outside crypto framework's DSAKey: DSA domain parameters (no DSA keys are made or used here).
package com.ibm.cfwk.key;

import java.math.BigInteger;

import com.ibm.cfwk.KeyMaterial;

public class DSAKey extends KeyMaterial {
    public BigInteger prime;
    public BigInteger subPrime;
    public BigInteger base;

    public String keyType() {
        return "DSA/param";
    }

    public int keySize() {
        return prime.bitLength();
    }
}
