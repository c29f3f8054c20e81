import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.awt.TextField;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.controlhost;

public class master10Test {
	private controlhost host;
	private applethost page;
	private master10 master;
	private mristr10 mri = new mristr10();

	@After
	public void close() {
		if (page != null)
			page.close();
		if (host != null)
			host.close();
	}

	/** The ictrl page: master10 and the key strip, in a browser without LiveConnect. */
	private void open() throws Exception {
		// Each open starts a fresh page, and a second open in one test replaces the first.
		if (page != null)
			page.close();
		// -nolive means no LiveConnect, which master10 does not call.
		page = applethost.start(new String[] { "-nolive", "master10", "Port=" + host.getPort(),
			"cbtns10", "Keyboard=IBM", "KeySize=0", "Reduction=Resample" });
		master = (master10) page.applets.elementAt(0);
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Whether t waits in Object.wait, as the logon thread does for the user (WAITING alone may be a wait for the AWT lock). */
	static boolean waitsForUser(Thread t) {
		StackTraceElement s[] = t.getStackTrace();
		return s.length > 0 && s[0].getClassName().equals("java.lang.Object") && s[0].getMethodName().startsWith("wait");
	}

	/** Waits for master10 to wait for the user at its logon panel, and gives that panel's idpass10. */
	private idpass10 prompt() throws Exception {
		logon10 logon = (logon10) get(master, "logonPanel");
		Thread t = (Thread) get(master, "runner");
		// Up to 5 s for the panel to be shown and for runner to be waiting in Object.wait.
		for (int n = 0; n < 100 && !(logon.getParent() == master && waitsForUser(t)); n++)
			Thread.sleep(50);
		return (idpass10) get(logon, "idpassPanel");
	}

	/** Types user ID and password and presses the button, as the 1.0 AWT hands idpass10 the action. */
	private void logon(String id, String password, String button) throws Exception {
		idpass10 p = prompt();
		((TextField) get(p, "textUid")).setText(id);
		((TextField) get(p, "textPassword")).setText(password);
		// handleEvent is called directly, as the 1.0 AWT would on a click or Enter.
		p.handleEvent(new Event(get(p, button), Event.ACTION_EVENT, null));
	}

	/** A click on a key of the strip. */
	private void press(int index) {
		Component key = ((cbtns10) page.applets.elementAt(1)).getComponent(index);
		// A press is a MOUSE_DOWN followed by a MOUSE_UP inside the key.
		key.handleEvent(new Event(key, 0, Event.MOUSE_DOWN, 5, 5, 0, 0));
		key.handleEvent(new Event(key, 0, Event.MOUSE_UP, 5, 5, 0, 0));
	}

	@Test
	public void logsOnAndSendsKeysOfTheStrip() throws Exception {
		host = controlhost.start(new String[] { "-keys", "-user", "u1", "-password", "pw", "0" });
		open();
		assertTrue(page.log(), page.log().startsWith("showStatus " + mri.product + mri.detectMessage + "\n"));
		logon("u1", "pw", "buttonOk");
		assertTrue(host.log(), host.waitFor("logon of u1 accepted", 5000));
		// notifyKeyEvent drops keys until fLogon is set, so the test waits for it before pressing.
		for (int n = 0; n < 100 && !((Boolean) get(master, "fLogon")).booleanValue(); n++)
			Thread.sleep(50);
		press(0);	// Ctrl on
		press(2);	// Insert, which lets Ctrl go
		// The host logs each key event as type, id and value.
		assertTrue(host.log(), host.waitFor("key event 0 1 1\nkey event 1 7 0\n", 5000));
		host.close();
		assertTrue(page.log(), page.waitFor("showStatus " + mri.product + mri.disconnectMessage, 5000));
	}

	@Test
	public void cancelAndWrongPasswordDisconnect() throws Exception {
		host = controlhost.start(new String[] { "-keys", "-user", "u1", "-password", "pw", "0" });
		open();
		// Cancel sends 36 zero bytes, which the host logs as a cancel.
		logon("u1", "pw", "buttonCancel");
		assertTrue(host.log(), host.waitFor("logon cancelled", 5000));
		assertTrue(page.log(), page.waitFor("showStatus " + mri.product + mri.disconnectMessage, 5000));

		open();
		// Enter in the password field acts like OK.
		logon("u1", "bad", "textPassword");
		assertTrue(host.log(), host.waitFor("logon of u1 rejected", 5000));
		assertTrue(page.log(), page.waitFor("showStatus " + mri.product + mri.disconnectMessage, 5000));
		// After a failed logon fLogon stays false, so this key must not reach the host.
		press(2);
		assertEquals(host.log(), -1, host.log().indexOf("key event"));
	}

	@Test
	public void tabCyclesThroughLogonPanel() throws Exception {
		host = controlhost.start(new String[] { "-password", "pw", "0" });
		open();
		idpass10 p = prompt();
		// Tab runs through the four controls and wraps back to the user ID.
		String[] order = { "textUid", "textPassword", "buttonOk", "buttonCancel", "textUid" };
		for (int i = 0; i < order.length; i++) {
			Object c = get(p, order[i]);
			// Focus moves asynchronously, so the test waits up to 5 s per control.
			for (int n = 0; n < 100 && !((Boolean) get(c, "isFocused")).booleanValue(); n++)
				Thread.sleep(50);
			assertTrue(order[i] + " focused", ((Boolean) get(c, "isFocused")).booleanValue());
			p.handleEvent(new Event(c, 0, Event.KEY_PRESS, 0, 0, Event.TAB, 0));
		}
	}

	/** A container that asks the key strip's size before its first layout pass gets the strip's size. */
	@Test
	public void stripSizeBeforeFirstLayout() throws Exception {
		cbtns10 strip = new cbtns10();
		strip.setStub(new java.applet.AppletStub() {
			public boolean isActive() { return true; }
			public java.net.URL getDocumentBase() { return null; }
			public java.net.URL getCodeBase() { return null; }
			// Any other name, here Reduction, gets Resample.
			public String getParameter(String name) {	// Keyboard=IBM KeySize=0 Reduction=Resample
				return name.equals("Keyboard") ? "IBM" : name.equals("KeySize") ? "0" : "Resample";
			}
			public java.applet.AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// Only init runs, with no layout pass and no applet context.
		strip.init();
		assertEquals(new java.awt.Dimension(60, 404), strip.getMinimumSize());
	}
}
