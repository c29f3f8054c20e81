import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;

/**
 * Remote-control applet of the integrated-control page: logs on to the host at its Port through
 * logon10 and sends the key events of the page's cbtns10 to it.
 */
public class master10 extends Applet implements Runnable {

    final String Copyright = "Licensed Materials - Property of Northwind Systems   26L4430 (C) Copyright Northwind Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Northwind Systems.";

    private final static byte SE_INIT_MAJOR = 4;
    private final static byte SE_INIT_MINOR = 0;

    private mristr10 mri = new mristr10();
    private logon10 logonPanel;
    private Thread runner;
    private Socket logonSocket;
    private OutputStream out;
    private boolean fLogon = false;
    private boolean fOk;
    private boolean fAnswered;	// OK or Cancel given since the logon panel was shown

    public void init() {
	showStatus(mri.product + mri.detectMessage);

	setLayout(new BorderLayout());
	logonPanel = new logon10(this);

	// the key strip of this page hands its key events to this applet
	for (Enumeration e = getAppletContext().getApplets(); e.hasMoreElements(); ) {
	    Object applet = e.nextElement();
	    if (applet instanceof cbtns10)
		((cbtns10)applet).setListener(this);
	}

	runner = new Thread(this);
	runner.start();
    }

    public void destroy() {
	// Closing the socket ends the blocking read in run, which then reports the disconnect.
	closeSocket();
	runner.interrupt();	// also ends a wait for the logon panel
    }

    public void run() {
	try {
	    logonSocket = new Socket(getCodeBase().getHost(),
				     Integer.valueOf(getParameter("Port")).intValue());
	    DataInputStream in = new DataInputStream(logonSocket.getInputStream());
	    OutputStream os = logonSocket.getOutputStream();
	    if (negotiate(in, os)) {
		in.readFully(new byte[2]);	// SSL, file transfer: not used here
		// out is set before fLogon, so notifyKeyEvent never sees fLogon true while out is still
		// null.
		out = os;
		fLogon = true;
		// the session lasts until the host closes the connection
		while (in.read() >= 0)
		    ;
	    }
	} catch (IOException e) {
	}
	// Every ending, whether a failed logon or a closed connection, turns key events off and shows
	// the disconnect status.
	fLogon = false;
	closeSocket();
	showStatus(mri.product + mri.disconnectMessage);
    }

    /**
     * The control logon: the host's third byte 1 asks for a password; the request holds the user
     * ID, MD5(clock + password + seed) and the clock, and an accepting host answers
     * MD5(seed + password + clock). 36 zero bytes cancel.
     */
    private boolean negotiate(DataInputStream in, OutputStream os) throws IOException {
	byte reply[] = new byte[3];
	byte seed[] = new byte[4];
	byte clock[] = new byte[4];
	byte request[] = new byte[36];
	byte hostDigest[] = new byte[16];

	os.write(new byte[] { SE_INIT_MAJOR, SE_INIT_MINOR });
	in.readFully(reply);
	if (reply[2] != 1)	// no password required
	    return true;
	in.readFully(seed);

	showLogonPanel();
	synchronized (logonPanel) {
	    try {
		// Looping on fAnswered keeps an answer given before the wait began and ignores spurious
		// wakeups.
		while (!fAnswered)
		    logonPanel.wait();
	    } catch (InterruptedException e) {
		// Interrupted by destroy: give up without sending anything.
		return false;
	    }
	}
	remove(logonPanel);
	validate();
	if (!fOk) {
	    // request is still all zero here, and 36 zero bytes cancel the logon.
	    os.write(request);
	    return false;
	}

	byte userId[] = logonPanel.getUserId().getBytes();
	byte password[] = logonPanel.getPassword().getBytes();
	long ct = System.currentTimeMillis();
	// This takes the low 32 bits of the clock, big-endian; for example, ct = 0x0123456789AB gives
	// 45 67 89 AB.
	for (int i = 0; i < 4; i++)
	    clock[i] = (byte)(ct >> (24 - 8*i));
	// Longer IDs are cut to 16 bytes; shorter ones leave zeros, since the array starts zeroed.
	System.arraycopy(userId, 0, request, 0, Math.min(userId.length, 16));
	System.arraycopy(digest(clock, password, seed), 0, request, 16, 16);
	System.arraycopy(clock, 0, request, 32, 4);
	os.write(request);

	in.read();	// 1: the host makes us wait; this page shows no wait message
	// A -1 at end of stream also counts as a failure.
	if (in.read() != 0)	// 2 rejected, 3 password expired
	    return false;
	in.readFully(hostDigest);
	byte expected[] = digest(seed, password, clock);
	// The host must prove it knows the password too, and any differing byte ends the logon.
	for (int i = 0; i < 16; i++)
	    if (expected[i] != hostDigest[i])
		return false;
	return true;
    }

    private static byte[] digest(byte first[], byte password[], byte last[]) {
	// Layout: first at 0-3, the password at 4-19 (cut to 16 bytes, zero-padded), last at 20-23.
	byte buf[] = new byte[24];
	System.arraycopy(first, 0, buf, 0, 4);
	System.arraycopy(password, 0, buf, 4, Math.min(password.length, 16));
	System.arraycopy(last, 0, buf, 20, 4);
	return new MD5dtoc1().MD5Trans(buf);
    }

    private void showLogonPanel() {
	// Reset before the panel appears, so an earlier answer is not taken for this one.
	fAnswered = false;
	logonPanel.init();
	add("Center", logonPanel);
	validate();
	logonPanel.initFocus();
    }

    /** OK or Cancel of the logon panel. */
    void notifyIdPasswordEvent(boolean fOk) {
	// Uses the waiter's lock; fAnswered is set before notify so the wait loop sees it.
	synchronized (logonPanel) {
	    this.fOk = fOk;
	    fAnswered = true;
	    logonPanel.notify();
	}
    }

    /** A key of the page's cbtns10: type (toggle, push, select), key id and value. */
    public synchronized void notifyKeyEvent(int type, int id, int value) {
	// Keys pressed before a completed logon, or after the session ends, are dropped.
	if (!fLogon)
	    return;
	try {
	    // Only the low 8 bits of type, id and value are sent.
	    out.write(new byte[] { (byte)type, (byte)id, (byte)value });
	    out.flush();
	} catch (IOException e) {
	}
    }

    private void closeSocket() {
	try {
	    if (logonSocket != null)
		logonSocket.close();
	} catch (IOException e) {
	}
    }
}
