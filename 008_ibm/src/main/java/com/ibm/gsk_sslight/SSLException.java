package com.ibm.gsk_sslight;

import java.io.IOException;

/**
 * Extends IOException so SSL failures reach callers through the ordinary stream read and write
 * paths. The category gives the broad kind of failure and the error gives the precise one.
 */
public class SSLException
extends IOException {

   /**
    * These build identifiers are never read in this class.
    */
   static final String JSKREL = new String(
      "src/com/ibm/gsk_sslight/src/SSLException.java, Java_SSL.SSLight, jsk4c, jsk4c000503");
   static final String FILEVER = new String("1.7");
   static final String BUILDDATE = new String("00/05/13 13:48:08");

   /** This category of exception means that there was a problem with the
   * connection and it was forcibly terminated.
   */
   public static final int PEERCONNECTIONTERMINATION = 0;
   /** This category of exception means that the format of the
   * message received from the peer was wrong.
   */
   public static final int MESSAGEFORMAT = 1;
   /** This category of exception means that a problem occurred in
   * establishing the connection.
   */
   public static final int CONNECTIONESTABLISHMENT = 2;
   /** This category of exception means that a problem occurred with the
   * peer certificate.
   */
   public static final int PEERCERTIFICATE = 3;
   /** This category of exception means that there was a problem with
   * the configuration of the SSL implementation.
   */
   public static final int TRUSTPOLICY = 4;
   /** This category of exception means that the local certificate was
   * not valid.
   */
   public static final int CERTIFICATE = 5;
   /** This category of exception means that a time out occurred.
   */
   public static final int TIMEREXPIRED = 6;
   /** This category of exception occurs if there is an error in the interface 
   * used to the SSL implementation.
   */
   public static final int INTERFACEERROR = 7;
   /** This category of exception occurs if there was a problem in the SSL implementation.
   */
   public static final int INTERNALPROCESSINGERROR = 8;
   /** This category of exception occurs if there was a message out of order received
   * by the SSL implementation.
   */
   public static final int UNEXPECTEDMESSAGE   = 10;
   /** A record was received with an incorrect MAC.
   */
   public static final int BADRECORDMAC = 20;
   /** A decompression error was detected.
   */
   public static final int DECOMPRESSIONFAILURE = 30;
   /** The sender was unable to negotiate an acceptable set of security
   * parameters.
   */
   public static final int HANDSHAKEFAILURE = 40;
   /** The sender had no certificate to send.
   */
   public static final int NOCERTIFCATE = 41;
   /** There was a corrupt certificate, that is, either the
   * certificate contained an invalid signature or that it could not
   * be validated for some other reason.
   */
   public static final int BADCERTIFICATE = 42;
   /** The sender ruled that a certificate was not supported.
   */
   public static final int UNSUPPORTEDCERTIFICATE = 43;
   /** The certificate has been revoked by its signer.
   */
   public static final int CERTIFICATEREVOKED = 44;
   /** The certificate has expired or is not currently valid.
   */
   public static final int CERTIFICATEEXPIRED = 45;
   /** There was some other unspecified issue with the certificate.
   */
   public static final int CERTIFICATEUNKNOWN = 46;
   /** An illegal parameter was detected.
   */
   public static final int ILLEGALPARAMETER = 47;
   /**
    * Error codes from 1001 upward are not alert values. They are reserved for failures this
    * implementation detects itself.
    */
   public static final int AFTERCERTIFICATEVALIDITYPERIOD = 1001;
   public static final int APPLICATIONREJECTED = 1002; 
   public static final int BEFORECERTIFICATEVALIDITYPERIOD = 1003;
   public static final int CIPHERSUITEANDCERTIFICATEPUBLICKEYALGINCOMPATIBLE = 1004;
   public static final int CLIENTAUTHENTICATIONINVALIDWITHANONYMOUSSERVER = 1005;
   public static final int CONNECTTIMER = 1006;
   public static final int COULDNOTSATISFYREQUESTEDCIPHERSUITE = 1007;
   public static final int COULDNOTVALIDATESIGNATURE = 1008;
   public static final int EXCEPTIONOCCURRED = 1009;
   public static final int IMPROPERX509FORMAT = 1010;
   public static final int INCOMPATIBLELENGTHS = 1011;
   public static final int INVALIDPARAMETER = 1012;
   public static final int ISSUERSUBJECTNOTEQUALTOSUBJECTISSUER = 1013;
   public static final int LENGTHTOOLONG = 1014;
   public static final int LENGTHTOOSHORT = 1015;
   public static final int NOCIPHERSUITESPECIFIED = 1016;
   public static final int PEERCERTIFICATECHAINNOTTRUSTED = 1017;
   public static final int PROTOCOLVIOLATION = 1018;
   public static final int REESTABLISHEDSESSIONCIPHERSUITEWRONG = 1019;
   public static final int SERVERREQUESTNOTCONSISTENTWITHSELECTEDCIPHERSUITE = 1020;
   public static final int SIGNATUREFORMATINCORRECT = 1021;
   public static final int SIGNATURELENGTHINCORRECT = 1022;
   public static final int SIGNATUREPROBLEMONSERVERKEYEXCHANGE = 1023;
   public static final int SUBJECTNOTSIGNEDBYISSUER = 1024;
   public static final int UNSUPPORTEDCIPHERSUITE = 1025;
   public static final int UNSUPPORTEDCOMPRESSIONMETHOD = 1026;
   public static final int UNSUPPORTEDPUBLICKEYALG = 1027;
   public static final int UNSUPPORTEDSIGNINGALG = 1028;
   public static final int UNSUPPORTEDVALUE = 1029;
   public static final int UNSUPPORTEDVERSION = 1030;
   public static final int VERIFICATIONOFNEGOTIATEDCIPHERALGORITHMSFAILED = 1031;
   public static final int SERVERREJECTEDSTEPUP = 1032;

   /** The category of exception is one of those listed in this class.
   */
   private int category;

   /** The error of exception is one of those listed in this class.
   */
   private int error;

   /** The exception that caused this one.
   * This may not be present on all exceptions.
   */
   private java.lang.Exception cause;

   /** Data associated with the exception.
   * This may not be present on all exceptions.
   */
   private byte[] firstBytes;

   /** Additional data associated with the exception.
   * This may not be present on all exceptions.
   */
   private byte[] secondBytes;

   /** Data associated with the exception.
   * This may not be present on all exceptions.
   */
   private int intValue;

   /** Time that the exception was created, as the number of milliseconds
   * past epoch.
   */
   private long timeCreated;

   /**
    * Leaves category, error and intValue at 0 and every reference field at null, because
    * initialize is never called here.
    */
   public SSLException() {
   }

   /**
    * The constructors below all call initialize first, so that any field a constructor does not
    * set is reset to its empty value.
    */
   SSLException(int category, int error) {
      initialize(category, error);
   }

   SSLException(int category, int error, java.lang.Exception cause) {
      initialize(category, error);
      this.cause = cause;
      initCause(cause);
   }

   /**
    * Stores a copy of the data, clipped to the source. A later change to the caller's array does
    * not alter the exception.
    */
   SSLException(int category, int error, byte[] data, int offset, int length) {
      initialize(category, error);
      firstBytes = createByte(data, offset, length);
   }

   /**
    * Each of the two ranges is copied and clipped independently. A failure in one leaves only that
    * field null.
    */
   SSLException(int category, int error, byte[] data, int offset, int length, byte[] data2, int offset2, int length2) {
      initialize(category, error);
      firstBytes = createByte(data, offset, length);
      secondBytes = createByte(data2, offset2, length2);
   }

   SSLException(int category, int error, int value) {
      initialize(category, error);
      intValue = value;
   }

   /**
    * Combines a copied byte range with an int, such as a length or position tied to the error.
    */
   SSLException(int category, int error, byte[] data, int offset, int length, int value) {
      initialize(category, error);
      firstBytes = createByte(data, offset, length);
      intValue = value;
   }

   /** Get the category of exception.
   * @return The category of exception. To determine the precise reason for
   * the exception, you may need to use the getError() call as well as
   * this call.
   */
   public int getCategory() {
      return category;
   }

   /** Get the error of the exception.
   * @return The error of the exception.
   */
   public int getError() {
      return error;
   }

   /** Get int1 associated with the exception.
   * @return int1 associated with the exception. May be zero.
   */
   public int getInt1() {
      return intValue;
   }

   /** Get data associated with the exception.
   * @return The data associated with the exception.
   */
   public byte[] getByte1() {
      // Returns a fresh copy each time, so callers cannot change the stored bytes. firstBytes is
      // null when no data was supplied, and so is the result.
      if (firstBytes == null)
         return null;
      byte[] copy = new byte[firstBytes.length];
      System.arraycopy(firstBytes, 0, copy, 0, firstBytes.length);
      return copy;
   }

   /** Get additional data associated with the exception.
   * @return The additional data associated with the exception.
   */
   public byte[] getByte2() {
      // secondBytes is set only by the two-range constructor or setSecondBytes, and is null
      // otherwise, and so is the result.
      if (secondBytes == null)
         return null;
      byte[] copy = new byte[secondBytes.length];
      System.arraycopy(secondBytes, 0, copy, 0, secondBytes.length);
      return copy;
   }

   private void initialize(int category, int error) {
      // The timestamp is taken when the exception is initialized, not when it is thrown.
      timeCreated = System.currentTimeMillis();
      // Goes through setCategory rather than assigning the field directly, so the category is set
      // in one place.
      setCategory(category);
      this.error = error;
      cause = null;
      firstBytes = null;
      secondBytes = null;
      intValue = 0;
   }

   private void log() {
   }

   void setCategory(int category) {
      this.category = category;
   }

   void setInt1(int value) {
      intValue = value;
   }

   private void setFirstBytes(byte[] data, int offset, int length) {
      firstBytes = createByte(data, offset, length);
   }

   private void setSecondBytes(byte[] data, int offset, int length) {
      secondBytes = createByte(data, offset, length);
   }

   /** Copies up to length bytes from offset, clipped to the end of the
   * source; returns null if the copy fails.
   */
   private byte[] createByte(byte[] source, int offset, int length) {
      int copyLength;
      byte[] copy;

      // An offset at or past the end yields an empty array rather than an error.
      if (offset >= source.length) {
         copyLength = 0;
      }
      else if (source.length >= offset + length) {
         copyLength = length;
      }
      else {
         // For example, a source of 10 bytes with offset 8 and length 5 copies only 2 bytes.
         copyLength = source.length - offset;
      }

      try {
         copy = new byte[copyLength];
         System.arraycopy(source, offset, copy, 0, copyLength);
      }

      catch (Exception e) {
         copy = null;
      }

      return copy;
   }

}
