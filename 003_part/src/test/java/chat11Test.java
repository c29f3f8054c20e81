import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.chathost;

public class chat11Test {
	private static final String nl = System.getProperty("line.separator");
	private chathost host;
	private applethost page;

	@After
	public void close() throws Exception {
		if (page != null)
			page.close();
		host.close();
	}

	private void open(String hostArgs[]) throws Exception {
		host = chathost.start(hostArgs);
		page = applethost.start(new String[] { "chat11", "Port=" + host.getPort(), "ServerName=pc1" });
		Container applet = (Container) page.applets.elementAt(0);
		// Up to 5 s for the panel to be added and laid out.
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
		for (int t = 0; c.getText().indexOf(text) < 0 && t < 100; t++)
			Thread.sleep(50);
		assertTrue(c.getText(), c.getText().indexOf(text) >= 0);
	}

	/** Types text in the field and presses the Send button, or Enter in the field. */
	private void send(String text, boolean button) throws Exception {
		((TextComponent) part(2)).setText(text);
		Component c = part(button ? 3 : 2);
		// A 1.1 ActionEvent, dispatched to the component directly.
		c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, button ? "Send" : text));
	}

	@Test
	public void exchangesLinesWithHost() throws Exception {
		open(new String[0]);
		// The host logs version 4.0 with the unicode flag before anything is typed.
		assertTrue(host.waitFor("hello 4.0 unicode\n", 5000));
		waitText(0, "Connecting to localhost");
		send("h\u00e9llo", true);
		assertTrue(host.log(), host.waitFor("guest: h\u00e9llo\n", 5000));
		// Characters above U+00FF must come through unchanged.
		host.send("\u3053\u3093\u306b\u3061\u306f");
		waitText(1, "Guest:h\u00e9llo" + nl + "Host:\u3053\u3093\u306b\u3061\u306f" + nl);
		assertEquals("", ((TextComponent) part(2)).getText());
		page.close();
		page = null;
		assertTrue(host.log(), host.waitFor("guest disconnect\n", 5000));
	}

	/** Both ways count: 6 bytes sent (mark and two UTF-16 characters) and 7994 received make 8000. */
	@Test
	public void sendsNoEmptyLineAndStopsAt8000Bytes() throws Exception {
		open(new String[0]);
		waitText(0, "Connecting");
		// Enter on an empty field sends nothing.
		send("", false);
		send("ab", false);
		assertTrue(host.waitFor("guest: ab\n", 5000));
		// 8000 − 6 bytes already sent = 7994, so this line reaches the limit exactly.
		host.send(new String(new char[7994]).replace('\0', 'x'));
		assertTrue(host.log(), host.waitFor("guest consumed\n", 5000));
		waitText(0, "Reached to maximum data amount.");
		send("more", false);
		page.close();
		page = null;
		assertTrue(host.waitFor("guest disconnect\n", 5000));
		// Matches an empty line or the line sent after the limit; neither may reach the host.
		assertFalse(host.log(), host.log().matches("(?s).*guest: (more)?\n.*"));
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
