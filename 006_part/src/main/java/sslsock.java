import java.io.IOException;
import java.net.Socket;

import com.ibm.gsk_sslight.SSLSocket;

// SSL の接続を開く (file11.openSocketSSL): the 008 library's SSL socket
public class sslsock {
	public Socket openSocket(String hostname, int portNumber) {
		Socket sock = null;

		try {
			// Returns null when connecting fails; the IOException is dropped.
			sock = new SSLSocket(hostname, portNumber);
		} catch (IOException ioe) {
		}

		return(sock);
	}
}
