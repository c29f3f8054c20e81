/*
 * Runs a browser applet that logs on to a session server on the applet's own code-base host, then
 * starts and stops remote-control and file-transfer workers by calling JavaScript functions on the
 * page. init builds the panels and, for the first instance only, starts a background thread. That
 * thread opens the socket, runs negotiate (optionally a password challenge using digests of a
 * clock seed, the password and a server seed), then writes a keep-alive byte each second until a
 * write fails. Panel and page events arrive through notifyEvent and setWorkerStatus; logoff stops
 * the thread and closeConnection resets the status panel, workers and socket.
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

public class mainp11 extends Applet implements Runnable {
	final String Copyright =
		"Licensed Materials - Property of Acme Software   26L4430 (C) Copyright Acme Software 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Software.";
	//
	private final static byte SE_INIT_MAJOR = 4;
	private final static byte SE_INIT_MINOR = 0;
	//
	private String hostAddr;
	private int hostPort;
	/**
	 * This is the background logon thread. It is non-null while a session attempt or session is
	 * alive, and logon starts a new thread only when it is null.
	 */
	private Thread runner;
	private String serverName;	// from the user parameter tag ServerName.
	/**
	 * Counts the live instances of this class and is changed only under the class lock, in init
	 * and destroy; only the instance that makes it 1 drives a session.
	 */
	private static int cntInstances;
	private boolean fFirstInstance = false;
	private mrimain mri = new mrimain();  // used as constants
	/**
	 * True only after a successful negotiate; setWorkerStatus ignores worker updates while it is
	 * false.
	 */
	private boolean fLogon = false;		// session creation state

	//
	private idpass11 idpassPanel;
	private status11 statusPanel;
	private msgbox11 msgPanel;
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
	 * Together with fExpired, chooses the connect status shown after a session ends: expired wins
	 * over logon failure, and neither means plain logoff.
	 */
	private boolean fLogonFail;
	private boolean fExpired;				// password expired
	//
	private boolean fEnableFileTransfer;

	//
	private JSObject win; // browser window object

	/**
	 * These are the worker ids passed to setWorkerStatus; any id other than 0 is treated as file
	 * transfer.
	 */
	final static int WORKER_ID_REMOTE_CONTROL = 0;
	final static int WORKER_ID_FILE_TRANSFER = 1;

	public void init() {
		try {
			win = JSObject.getWindow(this);
		} catch (Exception e) {
			// With no browser window object, win stays null, every page call below returns early,
			// and init shows only a message label.
			win = null;
		}
		// make entire initialization atomic. following class members are
		// effected:
		// 		statusPanel, idpassPanel, msgPanel, cntInstances
		// fFirstInstance, 

		synchronized (this.getClass()) {

			// create subscreens
			statusPanel = new status11(this);
			idpassPanel = new idpass11(this, true); // fCentering:true
			msgPanel = new msgbox11(this, true); // fCentering:true

			// Only the instance that raises the count to 1 shows the status panel and logs on;
			// later instances show two message labels instead.
			cntInstances++;
			if (cntInstances == 1) {
				fFirstInstance = true;
			} else {
				fFirstInstance = false;
			}
			//
			hostAddr = getCodeBase().getHost();
			// The Port parameter must be present and numeric, otherwise Integer.valueOf throws and
			// initialization stops here.
			hostPort = Integer.valueOf(getParameter("Port")).intValue();
			serverName = getParameter("ServerName");

			if (this.win == null) {
				add(
					new java.awt.Label(
						mrimain.strMsgNoLiveConnect));
			} else {
				if (fFirstInstance) {
					setBackground(java.awt.Color.black);
					add(statusPanel); // set status panel initially

					statusPanel.setConnectStat(status11.CONNECT_LOGOFF);
					statusPanel.setRemoteControlStat(status11.WORKER_INFINITE);
					logon(); // try and create session
				} else {
					add(
						new java.awt.Label(
							mrimain.strMsgNotFirstPanel1));
					add(
						new java.awt.Label(
							mrimain.strMsgNotFirstPanel2));
				}
			}

		}
	} // parameters are not avaliable during constructors phase. doing 
	// most of the initialization in init()

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
		synchronized (this.getClass()) {
			disconnect();
			// Lowering the count after disconnect lets a later init become the first instance
			// again, once every older instance is destroyed.
			cntInstances--;
		}
	}

	public void paint(Graphics g) {
		// can be empty to prevent clearing of components
	}

	/**
	 * Start events reset the worker status before asking the page to start. Stop events ask the
	 * page first, because the stop methods only call the page while the status still reads
	 * running, and reset afterwards.
	 */
	synchronized public void notifyEvent(int eventId) {
		switch (eventId) {
			case status11.EVENT_LOGON :
				logon();
				break;
			case status11.EVENT_LOGOFF :
				logoff(true);
				break;

			case status11.EVENT_START_REMOTE_CONTROL :
				statusPanel.setRemoteControlStat(status11.WORKER_INFINITE);
				startRemoteControl();
				break;
			case status11.EVENT_STOP_REMOTE_CONTROL :
				stopRemoteControl();
				statusPanel.setRemoteControlStat(status11.WORKER_INFINITE);
				break;
			case status11.EVENT_START_FILE_TRANSFER :
				statusPanel.setFileTransferStat(status11.WORKER_INFINITE);
				startFileTransfer();
				break;
			case status11.EVENT_STOP_FILE_TRANSFER :
				stopFileTransfer();
				statusPanel.setFileTransferStat(status11.WORKER_INFINITE);
				break;
		}
	}

	public void disconnect() {
		// Passing false skips the explicit worker stop in logoff.
		logoff(false);
	}

	/**
	 * Called from the id/password panel. A chat request starts chat on the page and disables the
	 * chat button; any other event wakes the logon thread waiting on idpassPanel, which requires
	 * holding that same monitor to notify.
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

	/**
	 * The status panel and each dialog take turns as the applet's visible child; validate re-lays
	 * out the applet after each swap.
	 */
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
	private void showWaitMsgPanel() {
		remove(statusPanel);
		msgPanel.init();
		add(msgPanel);
		validate();
	}
	private void hideWaitMsgPanel() {
		remove(msgPanel);
		add(statusPanel);
		validate();
	}
	private synchronized void logon() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * Runs under the instance lock, so it cannot interleave with the start and stop methods or
	 * closeConnection.
	 */
	private synchronized void logoff(boolean fSend) {
		// set flags
		fAuthenticated = false;
		fLogon = false; 

		// stop remote session & file transfer only when requested
		if (fSend) {
			stopRemoteControl();
			stopFileTransfer();
		}

		// clear status panel
		statusPanel.setRemoteControlStat(status11.WORKER_INFINITE);
		statusPanel.setFileTransferStat(status11.WORKER_INFINITE);

		if (runner != null) {
			// Stopping the thread ends run wherever it is, including in the keep-alive loop, so
			// the connection must be closed here rather than at the end of run.
			runner.stop();
			closeConnection();
		}
	}
	/**
	 * Does nothing once runner is null, so the reset runs at most once per session whether it is
	 * reached from run or from logoff.
	 */
	private synchronized void closeConnection() {
		if (runner != null) {
			if (fExpired) {
				statusPanel.setConnectStat(status11.CONNECT_EXPIRED);
			} else if (fLogonFail) {
				statusPanel.setConnectStat(status11.CONNECT_LOGON_FAIL);
			} else {
				statusPanel.setConnectStat(status11.CONNECT_LOGOFF);
			}
			//
			statusPanel.setUserId("");
			statusPanel.setServerName("");
			//
			stopRemoteControl();
			stopFileTransfer();
			//
			closeSocket(logonSocket);
			logonSocket = null;
			//
			runner = null;
		}
	}

	public void run() {
		byte byteBuf[] = new byte[2];
		byte byteKa[] = new byte[1];
		//
		logonSocket = openSocket(hostAddr, hostPort);
		// When the socket cannot be opened, the thread shows a logon failure and clears runner
		// itself so a later logon event can retry.
		if (logonSocket == null) {
			statusPanel.setConnectStat(status11.CONNECT_LOGON_FAIL);
			fLogon = false;
			runner = null;
			return; // logon failed
		}
		// negotiate protocols
		BufferedInputStream in;
		BufferedOutputStream out;
		try {
			in = new BufferedInputStream(logonSocket.getInputStream());
			out = new BufferedOutputStream(logonSocket.getOutputStream());
		} catch (IOException e) {
			// If the stream setup fails, the socket is closed and runner is cleared without
			// changing the status panel.
			closeSocket(logonSocket);
			runner = null;
			return; // logon failed
		}

		try {
			if (negotiate(in, out) == true) { // successfully logon
				// After a successful negotiate the server sends two flag bytes: a nonzero first
				// byte means SSL, and a nonzero second byte enables file transfer.
				getBytes(in, byteBuf, 2);
				fSSL = byteBuf[0] != (byte) 0;
				fEnableFileTransfer = byteBuf[1] != (byte) 0;
				statusPanel.setConnectStat(
					fSSL
						? status11.CONNECT_LOGON_SSL
						: status11.CONNECT_LOGON);
				statusPanel.setFileTransferStat(
					fEnableFileTransfer
						? status11.WORKER_INFINITE
						: status11.WORKER_INHIBIT);
				// In no-password mode the id and password handed to the page are empty strings.
				if (fAuthenticated) {
					statusPanel.setUserId(idpassPanel.getUserId());
					strUserId = idpassPanel.getUserId();
					strPassword = idpassPanel.getPassword();
				} else {
					statusPanel.setUserId("");
					strUserId = "";
					strPassword = "";
				}
				statusPanel.setServerName(serverName);
				statusPanel.setFileTransferStat(status11.WORKER_NOT_EXIST);

				// pass user id and password to the page
				setUserIdPassword();
				fLogon = true;

				// start remote control session automatically
				startRemoteControl();

				// loop as keep-alive connection
				byteKa[0] = 0;
				// Sends one zero byte per second; putBytes returns false once a write fails, which
				// ends the loop and falls through to closeConnection.
				while (putBytes(out, byteKa, 1) != false) {
					try {
						Thread.sleep(1000); // 1secs
					} catch (InterruptedException e) {
					}
				}

			} else {

				if (fExpired) {
					statusPanel.setConnectStat(status11.CONNECT_EXPIRED);
				} else if (fLogonFail) {
					statusPanel.setConnectStat(status11.CONNECT_LOGON_FAIL);
				} else {
					statusPanel.setConnectStat(status11.CONNECT_LOGOFF);
				}
				//
				statusPanel.setRemoteControlStat(status11.WORKER_INFINITE);
				statusPanel.setFileTransferStat(status11.WORKER_INFINITE);
				fLogon = false;
			}
		} catch (IOException e) { // connection lost while negotiating
			// Any read failure or end of stream during negotiation or the two flag bytes counts as
			// a logon failure, not as expiry.
			fLogonFail = true;
			fExpired = false;
		}
		//
		closeConnection();
	}

	/**
	 * Sends the version, then reads three reply bytes, each widened to 0..255, and uses the third
	 * as the logon mode: 1 asks for a password, and any other value logs on without one. In
	 * password mode the method loops until the user cancels or the server answers 0, 2 or 3.
	 * Returns true only on a matching server digest or in no-password mode, and sets all three
	 * flags on every return.
	 */
	private boolean negotiate(InputStream in, OutputStream out) throws IOException {
		byte byteBuf[] = new byte[2];
		short shortBuf[] = new short[3];
		byte seed[] = new byte[4];
		// The 36-byte logon request holds a 16-byte zero-padded user id, then the 16-byte digest,
		// then the 4-byte clock seed.
		byte request[] = new byte[36];
		byte reply[] = new byte[16];
		byte clock[] = new byte[4];
		// The 24-byte digest input holds 4 seed bytes, then a 16-byte password field, then 4 more
		// seed bytes; the order of the two seeds differs between request and reply.
		byte digestIn[] = new byte[24];
		MD5dtoc1 m5dp = new MD5dtoc1();

		// sent init
		byteBuf[0] = SE_INIT_MAJOR;
		byteBuf[1] = SE_INIT_MINOR;
		putBytes(out, byteBuf, 2);
		// get server reply
		getShorts(in, shortBuf, 3);

		if (shortBuf[2] == 1) { // password logon
			// read server seed
			getBytes(in, seed, 4);
			for (;;) {
				// put up logon panel
				showIdPasswordPanel();
				synchronized (idpassPanel) {
					try {
						// Blocks this logon thread until notifyIdPasswordEvent notifies the same
						// panel object.
						idpassPanel.wait();
					} catch (InterruptedException e) {
					}
				}
				hideIdPasswordPanel();
				byteUserId = idpassPanel.getUserId().getBytes();
				bytePassword = idpassPanel.getPassword().getBytes();
				if (idpassPanel.isOk()) {
					// compute fresh clock seed
					long ct = System.currentTimeMillis();
					// Takes the low 32 bits of the millisecond clock in big-endian order: for ct
					// ending in 0x12345678 the bytes are 0x12, 0x34, 0x56, 0x78.
					clock[0] = (byte) ((ct >> 24) & 0xFF);
					clock[1] = (byte) ((ct >> 16) & 0xFF);
					clock[2] = (byte) ((ct >> 8) & 0xFF);
					clock[3] = (byte) ((ct >> 0) & 0xFF);

					// prepare digest input: clock seed, password, server seed
					int i, j;				
					for (j = 0; j < 4; j++)
						digestIn[j] = clock[j];
					// A password longer than 16 bytes is cut to its first 16 bytes; a shorter one
					// is zero-padded, so "abc" fills positions 4..6 and zeros fill 7..19.
					for (i = 0; i < bytePassword.length && i < 16; i++)
						digestIn[i + 4] =
							bytePassword[i];
					for (; i < 16; i++)
						digestIn[i + 4] =
							0;
					for (i = 0; i < 4; i++)
						digestIn[i + 4
							+ 16]
							=	seed[i];
					byte[] dbuf = m5dp.MD5Trans(digestIn);
					// prepare logon req
					for (i = 0; i < byteUserId.length && i < 16; i++)
						request[i] = byteUserId[i];
					for (; i < 16; i++)
						request[i] = 0;
					for (i = 0;
						i < 16;
						i++)
						request[i + 16]
							=	dbuf[i];
					for (i = 0;
						i < 4;
						i++)
						request[i
							+ (16
								+ 16)]
							=	clock[i];
					// send logon request
					putBytes(out, request,
							36);
					// get responce
					int iTimeout = getByte(in); // 1: show wait message
					byte code;
					if (iTimeout==1) showWaitMsgPanel();
					try {
						code = getByte(in);
					} finally {
						if (iTimeout==1) hideWaitMsgPanel();
					}
					switch (code) {
						case 0 : // accepted
							// The server proves it knows the password by returning a digest over
							// the same inputs with the seeds swapped, server seed first and client
							// clock last; a single mismatched byte fails the logon.
							getBytes(in, reply, 16);
							for (i = 0;
								i < 4;
								i++)
								digestIn[i]
									= seed[i];
							for (i = 0;
								i < bytePassword.length && i < 16;
								i++)
								digestIn[i
									+ 4]
									=	bytePassword[i];
							for (; i < 16; i++)
								digestIn[i
									+ 4]
									= 0;
							for (i = 0;
								i < 4;
								i++)
								digestIn[i + 4
									+ 16]
									=	 clock[i];

							dbuf = m5dp.MD5Trans(digestIn);
							// compare with reply[i]
							for (i = 0;
								i < 16;
								i++)
								if (dbuf[i] != reply[i]) {
									fAuthenticated =
										false;
									fLogonFail = true;
									fExpired = false;
									return false;
								}
							// return with authenticated
							fAuthenticated = true;
							fLogonFail = false;
							fExpired = false;
							return true;
						case 2 : // rejected
							fAuthenticated = false;
							fLogonFail = true;
							fExpired = false;
							return false;
						case 3 : // password expired
							fAuthenticated = false;
							fLogonFail = true;
							fExpired = true;
							return false;
						default :
							// Any other result code keeps the loop running, so the id/password
							// panel is shown again.
							;
					}
				} else {
					// close logon session
					for (int i = 0;
						i < 36;
						i++)
						request[i] = (byte) 0;
					putBytes(out, request,
							36);
					// returns false
					fAuthenticated = false;
					fLogonFail = false;
					fExpired = false;

					return false;
				}
			}
		} else {
			// no password required
			fLogonFail = false;
			fAuthenticated = false;
			fExpired = false;
			return true; // successfully logon		
		}
	}

	/**
	 * A one-element argument array shared by every page call.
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
		// The page is asked to stop only while the status panel reads running.
		if (statusPanel.getRemoteControlStat()
			== status11.WORKER_RUNNING)
			win.call("stopRemoteControl", dummyArgs);
	}
	synchronized void stopFileTransfer() {
		if (this.win == null)
			return;
		if (statusPanel.getFileTransferStat()
			== status11.WORKER_RUNNING)
			win.call("stopFileTransfer", dummyArgs);
	}

	void setUserIdPassword() {
		if (this.win == null)
			return;
		// Publishes the user id and password to page script under the members appletSize and
		// appletPosition.
		win.setMember("appletSize", strUserId);
		win.setMember("appletPosition", strPassword);
	}

	/**
	 * Called by the page workers. Once neither worker is live, because each reads not-exist,
	 * inhibited or failed, the whole session is logged off; for example, remote control failing
	 * while file transfer is inhibited triggers logoff(true).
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
		if ((stat1 == status11.WORKER_NOT_EXIST
			|| stat1 == status11.WORKER_INHIBIT
			|| stat1 == status11.WORKER_FAIL)
			&& (stat2 == status11.WORKER_NOT_EXIST
				|| stat2 == status11.WORKER_INHIBIT
				|| stat2 == status11.WORKER_FAIL)) {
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
		Socket s = null;
		try {
			s = new Socket(hostAddr, hostPort);
		} catch (UnknownHostException e) {
			s = null;
		} catch (IOException e) {
			s = null;
		}
		return s;
	}
	private void closeSocket(Socket s) {
		try {
			if (s == null) {
			} else
				s.close();
		} catch (IOException e) {
		}
	}

	private void getShorts(InputStream in, short buf[], int cnt) throws IOException {
		for (int i = 0; i < cnt; i++) {
			// Each short holds a single unsigned byte, so values range from 0 to 255.
			buf[i] = (short) (getByte(in) & 0xFF);
		}
	}

	private void getBytes(InputStream in, byte buf[], int cnt) throws IOException {
		for (int i = 0; i < cnt; i++)
			buf[i] = getByte(in);
	}
	/**
	 * A one-byte buffer shared by getByte; it is only read from the logon thread.
	 */
	private byte[] inputBuf = new byte[1];
	private byte getByte(InputStream in) throws IOException {
		// A read into a one-byte array blocks until a byte arrives or the stream ends; end of
		// stream becomes EOFException, which run treats as a failed logon.
		if (in.read(inputBuf) < 0)
			throw new EOFException();
		return inputBuf[0];
	}
	/**
	 * Reports failure as false instead of throwing; the flush pushes each message through the
	 * buffered stream at once.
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
