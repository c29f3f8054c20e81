// Stand-in for the outside crypto framework's KeyMaterial: the numbers of a key, as data.
package com.ibm.cfwk;

public abstract class KeyMaterial implements Cloneable {
    /** e.g. "RSA/private/CRT", "RSA/public". */
    public abstract String keyType();

    public abstract int keySize();

    public String toString() {
        return keyType();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
