/*
 * Applet that connects over TCP to the host it was loaded from, on the port named by the "Port"
 * parameter. A background thread sends a three-byte version handshake and checks the reply, then
 * shows a chatui10 panel and polls the socket for framed messages. Each frame starts with a type
 * byte; text frames add a two-byte little-endian length and the text bytes. Bytes sent and
 * received add to one running count, and past a fixed limit sending is disabled. Only the instance
 * that finds the static counter at one and gets a browser window object starts a connection.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import netscape.javascript.JSObject;

//
// Chat client applet class
//

public class chat10 extends Applet implements Runnable {
	// Constant
	final String Copyright = "Licensed Materials - Property of Sample Vendor " +
		"  11P5595 " +
		"(C) Copyright Sample Vendor Inc. 1997, 2000 " +
		"  All rights reserved. " +
		"  US Government Users Restricted Rights " +
		"Use, duplication or disclosure " +
		"  restricted by GSA ADP Schedule Contract " +
		"with Sample Vendor Inc.";

	/**
	 * The handshake sends major, minor and a zero byte, and the host's reply must echo this major
	 * number in its first byte.
	 */
	private static final byte SE_INIT_MAJOR = 4;
	private static final byte SE_INIT_MINOR = 0;

	/**
	 * Message type codes carried in the first byte of each frame; received codes are compared on
	 * their low four bits only.
	 */
	private static final byte MSG_NORMAL 			= 0x01;
	private static final byte MSG_DISCONNECT 		= 0x02;
	private static final byte MSG_NOT_AVAILABLE 	= 0x03;
	private static final byte MSG_CONSUMED 			= 0x04;

	/**
	 * Cap on the combined bytes of outgoing and incoming text, counted in bytesConsumed.
	 */
	private static final int MAX_BYTES_CONSUMED = 8000; 

	private String hostAddr;
	private int hostPort;
	private Thread runner;

    private String serverName;

 	private OutputStream os;
	private InputStream is;

	/**
	 * Shared by all instances of this class and changed only under the class lock in init and
	 * destroy, so exactly one live instance can see the value 1.
	 */
	private static int cntInstances = 0;
	private boolean fFirstInstance = false;

	/**
	 * Set by checkConsumed once the limit is hit; chatui10 asks isConsumed before each send and
	 * ignores the action when it is set.
	 */
	private boolean fConsumed = false;

	private mrimain mri = new mrimain();
	private boolean fLogon = false;

	private chatui10 chatuiPanel;

	private byte[] byteSnd;
	private byte[] byteMsg;

	private Socket chatSocket;

	/**
	 * Ends the polling loop in chatmain when set.
	 */
	private boolean fTerminate;
	/**
	 * Set when a disconnect code is read, either sent by the host or produced by getByte when the
	 * stream ends or fails.
	 */
	private boolean fDisconnected;
	/**
	 * Set only after the host accepts the handshake; chatStop sends a disconnect code only when
	 * this is true.
	 */
	private boolean fConnected;

	private int bytesConsumed;

	private boolean fJDK11;

	private JSObject win;

    public void init() {
		try {
			// Failure here means the page cannot be reached through LiveConnect, and the applet
			// then shows a label instead of connecting.
			win = JSObject.getWindow(this);
		} catch (Exception e) {
			win = null;
		}

		synchronized(getClass()) {
			chatuiPanel = new chatui10(this, true);
			cntInstances++;
			if (cntInstances == 1) {
				fFirstInstance = true;
			} else {
				fFirstInstance = false;
			}

			fTerminate = false;
			fDisconnected = false;
			fConnected = false;

			// Set network parameters.
			hostAddr = getCodeBase().getHost();
			// Integer.valueOf throws NumberFormatException if the parameter is absent or not a
			// number, which aborts init.
			hostPort = Integer.valueOf(getParameter("Port")).intValue();

	    	serverName = getParameter("ServerName");

			bytesConsumed = 0;
			fConsumed = false;
			chatSocket = null;

			// Selects how the outgoing string is turned into bytes in sendMsg: 1.0 has no charsets.
			String strJDKVer = System.getProperty("java.version");
			if (!strJDKVer.startsWith("1.0")) {
				fJDK11 = true;
			} else {
				fJDK11 = false;
			}

			if (win == null) {
				add(new Label("This browser doesn't support JavaScript or LiveConnect."));
			} else {
				if (fFirstInstance) {
					// Setup background. Default color is same as browser's background.
					setBackground(Color.black);

					chatStart();
				} else {
					add(new Label("Greeting Text Chat is already running."));
					add(new Label("This window doesn't run Greeting Text Chat."));
				}
			}
		}
    }

	public void start() {

	}

	public void stop() {

	}

	/**
	 * Removes the panel's components, tells the host and closes the connection, then frees the
	 * counter so a later instance can connect.
	 */
	public void destroy() {
		synchronized(getClass()) {
			chatuiPanel.termUi();
			chatStop();
			cntInstances--;
		}
    }

    public void paint(Graphics g) {
    }

    public synchronized void notifyEvent(int eventType) {
		switch(eventType) {
			case chatui10.EVENT_NORMAL:
				sendMsg();
				break;
			case chatui10.EVENT_DISCONNECT:
				break;
		}
	}

	/**
	 * Locks the panel before sendMsg takes this object's lock, so the panel's text cannot change
	 * while the frame is built.
	 */
	void notifyChatUiEvent(boolean fOk) {
		synchronized(chatuiPanel) {
			sendMsg();
		}
	}

	/**
	 * Runs on the runner thread after a good handshake: init resets the fields, the panel is
	 * added, and the focus goes to the send field.
	 */
	private void showChatUiPanel() {
		chatuiPanel.init();
		add(chatuiPanel);
		chatuiPanel.initFocus();
		validate();
	}

	/**
	 * The null check keeps a repeated call from starting a second reader thread.
	 */
	private synchronized void chatStart() {
		// If there is no thread, create one.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * Builds a frame from the panel's send text: type byte, low length byte, high length byte,
	 * then the text. For 300 bytes the header is 0x01, 0x2C, 0x01. getSnd returns the empty string
	 * until the panel has set its send flag.
	 */
	private synchronized void sendMsg() {
		byte[] headerBuf = new byte[3];

	   	if (runner != null) {
			// Initialize sending buffer.
			if (!fJDK11) {
				String strSnd = chatuiPanel.getSnd();
				byteSnd = new byte[strSnd.length()];
				// This deprecated String.getBytes overload keeps only the low eight bits of each
				// character.
				strSnd.getBytes(0, strSnd.length(), byteSnd, 0);
        	} else {
        		// Uses the platform default charset.
        		byteSnd = chatuiPanel.getSnd().getBytes();
        	}

			headerBuf[0] = MSG_NORMAL;
			headerBuf[1] = (byte)(byteSnd.length & 0x000000FF);
			headerBuf[2] = (byte)((byteSnd.length >> 8) & 0x000000FF);
			// Sent bytes count toward the same limit as received ones; unsent text stays in the field.
			if (putBytes(headerBuf, 3) && putBytes(byteSnd, byteSnd.length)) {
				checkConsumed(byteSnd.length);

				chatuiPanel.clearText();
			}
		}
	}

	private synchronized void sendByte(byte data) {
		byte[] sndBuf = new byte[1];

	   	if (runner != null) {
			sndBuf[0] = data;
			putBytes(sndBuf, 1);
		}
	}

	/**
	 * If the host has not already disconnected and a handshake succeeded, a disconnect code is
	 * sent first. The thread is then stopped and the streams and socket are closed.
	 * closeConnection clears runner, so a second call does nothing.
	 */
	private synchronized void chatStop() {
	   	if (runner != null) {
			// Send disconnect message to the host, if not disconnected.
			if (!fDisconnected) {
				if (fConnected) {
					sendByte(MSG_DISCONNECT);
					fTerminate = true;
				}
			}

			// Stop itself. (Kill)
			if (runner.isAlive()) {
				runner.stop();
			}

			// Close stream and socket.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) { }
			os = null;
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) { }
			is = null;
			closeConnection();
		}
	}

	private synchronized void closeConnection() {
	   	if (runner != null) {
	   		// Close socket.
			closeSocket(chatSocket);

			chatSocket = null;
			runner = null;
		}
	}

    /**
     * Runs on the runner thread. A failed socket open shows a notice and returns. A failed stream
     * open closes the socket and clears runner.
     */
    public void run() {
		fTerminate = false;
    	// Open socket.
    	chatSocket = openSocket(hostAddr, hostPort);
		if (chatSocket == null) {
			// Host unreachable: the same notice as for a refused version.
			setBackground(Color.white);
			add(new Label("Now disconnected. Retry after reload."));
			add(new Label(""));
			validate();
			return;
		}

    	// Open streams.
		try {
			is = new BufferedInputStream(chatSocket.getInputStream());
			os = new BufferedOutputStream(chatSocket.getOutputStream());
    	} catch (IOException e) {
			closeSocket(chatSocket);
			chatSocket = null;
			runner = null;
			return;
    	}

    	if (chatmain()== false) {
    		return;
    	}
	}

	/**
	 * Returns after a rejected handshake, or after fTerminate is set; otherwise it keeps reading
	 * messages.
	 */
	private boolean chatmain() {
    	byte[] sendBuf = new byte[3];
    	short[] rcvBuf = new short[2];

		sendBuf[0] = SE_INIT_MAJOR;
		sendBuf[1] = SE_INIT_MINOR;
		sendBuf[2] = 0;
		putBytes(sendBuf, 3);
		getShorts(rcvBuf, 2);
		// rcvBuf holds unsigned values from 0 to 255, so only a reply byte of exactly 4 passes.
		if (rcvBuf[0] != SE_INIT_MAJOR) {
			setBackground(Color.white);
			add(new Label("Now disconnected. Retry after reload."));
			add(new Label(""));
			validate();
			return true;
		}
		fConnected = true;

		showChatUiPanel();

		// Each pass blocks until one frame has been read, then waits 500 ms before reading the
		// next.
		while (!fTerminate) {
			receiveMsg();
			try {
				Thread.sleep(500);
			} catch(InterruptedException e) {};
		}
		return true;
	}

	public void setMsg(byte[] buf, int length, boolean isHost) {
		chatuiPanel.setMsg(buf, length, isHost);
	}

	/**
	 * Reads one frame. The type byte is read before fDisconnected is checked, so after a
	 * disconnect each call still takes one byte and then drops it.
	 */
	private void receiveMsg() {
		byte[] getBuf = new byte[1];
    	short[] rcvBuf = new short[2];
		int length;

		getBuf[0] = getByte();
		if (fDisconnected) {
			return;
		}

		// Only the low four bits select the case, so 0x11 is handled as a normal message; codes
		// 0x03, 0x04 and unknown codes are ignored.
		switch (getBuf[0] & 0x0F) {
			case MSG_NORMAL:
				length = 0;
				getShorts(rcvBuf, 2);
				// Low byte first: bytes 0x2C and 0x01 give 44 + 256 = 300.
				length = rcvBuf[0] + (rcvBuf[1] << 8);

				// Allocate receiving buffer.
				byte[] rcvMsg = new byte[length];

				getBytes(rcvMsg, length);
				setMsg(rcvMsg, length, true);
				// Received text counts toward the same limit as sent text.
				checkConsumed(length);

				break;

			case MSG_DISCONNECT:
				// Disconnect from server.
				fDisconnected = true;
				// Asks the page, through JavaScript, to close the chat.
				requestClose();
				break;

			default: break;
		}
		return;
	}

    /**
     * Returns null when the host is unknown or the connection fails; run treats null as
     * unreachable.
     */
    private Socket openSocket(String hostAddr, int hostPort) {
        Socket chatSocket = null;
        try {
			chatSocket = new Socket(hostAddr, hostPort);
		} catch (UnknownHostException e) {
		} catch (IOException e) { }

        return chatSocket;
    }

	private void closeSocket (Socket chatSocket) {
		try {
			if (chatSocket == null)  {
				return;
			}
			chatSocket.close();
		} catch (IOException e) { }
	}

	/**
	 * Flushes after every write so each frame leaves at once. Returns false on an I/O error, and
	 * callers use that to skip bookkeeping.
	 */
	private boolean putBytes(byte[] putBuf, int putLen) {
		try {
			os.write(putBuf, 0, putLen);
			os.flush();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

    public String getHost() {
    	return hostAddr;
    }

	/**
	 * Reads getLen bytes from the stream.
	 */
	private void getShorts(short[] getBuf, int getLen) {
		// Each byte is read as an unsigned value.
		for (int i=0; i < getLen; i++) {
			getBuf[i] = (short)(getByte() & 0x00FF);
		}
	}

	private void getBytes(byte[] getBuf, int getLen) {
		for (int i=0; i < getLen; i++) {
			getBuf[i] = getByte();
		}
	}

	/**
	 * One-byte buffer reused by every getByte call.
	 */
	private byte[] inputBuf = new byte[1];
	private byte getByte() {
		try {
			// At end of stream or on an error the host is gone: a disconnect code is returned, as
			// if the host had sent one, and no stale byte.
			if (is.read(inputBuf) < 0) {
				inputBuf[0] = MSG_DISCONNECT;
			}
		} catch (IOException e) {
			inputBuf[0] = MSG_DISCONNECT;
		}
		return inputBuf[0];
	}

	/**
	 * Argument array passed to each page function called through JavaScript.
	 */
	String[] dummyArgs = {""};

	/**
	 * Calls the page's enableChat function; does nothing without a window object.
	 */
	synchronized void enableChat() {
   		if (win == null) {
   			return;
   		}

		win.call("enableChat", dummyArgs);
	}

	synchronized void requestClose() {
   		if (win == null) {
   			return;
   		}

		win.call("requestClose", dummyArgs);
	}

	synchronized boolean isConsumed() {
		return fConsumed;
	}

	/**
	 * Example: after 7990 bytes received, sending 20 more gives 8010, which is at least 8000. A
	 * consumed code then goes to the host, and the panel shows a status and locks sending.
	 */
	public synchronized void checkConsumed(int bytesPack) {
		bytesConsumed += bytesPack;
		if (bytesConsumed >= MAX_BYTES_CONSUMED) {
			sendByte(MSG_CONSUMED);
			fConsumed = true;

			chatuiPanel.setStatus("Reached to maximum data amount.");
			chatuiPanel.disableSnd();
		}
	}
}
