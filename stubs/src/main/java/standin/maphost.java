package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for the host PC's map service, which map11 reads at ControlPort+3.
 *
 *   maphost [-port CONTROLPORT] [-split N] [-file FILE] [HOST]...
 *
 * Each HOST, or line of FILE, is NAME,PORT,free|controlled[,open|closed[,USER,CONTROLLINGHOST]]
 * (chat open or closed, default closed), e.g. pc1,80,free,open or pc2,80,controlled,closed,alice,desk7.
 * Listens on loopback at CONTROLPORT+3 (default CONTROLPORT 25345; 0 picks a free port).
 * -split N sends each message in two TCP segments, its first N bytes and after a pause the rest.
 * A NEW (0) gets the list on its connection, which stays open. UPDATE (2) and TERMINATE (1)
 * come on short connections and name no map, so they go to the open connections from the same
 * address: UPDATE sends the list again, TERMINATE closes them. Console commands:
 * "remove NAME" (or NAME:PORT) drops the host and sends the remove message, "terminate" sends
 * the terminate message. What it receives and sends is printed and kept in its log.
 */
public class maphost extends printer implements Runnable {
	private ServerSocket server;
	private Vector hosts = new Vector();	// String[] {name, port, state, chat, user, controlling host}
	private Vector clients = new Vector();	// the open NEW connections
	private int split;

	public static void main(String args[]) throws Exception {
		maphost map = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.startsWith("remove "))
				map.remove(line.substring(7).trim());
			else if (line.equals("terminate"))
				map.terminate();
			else if (line.length() > 0)
				System.out.println("commands: remove NAME, terminate");
		}
	}

	public static maphost start(String args[]) throws IOException {
		maphost map = new maphost();
		int port = 25345;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-split"))
				map.split = Integer.parseInt(args[++i]);
			else if (args[i].equals("-file")) {
				BufferedReader in = new BufferedReader(new FileReader(args[++i]));
				for (String line; (line = in.readLine()) != null;)
					if (line.trim().length() > 0)
						map.hosts.addElement(host(line.trim()));
				in.close();
			} else
				map.hosts.addElement(host(args[i]));
		}
		map.server = new ServerSocket(port == 0 ? 0 : port + 3, 50, InetAddress.getLoopbackAddress());
		map.print("map host on " + map.server.getLocalSocketAddress() + ", ControlPort " + map.getControlPort()
			+ ", " + map.hosts.size() + " hosts");
		new Thread(map).start();
		return map;
	}

	private static String[] host(String spec) {
		String f[] = spec.split(",", -1), h[] = { "", "", "", "closed", "", "" };
		if (f.length < 3 || f.length > 6 || !f[2].matches("free|controlled"))
			throw new IllegalArgumentException("host " + spec + ": NAME,PORT,free|controlled[,open|closed[,USER,HOST]]");
		Integer.parseInt(f[1]);
		System.arraycopy(f, 0, h, 0, f.length);
		return h;
	}

	public int getControlPort() {
		return server.getLocalPort() - 3;
	}

	public void run() {
		try {
			while (true) {
				final Socket s = server.accept();
				new Thread() {
					public void run() {
						serve(s);
					}
				}.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket s) {
		try {
			int command = s.getInputStream().read();
			String from = s.getInetAddress().getHostAddress();
			print((command == 0 ? "NEW" : command == 1 ? "TERMINATE" : command == 2 ? "UPDATE" : "byte " + command)
				+ " from " + from);
			if (command == 0) {
				clients.addElement(s);
				send(s, list(), "list");
				while (s.getInputStream().read() >= 0)
					;
			} else if (command == 1 || command == 2) {
				Object open[] = clients.toArray();
				for (int i = 0; i < open.length; i++) {
					Socket c = (Socket) open[i];
					if (c.getInetAddress().getHostAddress().equals(from)) {
						if (command == 2)
							send(c, list(), "list");
						else
							c.close();
					}
				}
			}
		} catch (IOException e) {
			// the map left
		}
		clients.removeElement(s);
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/** The hosts, one message each: status, port, the three lengths, user, controlling host, name. */
	private byte[] list() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (hosts) {
			for (int i = 0; i < hosts.size(); i++) {
				String h[] = (String[]) hosts.elementAt(i);
				le32(out, (h[2].equals("controlled") ? 1 : 0) | (h[3].equals("open") ? 0x10 : 0));
				le32(out, Integer.parseInt(h[1]));
				le32(out, h[0].getBytes().length + 1);
				le32(out, h[4].getBytes().length + 1);
				le32(out, h[5].getBytes().length + 1);
				text(out, h[4]);
				text(out, h[5]);
				text(out, h[0]);
			}
		}
		return out.toByteArray();
	}

	private static void le32(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	/** A text field ends in one byte that the map drops. */
	private static void text(ByteArrayOutputStream out, String s) {
		byte b[] = s.getBytes();
		out.write(b, 0, b.length);
		out.write(0);
	}

	private void send(Socket s, byte msg[], String what) throws IOException {
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			int n = Math.min(split, msg.length);
			out.write(msg, 0, n);
			out.flush();
			try {
				Thread.sleep(n > 0 ? 200 : 0);
			} catch (InterruptedException e) {
			}
			out.write(msg, n, msg.length - n);
			out.flush();
		}
		print("sent " + what + (what.equals("list") ? " of " + hosts.size() + " hosts" : "") + " to "
			+ s.getInetAddress().getHostAddress() + ":" + s.getPort());
	}

	private void sendAll(byte msg[], String what) {
		Object open[] = clients.toArray();
		for (int i = 0; i < open.length; i++) {
			try {
				send((Socket) open[i], msg, what);
			} catch (IOException e) {
				print("send failed: " + e);
			}
		}
	}

	/** Drops the host NAME (or NAME:PORT) and tells the open maps to remove it. */
	public void remove(String name) {
		String h[] = null;
		synchronized (hosts) {
			for (int i = 0; h == null && i < hosts.size(); i++) {
				String t[] = (String[]) hosts.elementAt(i);
				if (name.equals(t[0]) || name.equals(t[0] + ":" + t[1]))
					h = t;
			}
			hosts.removeElement(h);
		}
		if (h == null) {
			print("no host " + name);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le32(out, 2);
		le32(out, Integer.parseInt(h[1]));
		le32(out, h[0].getBytes().length + 1);
		text(out, h[0]);
		sendAll(out.toByteArray(), "remove " + h[0] + ":" + h[1]);
	}

	/** Tells the open maps that the service ends. */
	public void terminate() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le32(out, 3);
		sendAll(out.toByteArray(), "terminate");
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		Object open[] = clients.toArray();
		for (int i = 0; i < open.length; i++) {
			try {
				((Socket) open[i]).close();
			} catch (IOException e) {
			}
		}
	}
}
