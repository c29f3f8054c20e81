/*
 * Control panel applet that opens a socket to the host of its code base at the Port parameter,
 * runs the logon negotiation on a background thread, and then holds the session with a one-byte
 * keep-alive each second. Only the first instance on a page with a LiveConnect window shows the
 * status panel and logs on; others show labels. The logon thread hands control to the AWT side by
 * waiting on idpassPanel, which notifyIdPasswordEvent wakes. Button events arrive in notifyEvent
 * and worker reports from the page in setWorkerStatus; both can log off, stopping the thread and
 * closing the socket through closeConnection.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import netscape.javascript.JSObject;

/**
 * Control panel for JDK 1.0: logs on to the host PC and shows the session state; its panels
 * (status10, idpass10) report to it through notifyEvent and notifyIdPasswordEvent.
 */
public class mainp10 extends Applet implements Runnable {
	final String Copyright =
		"Licensed Materials - Property of Acme Software   26L4430 (C) Copyright Acme Software 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Software.";
	//
	private final static byte SE_INIT_MAJOR = 4;
	private final static byte SE_INIT_MINOR = 0;
	//
	private String hostAddr;
	private int hostPort;
	private Thread runner;
	private String serverName;	// from the user parameter tag ServerName.
	/**
	 * Counts live instances under the class lock; init increments and destroy decrements, so once
	 * the first panel is destroyed a newly loaded one becomes first again.
	 */
	private static int cntInstances;
	private boolean fFirstInstance = false;
	private mrimain mri = new mrimain();  // used as constants
	private boolean fLogon = false;		// session creation state
	//
	private idpass10 idpassPanel;
	private status10 statusPanel;
	//
	private Socket logonSocket;
	//
	private boolean fAuthenticated = false;
	private byte[] byteUserId;
	private byte[] bytePassword;
	private String strUserId;
	private String strPassword;
	private boolean fSSL;
	/**
	 * Set by negotiate and read by setFailStat: fExpired wins over fLogonFail, and with neither
	 * the status is plain logoff.
	 */
	private boolean fLogonFail;
	private boolean fExpired;				// password expired
	private boolean fEnableFileTransfer;
	//
	private JSObject win; // browser window object

	final static int WORKER_ID_REMOTE_CONTROL = 0;
	final static int WORKER_ID_FILE_TRANSFER = 1;

	public void init() {
		try {
			win = JSObject.getWindow(this);
		} catch (Exception e) {
			win = null;
		}
		// initialization is atomic over all instances (cntInstances)
		synchronized (this.getClass()) {
			statusPanel = new status10(this);
			idpassPanel = new idpass10(this, true); // fCentering:true

			cntInstances++;
			fFirstInstance = cntInstances == 1;
			//
			hostAddr = getCodeBase().getHost();
			hostPort = Integer.valueOf(getParameter("Port")).intValue();
			serverName = getParameter("ServerName");

			// Without a LiveConnect window no page call can be made, so even the first instance
			// shows only a message and never logs on.
			if (this.win == null) {
				add(new java.awt.Label(mrimain.strMsgNoLiveConnect));
			} else if (fFirstInstance) {
				setBackground(java.awt.Color.black);
				add(statusPanel); // set status panel initially
				statusPanel.setConnectStat(status10.CONNECT_LOGOFF);
				statusPanel.setRemoteControlStat(status10.WORKER_INFINITE);
				logon(); // try and create session
			} else {
				add(new java.awt.Label(mrimain.strMsgNotFirstPanel1));
				add(new java.awt.Label(mrimain.strMsgNotFirstPanel2));
			}
		}
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
		synchronized (this.getClass()) {
			disconnect();
			cntInstances--;
		}
	}

	public void paint(Graphics g) {
		// can be empty to prevent clearing of components
	}

	/**
	 * Holds the applet's lock, which logon, logoff, closeConnection and the page calls also take,
	 * so each event runs whole against a logoff from another thread.
	 */
	synchronized public void notifyEvent(int eventId) {
		switch (eventId) {
			case status10.EVENT_LOGON :
				logon();
				break;
			case status10.EVENT_LOGOFF :
				logoff(true);
				break;
			case status10.EVENT_START_REMOTE_CONTROL :
				statusPanel.setRemoteControlStat(status10.WORKER_INFINITE);
				startRemoteControl();
				break;
			case status10.EVENT_STOP_REMOTE_CONTROL :
				stopRemoteControl();
				statusPanel.setRemoteControlStat(status10.WORKER_INFINITE);
				break;
			case status10.EVENT_START_FILE_TRANSFER :
				statusPanel.setFileTransferStat(status10.WORKER_INFINITE);
				startFileTransfer();
				break;
			case status10.EVENT_STOP_FILE_TRANSFER :
				stopFileTransfer();
				statusPanel.setFileTransferStat(status10.WORKER_INFINITE);
				break;
		}
	}

	public void disconnect() {
		logoff(false);
	}

	/**
	 * fChat true comes from the chat button: the page's startChat is called and the button stays
	 * disabled until enableChat. Otherwise OK or Cancel was pressed and notify wakes the logon
	 * thread in negotiate, which reads the choice back through isOk.
	 */
	void notifyIdPasswordEvent(boolean fChat) {
		synchronized (idpassPanel) {
			if (fChat) {
				startChat();
				idpassPanel.enableChat(false);
			} else {
				idpassPanel.notify();
			}
		}
	}

	private void showIdPasswordPanel() {
		remove(statusPanel);
		idpassPanel.init();
		add(idpassPanel);
		idpassPanel.initFocus();
		validate();
	}
	private void hideIdPasswordPanel() {
		remove(idpassPanel);
		add(statusPanel);
		validate();
	}
	/**
	 * Starts a thread only when none runs; runner is cleared by run's early returns and by
	 * closeConnection, which a later Logon needs.
	 */
	private synchronized void logon() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * fSend true also asks the page to stop running workers; destroy passes false through
	 * disconnect. runner.stop ends the logon thread wherever it is, including its wait in
	 * negotiate or the keep-alive sleep, before closeConnection resets the panel and closes the
	 * socket.
	 */
	private synchronized void logoff(boolean fSend) {
		fAuthenticated = false;
		fLogon = false;
		// stop remote session & file transfer only when requested
		if (fSend) {
			stopRemoteControl();
			stopFileTransfer();
		}
		statusPanel.setRemoteControlStat(status10.WORKER_INFINITE);
		statusPanel.setFileTransferStat(status10.WORKER_INFINITE);
		if (runner != null) {
			runner.stop();
			closeConnection();
		}
	}
	/**
	 * Acts only while runner is set and then clears it, so repeated calls from logoff and from the
	 * end of run do the work once.
	 */
	private synchronized void closeConnection() {
		if (runner != null) {
			setFailStat();
			statusPanel.setUserId("");
			statusPanel.setServerName("");
			stopRemoteControl();
			stopFileTransfer();
			closeSocket(logonSocket);
			logonSocket = null;
			runner = null;
		}
	}
	private void setFailStat() {
		statusPanel.setConnectStat(fExpired ? status10.CONNECT_EXPIRED
			: fLogonFail ? status10.CONNECT_LOGON_FAIL : status10.CONNECT_LOGOFF);
	}

	public void run() {
		byte byteBuf[] = new byte[2];
		byte byteKa[] = new byte[1];
		//
		logonSocket = openSocket(hostAddr, hostPort);
		// A failed connect reports logon failure and clears runner so the Logon button can start a
		// new thread.
		if (logonSocket == null) {
			statusPanel.setConnectStat(status10.CONNECT_LOGON_FAIL);
			fLogon = false;
			runner = null;
			return; // logon failed
		}
		BufferedInputStream in;
		BufferedOutputStream out;
		try {
			in = new BufferedInputStream(logonSocket.getInputStream());
			out = new BufferedOutputStream(logonSocket.getOutputStream());
		} catch (IOException e) {
			closeSocket(logonSocket);
			runner = null;
			return; // logon failed
		}

		try {
			if (negotiate(in, out) == true) { // successfully logon
				// After a successful negotiation the host sends two more bytes: a nonzero first
				// means SSL, a nonzero second enables file transfer.
				getBytes(in, byteBuf, 2);
				fSSL = byteBuf[0] != (byte) 0;
				fEnableFileTransfer = byteBuf[1] != (byte) 0;
				statusPanel.setConnectStat(fSSL ? status10.CONNECT_LOGON_SSL : status10.CONNECT_LOGON);
				statusPanel.setFileTransferStat(fEnableFileTransfer ? status10.WORKER_INFINITE : status10.WORKER_INHIBIT);
				// The user ID and password are known only when negotiate authenticated through the
				// logon panel; a host that asks for no password gives empty strings.
				if (fAuthenticated) {
					strUserId = idpassPanel.getUserId();
					strPassword = idpassPanel.getPassword();
				} else {
					strUserId = "";
					strPassword = "";
				}
				statusPanel.setUserId(strUserId);
				statusPanel.setServerName(serverName);
				statusPanel.setFileTransferStat(status10.WORKER_NOT_EXIST);

				// pass user id and password to the page
				setUserIdPassword();
				fLogon = true;

				// start remote control session automatically
				startRemoteControl();

				// loop as keep-alive connection
				byteKa[0] = 0;
				// putBytes returns false once a write fails, which ends the session and falls
				// through to closeConnection.
				while (putBytes(out, byteKa, 1) != false) {
					try {
						Thread.sleep(1000); // 1secs
					} catch (InterruptedException e) {
					}
				}
			} else {
				setFailStat();
				statusPanel.setRemoteControlStat(status10.WORKER_INFINITE);
				statusPanel.setFileTransferStat(status10.WORKER_INFINITE);
				fLogon = false;
			}
		} catch (IOException e) { // connection lost while negotiating
			// An end of stream or read error during negotiation or the two flag bytes counts as
			// logon failure, so setFailStat in closeConnection shows CONNECT_LOGON_FAIL.
			fLogonFail = true;
			fExpired = false;
		}
		closeConnection();
	}

	/** Puts seed4, password16 and seed4' in buf for MD5. */
	private static void digestInput(byte buf[], byte a[], byte password[], byte b[]) {
		int i;
		for (i = 0; i < 4; i++)
			buf[i] = a[i];
		// Passwords longer than 16 bytes are cut and shorter ones padded with zeros: a 3 byte
		// password fills buf[4..6] and leaves buf[7..19] zero.
		for (i = 0; i < 16; i++)
			buf[i + 4] = i < password.length ? password[i] : 0;
		for (i = 0; i < 4; i++)
			buf[i + 20] = b[i];
	}

	/**
	 * Sends version bytes 4 and 0 and reads three reply bytes; only a third byte of 1 leads to a 4
	 * byte seed and the user prompt. The 36 byte request is the user ID padded to 16, MD5(clock,
	 * password, seed) and the clock; the host answers a wait byte, a status byte and, on status 0,
	 * its MD5(seed, password, clock), which must match. fAuthenticated, fLogonFail and fExpired
	 * are set on every return.
	 */
	private boolean negotiate(InputStream in, OutputStream out) throws IOException {
		byte byteBuf[] = new byte[2];
		short shortBuf[] = new short[3];
		byte seed[] = new byte[4];
		byte request[] = new byte[36];
		byte reply[] = new byte[16];
		byte clock[] = new byte[4];
		byte digestIn[] = new byte[24];
		MD5dtoc1 m5dp = new MD5dtoc1();
		int i;

		// sent init
		byteBuf[0] = SE_INIT_MAJOR;
		byteBuf[1] = SE_INIT_MINOR;
		putBytes(out, byteBuf, 2);
		// get server reply
		getShorts(in, shortBuf, 3);

		if (shortBuf[2] != 1) { // no password required
			fAuthenticated = false; fLogonFail = false; fExpired = false;
			return true;
		}

		getBytes(in, seed, 4);
		// Repeats only when the status byte is not 0, 2 or 3: the panel is shown again and a new
		// request with a fresh clock is sent.
		for (;;) {
			// put up logon panel
			showIdPasswordPanel();
			synchronized (idpassPanel) {
				try {
					idpassPanel.wait();
				} catch (InterruptedException e) {
				}
			}
			hideIdPasswordPanel();
			byteUserId = idpassPanel.getUserId().getBytes();
			bytePassword = idpassPanel.getPassword().getBytes();
			// Cancel sends the all-zero request and reports no failure, so the status shows plain
			// logoff.
			if (!idpassPanel.isOk()) {
				// close logon session
				for (i = 0; i < 36; i++)
					request[i] = (byte) 0;
				putBytes(out, request, 36);
				fAuthenticated = false; fLogonFail = false; fExpired = false;
				return false;
			}
			// fresh clock seed
			long ct = System.currentTimeMillis();
			// The low 32 bits of the clock, high byte first: a ct whose low word is 0x12345678
			// gives clock bytes 12, 34, 56, 78.
			for (i = 0; i < 4; i++)
				clock[i] = (byte) ((ct >> (24 - 8 * i)) & 0xFF);
			// logon request: user id, MD5(clock, password, seed), clock
			digestInput(digestIn, clock, bytePassword, seed);
			byte[] dbuf = m5dp.MD5Trans(digestIn);
			for (i = 0; i < 16; i++)
				request[i] = i < byteUserId.length ? byteUserId[i] : 0;
			for (i = 0; i < 16; i++)
				request[i + 16] = dbuf[i];
			for (i = 0; i < 4; i++)
				request[i + 32] = clock[i];
			putBytes(out, request, 36);
			// get response; no wait message panel in 1.0
			getByte(in); // 1: show wait message
			switch (getByte(in)) {
				case 0 : // accepted: host answers MD5(seed, password, clock)
					getBytes(in, reply, 16);
					digestInput(digestIn, seed, bytePassword, clock);
					dbuf = m5dp.MD5Trans(digestIn);
					for (i = 0; i < 16; i++)
						if (dbuf[i] != reply[i]) {
							fAuthenticated = false; fLogonFail = true; fExpired = false;
							return false;
						}
					fAuthenticated = true; fLogonFail = false; fExpired = false;
					return true;
				case 2 : // rejected
					fAuthenticated = false; fLogonFail = true; fExpired = false;
					return false;
				case 3 : // password expired
					fAuthenticated = false; fLogonFail = true; fExpired = true;
					return false;
				default :
					;
			}
		}
	}

	/**
	 * Argument array for every window call; each page function receives one empty string.
	 */
	String dummyArgs[] = { "" };
	synchronized void startRemoteControl() {
		if (this.win == null)
			return;
		win.call("startRemoteControl", dummyArgs);
	}
	synchronized void startFileTransfer() {
		if (this.win == null)
			return;
		win.call("startFileTransfer", dummyArgs);
	}
	synchronized void startChat() {
		if (this.win == null)
			return;
		win.call("startChat", dummyArgs);
	}

	synchronized void stopRemoteControl() {
		if (this.win == null)
			return;
		// The page is asked to stop only a worker that status10 shows as running, so logoff and
		// closeConnection can call this unconditionally.
		if (statusPanel.getRemoteControlStat() == status10.WORKER_RUNNING)
			win.call("stopRemoteControl", dummyArgs);
	}
	synchronized void stopFileTransfer() {
		if (this.win == null)
			return;
		if (statusPanel.getFileTransferStat() == status10.WORKER_RUNNING)
			win.call("stopFileTransfer", dummyArgs);
	}

	void setUserIdPassword() {
		if (this.win == null)
			return;
		win.setMember("appletSize", strUserId);
		win.setMember("appletPosition", strPassword);
	}

	/**
	 * Worker states are stored only while logged on, but the both-stopped check runs on every
	 * call: both workers at NOT_EXIST, INHIBIT or FAIL log off.
	 */
	public void setWorkerStatus(int workerID, int stat) {
		if (fLogon) {
			if (workerID == WORKER_ID_REMOTE_CONTROL) {
				statusPanel.setRemoteControlStat(stat);
			} else {
				statusPanel.setFileTransferStat(stat);
			}
		}
		// if both workers have stopped, log off
		int stat1 = statusPanel.getRemoteControlStat();
		int stat2 = statusPanel.getFileTransferStat();
		if ((stat1 == status10.WORKER_NOT_EXIST || stat1 == status10.WORKER_INHIBIT
				|| stat1 == status10.WORKER_FAIL)
			&& (stat2 == status10.WORKER_NOT_EXIST || stat2 == status10.WORKER_INHIBIT
				|| stat2 == status10.WORKER_FAIL)) {
			logoff(true);
		}
	}
	public void enableChat() {
		idpassPanel.enableChat(true);
	}

	//
	// socket primitives
	//
	private Socket openSocket(String hostAddr, int hostPort) {
		// Connect failures, unknown host included, come back as null, which run turns into
		// CONNECT_LOGON_FAIL.
		try {
			return new Socket(hostAddr, hostPort);
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		}
		return null;
	}
	private void closeSocket(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
		}
	}

	private void getShorts(InputStream in, short buf[], int cnt) throws IOException {
		// Each byte is masked to 0..255, so a byte 0xFF gives 255 rather than -1.
		for (int i = 0; i < cnt; i++)
			buf[i] = (short) (getByte(in) & 0xFF);
	}
	private void getBytes(InputStream in, byte buf[], int cnt) throws IOException {
		for (int i = 0; i < cnt; i++)
			buf[i] = getByte(in);
	}
	/**
	 * One-byte buffer shared by every getByte call; all of them run on the logon thread.
	 */
	private byte[] inputBuf = new byte[1];
	private byte getByte(InputStream in) throws IOException {
		// read gives -1 at end of stream; the EOFException carries a dropped connection to run's
		// IOException handler.
		if (in.read(inputBuf) < 0)
			throw new EOFException();
		return inputBuf[0];
	}
	/**
	 * Reports a write failure as false instead of throwing; the keep-alive loop uses it as its end
	 * condition, while negotiate ignores it.
	 */
	private boolean putBytes(OutputStream out, byte buf[], int cnt) {
		try {
			out.write(buf, 0, cnt);
			out.flush();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
