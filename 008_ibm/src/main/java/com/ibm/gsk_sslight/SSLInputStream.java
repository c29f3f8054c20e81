package com.ibm.gsk_sslight;

import java.io.InputStream;

/** This class extends InputStream and it provides an encrypted, authenticated
* byte stream through the availability of this class. The read methods defined
* in this class return only plaintext (decrypted) stream data sent from the 
* peer SSL program.
*<p>
* For more information, see the system documentation for the java.io.InputStream
* class.
* 
* @see com.ibm.gsk_sslight.SSLSocket
* 
*/

public class SSLInputStream extends InputStream {

   static final String JSKREL = new String(
      "src/com/ibm/gsk_sslight/src/SSLInputStream.java, Java_SSL.SSLight, jsk4c, jsk4c000503");
   static final String FILEVER = new String("1.3");
   static final String BUILDDATE = new String("00/05/13 13:48:08");

   /**
    * This one-byte array is reused by read(), so read() is synchronized to keep concurrent callers
    * from sharing it.
    */
   private byte[] one_byte;
   private SSLRecordLayer recordLayer;

   SSLInputStream(SSLRecordLayer recordLayer) {
      this.recordLayer = recordLayer;
      one_byte = new byte[1];
   }

   /** Closes this SSL input stream and releases any system
   resources associated with the stream.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public void close() throws java.io.IOException {
      // A null record layer marks the stream as closed, so a second close throws.
      if(recordLayer == null)
         throw new java.io.IOException();
      // Closing the input stream closes the whole connection, which also ends the paired output
      // stream.
      recordLayer.conn.close();
      recordLayer = null;
   }

   /** Reads some bytes from the input stream into a
   byte array.
   * @return the actual number of characters read.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public int read(byte[] buffer)
   throws java.io.IOException {
      // A zero-length buffer makes the three-argument read throw instead of returning 0.
      return read(buffer, 0, buffer.length);
   }

   /** Read one byte from the input stream.
   * @return the next character of the input stream.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public synchronized int read()
   throws java.io.IOException {
      int count = read(one_byte, 0, 1);
      // A count of -1 from the record layer means end of stream.
      if(count == -1)
         return -1;
      // Masks with 0xff so byte values from 128 to 255 return as 0 to 255 and are not confused
      // with -1.
      return one_byte[0] & 0xff;
   }

   /** Reads upto len bytes from this input stream into an
   array of bytes.
   * @return the actual number of bytes read.
   * @exception java.io.IOException if an I/O error occurs.
   */
   public synchronized int read(byte[] buffer, int offset, int length)
   throws java.io.IOException {
      // A length of 0 or less is rejected with an IOException, unlike InputStream, which returns 0
      // for an empty request.
      if((recordLayer == null) || (buffer == null) || (length <= 0))
         throw new java.io.IOException();
      return recordLayer.read(buffer, offset, length);
   }

   /** Return the number of bytes that can be read from this input
   stream.
   * @return the number of bytes that can be read from this input
   stream without blocking.
   * @exception java.io.IOException if an I/O exception occurs.
   */
   public int available() throws java.io.IOException {
      // Reports how many bytes the record layer can hand over without blocking. Once closed, this
      // throws instead of returning 0.
      if(recordLayer == null)
         throw new java.io.IOException();
      return recordLayer.available();
   }

}
