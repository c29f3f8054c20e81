// Stand-in for the outside crypto framework's Cert: the base of certificate types.
package com.ibm.cfwk.pki;

public abstract class Cert {
}
