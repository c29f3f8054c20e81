// Stand-in for the outside crypto framework's ProviderInfo: what a provider tells of itself.
package com.ibm.cfwk;

public interface ProviderInfo {
}
