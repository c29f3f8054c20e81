import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

// SSL の接続を開く (file11.openSocketSSL)
public class sslsock {
	public Socket openSocket(String hostname, int portNumber) {
		Socket sock = null;

		try {
			sock = SSLSocketFactory.getDefault().createSocket(hostname, portNumber);
		} catch (IOException ioe) {
		}

		return(sock);
	}
}
