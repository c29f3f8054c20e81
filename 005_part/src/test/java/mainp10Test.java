import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextField;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.controlhost;

public class mainp10Test {
	private controlhost host;
	private applethost page;
	private mainp10 panel;

	@After
	public void close() {
		// Either field may still be null if open stopped part way, so each is closed only when it
		// was set.
		if (page != null)
			page.close();
		if (host != null)
			host.close();
	}

	private void open(String hostArgs, String chat) throws Exception {
		host = controlhost.start(hostArgs.split(" "));
		page = applethost.start(new String[] { "mainp10", "Port=" + host.getPort(), "ServerName=pc1", "ChatEnable=" + chat });
		panel = (mainp10) page.applets.elementAt(0);
	}

	/**
	 * Only fields declared on the object's own class are found, private or not; inherited ones are
	 * not.
	 */
	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Status panel: 0 user ID, 1 server, 2 connection, 4 remote control, 6 file transfer, 7-9 their buttons. */
	private Component status(int i) throws Exception {
		return ((Component[]) get(get(panel, "statusPanel"), "panelComponent"))[i];
	}

	private void awaitText(int i, String s) throws Exception {
		// If the wait runs out, the assertEquals after the loop reports the last text shown.
		for (int n = 0; n < 100 && !s.equals(((Label) status(i)).getText()); n++)
			Thread.sleep(50);
		assertEquals(s, ((Label) status(i)).getText());
	}

	/** A click as the 1.0 AWT delivers it: an ACTION_EVENT posted to the component, passed up to its panel's handleEvent. */
	private static void click(Component c) {
		// The event's argument is the button's label, or null for any other component.
		c.postEvent(new Event(c, Event.ACTION_EVENT, c instanceof Button ? ((Button) c).getLabel() : null));
	}

	/** Whether t waits in Object.wait, as the logon thread does for the user (WAITING alone may be a wait for the AWT lock). */
	static boolean waitsForUser(Thread t) {
		StackTraceElement s[] = t.getStackTrace();
		// Only the top frame is checked, so a thread parked anywhere other than Object.wait does
		// not count.
		return s.length > 0 && s[0].getClassName().equals("java.lang.Object") && s[0].getMethodName().startsWith("wait");
	}

	/** Waits for the logon panel to wait for the user. */
	private idpass10 prompt() throws Exception {
		idpass10 p = (idpass10) get(panel, "idpassPanel");
		for (int n = 0; n < 100; n++) {
			Thread t = (Thread) get(panel, "runner");
			// The panel is ready once the logon panel is shown in the applet and the runner is
			// parked in wait; after 100 tries it is returned anyway.
			if (p.getParent() == panel && t != null && waitsForUser(t))
				break;
			Thread.sleep(50);
		}
		return p;
	}

	private void logon(String id, String password, String button) throws Exception {
		idpass10 p = prompt();
		((TextField) get(p, "textUid")).setText(id);
		((TextField) get(p, "textPassword")).setText(password);
		click((Component) get(p, button));
	}

	/** Clicks Logon once the last logon thread has ended. */
	private void pressLogon() throws Exception {
		// Waiting for runner to become null first keeps the click from landing while the previous
		// logon thread still runs.
		for (int n = 0; n < 100 && get(panel, "runner") != null; n++)
			Thread.sleep(50);
		click(status(7));
	}

	@Test
	public void logsOnWithPassword() throws Exception {
		open("-user u1 -password pw 0", "enable");
		logon("u1", "pw", "buttonOk");
		assertTrue(page.log(), page.waitFor("call startRemoteControl(", 5000));
		// The page log shows the id and the password set as the page members appletSize and
		// appletPosition, in that order.
		assertTrue(page.log(), page.log().contains("setMember appletSize = u1\nsetMember appletPosition = pw\n"));
		awaitText(2, "Connecting");
		awaitText(0, "u1");
		awaitText(1, "pc1");
		assertTrue(host.log(), host.waitFor("keep-alive 2", 5000));
	}

	@Test
	public void rejectsWrongPasswordAfterWaitCancelAndDrop() throws Exception {
		open("-user u1 -password pw -wait 0", "enable");
		logon("u1", "bad", "buttonOk");
		awaitText(2, "Connection Failure");
		assertTrue(host.log(), host.waitFor("logon of u1: wait\nlogon of u1 rejected", 5000));

		pressLogon();
		logon("u1", "pw", "buttonCancel");
		awaitText(2, "Disconnect");
		assertTrue(host.log(), host.waitFor("logon cancelled", 5000));

		// This is set before pressLogon, so the next negotiation is the one the host cuts.
		host.fDrop = true;	// the host closes the connection during negotiation
		pressLogon();
		awaitText(2, "Connection Failure");
		assertFalse(page.log(), page.log().contains("startRemoteControl"));
	}

	@Test
	public void textChatWaitsForEnableChat() throws Exception {
		open("-password pw 0", "disable");
		Button chat = (Button) get(prompt(), "buttonChat");
		assertFalse(chat.isEnabled());
		panel.enableChat();
		click(chat);
		assertTrue(page.log(), page.log().contains("call startChat("));
		// Once the chat has started, the button is disabled again and the logon panel still waits.
		assertFalse(chat.isEnabled());
		assertTrue("still waits for the user", prompt().getParent() == panel);
	}

	@Test
	public void statusButtonsCallThePage() throws Exception {
		open("0", "enable");
		// With no -user or -password, the test reaches startRemoteControl without any logon step.
		assertTrue(page.log(), page.waitFor("call startRemoteControl(", 5000));
		click(status(9));
		assertTrue(page.log(), page.log().contains("call startFileTransfer("));
		// With worker 1 at 2 and worker 0 at 1, button 8 starts remote control again; the log's
		// last two lines show that order.
		panel.setWorkerStatus(1, 2);
		panel.setWorkerStatus(0, 1);
		click(status(8));
		assertTrue(page.log(), page.log().endsWith("call startFileTransfer()\ncall startRemoteControl()\n"));
		// At status 2 for worker 0, button 8 calls stopRemoteControl instead.
		panel.setWorkerStatus(0, 2);
		click(status(8));
		assertTrue(page.log(), page.log().contains("call stopRemoteControl("));
		click(status(9));
		assertTrue(page.log(), page.log().contains("call stopFileTransfer("));

		// Here button 7 disconnects the open session; once the runner has ended, the same button
		// logs on again.
		click(status(7));
		awaitText(2, "Disconnect");
		assertTrue(host.log(), host.waitFor("closed", 5000));
		pressLogon();
		awaitText(2, "Connecting");
	}
}
