import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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
		write(new File(local, "l/l.txt"), "guest l");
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
		host = filehost.start((hostArgs + " -port 0 C:=" + remote + " D:=" + tmp.getRoot()).trim().split(" "));
		page = applethost.start((members + " file11 width=800 height=550 ControlPort="
			+ host.getControlPort() + " " + params).trim().split(" "));
		ft = (file11) page.applets.elementAt(0);
	}

	/** Both sides as the window shows them: path, folders, files. */
	String view() {
		return ft.tf_remote.getText() + " " + items(ft.dir_remote) + " " + items(ft.file_remote)
			+ " | " + ft.tf_local.getText() + " " + items(ft.dir_local) + " " + items(ft.file_local);
	}

	static String items(List l) {
		return Arrays.asList(l.getItems()).toString();
	}

	/** Waits until the worker is done and the window shows text. */
	String until(String text) throws Exception {
		for (int i = 0; i < 500; i++, Thread.sleep(20))
			if (!ft.fsendblock && view().indexOf(text) >= 0)
				return view();
		fail(text + " not in " + view());
		return null;
	}

	/** Enter in a path field. */
	void enter(java.awt.TextField tf, String path) {
		tf.setText(path);
		ft.actionPerformed(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, path));
	}

	/** A double click on line i of a folder list. */
	static void open(List l, int i) {
		l.select(i);
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
	}

	@Test
	public void logsOnAndBrowsesBothSides() throws Exception {
		start("-user u1 -password pw", "-member appletSize=u1 -member appletPosition=pw", "SSL=off");
		until("C:\\ [a, b] [one.txt ");
		assertTrue(ft.file_remote.getItem(0), ft.file_remote.getItem(0).matches("one.txt {21}8 bytes \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		assertTrue(host.log(), host.log().indexOf("logon u1 accepted") > 0);
		assertEquals(2, ft.cv_remote.drive_num);
		enter(ft.tf_remote, "C:\\a");
		until("C:\\a\\ [.., sub] []");
		open(ft.dir_remote, 1);
		until("C:\\a\\sub\\ [..] [x.txt ");
		open(ft.dir_remote, 0);
		until("C:\\a\\ [.., sub] []");

		until("| /");	// the local side starts at the root
		enter(ft.tf_local, local.getPath());
		until(" [.., l] [one.txt ");
		open(ft.dir_local, 1);
		until(new File(local, "l") + "/ [..] [l.txt ");
	}

	@Test
	public void sslLogonListsTheSame() throws Exception {
		String keystore = new File(tmp.getRoot(), "host.p12").getPath();
		System.setProperty("javax.net.ssl.trustStore", keystore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		start("-ssl " + keystore + " changeit", "", "SSL=on");
		until("C:\\ [a, b] [one.txt ");
	}

	@Test
	public void failedLogonNoHostAndRefusedPrivilege() throws Exception {
		start("-user u1 -password pw", "-member appletSize=u1 -member appletPosition=wrong", "SSL=off");
		assertTrue(page.waitFor("eval notifyConnectionFailure()", 5000));
		assertTrue(host.log(), host.log().indexOf("logon u1 rejected") > 0);
		assertTrue(ft.fsendblock);	// the "Connection failed" look takes no more clicks
		assertEquals(340, ft.cv_remote.bg.getWidth(null));
		host.close();
		page.close();

		page = applethost.start(("file11 SSL=off ControlPort=" + host.getControlPort()).split(" "));
		assertTrue(page.waitFor("eval notifyConnectionFailure()", 5000));
		page.close();

		page = applethost.start(new String[] { "-refuse", "file11", "SSL=off" });
		assertTrue(page.log(), page.log().matches("showDocument file://localhost/.*/nscert.html\n"));
	}
}
