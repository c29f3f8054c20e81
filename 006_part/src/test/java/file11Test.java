import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.applethost;
import standin.filehost;

public class file11Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File remote, local;
	filehost host;
	applethost page;
	file11 ft;

	/** Host drive C: a\sub\x.txt, b\, one.txt, two.txt; D: and the local side: one.txt, l\l.txt. */
	@Before
	public void folders() throws Exception {
		remote = tmp.newFolder("remote");
		local = tmp.newFolder("local");
		new File(remote, "a/sub").mkdirs();
		new File(remote, "b").mkdir();
		new File(local, "l").mkdir();
		write(new File(remote, "a/sub/x.txt"), "x");
		write(new File(remote, "one.txt"), "host one");
		write(new File(remote, "two.txt"), "host two");
		write(new File(local, "one.txt"), "guest one");
		// 40000 bytes make about ten 4096-byte blocks. r.bin takes 30000 of them from offset 1, so
		// the two files differ.
		byte[] b = new byte[40000];	// some blocks
		new Random(1).nextBytes(b);
		new FileOutputStream(new File(local, "l/l.bin")).write(b);
		new FileOutputStream(new File(remote, "a/sub/r.bin")).write(b, 1, 30000);
	}

	@After
	public void close() {
		if (page != null)
			page.close();
		if (host != null)
			host.close();
	}

	static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes());
		out.close();
	}

	/** Starts the file host (more settings in hostArgs) and file11 on a page (members, params). */
	void start(String hostArgs, String members, String params) throws Exception {
		// Host drive C: is the remote folder and D: is the temporary root, so the host has two
		// drives.
		host = filehost.start((hostArgs + " -port 0 C:=" + remote + " D:=" + tmp.getRoot()).trim().split(" "));
		page = applethost.start((members + " file11 width=800 height=550 ControlPort="
			+ host.getControlPort() + " " + params).trim().split(" "));
		ft = (file11) page.applets.elementAt(0);
	}

	/** Starts as start(), then, once the host's C:\\ and the local root show, opens folder dir. */
	void startIn(File dir, String hostArgs, String members, String params) throws Exception {
		start(hostArgs, members, params);
		until("C:\\ [a, b] [one.txt ");
		until("| / [");
		enter(ft.tf_local, dir.getPath());
		until("| " + dir + "/ [");
	}

	/** Both sides as the window shows them: path, folders, files. */
	String view() {
		return ft.tf_remote.getText() + " " + items(ft.dir_remote) + " " + items(ft.file_remote)
			+ " | " + ft.tf_local.getText() + " " + items(ft.dir_local) + " " + items(ft.file_local);
	}

	static String items(List l) {
		return Arrays.asList(l.getItems()).toString();
	}

	/** Waits until the worker is done and the window shows text (and a listing in paint is done). */
	String until(String text) throws Exception {
		for (int i = 0; i < 500; i++, Thread.sleep(20))
			if (!ft.fsendblock && view().indexOf(text) >= 0) {
				// Waits until the AWT events already queued, such as a repaint, have run.
				EventQueue.invokeAndWait(new Thread());
				return view();
			}
		fail(text + " not in " + view());
		return null;
	}

	/** Enter in a path field. */
	void enter(java.awt.TextField tf, String path) {
		tf.setText(path);
		// Calls the listener directly, as Enter in the field would.
		ft.actionPerformed(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, path));
	}

	/** A click on a button of the window (drawn on the applet at x, y). */
	void press(int x, int y) {
		// Buttons are drawn on the applet, so a click is a mouse down and up at their position.
		ft.myMouseDown(x, y);
		ft.myMouseUp(x, y);
	}

	/** Presses YES, YESTOALL, NO or OK in the question or message box that shows; its text. */
	String answer(String command) throws Exception {
		for (int i = 0; i < 500; i++, Thread.sleep(20)) {
			Window[] w = Window.getWindows();
			for (int k = 0; k < w.length; k++)
				if (w[k] instanceof infBox11 && w[k].isShowing()) {
					infBox11 box = (infBox11) w[k];
					// Waits 200 ms so the modal box is really waiting before it is answered.
					Thread.sleep(200);	// as a user, not before the modal box waits
					box.actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, command));
					// The box shows its text in label or in label1.
					return (box.label != null ? box.label : box.label1).getText();
				}
		}
		fail("no box");
		return null;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	/** A double click on line i of a folder list. */
	static void open(List l, int i) {
		l.select(i);
		// clickCount 2 makes this a double click.
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
	}

	@Test
	public void logsOnAndBrowsesBothSides() throws Exception {
		startIn(local, "-user u1 -password pw", "-member appletSize=u1 -member appletPosition=pw", "SSL=off");
		assertTrue(host.log(), host.log().indexOf("logon u1 accepted") > 0);
		assertEquals(2, ft.cv_remote.drive_num);
		// "host one" is 8 bytes; the name is padded with spaces, then come the size and a date as
		// yyyy/mm/dd hh:mm.
		assertTrue(ft.file_remote.getItem(0), ft.file_remote.getItem(0).matches("one.txt {21}8 bytes \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		until(local + "/ [.., l] [one.txt ");
		enter(ft.tf_remote, "C:\\a");
		until("C:\\a\\ [.., sub] []");
		open(ft.dir_remote, 1);
		until("C:\\a\\sub\\ [..] [r.bin ");
		open(ft.dir_remote, 0);
		until("C:\\a\\ [.., sub] []");
		open(ft.dir_local, 1);
		until(new File(local, "l") + "/ [..] [l.bin ");
	}

	@Test
	public void localFolderGoneOrUnlistableAndMacDates() throws Exception {
		startIn(local, "", "", "SSL=off");
		new File(local, "l/l.bin").delete();
		new File(local, "l").delete();
		// The folder was removed after it was listed.
		open(ft.dir_local, 1);	// gone since it was listed: the folder stays
		until("| " + local + "/ [.., l] [one.txt ");
		// /dev/null is no folder, so list() gives null and only ".." shows.
		enter(ft.tf_local, "/dev/null");	// no list to read: shows empty
		until("| /dev/null/ [..] []");
		File longer = new File(local, "a_name_of_over_twenty_bytes.txt");
		write(longer, "x");
		longer.setLastModified(new File(local, "one.txt").lastModified());
		ft.os_id = 4;	// its time offset, for long names as for short
		ft.dir_local.getFlist(local.getPath());
		String[] f = ft.file_local.getItems();
		// The last 16 characters are the date, so equal times must give equal dates whatever the
		// name length.
		assertEquals(f[0].substring(f[0].length() - 16), f[1].substring(f[1].length() - 16));
	}

	@Test
	public void sslLogonListsTheSame() throws Exception {
		String keystore = new File(tmp.getRoot(), "host.p12").getPath();
		System.setProperty("javax.net.ssl.trustStore", keystore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		String pw = "pw3456789012345678901";	// over 20 bytes: its first 16 count
		startIn(local, "-ssl " + keystore + " changeit -user u1 -password " + pw,
			"-member appletSize=u1 -member appletPosition=" + pw, "SSL=on");
	}

	@Test
	public void failedLogonNoHostAndRefusedPrivilege() throws Exception {
		start("-user u1 -password pw", "-member appletSize=u1 -member appletPosition=wrong", "SSL=off");
		assertTrue(page.waitFor("eval notifyConnectionFailure()", 5000));
		assertTrue(host.log(), host.log().indexOf("logon u1 rejected") > 0);
		assertTrue(ft.fsendblock);	// the "Connection failed" look takes no more clicks
		host.close();
		page.close();

		// The host is closed, so this logon finds nothing at the port.
		page = applethost.start(("file11 SSL=off ControlPort=" + host.getControlPort()).split(" "));
		assertTrue(page.waitFor("eval notifyConnectionFailure()", 5000));
		page.close();

		page = applethost.start(new String[] { "-refuse", "file11", "SSL=off" });
		// With the privilege refused, the page is sent to nscert.html and nothing else is logged.
		assertTrue(page.log(), page.log().matches("showDocument file://localhost/.*/nscert.html\n"));
	}

	@Test
	public void copiesFilesBothWays() throws Exception {
		startIn(new File(local, "l"), "", "", "SSL=off");
		ft.file_remote.select(0);
		press(400, 344);	// remote -> local
		until("[l.bin ");
		assertEquals("host one", read(new File(local, "l/one.txt")));
		ft.file_local.select(0);
		press(400, 392);	// local -> remote
		until("[l.bin ");
		assertEquals(read(new File(local, "l/l.bin")), read(new File(remote, "l.bin")));
	}

	@Test
	public void copiesFoldersBothWays() throws Exception {
		startIn(local, "", "", "SSL=off");
		ft.dir_remote.select(0);
		press(400, 194);	// remote folder -> local
		until(" [.., a, l] ");
		assertEquals(read(new File(remote, "a/sub/r.bin")), read(new File(local, "a/sub/r.bin")));
		ft.dir_local.select(2);
		press(400, 242);	// local folder -> remote
		until("C:\\ [a, b, l] ");
		assertEquals(read(new File(local, "l/l.bin")), read(new File(remote, "l/l.bin")));
	}

	@Test
	public void overwriteQuestionAndAbort() throws Exception {
		startIn(local, "", "", "SSL=off");
		press(680, 280);	// remote select all, copy both: one.txt is there, two.txt not
		// An empty text only waits for the worker to finish.
		until("");
		press(400, 344);
		// NO keeps the local one.txt; two.txt did not exist locally and is copied without a
		// question.
		assertEquals("one.txt", answer("NO"));
		until("");
		assertEquals("guest one", read(new File(local, "one.txt")));
		assertEquals("host two", read(new File(local, "two.txt")));

		ft.lf_check.setState(true);	// multi-select both local files: the host asks for each
		ft.itemStateChanged(new ItemEvent(ft.lf_check, ItemEvent.ITEM_STATE_CHANGED, ft.lf_check, ItemEvent.SELECTED));
		ft.file_local.select(0);
		ft.file_local.select(1);
		press(400, 392);
		// Both files exist on the host; YES to ALL also answers the second question.
		assertEquals("one.txt", answer("YESTOALL"));
		assertTrue(host.waitFor("PUT_FILE two.txt", 5000));
		until("");
		assertEquals("guest one", read(new File(remote, "one.txt")));

		RandomAccessFile big = new RandomAccessFile(new File(remote, "big.bin"), "rw");
		// A 64 MiB file keeps the copy running long enough to cancel it midway.
		big.setLength(64 << 20);
		big.close();
		press(610, 280);	// remote reload
		until("[big.bin ");
		ft.file_remote.select(0);
		press(400, 344);
		File copy = new File(local, "big.bin");
		// Waits until the first block is written, up to about 5 s.
		for (int i = 0; i < 5000 && copy.length() == 0; i++)
			Thread.sleep(1);
		// Component 2 of the status panel is its cancel button.
		Button abort = (Button) ft.status_panel.getComponent(2);
		abort.dispatchEvent(new ActionEvent(abort, ActionEvent.ACTION_PERFORMED, "Cancel"));
		assertTrue(host.waitFor("abort big.bin", 5000));
		until("[one.txt ");
		// The partial copy is deleted after the abort.
		assertTrue(!copy.exists());
	}

	@Test
	public void makesFoldersAndShowsHostErrors() throws Exception {
		startIn(local, "", "", "SSL=off");
		ft.tf_local.setText(new File(local, "nl").getPath());
		press(350, 280);	// local mkdir
		until(local + "/ [.., l, nl] ");
		ft.tf_remote.setText("C:\\nr");
		press(750, 280);	// remote mkdir
		until("C:\\ [a, b, nr] ");
		assertTrue(new File(remote, "nr").isDirectory());

		ft.tf_remote.setText("C:\\nr");
		// The folder now exists, so the host refuses to make it again.
		press(750, 280);
		assertEquals(mri.strError[2], answer("OK"));
		until("C:\\ [a, b, nr] ");
		enter(ft.tf_remote, "C:\\missing");
		// A missing folder is refused, and the old folder stays.
		assertEquals(mri.strError[1], answer("OK"));
		until("C:\\ [a, b, nr] ");
		enter(ft.tf_remote, "");	// no drive: back to the current folder
		until("C:\\ [a, b, nr] ");
	}

	@Test
	public void buttonsShowPressedOneAfterAnother() throws Exception {
		// A solid red image is used as the pressed reload button, so its pixels show when it is
		// drawn.
		BufferedImage red = new BufferedImage(72, 24, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 72, 24);
		new File(tmp.getRoot(), "file").mkdir();
		ImageIO.write(red, "gif", new File(tmp.getRoot(), "file/reload1.gif"));	// pressed reload
		// -base points the page at the temporary root, where file/reload1.gif is loaded from.
		start("", "-base " + tmp.getRoot(), "SSL=off");
		until("C:\\ [a, b] ");
		press(200, 280);	// local reload
		until("");
		ft.myMouseDown(610, 280);	// remote reload, held
		// While the button is held, its pressed image must be drawn into bg; waits up to about 5
		// s.
		for (int i = 0; i < 250 && ((BufferedImage) ft.bg).getRGB(610, 282) != 0xffff0000; i++)
			Thread.sleep(20);
		assertEquals(0xffff0000, ((BufferedImage) ft.bg).getRGB(610, 282));
		ft.myMouseUp(610, 280);
		until("C:\\ [a, b] ");
	}
}
