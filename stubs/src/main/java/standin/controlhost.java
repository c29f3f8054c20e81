package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Stand-in for the host PC's control service, which the control panel
 * (mainp11, mainp10) and the integrated-control applet (master10) log on to,
 * on loopback.
 *
 *   controlhost [-user ID -password PW] [-expired] [-wait] [-ssl] [-nofile] [-keys] PORT
 *
 * Without -password the logon needs none. With it, each logon gets a fresh
 * seed; the client's MD5(clock + password + seed) and user ID are checked and
 * answered accepted, with the host's MD5(seed + password + clock), or rejected.
 * -expired answers a right password with "expired", -wait makes the client show
 * its wait message for two seconds first, -ssl and -nofile set the SSL and file
 * transfer flags sent after logon. Each logon, keep-alive count and close is
 * printed and kept in the log; with -keys the bytes after logon are read as
 * key events of three bytes (type, id, value), each printed as
 * "key event TYPE ID VALUE". PORT 0 takes a free port. A test's fDrop makes
 * the host close each connection after the client's first two bytes, unanswered.
 */
public class controlhost extends printer implements Runnable {
	public String user, password;
	public boolean fExpired, fWait, fSSL, fFileTransfer = true, fKeys, fDrop;
	private ServerSocket server;
	private Vector sockets = new Vector();
	private Random random = new Random();

	public static void main(String args[]) throws Exception {
		start(args);
	}

	public static controlhost start(String args[]) throws IOException {
		controlhost host = new controlhost();
		int i = 0;
		for (; i < args.length - 1; i++) {
			if (args[i].equals("-user"))
				host.user = args[++i];
			else if (args[i].equals("-password"))
				host.password = args[++i];
			else if (args[i].equals("-expired"))
				host.fExpired = true;
			else if (args[i].equals("-wait"))
				host.fWait = true;
			else if (args[i].equals("-ssl"))
				host.fSSL = true;
			else if (args[i].equals("-nofile"))
				host.fFileTransfer = false;
			else if (args[i].equals("-keys"))
				host.fKeys = true;
			else
				throw new IllegalArgumentException("unknown setting " + args[i]);
		}
		if (i != args.length - 1)
			throw new IllegalArgumentException("usage: controlhost [-user ID -password PW] [-expired] [-wait] [-ssl] [-nofile] [-keys] PORT");
		host.server = new ServerSocket(Integer.parseInt(args[i]), 50, InetAddress.getByName("localhost"));
		new Thread(host, "controlhost").start();
		host.print("control host on port " + host.getPort());
		return host;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening and closes every connection. */
	public void close() {
		try {
			server.close();
			for (int i = 0; i < sockets.size(); i++)
				((Socket) sockets.elementAt(i)).close();
		} catch (IOException e) {
		}
	}

	public void run() {
		for (;;) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			sockets.addElement(s);
			new Thread() {
				public void run() {
					session(s);
				}
			}.start();
		}
	}

	private void session(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte init[] = new byte[2];
			in.readFully(init);
			if (fDrop)
				return;
			out.write(new byte[] { 4, 0, (byte) (password == null ? 0 : 1) });
			if (password == null)
				print("logon without password");
			else if (!logon(in, out))
				return;
			out.write(new byte[] { (byte) (fSSL ? 1 : 0), (byte) (fFileTransfer ? 1 : 0) });
			byte key[] = new byte[3];
			while (fKeys) {
				in.readFully(key);
				print("key event " + key[0] + " " + key[1] + " " + key[2]);
			}
			for (int n = 1; in.read() >= 0; n++)
				print("keep-alive " + n);
		} catch (IOException e) {
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			print("closed");
		}
	}

	private boolean logon(DataInputStream in, OutputStream out) throws IOException {
		byte seed[] = new byte[4];
		random.nextBytes(seed);
		out.write(seed);
		byte req[] = new byte[36];
		in.readFully(req);
		if (Arrays.equals(req, new byte[36])) {
			print("logon cancelled");
			return false;
		}
		String id = new String(req, 0, 16).trim();
		byte pw[] = Arrays.copyOf(password.getBytes(), 16);
		byte clock[] = Arrays.copyOfRange(req, 32, 36);
		boolean fRight = (user == null || user.equals(id))
			&& Arrays.equals(md5(clock, pw, seed), Arrays.copyOfRange(req, 16, 32));
		out.write(fWait ? 1 : 0);
		if (fWait) {
			print("logon of " + id + ": wait");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		if (!fRight) {
			out.write(2);
			print("logon of " + id + " rejected");
			return false;
		}
		if (fExpired) {
			out.write(3);
			print("logon of " + id + ": password expired");
			return false;
		}
		out.write(0);
		out.write(md5(seed, pw, clock));
		print("logon of " + id + " accepted");
		return true;
	}

	static byte[] md5(byte a[], byte b[], byte c[]) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a);
			md.update(b);
			return md.digest(c);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
