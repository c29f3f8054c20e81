package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1OID;

/**
 * The X509 extensions.
 * 
 * This class contains the extensions found in an X.509 certificate. An 
 * <code>X509Extensions</code> object encapsulates a vector of X509Extension objects.
 * X509Extension is the base class of more specific types of extensions. Some of these
 * have specific methods to access their attributes but the base class supports only 
 * generic access.
 * 
 */
public class X509Extensions {
    /**
     * This constant is used to indicate the absence of X.509 extensions,
     * i.e. the certificate has no extensions field.
     */
    public static final X509Extension	NONE[] = new X509Extension[0];

    /**
     * The extensions.
     */
    private X509Extension[]				extensions;

    /**
     * Returns an extension.
     * 
     * Locates and returns an extension on the basis of its OID. The returned object is
     * of a specific extension type for some (but not all) of the possible extensions.
     * 
     * @param oid	extension OID.
     * @return 		an X509Extension object, or <code>null</code> if none matches.
     */
    public X509Extension findExtension(ASN1OID oid) {



	int		i;

	for (i = 0; i < extensions.length; i++) {

	    ASN1OID	extOid;
	    boolean	match;
	    
	    // Every entry is assumed non-null; a null element throws NullPointerException.
	    extOid = extensions[i].asn1oid();

	    // A null OID never matches, so the search then returns null.
	    if (oid == null)
			match = false;
	    else if (!(oid instanceof ASN1OID))
			match = oid.equals(extOid);
	    else
			match = (extOid.compareTo(oid) == 0);

	    if (match)
			break;
	}
	if (i >= extensions.length)
		return null;
	
	return extensions[i];
    }
    

    /**
     * Returns the number of X.509 extensions in this <code>X509Extensions</code> object.
     * If the certificate has no extensions field, the value -1 is returned.
     * 
     * @return int	number of X.509 extensions in this <code>X509Extensions</code> object.
     */
    public int numberOfExtensions() {

	// NONE is compared by identity and marks a missing extensions field, which returns -1; an
	// empty but present field returns 0.
	if (extensions == NONE)
	    return -1;

	return extensions.length;
    }

    public int numberOfCriticalExtensions() {

	int		i;
	int		cnt;
	
	for (i = 0, cnt = 0; i < extensions.length; i++) {
	    if (extensions[i].isCritical())
		cnt++;
	}
    return cnt;
    }

    /**
     * Returns a single X.509 extension from this <code>X509Extensions</code> object.
     * 
     * @return X509Extension	the X.509 extension at the given index.
     */
    public X509Extension extension(int idx) {


	return extensions[idx];
    }

    /**
     * Returns all the X.509 extensions from this <code>X509Extensions</code> object.
     * The actual X.509 extensions are returned in an array of <code>X509Extension</code>
     * objects.
     * 
     * @return X509Extension[]	all the X.509 extension.
     */
    public X509Extension[] extensions() {


	// NONE is returned directly because an empty array cannot be altered; any other result is a
	// copy so callers cannot change this object's array.
	if (extensions == NONE)
		return NONE;

	return (X509Extension[])extensions.clone();
    }

    /**
     * Encodes all the X.509 extensions from this <code>X509Extensions</code> object.
     * All the X.509 extensions are ASN.1 encoded and added to the input <code>ASN1Encoder</code> 
     * of the ASN.1 package.
     * 
     * @param enc	an <code>ASN1Encoder</code> used for the ASN.1 encoding.
     * @exception ASN1Exception ASN.1 Exception. 
     */
    public void encode(com.ibm.asn1.ASN1Encoder enc)
	throws com.ibm.asn1.ASN1Exception {

	int		of;
	int		i;

	// Nothing is written when every entry is null, so an all-null array produces no empty
	// SEQUENCE.
	if (extensions == null || extensions == NONE)
	    return;
	    
	for (i = 0; i < extensions.length; i++) {
	    if (extensions[i] != null)
		break;
	}
	if (i == extensions.length)
	    return;

	of = enc.encodeSequence();
	for ( ; i < extensions.length; i++) {
	    if (extensions[i] != null)
		extensions[i].encode(enc);
	}
	enc.endOf(of);
    }

    X509Extensions(X509Extension[] extensions) {
	this.extensions = extensions;
    }

    X509Extensions(byte[] buf, int start, int length, ExtensionProfile profile)
	throws com.ibm.asn1.ASN1Exception, X509Exception {

	// A length of 0 is how X509Cert reports a missing extensions field.
	if (length == 0) {
	    this.extensions = NONE;
	    return;
	}

	StringBuffer		errBuf = null;

	try {

	    com.ibm.asn1.BERDecoder		dec;
	    java.util.Vector			decoded;
	    
	    dec = new com.ibm.asn1.BERDecoder(buf, start, length);

	    decoded = new java.util.Vector();

	    int			outter;

	    outter = dec.decodeSequence();
	    while (!dec.endOf(outter)) {

		X509Extension 		ext;
		com.ibm.asn1.ASN1OID	oid;
		boolean				crit;
		byte[]				value;

		int		inner = dec.decodeSequence();

		oid = dec.decodeObjectIdentifier();

		// universal tag 1 is BOOLEAN
		if (dec.nextIsOptional(1)) {
		    crit = false;
		}
		else {
		    crit = dec.decodeBoolean();
		}

		value = dec.decodeOctetString();

		// OIDs the profile does not know become generic X509Extension objects holding the raw
		// value.
		if ((ext = profile.findExtension(oid)) == null) {
		    ext = new X509Extension();
		    ext.init(oid, crit, value);
		}
		else {

		    try {
			ext.init(oid, crit, value);
		    }
		    catch (Exception e) {
			// A failed specific decode is recorded but the object is still added, so all
			// extensions are read before one exception reports every failure.
			if (errBuf == null)
			    errBuf = new StringBuffer();

			errBuf.append(new StringBuffer().append( "Decoding of value of extension ")
					.append(oid).append( " failed: ")
					.append(e)
					.append("\n").toString());
		    } 
		}
		decoded.addElement(ext);

		dec.endOf(inner);
	    }
	    this.extensions = new X509Extension[decoded.size()];
	    decoded.copyInto(this.extensions);

	    if (errBuf == null)
		return;
	}
	catch (com.ibm.asn1.ASN1Exception e) {
	    throw e;
	}
	catch (Exception e) {
	    if (errBuf == null)
		errBuf = new StringBuffer();
	    errBuf.append(new StringBuffer().append( "Decoding of extensions failed: ").append( e ).toString());
	}
	// This point is reached only when errBuf holds at least one message; a clean decode has
	// already returned.
	throw new X509Exception(X509Exception.IMPROPER_X509_FORMAT, errBuf.toString(),
			"Improper X.509 format");
    }
}
