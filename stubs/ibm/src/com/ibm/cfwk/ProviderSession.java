// Stand-in for the outside crypto framework's ProviderSession: a logged-on provider.
package com.ibm.cfwk;

public interface ProviderSession {
}
