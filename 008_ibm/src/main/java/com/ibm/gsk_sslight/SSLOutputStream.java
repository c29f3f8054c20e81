package com.ibm.gsk_sslight;

/** This class extends OutputStream and it provides an encrypted, authenticated
* byte stream through the availability of this class. The write methods defined
* in this class write only plaintext (non-encrypted) stream data sent to the peer
* SSL program.
*<p>
* For more information, see the system documentation for the java.io.OutputStream
* class.
* 
* @see com.ibm.gsk_sslight.SSLSocket
*/

public class SSLOutputStream
extends java.io.OutputStream {

   static final String JSKREL = new String(
      "src/com/ibm/gsk_sslight/src/SSLOutputStream.java, Java_SSL.SSLight, jsk4c, jsk4c000503");
   static final String FILEVER = new String("1.3");
   static final String BUILDDATE = new String("00/05/13 13:48:09");

   private SSLRecordLayer recordLayer;
   /**
    * This one-byte array is reused by write(int), so that method is synchronized to keep
    * concurrent callers from sharing it.
    */
   private byte[] one_byte = new byte[1];

   SSLOutputStream(SSLRecordLayer recordLayer) {
      this.recordLayer = recordLayer;
   }

   /** Close this SSL output stream and release any system
   resources associated with the stream.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public void close() throws java.io.IOException {
      // Closing the output stream closes the whole connection, which also ends the paired input
      // stream.
      if(recordLayer == null)
         throw new java.io.IOException();
      recordLayer.conn.close();
      recordLayer = null;
   }

   /** Flush this SSL output stream and forces any buffered
   output bytes to initiate the SSL record layer to
   write out the buffered encrypted output bytes.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public synchronized void flush()
   throws java.io.IOException {
      if(recordLayer == null)
         throw new java.io.IOException();
      // Type 23 is the SSL application-data record type. Passing no bytes with the final flag set
      // makes the record layer send whatever it has buffered.
      recordLayer.write((byte)23, null, 0, 0, true);
   }

   /** Writes one byte to the SSL output stream.
   * @param value The byte to be written.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public synchronized void write(int value)
   throws java.io.IOException {
      // Only the low 8 bits of value are kept, as OutputStream.write(int) requires.
      one_byte[0] = (byte)value;
      write(one_byte, 0, 1);
   }

   /** Writes all bytes to the SSL output stream from a byte array.
   * @param buffer the byte array to be written.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public void write(byte[] buffer)
   throws java.io.IOException {
      // A null buffer throws here before the record layer is reached.
      write(buffer, 0, buffer.length);
   }

   /** Writes a sub array of bytes to the SSL output stream from a byte array.
   * @param buffer the byte array to be written.
   * @param offset the start offset in the byte array.
   * @param length the number of bytes that are written.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public synchronized void write(byte[] buffer, int offset, int length)
   throws java.io.IOException {
      if(recordLayer == null)
         throw new java.io.IOException();
      // Every write is passed as application data (type 23) with the final flag set, so each call
      // is handed to the record layer to be sent rather than held back.
      recordLayer.write((byte)23, buffer, offset, length, true);
   }

}
