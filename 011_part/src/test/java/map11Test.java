import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import standin.applethost;
import standin.maphost;

public class map11Test {
	maphost host;
	applethost page;
	map11 map;

	/** Two threads that draw a glyph for the first time at once can garble it, so the test's fonts draw once first. */
	static {
		// The strings cover every character, font and size the expected canvases and info boxes
		// draw.
		Graphics g = new BufferedImage(640, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
		g.setFont(new Font("Serif", Font.PLAIN, 20));
		g.drawString("0123456789/: pcalicedesk", 0, 30);
		g.setFont(new Font("Helvetica", Font.BOLD, 24));
		g.drawString("Terminated Connection failed", 0, 30);
	}

	/** The map host with these hosts on a free port, and the page with map11 on its ControlPort. */
	void open(String hosts[]) throws Exception {
		// Port 0 lets the map host take any free port, and getControlPort reports the one it got.
		String args[] = new String[hosts.length + 2];
		args[0] = "-port";
		args[1] = "0";
		System.arraycopy(hosts, 0, args, 2, hosts.length);
		host = maphost.start(args);
		show(host.getControlPort());
	}

	void show(int controlPort) throws Exception {
		page = applethost.start(new String[] { "map11", "width=640", "height=360", "ControlPort=" + controlPort });
		// The page holds map11 as its only applet.
		map = (map11) page.applets.firstElement();
	}

	@After
	public void close() {
		if (page != null)
			page.close();
		if (host != null)
			host.close();
	}

	/** n free hosts pc1..pcn on port 80. */
	static String[] hosts(int n) {
		String h[] = new String[n];
		for (int i = 0; i < n; i++)
			h[i] = "pc" + (i + 1) + ",80,free";
		return h;
	}

	/** The rows of hosts pc<from>..pc<to>. */
	static String[] rows(int from, int to) {
		String r[] = new String[to - from + 1];
		for (int i = from; i <= to; i++)
			r[i - from] = "pc" + i + ":80";
		return r;
	}

	/** The canvas as map11 draws it (no images here): the count, page n/m and rows "name:port [user host]". */
	Image canvas(String count, String pages, String rows[]) {
		Image img = map.createImage(640, 360);
		Graphics g = img.getGraphics();
		g.setColor(Color.black);
		g.fillRect(0, 0, 640, 360);
		g.setColor(Color.white);
		g.setFont(new Font("Serif", Font.PLAIN, 20));
		g.drawString(count, 535, 18);
		g.drawString(pages, 590, 18);
		// The name:port, user and host columns start at x 25, 460 and 530. Row i's baseline is 65
		// + 32i, so row 2 sits at 97.
		int x[] = { 25, 460, 530 };
		for (int i = 0; i < rows.length; i++) {
			String f[] = rows[i].split(" ");
			for (int j = 0; j < f.length; j++)
				g.drawString(f[j], x[j], 65 + i * 32);
		}
		return img;
	}

	Image infoBox(String message) {
		Image img = map.createImage(640, 360);
		map.drawInfoBox(img.getGraphics(), message);
		return img;
	}

	/** Waits until map11's canvas is the expected image. */
	void shows(Image expected) throws Exception {
		int want[] = ((BufferedImage) expected).getRGB(0, 0, 640, 360, null, 0, 640);
		// map11 draws on its own thread, so this polls 100 times at 50 ms, about five seconds,
		// before failing.
		for (int i = 0; i < 100; i++) {
			if (Arrays.equals(want, ((BufferedImage) map.bg).getRGB(0, 0, 640, 360, null, 0, 640)))
				return;
			Thread.sleep(50);
		}
		fail("canvas differs; hosts " + hosts());
	}

	/** A mouse press at x,y, delivered to map11 by the AWT event queue. */
	void click(int x, int y) throws Exception {
		// The press goes through the event queue so that map11 handles it on the event thread.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
			new MouseEvent(map, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
		// The empty task runs only after the press queued before it, so checks after click see the
		// press handled.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	String hosts() {
		String s = "";
		for (int i = 0; i < map.h_data.size(); i++) {
			serverInfo h = (serverInfo) map.h_data.elementAt(i);
			s += h.getHostname() + " " + h.getStatus() + " " + h.getCtrlUser() + " " + h.getCtrlHost() + "|";
		}
		return s;
	}

	@Test
	public void listArrivesAndDestroySendsTerminate() throws Exception {
		open(new String[] { "pc1,80,free,open", "pc2,8080,controlled,closed,alice,desk7", "pc3,80,free" });
		shows(canvas("3", "1/1", new String[] { "pc1:80", "pc2:8080 alice desk7", "pc3:80" }));
		assertEquals("pc1:80 16  |pc2:8080 1 alice desk7|pc3:80 0  |", hosts());
		assertTrue(host.log().contains("NEW from 127.0.0.1"));
		page.close();
		page = null;
		// Closing the page destroys map11, which sends TERMINATE. Setting page to null keeps
		// close() from closing it a second time.
		assertTrue(host.waitFor("TERMINATE from 127.0.0.1", 5000));
	}

	/** The list's first word arrives in two TCP segments: the map waits for the rest of the word. */
	@Test
	public void wordSplitAcrossSegments() throws Exception {
		open(new String[] { "-split", "2", "pc1,80,free", "pc2,80,free" });
		shows(canvas("2", "1/1", rows(1, 2)));
	}

	@Test
	public void elevenHostsPageWithTheArrows() throws Exception {
		open(hosts(11));
		shows(canvas("11", "1/2", rows(1, 10)));
		// Ten rows fit on a page, so 11 hosts make two pages. On page 1 only the right arrow is
		// on.
		assertTrue(map.r_status && !map.l_status);
		click(450, 10);	// left, off on page 1
		click(470, 10);
		shows(canvas("11", "2/2", rows(11, 11)));
		assertTrue(!map.r_status && map.l_status);
		click(470, 10);	// right, off on the last page
		// current_page counts from 1, so 2 is the last of two pages.
		assertEquals(2, map.current_page);
		click(450, 10);
		shows(canvas("11", "1/2", rows(1, 10)));
	}

	@Test
	public void removedHostsLeaveTheMapAndItsLastPage() throws Exception {
		open(hosts(11));
		shows(canvas("11", "1/2", rows(1, 10)));
		click(470, 10);
		shows(canvas("11", "2/2", rows(11, 11)));
		// Without pc11 ten hosts fit on one page, so the map goes back to page 1 with both arrows
		// off.
		host.remove("pc11");
		shows(canvas("10", "1/1", rows(1, 10)));
		assertFalse(map.l_status || map.r_status);
		// The host is removed by its name:port form too, and the rows below it move up.
		host.remove("pc1:80");
		shows(canvas("9", "1/1", rows(2, 10)));
	}

	@Test
	public void terminateShowsTerminatedAndEndsTheMap() throws Exception {
		open(hosts(1));
		shows(canvas("1", "1/1", rows(1, 1)));
		host.terminate();
		shows(infoBox("Terminated"));
		map.mainThread.join(5000);	// the map turns clicks off after drawing
		click(50, 60);	// the free host, but clicks are off
		page.close();
		// An empty log shows the click on the free host opened no page.
		assertEquals("", page.log());
		page = null;
		// Once the host has terminated, closing the page sends no TERMINATE back.
		assertFalse(host.waitFor("TERMINATE", 500));
	}

	@Test
	public void noMapServiceShowsConnectionFailed() throws Exception {
		// The port comes from a socket that was just closed, so no map service listens there.
		ServerSocket free = new ServerSocket(0);
		free.close();
		show(free.getLocalPort() - 3);
		shows(infoBox("Connection failed"));
	}

	@Test
	public void clickOpensFreeHostsPageOnly() throws Exception {
		open(new String[] { "pc2,8080,controlled,open,alice,desk7", "pc1,80,free" });
		shows(canvas("2", "1/1", new String[] { "pc2:8080 alice desk7", "pc1:80" }));
		click(50, 60);	// row 1, controlled
		click(50, 92);	// row 2, free
		assertEquals("showDocument http://pc1:80/index.html _blank\n", page.log());
	}

	@Test
	public void reloadSendsUpdateAndTheListReplacesInPlace() throws Exception {
		open(hosts(2));
		shows(canvas("2", "1/1", rows(1, 2)));
		// The reloaded list holds equal hosts, so only a new object in slot 0 shows that the list
		// was replaced.
		Object first = map.h_data.elementAt(0);
		click(420, 10);
		assertTrue(host.waitFor("UPDATE from 127.0.0.1", 5000));
		for (int i = 0; i < 100 && map.h_data.elementAt(0) == first; i++)
			Thread.sleep(50);
		assertTrue(map.h_data.elementAt(0) != first);
		shows(canvas("2", "1/1", rows(1, 2)));
		// The status line shows "Now updating" during the reload and is cleared afterwards.
		assertEquals("showStatus Now updating\nshowStatus \n", page.log());
	}
}
