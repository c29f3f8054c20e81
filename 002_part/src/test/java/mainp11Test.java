/*
 * Drives the mainp11 control panel end to end: each test starts a controlhost with command-line
 * style arguments, loads mainp11 into an applethost page aimed at that host's port, and acts as
 * the user by setting private text fields and dispatching ActionEvents. Private state such as
 * statusPanel, runner and idpassPanel is read by reflection, and each wait polls at most 100
 * times, so a missing reaction fails an assertion instead of hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.controlhost;

public class mainp11Test {
	private controlhost host;
	private applethost page;
	private mainp11 panel;

	@After
	public void close() {
		if (page != null)
			page.close();
		if (host != null)
			host.close();
	}

	private void open(String hostArgs, String chat) throws Exception {
		// The argument string is split on single spaces, so no host argument, such as a password,
		// can contain a space.
		host = controlhost.start(hostArgs.split(" "));
		page = applethost.start(new String[] { "mainp11", "Port=" + host.getPort(), "ServerName=pc1", "ChatEnable=" + chat });
		panel = (mainp11) page.applets.elementAt(0);
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Status panel: 0 user ID, 1 server, 2 connection, 4 remote control, 6 file transfer, 7-9 their buttons. */
	private Component status(int i) throws Exception {
		return ((Component[]) get(get(panel, "statusPanel"), "panelComponent"))[i];
	}

	private String text(int i) throws Exception {
		return ((Label) status(i)).getText();
	}

	private void awaitText(int i, String s) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, and then asserts, so a failure
		// reports the text actually shown.
		for (int n = 0; n < 100 && !s.equals(text(i)); n++)
			Thread.sleep(50);
		assertEquals(s, text(i));
	}

	/** A user's click on a button, or Enter in a text field. */
	private static void click(Component c) {
		String command = c instanceof Button ? ((Button) c).getActionCommand() : ((TextField) c).getText();
		c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, command));
	}

	/** Clicks Logon once the last logon thread has ended. */
	private void pressLogon() throws Exception {
		// runner is non-null while a logon thread of the panel is alive; waiting for it to clear
		// keeps the click from landing while the previous thread is still finishing.
		for (int n = 0; n < 100 && get(panel, "runner") != null; n++)
			Thread.sleep(50);
		click(status(7));
	}

	/** Whether t waits in Object.wait, as the logon thread does for the user (WAITING alone may be a wait for the AWT lock). */
	static boolean waitsForUser(Thread t) {
		StackTraceElement s[] = t.getStackTrace();
		return s.length > 0 && s[0].getClassName().equals("java.lang.Object") && s[0].getMethodName().startsWith("wait");
	}

	/** Waits for the logon panel to wait for the user. */
	private idpass11 prompt() throws Exception {
		idpass11 p = (idpass11) get(panel, "idpassPanel");
		for (int n = 0; n < 100; n++) {
			Thread t = (Thread) get(panel, "runner");
			// All three must hold: the logon panel attached to mainp11, a live runner, and that
			// runner parked in wait. After 100 tries the panel is returned anyway and later
			// assertions fail instead.
			if (p.getParent() == panel && t != null && waitsForUser(t))
				break;
			Thread.sleep(50);
		}
		return p;
	}

	/** Types user ID and password and presses the button (null: Enter in the password field). */
	private void logon(String id, String password, String button) throws Exception {
		idpass11 p = prompt();
		((TextField) get(p, "textUid")).setText(id);
		((TextField) get(p, "textPassword")).setText(password);
		// Passing null clicks the password field, whose text becomes the command, as Enter would
		// send it.
		click((Component) get(p, button == null ? "textPassword" : button));
	}

	@Test
	public void logsOnWithPassword() throws Exception {
		String pw = "\u30d1\u30b9\u30ef\u30fc\u30c9\u3067\u3059";	// 21 bytes in UTF-8; the digest takes the first 16
		open("-user u1 -password " + pw + " 0", "enable");
		logon("u1", pw, "buttonOk");
		assertTrue(page.log(), page.waitFor("call startRemoteControl(", 5000));
		// The page window's appletSize and appletPosition members receive the user ID and the
		// password, in that order.
		assertTrue(page.log(), page.log().contains("setMember appletSize = u1\nsetMember appletPosition = " + pw + "\n"));
		assertEquals("u1", text(0));
		assertEquals("pc1", text(1));
		assertEquals("Connecting", text(2));
		assertEquals("Not shown", text(6));
		assertTrue(host.log(), host.waitFor("keep-alive 2", 5000));
	}

	@Test
	public void rejectsWrongPasswordExpiredCancelAndDrop() throws Exception {
		open("-user u1 -password pw -wait 0", "enable");
		logon("u1", "bad", null);
		Component wait = (Component) get(panel, "msgPanel");
		for (int n = 0; n < 100 && wait.getParent() != panel; n++)
			Thread.sleep(20);
		assertTrue("wait message shown", wait.getParent() == panel);
		awaitText(2, "Connection Failure");
		assertTrue(host.log(), host.waitFor("logon of u1 rejected", 5000));

		host.fWait = false;
		host.fExpired = true;
		pressLogon();
		logon("u1", "pw", "buttonOk");
		awaitText(2, "Password Expired");

		pressLogon();
		logon("u1", "pw", "buttonCancel");
		awaitText(2, "Disconnect");
		assertTrue(host.log(), host.waitFor("logon cancelled", 5000));

		host.fDrop = true;	// the host closes the connection during negotiation
		pressLogon();
		awaitText(2, "Connection Failure");
		assertFalse(page.log(), page.log().contains("startRemoteControl"));
	}

	@Test
	public void logsOnWithoutPasswordOnceHostAnswers() throws Exception {
		// A host is started only to learn a port and closed again, so the first logon finds
		// nothing listening and shows Connection Failure.
		host = controlhost.start(new String[] { "0" });
		String port = "" + host.getPort();
		host.close();
		page = applethost.start(new String[] { "mainp11", "Port=" + port, "ServerName=pc1", "ChatEnable=enable",
			"mainp11", "Port=" + port });
		panel = (mainp11) page.applets.elementAt(0);
		assertEquals("Control panel is already running.",
			((Label) ((Container) page.applets.elementAt(1)).getComponent(0)).getText());
		awaitText(2, "Connection Failure");

		// A host on the same port with -ssl and -nofile: the panel must show SSL, no user ID, and
		// Inhibit for file transfer with button 9 disabled.
		host = controlhost.start(new String[] { "-ssl", "-nofile", port });
		pressLogon();
		awaitText(2, "Connecting with SSL");
		assertEquals("", text(0));
		assertEquals("Inhibit", text(6));
		assertFalse(status(9).isEnabled());
		assertTrue(page.log(), page.waitFor("call startRemoteControl(", 5000));
	}

	@Test
	public void workerStatusDrivesButtonsAndLogoff() throws Exception {
		open("0", "enable");
		assertTrue(page.log(), page.waitFor("call startRemoteControl(", 5000));
		panel.setWorkerStatus(0, 2);
		assertEquals("Stop", ((Button) status(8)).getLabel());
		click(status(9));
		assertTrue(page.log(), page.log().contains("call startFileTransfer("));
		panel.setWorkerStatus(1, 2);
		assertEquals("Connecting", text(6));

		click(status(8));
		assertTrue(page.log(), page.log().contains("call stopRemoteControl("));
		// After only worker 0 reports 1 the connection stays Connecting; once worker 1 reports 1
		// as well, the panel shows Disconnect and the host logs the close.
		panel.setWorkerStatus(0, 1);
		assertEquals("Not shown", text(4));
		assertEquals("Connecting", text(2));
		click(status(9));
		assertTrue(page.log(), page.log().contains("call stopFileTransfer("));
		panel.setWorkerStatus(1, 1);
		awaitText(2, "Disconnect");
		assertTrue(host.log(), host.waitFor("closed", 5000));

		pressLogon();
		awaitText(2, "Connecting");
		click(status(7));
		awaitText(2, "Disconnect");
	}

	@Test
	public void textChatWaitsForEnableChat() throws Exception {
		open("-password pw 0", "disable");
		Button chat = (Button) get(prompt(), "buttonChat");
		assertFalse(chat.isEnabled());
		// With ChatEnable=disable the chat button starts disabled; enableChat enables it, a click
		// starts chat and disables it, and only another enableChat enables it again.
		panel.enableChat();
		click(chat);
		assertTrue(page.log(), page.log().contains("call startChat("));
		assertFalse(chat.isEnabled());
		panel.enableChat();
		assertTrue(chat.isEnabled());
	}
}
