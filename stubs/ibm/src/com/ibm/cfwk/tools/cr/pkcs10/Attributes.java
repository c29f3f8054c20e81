// Stand-in for the outside crypto framework's PKCS#10 Attributes: the attributes of a request, each as key and element.
package com.ibm.cfwk.tools.cr.pkcs10;

import java.util.Hashtable;

public class Attributes extends Hashtable {
}
