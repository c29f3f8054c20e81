// Stand-in for the outside crypto framework's Provider: the base of a provider of algorithms.
package com.ibm.cfwk;

public abstract class Provider {
    public abstract ProviderSession logon(API api, String type, Object config) throws FailedException;

    public abstract ProviderInfo info();

    /** Lets a key made outside the providers be used; the JCA engines here take any key as it is. */
    public void enableNewKey(Key key) {
    }
}
