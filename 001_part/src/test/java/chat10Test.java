import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextComponent;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.chathost;

public class chat10Test {
	private static final String nl = System.getProperty("line.separator");
	private chathost host;
	private applethost page;

	@After
	public void close() throws Exception {
		if (page != null)
			page.close();
		// Only page is checked for null because tests that close the page themselves set it to
		// null.
		host.close();
	}

	private void open(String hostArgs[]) throws Exception {
		host = chathost.start(hostArgs);
		page = applethost.start(new String[] { "chat10", "Port=" + host.getPort(), "ServerName=pc1" });
		Container applet = (Container) page.applets.elementAt(0);
		// Waits at most 100 × 50 ms = 5 s, then the test goes on regardless.
		for (int t = 0; (applet.getComponentCount() == 0 || !applet.isValid()) && t < 100; t++)
			Thread.sleep(50);	// the chat thread adds and lays out its panel; a send meanwhile can deadlock the AWT
	}

	/** Component i of the chat panel (host line, messages, field, button), or the applet's first. */
	private Component part(int i) throws Exception {
		Component c = ((Container) page.applets.elementAt(0)).getComponent(0);
		return i < 0 ? c : ((Container) c).getComponent(i);
	}

	private void waitText(int i, String text) throws Exception {
		TextComponent c = (TextComponent) part(i);
		// Polls up to 5 s; the assertion message shows the text actually reached.
		for (int t = 0; c.getText().indexOf(text) < 0 && t < 100; t++)
			Thread.sleep(50);
		assertTrue(c.getText(), c.getText().indexOf(text) >= 0);
	}

	/** Types text in the field and presses the Send button, or Enter in the field, as 1.0 events. */
	private void send(String text, boolean button) throws Exception {
		((TextComponent) part(2)).setText(text);
		Component c = part(button ? 3 : 2);
		// A 1.0 ACTION_EVENT: the button's argument is its label, and the field's argument is its
		// text.
		c.postEvent(new Event(c, Event.ACTION_EVENT, button ? "Send" : text));
	}

	@Test
	public void exchangesLinesWithHost() throws Exception {
		open(new String[0]);
		// The applet announces version 4.0 before anything is typed.
		assertTrue(host.waitFor("hello 4.0\n", 5000));
		waitText(0, "Connecting to localhost");
		send("h\u00e9llo", true);
		assertTrue(host.log(), host.waitFor("guest: h\u00e9llo\n", 5000));
		host.send("h\u00e9llo");
		// Lines appear in send order, each with its sender and the platform line separator.
		waitText(1, "Guest:h\u00e9llo" + nl + "Host:h\u00e9llo" + nl);
		// The field is cleared once its line has been sent.
		assertEquals("", ((TextComponent) part(2)).getText());
		page.close();
		page = null;
		assertTrue(host.log(), host.waitFor("guest disconnect\n", 5000));
	}

	/** Both ways count: 2 bytes sent and 7998 received make 8000. */
	@Test
	public void sendsNoEmptyLineAndStopsAt8000Bytes() throws Exception {
		open(new String[0]);
		waitText(0, "Connecting");
		// Enter on an empty field must send nothing; the last check covers it.
		send("", false);
		send("ab", false);
		assertTrue(host.waitFor("guest: ab\n", 5000));
		host.send(new String(new char[7998]).replace('\0', 'x'));
		assertTrue(host.log(), host.waitFor("guest consumed\n", 5000));
		waitText(0, "Reached to maximum data amount.");
		send("more", false);
		page.close();
		page = null;
		assertTrue(host.waitFor("guest disconnect\n", 5000));
		// Matches an empty line or the line sent after the limit; neither may reach the host.
		assertFalse(host.log(), host.log().matches("(?s).*guest: (more)?\n.*"));
	}

	/** At the 128 character limit Backspace, Delete and Enter still reach the field; 'x' does not. */
	@Test
	public void keepsEditingKeysAtTextLimit() throws Exception {
		open(new String[0]);
		Component c = part(2);
		((TextComponent) c).setText(new String(new char[128]).replace('\0', 'x'));
		c.postEvent(new Event(c, 0, Event.KEY_RELEASE, 0, 0, 'x', 0));
		// postEvent returns true when the key is consumed, so a 129th character never reaches the
		// field.
		assertTrue(c.postEvent(new Event(c, 0, Event.KEY_PRESS, 0, 0, 'x', 0)));
		int keys[] = { '\b', 127, '\n' };
		for (int i = 0; i < keys.length; i++)
			assertFalse("key " + keys[i], c.postEvent(new Event(c, 0, Event.KEY_PRESS, 0, 0, keys[i], 0)));
	}

	@Test
	public void closesOnHostDisconnectOrLostConnectionAndRefusesOtherVersion() throws Exception {
		open(new String[0]);
		waitText(0, "Connecting");
		host.disconnect();
		assertTrue(page.log(), page.waitFor("call requestClose(", 5000));
		close();
		open(new String[0]);
		host.send("a");
		waitText(1, "Host:a" + nl);
		host.close();	// no disconnect code; the last byte 'a' reads as a text type
		assertTrue(page.log(), page.waitFor("call requestClose(", 5000));
		assertEquals("Host:a" + nl, ((TextComponent) part(1)).getText());
		close();
		// A host answering major version 3 is refused, and the applet shows only the disconnect
		// label.
		open(new String[] { "-major", "3" });
		assertEquals("Now disconnected. Retry after reload.", ((Label) part(-1)).getText());
	}
}
