package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the host PC's chat service, on loopback, one guest at a time.
 *
 *   chathost [-major N] [PORT]
 *
 * Answers the guest's hello (major, minor, unicode) with major N (default 4)
 * and 0. Prints each guest message, read as UTF-16 when the hello's unicode
 * byte is 1, else in this machine's charset (chat10 encodes with the default),
 * and the disconnect and consumed codes. Each console line goes to the guest as a host message: in
 * ISO-2022-JP to a unicode guest (chat11 decodes host text with JISAutoDetect),
 * else in this machine's charset (chat10 decodes with the default); the line
 * /disconnect sends the disconnect. PORT 0 (the default) takes a free port.
 */
public class chathost extends printer implements Runnable {
	private ServerSocket server;
	private int major = 4;
	private Socket guest;
	private OutputStream os;
	private boolean fUnicode;

	public static void main(String args[]) throws Exception {
		chathost host = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (line.equals("/disconnect"))
					host.disconnect();
				else
					host.send(line);
			} catch (IOException e) {
				host.print("not sent: " + e);
			}
		}
	}

	public static chathost start(String args[]) throws IOException {
		chathost host = new chathost();
		int i = 0;
		if (args.length > 1 && args[0].equals("-major")) {
			host.major = Integer.parseInt(args[1]);
			i = 2;
		}
		int port = i < args.length ? Integer.parseInt(args[i]) : 0;
		host.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		host.print("chat host on port " + host.getPort());
		new Thread(host).start();
		return host;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				DataInputStream is = new DataInputStream(s.getInputStream());
				byte hello[] = new byte[3];
				is.readFully(hello);
				fUnicode = hello[2] == 1;
				print("hello " + hello[0] + "." + hello[1] + (fUnicode ? " unicode" : ""));
				synchronized (this) {
					guest = s;
					os = s.getOutputStream();
				}
				write(new byte[] { (byte) major, 0 });
				try {
					for (int code; (code = is.read()) >= 0;) {
						if ((code & 0x0F) == 1) {
							int n = is.readUnsignedByte();
							byte text[] = new byte[n | is.readUnsignedByte() << 8];
							is.readFully(text);
							print("guest: " + (fUnicode ? new String(text, "UTF-16") : new String(text)));
						} else
							print((code & 0x0F) == 2 ? "guest disconnect" : (code & 0x0F) == 4 ? "guest consumed" : "guest code " + code);
					}
				} finally {
					synchronized (this) {
						s.close();
						os = null;
					}
					print("guest gone");
				}
			} catch (IOException e) {
			}
		}
	}

	/** Sends text to the guest as a host message. */
	public void send(String text) throws IOException {
		byte b[] = fUnicode ? text.getBytes("ISO-2022-JP") : text.getBytes();
		byte frame[] = new byte[b.length + 3];
		frame[0] = 1;
		frame[1] = (byte) b.length;
		frame[2] = (byte) (b.length >> 8);
		System.arraycopy(b, 0, frame, 3, b.length);
		write(frame);
	}

	/** Sends the disconnect and ends the host's side of the connection. */
	public synchronized void disconnect() throws IOException {
		write(new byte[] { 2 });
		if (os != null)
			guest.shutdownOutput();
		os = null;
	}

	private synchronized void write(byte b[]) throws IOException {
		if (os == null)
			print("no guest");
		else {
			os.write(b);
			os.flush();
		}
	}

	public void close() throws IOException {
		server.close();
		synchronized (this) {
			if (guest != null)
				guest.close();
		}
	}
}
