import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Event;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import standin.applethost;

public class cbtns10Test {
	private applethost page;

	/** The strip as its page starts it; its keys are the applet's components, gaps left out. */
	private Component[] start(String keyboard, String keySize, String reduction, String fileTransfer) throws Exception {
		if (page != null)
			page.close();
		page = applethost.start(new String[] { "cbtns10", "Keyboard=" + keyboard, "KeySize=" + keySize,
			"Reduction=" + reduction, "FileTransfer=" + fileTransfer });
		return ((Applet) page.applets.elementAt(0)).getComponents();
	}

	/** What the 1.0 AWT hands the key for the mouse at x, y. */
	private static void mouse(Component key, int id, int x, int y, int modifiers) {
		key.handleEvent(new Event(key, 0, id, x, y, 0, modifiers));
	}

	private static void click(Component key, int modifiers) {
		mouse(key, Event.MOUSE_DOWN, 5, 5, modifiers);
		mouse(key, Event.MOUSE_UP, 5, 5, modifiers);
	}

	private String calls() {
		String s = "";
		String[] lines = page.log().split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith("call "))
				s += lines[i].substring(5) + ";";
		return s;
	}

	@After
	public void close() {
		if (page != null)
			page.close();
	}

	/** Ctrl toggles on at once; Insert released inside sends the push with the mouse's modifiers and lets Ctrl go. */
	@Test
	public void keyPressReachesPage() throws Exception {
		Component[] keys = start("IBM", "0", "Resample", "enable");
		Component ctrl = keys[0], insert = keys[2];
		click(ctrl, 0);
		assertEquals("notifyKeyEvent(0, 1, 1);", calls());
		mouse(insert, Event.MOUSE_DOWN, 5, 5, 0);
		mouse(insert, Event.MOUSE_UP, -5, 5, 0);
		assertEquals("released outside: nothing", "notifyKeyEvent(0, 1, 1);", calls());
		click(insert, Event.SHIFT_MASK | Event.CTRL_MASK);
		click(ctrl, 0);
		assertEquals("notifyKeyEvent(0, 1, 1);notifyKeyEvent(1, 7, 3);notifyKeyEvent(0, 1, 1);", calls());
	}

	/** Each keyboard table gives its keys; KeySize gives their size and the image name's prefix. */
	@Test
	public void keyboardsAndKeySize() throws Exception {
		assertEquals(14, start("NEC", "0", "Resample", "enable").length);
		assertEquals(8, start("Mac", "1", "Resample", "enable").length);
		Component[] keys = start("IBM", "2", "Resample", "enable");
		assertEquals(10, keys.length);
		assertEquals(26, keys[0].getWidth());
		assertEquals(20, keys[0].getHeight());
		Field image = keys[0].getClass().getDeclaredField("image");
		image.setAccessible(true);
		Applet strip = (Applet) page.applets.elementAt(0);
		assertSame(Toolkit.getDefaultToolkit().getImage(new URL(strip.getCodeBase(), "sctrl.gif")), image.get(keys[0]));
	}

	/** Over a key the status line shows its help, also on the file key that FileTransfer=disable keeps from sending. */
	@Test
	public void helpAndDisabledFileKey() throws Exception {
		Component[] keys = start("IBM", "0", "Resample", "disable");
		Component file = keys[8];
		mouse(file, Event.MOUSE_ENTER, 5, 5, 0);
		click(file, 0);
		mouse(file, Event.MOUSE_EXIT, 70, 5, 0);
		assertEquals("showStatus File transfer\nshowStatus \n", page.log());
		mouse(keys[0], Event.MOUSE_ENTER, 5, 5, 0);
		assertTrue(page.log(), page.log().endsWith("showStatus Ctrl key (held for the next key)\n"));
	}

	/** The resize key starts on set 0 with Resample, 1 otherwise; the mouse and resize keys switch set on each release inside and report it as EVENT_SELECT, which also lets Ctrl go. */
	@Test
	public void mouseAndResizeKeysSwitchSet() throws Exception {
		Component[] keys = start("IBM", "0", "Other", "enable");
		Component ctrl = keys[0], resize = keys[5], mouse = keys[7];
		click(resize, 0);
		click(ctrl, 0);
		click(mouse, 0);
		mouse(mouse, Event.MOUSE_DOWN, 5, 5, 0);
		mouse(mouse, Event.MOUSE_UP, 5, 99, 0);
		click(mouse, 0);
		assertEquals("notifyKeyEvent(2, 10, 0);notifyKeyEvent(0, 1, 1);notifyKeyEvent(2, 12, 1);notifyKeyEvent(2, 12, 0);",
			calls());
		click(ctrl, 0);
		assertTrue(calls(), calls().endsWith("notifyKeyEvent(0, 1, 1);"));
		keys = start("IBM", "0", "Resample", "enable");
		click(keys[5], 0);
		assertEquals("notifyKeyEvent(2, 10, 1);", calls());
	}
}
