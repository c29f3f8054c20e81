// Stand-in for the outside SSL library's client SSLSocket: a Socket whose streams are SSLInputStream and
// SSLOutputStream over the record layer, handed on to a JSSE SSL socket. The server's certificate must be
// trusted by the JVM's trust store (javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword).
package com.ibm.gsk_sslight;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocketFactory;

public class SSLSocket extends java.net.Socket {
    private final javax.net.ssl.SSLSocket ssl;
    private final SSLInputStream in;
    private final SSLOutputStream out;

    /** Connects to host:port and completes the SSL handshake. */
    public SSLSocket(String host, int port) throws IOException {
        // Only this inner JSSE socket connects; the Socket itself stays unconnected, so its
        // inherited getInetAddress gives null.
        ssl = (javax.net.ssl.SSLSocket)SSLSocketFactory.getDefault().createSocket(host, port);
        try {
            ssl.startHandshake();
        } catch (IOException e) {
            ssl.close();
            throw new SSLException(SSLException.CONNECTIONESTABLISHMENT, SSLException.HANDSHAKEFAILURE, e);
        }
        SSLRecordLayer layer = new SSLRecordLayer(this, ssl);
        in = new SSLInputStream(layer);
        out = new SSLOutputStream(layer);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void setSoTimeout(int timeout) throws SocketException {
        ssl.setSoTimeout(timeout);
    }

    public synchronized void close() throws IOException {
        ssl.close();
        super.close();
    }
}
