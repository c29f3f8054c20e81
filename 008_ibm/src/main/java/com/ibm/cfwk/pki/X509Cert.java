package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1OID;
import com.ibm.asn1.ASN1Tag;
import com.ibm.asn1.BERDecoder;
import com.ibm.asn1.BEREncoder;
import com.ibm.asn1.DEREncoder;
import com.ibm.cfwk.API;
import com.ibm.cfwk.InterfaceErrorException;
import com.ibm.cfwk.Key;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.NotFoundException;
import com.ibm.cfwk.key.DSAKey;
import com.ibm.util.BitString;
import com.ibm.util.Util;
import com.ibm.util.x500name.X500Name;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class X509Cert extends Cert implements Serializable {
    private static final long	serialVersionUID = -4962959630067088992L;
    
    private transient int			version;
    private transient BigInteger	serialNo;

    private transient AlgId signatureAlgId;

    private transient X500Name				issuer;
    private transient long							notBefore;
    private transient long							notAfter;
    private transient X500Name				subject;
    private transient SubjectPublicKeyInfo	pubkey;
    private transient BitString			    issuerUniqueId;
    private transient BitString			    subjectUniqueId;
    private transient ExtensionProfile		profile;
    private transient X509Extensions		extensions;
    /**
     * Offsets into derCert recorded by decodeCertificate; signature bytes, signed part and
     * extensions are re-read from the stored encoding through these rather than kept as separate
     * copies.
     */
    private transient int					toBeSignedStart;
    private transient int					toBeSignedLength;
    private transient int 					extensionsStart;
    private transient int 					extensionsLength;
    private transient int					signatureStart;
    private transient int					signatureLength;
    /**
     * The only non-transient field, so serialization writes just the DER bytes and readObject
     * rebuilds every other field from them.
     */
    private byte[]							derCert;
    
    /**
     * Returns the version number of this certificate, the first field in
     * the ASN.1 structure.  The version is an integer, 1 for "X.509 v1",
     * 2 for "X.509 v2", and 3 for "X.509 v3".
     *
     * @return the version number of this certificate.
     */
    public int version() {
	return version;
    }

    /**
     * Returns the issuer of this certificate.
     * The issuer is an <code>X500Name</code> object;
     *
     * @return the issuer of this certificate.
     */
    public X500Name issuer() {
	return issuer;
    }

    /**
     * Returns the signature algorithm information of this
     * certificate.  The signature algorithm information is a
     * combination of the algorithm identifier that specifies the
     * algorithm and typically a DER encoded parameter block.
     *
     * @return the signature algorithm information.
     */
    public AlgId signatureKeyAlgId() {
    	return signatureAlgId;
    }

    /**
     * Returns the signature of this certificate.
     * The signature is a <code>byte[]</code> object;
     *
     * @return the signature of this certificate.
     */
    public byte[] signature() {
    	byte[]	sig;


    	// Copies out of derCert so callers cannot alter the stored encoding; the unused-bits octet
    	// of the BIT STRING is already excluded by the offsets.
    	sig = new byte[signatureLength];
    	System.arraycopy(derCert, signatureStart, sig, 0, signatureLength);
    	return sig;
    }
    
    /**
     * Returns the serial number of this certificate, the second field in
     * the ASN.1 structure.  The serial number is a
     * <code>BigInteger</code> object;
     *
     * @return the serial number of this certificate.
     */
    public BigInteger serialNo() {
    	return serialNo;
    }

    /**
     * Returns the subject of this certificate.
     * The subject is an <code>X500Name</code> object;
     *
     * @return the subject of this certificate.
     */
    public X500Name subject() {
    	return subject;
    }
    
    /**
     * Returns the subject public key of this certificate.
     *
     * @return the subject public key of this certificate.
     */
    public Key subjectKey(API api) {
    	// Each call imports a fresh Key from the stored material.
    	return Key.importKeyMaterial(pubkey.material, api);
    }

    public byte[] subjectPublicKeyInfo(){
		BEREncoder		enc;

		enc = new DEREncoder();
    	try{
    		pubkey.encode(enc);
    		return enc.toByteArray();
    	} catch (com.ibm.asn1.ASN1Exception e){
    		return null;
    	}
    }
    
    /**
     * Returns the subject key algorithm information of this
     * certificate.  The subject key algorithm information is a
     * combination of the algorithm identifier that specifies the
     * algorithm and the DER encoded parameter block, if any.
     *
     * @return the subject key algorithm information.
     */
    public AlgId subjectKeyAlgId() {
    	return pubkey.algId;
    }
    
    /**
     * Returns the subject key material of this
     * certificate.  
     *
     * @return the subject key material.
     */
    public KeyMaterial subjectKeyMaterial() {
    	return (KeyMaterial)pubkey.material.clone();
    }
    
    /**
     * Returns the subject key size in bits.
     * 
     * @return the subject public key size.
     */
    public int subjectKeySize() {
        return pubkey.material.keySize();
    }

    /**
     * Returns the issuer unique ID of this certificate.
     * If not present, then <code>null</code> is returned.
     * The issuer unique ID is as <code>BitString</code> object.
     *
     * @return the issuer unique ID of this certificate.
     */
    public BitString issuerUniqueId() {

    	return issuerUniqueId;
    }

    /**
     * Returns the subject unique ID of this certificate.
     * If not present, then <code>null</code> is returned.
     * The subject unique ID is as <code>BitString</code> object.
     *
     * @return the subject unique ID of this certificate.
     */
    public BitString subjectUniqueId() {

    	return subjectUniqueId;
    }

    /**
     * Returns the beginning of the validity period of this certificate,
     * as the number of milliseconds '''since'' 1970/01/01 00:00:00 GMT'
     * or '''before'' that time.
     *
     * @return the beginning of the validity period of this certificate.
     */
    public long notBefore() {

    	return notBefore;
    }

    /**
     * Returns the end of the validity period of this certificate,
     * as the number of milliseconds '''since'' 1970/01/01 00:00:00 GMT'
     * or '''before'' that time.
     *
     * @return the end of the validity period of this certificate.
     */
    public long notAfter() {

    	return notAfter;
    }

    /**
     * Checks whether the certificate is valid at the specified point in time
     * specified as the number of milliseconds '''since'' 1970/01/01 00:00:00
     * GMT' or '''before'' that time.
     *
     * @param time the point in time in question
     *
     * @return <code>true</code> if the certificate is valid, <code>false</code>
     *	otherwise.
     */
    public boolean isValid(long time) {

    	// Both bounds are inclusive: a time equal to notBefore or notAfter counts as valid.
    	if (time < notBefore || time > notAfter)
    		return false;

    	return true;
    }

    // status codes: 0 valid, 1 invalid certificate, 2 invalid signature,
    // 8 unknown algorithm, 16 exception occurred, 64 untrusted CA certificate
    public int verify(Object cacerts, API api) {

    	// Only a single X509Cert is accepted as the CA; any other object, including null, yields
    	// 1.
    	if (cacerts instanceof X509Cert)
    		return verify((X509Cert)cacerts, api);

    	return 1;
    }
    
    public int verifySignature(X509Cert cacert, API api){
		Key				key;

    	try {
    		// A failure to obtain the CA key is reported as 16, distinct from a bad signature.
    		key = cacert.subjectKey(api);
    	} catch (Exception e) {
    		return 16;
    	}
    	try {
    		// The signed range and the signature range both point into this certificate's own DER
    		// bytes.
    		if (X509Util.toBeVerified(signatureAlgId, api,
    				key,
    				derCert, toBeSignedStart, toBeSignedLength,
    				derCert, signatureStart, signatureLength) == true ) {
    			return 0;
    		}
    	}catch (NotFoundException e){
    		// NotFoundException means the algorithm is unavailable (8); any other exception is
    		// treated as an invalid signature (2).
    		return 8;
    	}catch (Exception e){
    		return 2;
    	}
    	return 2;
    }

    public int verify(X509Cert cacert, API api) {
		
    	// The issuer name is checked before validity and signature, so a CA with the wrong subject
    	// yields 64 without any cryptographic work.
    	if (!issuer().equals(cacert.subject()))
    		return 64;

    	if (!isValid(System.currentTimeMillis()))
	    return 1;
		
		return verifySignature(cacert, api);
    }

    public void setExtensionProfile(ExtensionProfile profile) {

    	// Setting the same profile keeps the cached extensions; a different one drops them so they
    	// are decoded again under the new profile.
    	if (profile == this.profile)
    		return;
    		
    	this.extensions = null;
    	this.profile = profile;
    }
    
    public X509Extensions extensions() throws com.ibm.asn1.ASN1Exception,
    		X509Exception {

    	// Without an explicit profile the system profile is used, and the result is cached until
    	// setExtensionProfile changes it.
    	if (this.profile == null)
	    this.profile = ExtensionProfile.SYSTEM_PROFILE;

    	if (this.extensions == null)
	    this.extensions = extensions(this.profile);

    	return this.extensions;
    }

    public X509Extensions extensions(ExtensionProfile profile) 
    		throws X509Exception, com.ibm.asn1.ASN1Exception {

   			// Decodes afresh on every call and bypasses the cache; a certificate without
   			// extensions has length 0 and yields the NONE set.
   			return new X509Extensions(derCert, extensionsStart, extensionsLength, profile);
    }

    public byte[] encode(){
    	return (byte[])derCert.clone();
    }
    
    public byte[] getEncoded(){
    	return encode();
    }
    
	public String getEncoded(String format) throws InterfaceErrorException {

		// Only "base64" is supported; a null format throws NullPointerException.
		if (format.equals("base64")) {
			byte[]	data;
			data = encode();

			return X509Util.addTransportArmor("CERTIFICATE", data, 0, data.length);
		}
		throw new InterfaceErrorException(InterfaceErrorException.OPTION_NOT_SUPPORTED, 
		        new StringBuffer().append( "0 ").append( format ).toString(), "Option not supported");
	}
	
	public String fingerprint(String alg){
		return X509Util.fingerprint(derCert, 0, derCert.length, alg);
	}

	public boolean equals(Object obj) {

		if (obj == null || !(obj instanceof X509Cert))
		    return false;

		X509Cert o = (X509Cert)obj;

		// Two certificates are equal only when their DER encodings match byte for byte.
		if (derCert.length != o.derCert.length ||
		    Util.arraycmp(derCert, 0, derCert.length,
				  o.derCert, 0, o.derCert.length) != 0)
		    return false;

		return true;
	}

	public int hashCode() {

		int		hash;
		int		i;

		hash = 0;

		for (i = 0; i < derCert.length; i++) {
	    // Each step shifts earlier bytes left by 5, so only roughly the last seven bytes still
	    // influence the 32-bit result.
	    hash = (hash << 5) ^ (derCert[i] & 0xff);
    }

	return hash;
	}
	public String toString() {

		BitString				issuerUid = issuerUniqueId();
		BitString				subjectUid = subjectUniqueId();
		String					algToken;
		String					keyAlgToken;
		SimpleDateFormat		df;


		algToken = signatureKeyAlgId().toPrettyString();
		// Long algorithm descriptions are cut to 60 characters plus "..." to keep the summary
		// readable.
		if (algToken.length() > 60)
		    algToken = new StringBuffer().append( algToken.substring(0, 60) ).append( "...").toString();
		
		keyAlgToken = subjectKeyAlgId().toPrettyString();
		if (keyAlgToken.length() > 60)
			keyAlgToken = new StringBuffer().append( keyAlgToken.substring(0, 60) )
					.append( "...").toString();

		// "HH" is the 24-hour field, so morning and afternoon times print apart.
		df = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");

		try {
			return new StringBuffer().append("Version:     ").append( version() )
					.append("\n").append( "Serial No.:  ").append( serialNo() )
					.append("\n").append( "Sig. Alg.:   ").append( algToken )
					.append("\n").append( "Issuer:      ").append( issuer() )
					.append("\n").append( "Validity:    ")
					.append( df.format(new Date(notBefore)) ).append( " - ")
					.append( df.format(new Date(notAfter)) ).append( "\n")
					.append( "Subject:     ").append( subject() ).append( "\n")
					.append( "Key Alg.:    ").append( keyAlgToken ).append( "\n")
					.append( "Key mat.:    ").append( pubkey.material.toString() ).append( "\n")
					.append("Issuer UID:  ")
				    .append(issuerUid == null ? "none" : issuerUid.toBigInteger(true).toString())
					.append("\n").append("Subject UID: ")
				    .append(subjectUid == null ? "none" : subjectUid.toBigInteger(true).toString())
					.append("\n").append("Signature:   ").append(signatureLength * 8)
					.append(" bits = ").append(signatureLength).append(" bytes\n")
					.append("Extensions:  ").append(extensions().numberOfExtensions())
					.append(" (critical: ").append(extensions().numberOfCriticalExtensions())
					.append(")\n").toString();
		}
		catch (Exception e) {
		    // e.g. the extensions could not be decoded
		    return null;
		}
	}

	private void readObject(java.io.ObjectInputStream in)
			throws java.io.IOException, ClassNotFoundException,
			com.ibm.asn1.ASN1Exception, InterfaceErrorException {
		// derCert is cleared before decoding because decodeCertificate refuses to run on an
		// instance that already holds an encoding.
		in.defaultReadObject();
		byte[]	der = derCert;
		derCert = null;
		decodeCertificate(der,0,der.length);
    }
	
	public final X509Cert decodeCertificate(byte[] buf)
			throws InterfaceErrorException, com.ibm.asn1.ASN1Exception {
		return decodeCertificate(buf, 0, buf.length);
	}
	
	public  X509Cert decodeCertificate(byte[] buf, int start, int length)
		throws InterfaceErrorException, com.ibm.asn1.ASN1Exception {

		BERDecoder			dec;
		int					outterSeq;
		int					toBeSignedSeq;
		int					inner;
		int					tag;

		// An instance is decoded at most once; a second call fails rather than mixing fields from
		// two certificates.
		if (this.derCert!= null)
			throw new InterfaceErrorException(InterfaceErrorException.INVALID_STATE_FOR_THIS_OPERATION,
					"Cannot reinitialize certificate",
					"Invalid state for this operation");

		// A private copy of the input is kept, so later changes to buf do not affect this
		// certificate.
		derCert = new byte[length];

		System.arraycopy(buf, start, derCert, 0, length);

		try {

			dec = new BERDecoder(derCert);

			outterSeq = dec.decodeSequence(); // outterSequence

			// offsets of the signed part, used for verification
			toBeSignedStart = dec.getTLVOffset(); 
			toBeSignedLength = dec.getTLVLength();
			toBeSignedSeq  = dec.decodeSequence(); //toBeSignedSequence

			tag = ASN1Tag.makeContextTag(0);
			// An absent [0] version means v1; an encoded value n is stored as n+1, so encoded 2
			// becomes version 3.
			if (dec.nextIsDefault(tag)) {
				version = 1;
			}
			else {
				inner = dec.decodeExplicit(tag);
				version = dec.decodeIntegerAsInt() + 1;
				dec.endOf(inner);
			}

			serialNo = dec.decodeInteger();

			signatureAlgId = AlgId.make(dec);

			issuer = new X500Name(dec);

			inner = dec.decodeSequence();

			// tag 24 is GeneralizedTime, otherwise UTCTime
			notBefore = (dec.peekNextTag() == 24
					? dec.decodeGeneralizedTime().getTime().getTime()
					: dec.decodeUTCTime().getTime().getTime());

			notAfter = (dec.peekNextTag() == 24
					? dec.decodeGeneralizedTime().getTime().getTime()
					: dec.decodeUTCTime().getTime().getTime());

			dec.endOf(inner);

			subject = new X500Name(dec);

			pubkey = new SubjectPublicKeyInfo();
			// The signature algorithm is passed along, presumably to supply parameters the key
			// info leaves out.
			pubkey.decode(dec, signatureAlgId);
			
			tag = ASN1Tag.makeContextTag(1);
			if (!dec.nextIsOptional(tag)) {
				// The [1] and [2] unique IDs are implicitly tagged BIT STRINGs and are rejected in
				// version 1.
				dec.nextIsImplicit(tag);

				if (version == 1){
					throw new X509Exception(X509Exception.FIELD_NOT_ALLOWED_FOR_VERSION, 
							"Issuer unique ID not allowed in version 1",
							"Field not allowed for version");
				}
				issuerUniqueId = dec.decodeBitString();
			}

			tag = ASN1Tag.makeContextTag(2);
			if (!dec.nextIsOptional(tag)) {
				dec.nextIsImplicit(tag);
				if (this.version == 1){
					throw new X509Exception(X509Exception.FIELD_NOT_ALLOWED_FOR_VERSION,
							"Subject unique ID not allowed in version 1",
							"Field not allowed for version");
				}
				subjectUniqueId = dec.decodeBitString();
			}

			tag = ASN1Tag.makeContextTag(3);
			if (!dec.nextIsOptional(tag)) {
				// Extensions are accepted only in version 3.
				if (this.version<3){
					throw new X509Exception(X509Exception.FIELD_NOT_ALLOWED_FOR_VERSION,
							"Extensions not allowed in version 1 and 2",
							"Field not allowed for version");
				}
				inner = dec.decodeExplicit(tag);
				// Only the location of the extensions is recorded here; they are decoded lazily by
				// extensions() under the chosen profile.
				this.extensionsStart = dec.getTLVOffset();
				this.extensionsLength = dec.getTLVLength();
				// skip actual decoding of extensions
				dec.skipNext();
				dec.endOf(inner);
			} else {
				this.extensionsStart = this.extensionsLength = 0;
			}
			// end of toBeSigned
			dec.endOf(toBeSignedSeq);

			// The outer signature algorithm is decoded only to move past it; it is not compared
			// with the inner one.
			AlgId.make(dec);

			// signature bitstring
			this.signatureStart = dec.getValueOffset() + 1; // skip unused bits
			this.signatureLength = dec.getValueLength() - 1;
			dec.skipNext();

			// A nonzero unused-bits count means the signature is not a whole number of bytes.
			if (this.derCert[this.signatureStart - 1] != 0) {
				throw new X509Exception(X509Exception.SIGNATURE_BITSTRING_ODD_LENGTH, "not a multiple of 8",
						"Signature bitstring odd length");
			}

			dec.endOf(outterSeq);

			return this;
		}
		catch (com.ibm.asn1.ASN1Exception e) {
				// ASN.1 errors pass through unchanged; everything else is wrapped in an
				// X509Exception.
				throw e;
		}
		catch (Exception e) {
			throw new X509Exception(X509Exception.EXCEPTION_OCCURRED, null,
					"Exception Occurred", e);
		}    
	}

	public X509Cert(){

	}

	public X509Cert(byte[] buf, int start, int length)
		throws com.ibm.asn1.ASN1Exception, InterfaceErrorException {

		decodeCertificate(buf, start, length);
	}

	public X509Cert(byte[] buf)
		throws com.ibm.asn1.ASN1Exception, InterfaceErrorException {

		decodeCertificate(buf, 0, buf.length);
	}

	public static byte[]
	makeX509Cert(API api,
		BigInteger serialNo,
		X500Name issuer,
		X500Name subject,
		Object sigKeyAlgSpec,
		ASN1OID sigKeyAlgOid,
		Key signKey,
		ASN1OID pubKeyAlgOid,
			Object keyOrMaterial,
		long notBefore,
		long notAfter,
		BitString issuerUniqueId,
		BitString subjectUniqueId,
		X509Extension[] extensions)
		throws com.ibm.asn1.ASN1Exception {

		if (extensions != null) {
			int		i;
			int		nonNull;
			
			for (i = 0, nonNull = 0; i < extensions.length; i++) {
		nonNull += (extensions[i] == null ? 0 : 1);
	    }
			// An array holding only nulls is treated as no extensions, so it does not force
			// version 3.
			if (nonNull == 0)
				extensions = null;
		}

		// Picks the lowest version index that fits: 2 (v3) with extensions, 1 (v2) with unique
		// IDs, otherwise 0 (v1).
		return makeX509Cert(api, serialNo, issuer, subject,
					sigKeyAlgSpec, sigKeyAlgOid,
					signKey, pubKeyAlgOid, keyOrMaterial,
					notBefore, notAfter, 
					(extensions != null && extensions.length > 0
					 ? 2
					 : (issuerUniqueId != null
					    || subjectUniqueId != null
					    ? 1
					    : 0)), 
					issuerUniqueId, subjectUniqueId,
					extensions);
	}

	public static byte[]
	makeX509Cert(API api,
		BigInteger serialNo,
		X500Name issuer,
		X500Name subject,
		Object sigKeyAlgSpec,
		ASN1OID sigKeyAlgOid,
		Key signKey,
		ASN1OID pubKeyAlgOid,
			Object keyOrMaterial,
		long notBefore,
		long notAfter,
			int version,
		BitString issuerUniqueId,
		BitString subjectUniqueId,
		X509Extension[] extensions)
		throws com.ibm.asn1.ASN1Exception {

		AlgId				sigKeyAlg;
			SubjectPublicKeyInfo	pubKeyInfo;
		BEREncoder			enc;
		int					outterSeq;
		int					extSeq;
		int					outer;

		// Without a spec the OID itself serves as the spec; if the OID is missing it is looked up
		// from the spec.
		if (sigKeyAlgSpec == null)
	    sigKeyAlgSpec = sigKeyAlgOid;

		if (sigKeyAlgOid == null
			&& (sigKeyAlgOid = AssortedIDs.algOID(sigKeyAlgSpec)) == null) {
	    throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE,
			new StringBuffer().append( "5 ").append(sigKeyAlgSpec).toString(), "Illegal value");
		}

		if (extensions != null) {
			int		i;
			int		nonNull;
			
			for (i = 0, nonNull = 0; i < extensions.length; i++) {
		nonNull += (extensions[i] == null ? 0 : 1);
	    }
			if (nonNull == 0)
				extensions = null;
		}

		// version is zero-based here (0 = v1, 2 = v3); extensions require 2, and a unique ID
		// requires exactly 1.
		if (version < 0 || version > 2
			|| (extensions != null
			&& extensions.length > 0
			&& version != 2)
			|| (issuerUniqueId != null && version != 1)
			|| (subjectUniqueId != null && version != 1)) {

	    throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE, new StringBuffer()
						.append("11 ").append(version).toString(),
					"Illegal value");
		}

		// Switches to the one-based version number used below; v1 omits the [0] version field
		// entirely.
		version++;

		try {

			String		type = signKey.keyType();

			// Uses reference comparison, so this matches only when keyType returns these very
			// string instances.
			if (type == "RSA/private"
				|| type == "RSA/private/CRT") {

		sigKeyAlg = new AlgId();
				sigKeyAlg.init(sigKeyAlgOid, AlgId.NULL);
			} else if (type == "DSA/private") {
		try {
		    type = "DSA/param";
			// For DSA the domain parameters are taken from the signing key and placed in the
			// signature AlgId.
			DSAKey key = (DSAKey)signKey.convertKey(type, null).exportKeyMaterial(api);
					sigKeyAlg = new DSAAlgId(sigKeyAlgOid, key.prime,
						key.subPrime, key.base);
		} catch (Exception e) {
		    throw new X509Exception(X509Exception.EXCEPTION_OCCURRED, null,
						"Exception occurred", e);
		}
	    } else {
		throw new InterfaceErrorException(InterfaceErrorException.ILLEGAL_VALUE,
			new StringBuffer(" 7 ").append(signKey).toString(), "Illegal value");
			}

			pubKeyInfo = new SubjectPublicKeyInfo();
			pubKeyInfo.material = (keyOrMaterial instanceof KeyMaterial
							? (KeyMaterial)keyOrMaterial
							: ((Key)keyOrMaterial).exportKeyMaterial(api));

			if (pubKeyInfo.material instanceof DSAKey
				&& sigKeyAlg instanceof DSAAlgId) {

				DSAAlgId
					dalg = (DSAAlgId)sigKeyAlg;
				DSAKey
					dkey = (DSAKey)pubKeyInfo.material;

				// When the subject key shares the signer's DSA parameters, its AlgId is built with
				// NULL parameters, falling back to x9_57_dsa when no OID is given.
				if (dalg.prime1().equals(dkey.prime)
					&& dalg.prime2().equals(dkey.subPrime)
					&& dalg.base().equals(dkey.base)) {

					pubKeyInfo.algId = new AlgId();
					pubKeyInfo.algId.init((pubKeyAlgOid == null
						 ? AssortedIDs.x9_57_dsa
						 : pubKeyAlgOid),
						AlgId.NULL);
				}
			}
			
			enc = new DEREncoder();

			outterSeq = enc.encodeSequence();
			if (version != 1) {
				outer = enc.encodeExplicit(ASN1Tag
							.makeContextTag(0));
				enc.encodeInteger(version - 1);
				enc.endOf(outer);
			}

			enc.encodeInteger(serialNo);
			sigKeyAlg.encode(enc);
			issuer.encode(enc);
			outer = enc.encodeSequence();
			X509Util.encodeTime(notBefore, enc);
			X509Util.encodeTime(notAfter, enc);
			enc.endOf(outer);
			subject.encode(enc);
			pubKeyInfo.encode(enc);
	
			if (issuerUniqueId != null) {
				enc.nextIsImplicit(ASN1Tag.makeContextTag(1));
				enc.encodeBitString(issuerUniqueId);
			}
	
			if (subjectUniqueId != null) {
				enc.nextIsImplicit(ASN1Tag.makeContextTag(2));
				enc.encodeBitString(subjectUniqueId);
			}
	
			if (extensions != null && extensions.length > 0) {
				outer = enc.encodeExplicit(ASN1Tag.makeContextTag(3));
				extSeq = enc.encodeSequenceOf();
				for (int i = 0; i < extensions.length; i++) {
					if (extensions[i] != null)
						extensions[i].encode(enc);
				}
				enc.endOf(extSeq);
				enc.endOf(outer);
			}
			enc.endOf(outterSeq);

			byte[] content = enc.toByteArray();
			// The encoded TBS structure is wrapped with the signature algorithm and signature, and
			// the full certificate is returned.
			return X509Util.toBeSigned(sigKeyAlgSpec, sigKeyAlgOid, api,
						   signKey, content, 0, content.length);
		}
		catch (com.ibm.asn1.ASN1Exception e) {
		    throw e;
		}
		catch (Exception e) {
				throw new X509Exception(X509Exception.EXCEPTION_OCCURRED, null,
						"Exception occurred", e);
		}
	}

}
