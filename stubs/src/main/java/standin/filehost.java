package standin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the host PC's file-transfer server that file11 (006) logs on to at ControlPort+1
 * and netio11 talks to. It serves folders of this machine as drive letters, with Windows paths
 * and SJIS names, in the framing netio11 describes:
 *
 *   filehost [-port CONTROLPORT] [-user ID -password PW] [-ssl KEYSTORE PASS] LETTER:=FOLDER...
 *
 * -password: password logon as file11.negotiate reads it (none: no logon). -ssl: SSL (JSSE) with
 * the key in the PKCS12 file KEYSTORE, which keytool makes first when it is missing; the client
 * trusts it with -Djavax.net.ssl.trustStore=KEYSTORE. Prints each request. Port 0 takes a free
 * port (getControlPort() tells the ControlPort); waitFor() a text of the log; close().
 */
public class filehost extends printer implements Runnable {
	// netio11's requests (file11's SEND_*) and answers (RECEIVE_*)
	static final int SHOW_LIST = 0, OK = 1, NG = 2, GET_DIR = 3, PUT_DIR = 4, MKDIR = 5,
		GET_FILE = 6, PUT_FILE = 7, START = 8, END = 9, NEW = 10, RELOAD = 11, TERMINATE = 12;
	static final int DRIVE_LIST = 0, DIR_LIST = 1, FILE_LIST = 2, DIR_COPY = 3, FILE_COPY = 4,
		ASK = 5, ERROR_MSG = 6, R_START = 7, R_END = 8, R_TERMINATE = 9;
	// the error (mri.strError) a failed request answers
	static final byte[] ERROR = { 1, 0, 0, 4, 2, 2, 4, 3, 0, 0, 0, 1 };
	private ServerSocket server;
	private String user = "", password;
	private Hashtable drives = new Hashtable();
	private String letters = "";
	private Vector sessions = new Vector();

	public static void main(String args[]) throws Exception {
		start(args);
	}

	public static filehost start(String args[]) throws Exception {
		filehost host = new filehost();
		int port = 25346;
		String keystore = null, pass = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-user"))
				host.user = args[++i];
			else if (args[i].equals("-password"))
				host.password = args[++i];
			else if (args[i].equals("-ssl")) {
				keystore = args[++i];
				pass = args[++i];
			} else {
				char letter = Character.toUpperCase(args[i].charAt(0));
				host.drives.put(new Character(letter), new File(args[i].substring(args[i].indexOf('=') + 1)));
				host.letters += letter;
			}
		}
		if (host.letters.length() == 0)
			throw new IllegalArgumentException("no LETTER:=FOLDER given");
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int listen = port == 0 ? 0 : port + 1;
		if (keystore == null) {
			host.server = new ServerSocket(listen, 50, loopback);
		} else {
			if (!new File(keystore).exists()) {
				String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
				new ProcessBuilder(new String[] { keytool, "-genkeypair", "-alias", "filehost",
					"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", keystore, "-storepass", pass })
					.inheritIO().start().waitFor();
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(keystore);
			ks.load(in, pass.toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			host.server = ssl.getServerSocketFactory().createServerSocket(listen, 50, loopback);
		}
		host.print("file host: ControlPort " + host.getControlPort() + (keystore == null ? "" : " SSL")
			+ ", drives " + host.letters);
		new Thread(host).start();
		return host;
	}

	public int getControlPort() {
		return server.getLocalPort() - 1;
	}

	public void run() {
		try {
			for (;;)
				new session(server.accept()).start();
		} catch (IOException ioe) {
			// closed
		}
	}

	/** Ends each session with RECEIVE_TERMINATE and stops listening. */
	public void close() {
		try {
			server.close();
		} catch (IOException ioe) { }
		for (int i = 0; i < sessions.size(); i++) {
			session s = (session) sessions.elementAt(i);
			try {
				s.send(R_TERMINATE, new byte[0], 0);
				s.sock.close();
			} catch (IOException ioe) { }
		}
	}

	static byte[] sjis(String s) throws IOException {
		return s.getBytes("SJIS");
	}

	class session extends Thread {
		Socket sock;
		DataInputStream in;
		DataOutputStream out;
		byte[] data;		// data of the last frame read
		String cwd = "";	// folder of SEND_START

		session(Socket sock) {
			this.sock = sock;
		}

		public void run() {
			try {
				sock.setTcpNoDelay(true);	// a frame over two SSL records would wait for an ack
				in = new DataInputStream(sock.getInputStream());
				out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
				if (logon()) {
					sessions.addElement(this);
					while (request())
						;
				}
			} catch (Exception e) {
				print("session ends: " + e);
			}
			sessions.removeElement(this);
			try {
				sock.close();
			} catch (IOException ioe) { }
		}

		// the introduction and password logon that file11.negotiate reads
		boolean logon() throws Exception {
			out.write(new byte[] { 0, 0, 7, 0, 1, 0, (byte) (password == null ? 0 : 1) });
			if (password == null) {
				out.flush();
				print("logon without password");
				return true;
			}
			byte[] challenge = new byte[4], id = new byte[16], digest = new byte[16], clock = new byte[4];
			new SecureRandom().nextBytes(challenge);
			out.write(challenge);
			out.flush();
			in.readFully(id);
			in.readFully(digest);
			in.readFully(clock);
			byte[] pw = Arrays.copyOf(password.getBytes(), 16);
			boolean ok = Arrays.equals(id, Arrays.copyOf(user.getBytes(), 16))
				&& Arrays.equals(digest, controlhost.md5(clock, pw, challenge));
			print("logon " + new String(id).trim() + (ok ? " accepted" : " rejected"));
			out.write(ok ? 0 : 2);
			if (ok)
				out.write(controlhost.md5(challenge, pw, clock));
			out.flush();
			return ok;
		}

		int read() throws IOException {
			int code = in.read();
			if (code < 0 || code == TERMINATE)
				return TERMINATE;
			byte[] h = new byte[5];
			in.readFully(h);
			data = new byte[(h[3] & 0xff) | (h[4] & 0xff) << 8];
			in.readFully(data);
			return code;
		}

		// one write a frame, so that no frame waits for an acknowledgement of its header
		synchronized void send(int code, byte[] b, int n) throws IOException {
			byte[] frame = new byte[6 + n];
			frame[0] = (byte) code;
			frame[2] = (byte) (n + 6);
			frame[3] = (byte) (n + 6 >> 8);
			frame[4] = (byte) n;
			frame[5] = (byte) (n >> 8);
			System.arraycopy(b, 0, frame, 6, n);
			out.write(frame);
			out.flush();
		}

		void send(int code, byte[] b) throws IOException {
			send(code, b, b.length);
		}

		// C:\folder\name of a drive letter as a file of this machine
		File file(String path) throws FileNotFoundException {
			File root = path.length() < 2 || path.charAt(1) != ':' ? null
				: (File) drives.get(new Character(Character.toUpperCase(path.charAt(0))));
			if (root == null || ("\\" + path + "\\").indexOf("\\..\\") >= 0)
				throw new FileNotFoundException(path);
			return new File(root, path.substring(2).replace('\\', '/'));
		}

		boolean request() throws Exception {
			int code = read();
			if (code == TERMINATE) {
				print("terminate");
				return false;
			}
			String s = new String(data, "SJIS");
			String[] names = { "SHOW_LIST", "OK", "NG", "GET_DIR", "PUT_DIR", "MKDIR", "GET_FILE",
				"PUT_FILE", "START", "END", "NEW", "RELOAD" };
			print(names[code] + " " + s);
			try {
				if (code == RELOAD) {
					send(DRIVE_LIST, letters.getBytes());
					if (s.length() == 0)
						s = letters.charAt(0) + ":\\";
				}
				if (code == SHOW_LIST || code == RELOAD) {
					String[] list = file(s).list();
					if (list == null)
						throw new FileNotFoundException(s);
					SimpleDateFormat df = new SimpleDateFormat("yyyy'/'MM'/'dd HH:mm");
					for (int i = 0; i < list.length; i++) {
						File f = new File(file(s), list[i]);
						if (f.isDirectory()) {
							send(DIR_LIST, sjis(list[i]));
							continue;
						}
						// the file line of ldList11: name, spaces to 28 columns, size, date
						String size = Long.toString(f.length()), line = list[i] + " ";
						for (int k = sjis(list[i]).length + size.length(); k < 28; k++)
							line += " ";
						send(FILE_LIST, sjis(line + size + " bytes " + df.format(new Date(f.lastModified()))));
					}
				} else if (code == MKDIR || code == PUT_DIR) {
					File f = file(code == MKDIR ? s : cwd + s);
					if (!(code == PUT_DIR && f.isDirectory()) && !f.mkdir())
						throw new FileNotFoundException(s);
				} else if (code == START) {
					cwd = s;
					return true;
				} else if (code == GET_FILE || code == GET_DIR) {
					File f = file(cwd + s);
					if (code == GET_FILE ? !f.isFile() : !f.isDirectory())
						throw new FileNotFoundException(s);
					sendItem(f, s);
				} else if (code == PUT_FILE) {
					receive(file(cwd + s), s);
				} else {
					return true;	// END; OK, NG or NEW out of place
				}
				send(R_END, new byte[0]);
			} catch (FileNotFoundException fnfe) {
				print("error " + fnfe.getMessage());
				send(ERROR_MSG, new byte[] { ERROR[code] });
			}
			return true;
		}

		// a file or folder as RECEIVE_DIR_COPY / RECEIVE_FILE_COPY items; false when aborted
		boolean sendItem(File f, String name) throws IOException {
			if (f.isDirectory()) {
				send(DIR_COPY, sjis(name));
				String[] list = f.list();
				for (int i = 0; i < list.length; i++)
					if (!sendItem(new File(f, list[i]), name + "\\" + list[i]))
						return false;
				return true;
			}
			FileInputStream fin = new FileInputStream(f);
			try {
				byte[] b = sjis(name), h = new byte[4 + b.length];
				long size = f.length();
				h[0] = (byte) size;
				h[1] = (byte) (size >> 8);
				h[2] = (byte) (size >> 16);
				h[3] = (byte) (size >> 24);
				System.arraycopy(b, 0, h, 4, b.length);
				send(FILE_COPY, h);
				if (read() != OK) {
					print("skip " + name);
					return true;
				}
				b = new byte[16384];
				for (int n; (n = fin.read(b)) > 0; ) {
					send(FILE_COPY, b, n);
					if (read() != OK) {
						print("abort " + name);
						return false;
					}
				}
				send(FILE_COPY, b, 0);
				return true;
			} finally {
				fin.close();
			}
		}

		// SEND_PUT_FILE: asks before overwriting, then the blocks up to SEND_OK (SEND_NG aborts)
		void receive(File f, String name) throws IOException {
			if (f.exists()) {
				send(ASK, sjis(name));
				if (read() != OK) {
					print("skip " + name);
					return;
				}
			}
			FileOutputStream fout = new FileOutputStream(f);
			send(R_START, new byte[0]);
			int code;
			while ((code = read()) == NEW)
				fout.write(data);
			fout.close();
			if (code != OK) {
				f.delete();
				print("abort " + name);
			}
		}
	}
}
