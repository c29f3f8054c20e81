// Stand-in for the outside crypto framework's Key: a usable key over its key material; new RSA keys from the JCA.
package com.ibm.cfwk;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;

import com.ibm.cfwk.key.RSAKey;

public class Key {
    final KeyMaterial material;

    public Key(KeyMaterial material, API api) {
        this.material = material;
    }

    /** spec "RSA/bits/F4": a new RSA key pair of that size, public exponent 65537. */
    public static Key makeNewKey(String spec, API api) {
        if (!spec.startsWith("RSA/") || !spec.endsWith("/F4"))
            throw new NotFoundException(spec, null);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(new RSAKeyGenParameterSpec(Integer.parseInt(spec.substring(4, spec.length() - 3)), RSAKeyGenParameterSpec.F4));
            RSAPrivateCrtKey k = (RSAPrivateCrtKey)g.generateKeyPair().getPrivate();
            return new Key(new RSAKey(k.getModulus(), k.getPublicExponent(), k), api);
        } catch (GeneralSecurityException e) {
            throw new NotFoundException(spec, e);
        } catch (NumberFormatException e) {
            throw new NotFoundException(spec, e);
        }
    }

    public static Key importKeyMaterial(KeyMaterial material, API api) {
        return new Key((KeyMaterial)material.clone(), api);
    }

    public KeyMaterial exportKeyMaterial(API api) {
        return (KeyMaterial)material.clone();
    }

    public String keyType() {
        return material.keyType();
    }

    /** This key as the given type; only the type it has is to be had here. */
    public Key convertKey(String type, Object params) {
        if (!type.equals(keyType()))
            throw new NotFoundException(keyType() + " to " + type, null);
        return this;
    }

    public String toString() {
        return material.toString();
    }
}
