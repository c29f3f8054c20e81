import java.awt.List;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Worker of the transfer window: each button, drive, list and path field of file11 starts one
 * (mode 0 to 15), and it holds fsendblock while it works. Every message, both ways, is framed as
 * the host's introduction: code, 0, LE16 packet length (6 + data), LE16 data length, data.
 * Host paths and names are Windows paths in SJIS (J2S / S2J).
 *   SEND_RELOAD path: RECEIVE_DRIVE_LIST letters, then as SEND_SHOW_LIST (empty: first drive)
 *   SEND_SHOW_LIST path: RECEIVE_DIR_LIST name.., RECEIVE_FILE_LIST line.., RECEIVE_END
 *   SEND_MKDIR path, SEND_PUT_DIR name: RECEIVE_END
 *   SEND_START folder .. SEND_END: a copy in that host folder (no answer)
 *   SEND_GET_FILE name, SEND_GET_DIR name: RECEIVE_DIR_COPY name.., RECEIVE_FILE_COPY LE32 size
 *     name (SEND_OK, or SEND_NG skips; then blocks RECEIVE_FILE_COPY data each answered SEND_OK,
 *     or SEND_NG aborts, and an empty one).., RECEIVE_END
 *   SEND_PUT_FILE name: [RECEIVE_ASK name, SEND_OK / SEND_NG] RECEIVE_START (then blocks
 *     SEND_NEW data, SEND_OK at the end or SEND_NG aborts) RECEIVE_END; RECEIVE_END if skipped
 * Any answer may be RECEIVE_ERROR_MSG n (mri.strError[n]); RECEIVE_TERMINATE: the host closed.
 */
public class netio11 extends Thread {
	/**
	 * Static, so all workers in the VM share it: only one of them talks on the connection at a
	 * time.
	 */
	static Object lock = new Object();
	/**
	 * A sent frame is at most 4096 + 6 bytes, far below the LE16 length limit of 65535.
	 */
	final int BLOCK = 4096;	// a block and its header fit file11's buffered stream
	final byte[] none = new byte[0];
	file11 p;
	DataInputStream is;
	DataOutputStream os;
	String path;
	int mode;
	byte[] data;		// data of the last frame read
	char[] drives;	// last RECEIVE_DRIVE_LIST
	boolean fyesall = false;

	public netio11(file11 parent, DataInputStream is, DataOutputStream os, int mode) {
		this(parent, is, os, null, mode);
	}

	public netio11(file11 parent, DataInputStream is, DataOutputStream os, String path, int mode) {
		p = parent;
		this.is = is;
		this.os = os;
		this.path = path;
		this.mode = mode;
		// Set before the thread starts, so file11 refuses further clicks at once. run sets it
		// again after waiting for the lock.
		p.fsendblock = true;
		start();
	}

	public void run() {
		synchronized (lock) {
			// This returns before the try, so finally never runs and fsendblock stays true: the
			// window stays blocked.
			if (p.fdisconnect)
				return;
			p.fsendblock = true;
			p.fcancel = false;
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
			try {
				work();
			} catch (IOException ioe) {
				// the host has closed
				p.fdisconnect = true;
				// Any IOException ends here, including RECEIVE_TERMINATE thrown by read().
				p.cv_remote.disconnect_bg();
				p.notifyDisconnect();
			} finally {
				PrivilegeManager.disablePrivilege("UniversalFileRead");
				PrivilegeManager.disablePrivilege("UniversalFileWrite");
				p.status_panel.setVisible(false);
				// After a disconnect the window stays blocked; otherwise clicks are taken again.
				p.fsendblock = p.fdisconnect;
			}
		}
	}

	void work() throws IOException {
		String lcur = p.dir_local.getCurrentDir();
		String rcur = p.dir_remote.getCurrentDir();
		switch (mode) {
			case 0:		// after logon: the host's drives and the first one's root
				if (list(p.SEND_RELOAD, "")) {
					p.cv_remote.init_drive(drives.length, drives);
					// drives[0] is the first drive letter from RECEIVE_DRIVE_LIST.
					p.cv_remote.set_Action(drives[0]);
					p.dir_remote.setDir(drives[0] + ":\\");
				}
				break;
			case 1:
				p.dir_local.dir_Up();
				break;
			case 2:
				p.dir_local.dir_Root();
				break;
			case 3:
				p.cv_local.reload_drive();
				break;
			case 4:
				p.file_local.selectAll();
				break;
			case 5:		// the folder typed in the path field beyond the current one
			case 10:
				String dir = mode == 5 ? lcur : rcur;
				String text = (mode == 5 ? p.tf_local : p.tf_remote).getText();
				// The text must start with the current folder and go beyond it. For example,
				// current "C:\" and text "C:\nr" make "C:\nr", while "C:\" alone gives the hint.
				if (!text.startsWith(dir) || text.length() <= dir.length()) {
					message(mri.strMkdirHint);
				} else if (mode == 5) {
					if (!new File(text).mkdir())
						message(mri.strError[2]);
				} else {
					send(p.SEND_MKDIR, p.J2S(text));
					// On failure, data[0] of the answer is the error index.
					if (read() != p.RECEIVE_END)
						message(mri.strError[data[0]]);
				}
				// Both sides are relisted, even after a failure.
				reload(rcur);
				break;
			case 6:
				p.dir_remote.dir_Up();
				break;
			case 7:
				p.dir_remote.dir_Root();
				break;
			case 8:
				if (list(p.SEND_RELOAD, rcur))
					p.cv_remote.reload_drive(drives.length, drives, drives[0]);
				break;
			case 9:		// file11 ticks lf_check for 4 itself
				p.rf_check.setState(true);
				p.file_remote.selectAll();
				break;
			case 11:	// selected remote files into the local folder
			case 12:	// selected local files into the remote folder
			case 13:	// selected remote folder with its contents into the local folder
			case 14:	// and the local one into the remote folder
				List from = mode == 11 ? p.file_remote : mode == 12 ? p.file_local
					: mode == 13 ? (List) p.dir_remote : p.dir_local;
				String[] items = from.getSelectedItems();
				p.status_panel.setVisible(true);
				// Every item of this copy goes to or from this host folder, until SEND_END.
				send(p.SEND_START, p.J2S(rcur));
				for (int i = 0; i < items.length && !p.fcancel; i++) {
					// File lines carry size and date, so fname cuts them off. Folder lists hold
					// bare names.
					String name = mode < 13 ? fname(items[i]) : items[i];
					if (name.equals(".."))
						continue;
					if (mode == 12 || mode == 14) {
						put(new File(lcur, name), name);
					} else {
						send(mode == 11 ? p.SEND_GET_FILE : p.SEND_GET_DIR, p.J2S(name));
						get(lcur);
					}
				}
				// Sent after a cancel too, so the host ends the copy.
				send(p.SEND_END, none);
				reload(rcur);
				break;
			case 15:	// change the remote folder; a refusal leaves the old one
				boolean listed = list(p.SEND_SHOW_LIST, path);
				p.cv_remote.set_Action(listed);
				p.cv_remote.set_TextField(listed);
				if (listed)
					p.dir_remote.setDir();
				// Cleared whether or not the folder could be listed.
				p.dir_remote.fAct = false;
				break;
		}
	}

	// lists a host folder into dir_remote and file_remote, sorted as rdList11 does
	boolean list(byte code, String dir) throws IOException {
		Vector dirs = new Vector(), files = new Vector();
		send(code, p.J2S(dir));
		for (int c; (c = read()) != p.RECEIVE_END; ) {
			if (c == p.RECEIVE_DRIVE_LIST)
				drives = new String(data, "ISO-8859-1").toCharArray();
			else if (c == p.RECEIVE_DIR_LIST)
				dirs.addElement(p.S2J(data));
			else if (c == p.RECEIVE_FILE_LIST)
				files.addElement(p.S2J(data));
			else {
				message(mri.strError[data[0]]);
				return false;
			}
		}
		// An empty path means the first drive's root; it only decides whether ".." is shown.
		if (dir.length() == 0)
			dir = drives[0] + ":\\";
		// ".." is listed only below a drive root.
		fill(p.dir_remote, dirs, !p.dir_remote.isRoot(dir));
		fill(p.file_remote, files, false);
		return true;
	}

	void fill(List l, Vector v, boolean up) {
		String[] a = new String[v.size()];
		v.copyInto(a);
		// Both lists use dir_remote's sort order.
		p.dir_remote.sort(a);
		l.removeAll();
		if (up)
			l.add("..");
		for (int i = 0; i < a.length; i++)
			l.add(a[i]);
	}

	void reload(String rcur) throws IOException {
		p.dir_local.getFlist(p.dir_local.getCurrentDir());
		if (list(p.SEND_SHOW_LIST, rcur))
			p.dir_remote.setDir(rcur);
	}

	// the items the host sends for SEND_GET_FILE / SEND_GET_DIR, into the local folder dir
	void get(String dir) throws IOException {
		for (int c; (c = read()) != p.RECEIVE_END; ) {
			if (c == p.RECEIVE_DIR_COPY) {
				new File(dir, local(data, 0)).mkdir();
			} else if (c == p.RECEIVE_FILE_COPY) {
				// Size is LE32, with the top byte widened to long so it never turns negative. For
				// example, bytes 00 00 00 80 give 2147483648.
				long size = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (long) (data[3] & 0xff) << 24;
				String name = local(data, 4);
				File f = new File(dir, name);
				FileOutputStream out = null;
				status(name, 0, size);
				// Only an existing file raises the question; NO leaves out null, so SEND_NG skips
				// the file.
				if (!f.exists() || ask(name)) {
					try {
						out = new FileOutputStream(f);
					} catch (IOException ioe) {
						message(mri.strError[3]);
					}
				}
				send(out == null ? p.SEND_NG : p.SEND_OK, none);
				// An empty RECEIVE_FILE_COPY ends the file. Once out is null (cancel or skip),
				// nothing more is read.
				for (long done = 0; out != null && read() == p.RECEIVE_FILE_COPY && data.length > 0; ) {
					out.write(data);
					status(name, done += data.length, size);
					if (!p.fcancel) {
						send(p.SEND_OK, none);
					} else {
						// SEND_NG aborts the host's sending; the partial local file is then
						// deleted.
						send(p.SEND_NG, none);
						out.close();
						f.delete();
						out = null;
					}
				}
				if (out != null)
					out.close();
			} else {
				message(mri.strError[data[0]]);
				return;
			}
		}
	}

	// sends a local file, or a folder with its contents, as name in the host's folder
	void put(File f, String name) throws IOException {
		if (f.isDirectory()) {
			send(p.SEND_PUT_DIR, p.J2S(name));
			if (read() != p.RECEIVE_END) {
				message(mri.strError[data[0]]);
				return;
			}
			String[] names = f.list();
			// File.list gives null for a folder that cannot be read.
			if (names == null) {
				message(mri.strError[4]);
				return;
			}
			for (int i = 0; i < names.length && !p.fcancel; i++)
				put(new File(f, names[i]), name + "\\" + names[i]);
			return;
		}
		FileInputStream in;
		try {
			in = new FileInputStream(f);
		} catch (IOException ioe) {
			message(mri.strError[4]);
			return;
		}
		status(name, 0, f.length());
		send(p.SEND_PUT_FILE, p.J2S(name));
		int c = read();
		if (c == p.RECEIVE_ASK) {
			send(ask(name) ? p.SEND_OK : p.SEND_NG, none);
			c = read();
		}
		if (c == p.RECEIVE_START) {
			byte[] b = new byte[BLOCK];
			long done = 0;
			// in.read returns -1 at end of file, which ends the loop, as does a cancel.
			for (int n; !p.fcancel && (n = in.read(b)) > 0; ) {
				send(p.SEND_NEW, b, n);
				status(name, done += n, f.length());
			}
			// SEND_OK closes the host file, SEND_NG aborts it.
			send(p.fcancel ? p.SEND_NG : p.SEND_OK, none);
			c = read();
		}
		in.close();
		// A skipped file answers RECEIVE_END directly; anything else carries an error index.
		if (c != p.RECEIVE_END)
			message(mri.strError[data[0]]);
	}

	// the overwrite question; YES to ALL answers the rest of this copy
	boolean ask(String name) {
		if (fyesall)
			return true;
		// -1 marks no answer yet. After the box, a value above 0 is yes and 2 is yes to all.
		p.set_ret_value(-1);
		new infBox11(p.getFrame(), mri.strAskTitle, name, mri.strAskExists, p, true).setVisible(true);
		// fyesall lives in this worker, so YES to ALL lasts for one copy only.
		fyesall = p.dlg_return_value == 2;
		return p.dlg_return_value > 0;
	}

	void message(String text) {
		new infBox11(p.getFrame(), mri.strErrorTitle, text, p).setVisible(true);
	}

	void status(String name, long done, long size) {
		p.status_panel.setLabel(name, done + " / " + size + " bytes");
	}

	// the name of a file line "name  size bytes date" of lfList11 / rfList11
	String fname(String line) {
		// For example, "one.txt   8 bytes ..." gives "one.txt   8"; stepping back over the spaces
		// before the size leaves "one.txt".
		String s = line.substring(0, line.lastIndexOf(" bytes "));
		int i = s.lastIndexOf(' ');
		while (i > 0 && s.charAt(i - 1) == ' ')
			i--;
		return s.substring(0, i);
	}

	// a host name from data[off..] as a local path
	String local(byte[] b, int off) {
		// The name runs from off to the end of the frame; host backslashes become the local
		// separator.
		return p.S2J(Arrays.copyOfRange(b, off, b.length)).replace('\\', File.separatorChar);
	}

	int read() throws IOException {
		byte[] h = new byte[6];
		is.readFully(h);
		// Only the data length in bytes 4 and 5 is used; the packet length in bytes 2 and 3 is not
		// checked.
		data = new byte[(h[4] & 0xff) | (h[5] & 0xff) << 8];
		is.readFully(data);
		// The whole frame is consumed before a TERMINATE ends the worker.
		if (h[0] == p.RECEIVE_TERMINATE)
			throw new IOException("terminated");
		return h[0];
	}

	void send(byte code, byte[] b) throws IOException {
		send(code, b, b.length);
	}

	void send(byte code, byte[] b, int n) throws IOException {
		os.write(code);
		os.write(0);
		// write(int) keeps the low 8 bits, giving little-endian order. For n = 4096 the bytes are
		// 06 10 then 00 10.
		os.write(n + 6);
		os.write(n + 6 >> 8);
		os.write(n);
		os.write(n >> 8);
		os.write(b, 0, n);
		os.flush();
	}
}
