// Stand-in for the outside SSL library's record layer: application data goes through a JSSE SSL socket,
// which does the records, the handshake and the ciphers.
package com.ibm.gsk_sslight;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SSLRecordLayer {
    /** The connection the streams belong to; closing it ends both. */
    final Socket conn;
    private final InputStream in;
    private final OutputStream out;

    SSLRecordLayer(Socket conn, javax.net.ssl.SSLSocket ssl) throws IOException {
        this.conn = conn;
        in = ssl.getInputStream();
        out = ssl.getOutputStream();
    }

    /** Plaintext of the peer's records; -1 at the end of the connection. */
    int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    int available() throws IOException {
        return in.available();
    }

    /** Only application data (type 23) is written by the streams; JSSE makes the records of it. */
    void write(byte type, byte[] buffer, int offset, int length, boolean flush) throws IOException {
        // The type is ignored; JSSE sends everything written here as application data.
        if (length > 0)
            out.write(buffer, offset, length);
        if (flush)
            out.flush();
    }
}
