/*
 * Opens a TCP socket to the host the applet was loaded from and exchanges a three-byte version
 * handshake. A background thread then polls for incoming messages, while the UI panel triggers
 * sends of typed text. A static instance count, updated under the class lock, lets only the first
 * applet in the class loader start the chat; later instances, and any without a JavaScript window,
 * show labels instead. Message bodies sent and received add to one byte count, and once it reaches
 * the limit a consumed code is sent and input is disabled. Each text message is framed as a type
 * byte, a two-byte little-endian length, then the body.
 */
import java.applet.Applet;
import java.io.InputStream;
import java.io.OutputStream;

import netscape.javascript.JSObject;

/**
*
*  This applet connects to the chat server and runs the chat.
*  Only the first instance runs the chat; later instances show a notice.
*
**/

public class chat11 extends Applet implements Runnable {
	final String Copyright = "Licensed Materials - Property of Sample Vendor   11P5595 (C) Copyright Sample Vendor Corp. 1997, 2000   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";

	/**
	 * Handshake version; chat starts only if the first value the host returns equals the major
	 * number.
	 */
	final private static byte SE_INIT_MAJOR = 4;
	final private static byte SE_INIT_MINOR = 0;

	/**
	 * Message type codes; on receive only the low four bits of the type byte are compared against
	 * these.
	 */
	final private static byte MSG_NORMAL = 1;
	final private static byte MSG_DISCONNECT = 2;
	final private static byte MSG_NOT_AVAILABLE = 3;
	final private static byte MSG_CONSUMED = 4;

	// Maximum byets allowed 
	final private static int MAX_BYTES_CONSUMED = 8000;

	private String hostAddr;
	private int hostPort;
	private Thread runner;
	private String serverName;
	private OutputStream os; 
	private InputStream  is;
	/**
	 * Shared by all instances in this class loader; read and changed only inside the class lock in
	 * init and destroy.
	 */
	private static int cntInstances = 0;
	private boolean fFirstInstance = false;
	private boolean fConsumed = false;
	private mrimain mri = new mrimain();
 	private boolean fLogon = false;	

	private chatui11 chatuiPanel;
	private byte byteSnd[];
	private byte byteMsg[];

	private java.net.Socket chatSocket;
	private boolean fTerminate;
	private boolean fDisconnected;

	private boolean fConnected;
	
	/**
	 * Running total of message body bytes, counting both sent and received bodies.
	 */
	private int bytesConsumed;

	private JSObject win;

	public void init() {
		try {
			win = JSObject.getWindow(this);
        		}
			catch (Exception e) {
			win = null;
			}

		// The class lock makes the count increment and the first-instance test atomic when several
		// applets initialise at once.
		synchronized(this.getClass()) {
			chatuiPanel = new chatui11(this, true);
			cntInstances++;
			if (cntInstances == 1)
				fFirstInstance = true;
			else
				fFirstInstance = false;
			fTerminate = false;
			fDisconnected = false;
			fConnected = false;
			hostAddr = this.getCodeBase().getHost();
			// The Port parameter must be present and numeric, otherwise Integer.valueOf throws and
			// init stops here.
			hostPort = Integer.valueOf(this.getParameter("Port")).intValue();
			serverName = this.getParameter("ServerName");
			bytesConsumed = 0;
			fConsumed = false;
			chatSocket = null;
			if (win == null) 
				add(new java.awt.Label(mri.strMsgNoLiveConnect));
			else {
				if (fFirstInstance) {
					this.setBackground(java.awt.Color.black);
					// The network thread is started only when a JavaScript window exists and this
					// is the first instance.
					chatStart();
				}	
				else {
					add(new java.awt.Label(mri.strMsgNotFirstPanel1));
					add(new java.awt.Label(mri.strMsgNotFirstPanel2));
				}
			}
		}
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
		synchronized(this.getClass()) {
			chatuiPanel.termUi();
			chatStop();
			// Decrementing lets an applet loaded later become the first instance again.
			cntInstances--;
			}
	}

	public void paint(java.awt.Graphics g) {
	}
	
	/**
	 * EVENT_DISCONNECT is accepted but deliberately does nothing; only EVENT_NORMAL sends.
	 */
	public synchronized void notifyEvent(int code) {
		switch (code) {
			case chatui11.EVENT_NORMAL :
				sendMsg();
				break;
			case chatui11.EVENT_DISCONNECT :
				break;
			}
	}

	void notifyChatUiEvent(boolean fOk) {
		// Since this object is used also by another thread, we need synchronized object.
		synchronized(chatuiPanel) {
			sendMsg();
		}
	}

	private void showChatUiPanel() {
		chatuiPanel.init();
		add(chatuiPanel);
		chatuiPanel.initFocus();
		validate();
	}

	private synchronized void chatStart() {

		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	private synchronized void sendMsg() {
		byte byteHeader[] = new byte[3];


		if (runner != null) {
			if (chatuiPanel.isUnicodeSupported()) {
				try {
					byteSnd = chatuiPanel.getSnd().getBytes("Unicode");
        	   		}
				catch (java.io.UnsupportedEncodingException e) {
        				}
			}
			else {
				byteSnd = chatuiPanel.getSnd().getBytes();
			}

			byteHeader[0] = MSG_NORMAL;
			// Little-endian length, e.g. 300 bytes gives header[1] = 44 and header[2] = 1, which
			// receiveMsg rebuilds as 44 + (1 << 8).
			byteHeader[1] = (byte)(byteSnd.length & 0xFF);
			byteHeader[2] = (byte)((byteSnd.length >> 8) & 0xFF);

			// Sent bytes count toward the same limit as received ones; unsent text stays in the field.
			if (putBytes(byteHeader, 3) && putBytes(byteSnd, byteSnd.length)) {
				checkConsumed(byteSnd.length);
				chatuiPanel.clearText();
			}
		}
	}


	private synchronized void sendByte(byte msgCode) {
		byte byteSndMsg[] = new byte[1];

		if (runner != null) {
			byteSndMsg[0] = msgCode;
			putBytes(byteSndMsg, 1);
		}
	}

	/**
	 * A disconnect code is sent only after a successful handshake and only if the host has not
	 * already disconnected; the streams are closed before the socket.
	 */
	private synchronized void chatStop() {
		if (runner != null) {
			if (!fDisconnected) {
				if(fConnected) {
					sendByte(MSG_DISCONNECT);
					fTerminate = true;
					}
				}
			if (runner.isAlive()) runner.stop();
			try {if (os != null) os.close();} catch (java.io.IOException e) {};
			os = null;
			try {if (is != null) is.close();} catch (java.io.IOException e) {};
			is = null;
			closeConnection();
		}
	}

	private synchronized void closeConnection() {
		if (runner != null) {
			closeSocket(chatSocket);
			chatSocket = null;
			runner = null;
		}
	}

	/**
	 * The labelled block lets each failure step leave early; every path ends in the same plain
	 * return.
	 */
	public void run() {

		fTerminate = false;
ERROR:
		{
			chatSocket = openSocket(hostAddr,hostPort);
			if (chatSocket == null) {
				// Host unreachable: the same notice as for a refused version.
				this.setBackground(java.awt.Color.white);
				add(new java.awt.Label(mri.strMsgNotConnected1));
				add(new java.awt.Label(mri.strMsgNotConnected2));
				validate();
				break ERROR;
			}
			try {
				is = new java.io.BufferedInputStream(chatSocket.getInputStream());
				// Output is buffered, so putBytes flushes after every write to push each frame out
				// immediately.
				os = new java.io.BufferedOutputStream(chatSocket.getOutputStream());
			}			
			catch (java.io.IOException e) {
				closeSocket(chatSocket);
				chatSocket = null;
				runner = null;
				break ERROR;
			}
			if (chatmain())
				break ERROR;
		}
		return;
	}

	/**
	 * Sends major, minor and a Unicode flag (1 or 0), then reads the host's two reply bytes and
	 * checks only the first. After a match, the loop reads one message per pass and pauses 500 ms;
	 * it ends only when fTerminate is set. Always returns true.
	 */
	private boolean chatmain()
	{
		byte byteStdHdr[] = new byte[3];
		short sHostCode[] = new short[2];

		byteStdHdr[0] = SE_INIT_MAJOR;
		byteStdHdr[1] = SE_INIT_MINOR; 
		if (chatuiPanel.isUnicodeSupported()) {
			byteStdHdr[2] = 1;
		}
		else {
			byteStdHdr[2] = 0;
		}
		putBytes(byteStdHdr, 3);
		// If the stream ends here, getByte yields the disconnect code, which differs from the
		// major number, so the not-connected notice is shown.
		getShorts(sHostCode, 2);

		if (sHostCode[0] == SE_INIT_MAJOR) {
			fConnected = true;
			showChatUiPanel();	
			while (!fTerminate) {
				receiveMsg();
				try {
					Thread.currentThread().sleep(500);
				} catch (java.lang.InterruptedException e) {};
			}
		}
		else {
			this.setBackground(java.awt.Color.white);
			add(new java.awt.Label(mri.strMsgNotConnected1));
			add(new java.awt.Label(mri.strMsgNotConnected2));
			validate();
		}
		return true;
	}

	public void setMsg(byte byteMsg[], int nLen, boolean fFromHost)
	{
		chatuiPanel.setMsg(byteMsg, nLen, fFromHost);
	}

	/**
	 * Blocks in getByte until a type byte arrives. Once fDisconnected is set, later calls still
	 * read a byte but then return without acting on it.
	 */
	private void receiveMsg()
	{
		byte byteRcvMsg[] = new byte[1];
		short sHeader[] = new short[2];

		int msgSize;

		byteRcvMsg[0] = getByte();
		if (fDisconnected)
			return;

		switch (byteRcvMsg[0] & 0x0F) {
			case MSG_NORMAL :	
				getShorts(sHeader, 2);
				// The bytes come in as unsigned shorts, so e.g. {44, 1} gives 44 + 256 = 300; the
				// largest possible size is 65535.
				msgSize = sHeader[0] + (sHeader[1] << 8);
				byte byteRcvTextMsg[] = new byte[msgSize];
				getBytes(byteRcvTextMsg, msgSize);
				setMsg(byteRcvTextMsg, msgSize, true);
				checkConsumed(msgSize);	
				break;
			case MSG_DISCONNECT:

				fDisconnected = true;
				requestClose();
				return;
			default:
				break;
			}
	}

	private java.net.Socket openSocket(String socketHost, int socketPort) {
		java.net.Socket s = null;

		try {
			s = new java.net.Socket(socketHost, socketPort);
		}
		catch (java.net.UnknownHostException e) {
			s = null;
		}
		catch (java.io.IOException e) {
			s = null;
		}
		return s;
	}

	private void closeSocket(java.net.Socket sIn)
	{
		try {if (sIn == null) return;} catch (Exception e) {};
		try {sIn.close();} catch(java.io.IOException e) {};
		return;
	}

	/**
	 * Returns false on an IOException so sendMsg can keep the unsent text in the field.
	 */
	private boolean putBytes(byte buffer[], int nBytes) {
		try {
			os.write(buffer, 0, nBytes);
			os.flush();
		}
		catch (java.io.IOException e) {
			return false;
		}
		return true;
	}

	public String getHost() {
		return (hostAddr);
	}

	private void getShorts(short buffer[], int nShorts) {
	
		for (int i=0; i<nShorts; i++) {
			// Masking with 0xFF stores each byte as an unsigned value from 0 to 255.
			buffer[i] = (short)(getByte() & 0xFF);
		}
	}

	private void getBytes(byte buffer[], int nBytes) {
		for (int i=0; i< nBytes; i++) {
			buffer[i] = getByte();
		}
	}

	private byte inputBuf[] = new byte[1];

	/**
	 * If the read fails or the stream ends, the host is gone: the disconnect code is returned, as if
	 * the host had sent it.
	 */
	private byte getByte() {
		try {
			// Reading into a one-byte array blocks until a byte arrives; read returns -1 at end of
			// stream.
			if (is.read(inputBuf) < 0)
				inputBuf[0] = MSG_DISCONNECT;
		}
		catch (java.io.IOException e)
		{
			inputBuf[0] = MSG_DISCONNECT;
		}
		return inputBuf[0];
	}

	/**
	 * Single-element argument array passed to the page's JavaScript functions.
	 */
	String dummyArgs[] = {""};

	/**
	 * Calls the page's enableChat JavaScript function; does nothing without a window.
	 */
	synchronized void enableChat() {
		if (win == null) return;
		win.call("enableChat", dummyArgs);
	}

	synchronized void requestClose() {
		if (win == null) return;
		win.call("requestClose", dummyArgs);
	}

	synchronized boolean isConsumed() {
		return fConsumed;
	}
	
	/**
	 * The count is cumulative, e.g. 7900 + 150 = 8050 reaches 8000. Every later call past the
	 * limit sends the consumed code again.
	 */
	public synchronized void checkConsumed(int nLen) {
		bytesConsumed += nLen;

		if (bytesConsumed >= MAX_BYTES_CONSUMED) {
			sendByte(MSG_CONSUMED);
			fConsumed = true;
			chatuiPanel.setStatus(mri.strChatConsumed);
			chatuiPanel.disableSnd();
		}
	}

}
