package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Stand-in for the browser: shows the applets of one page in one window.
 *
 *   applethost [-nolive] [-refuse] [-base DIR] [-page FILE] [-member NAME=VALUE]...
 *              CLASS [NAME=VALUE]... [CLASS [NAME=VALUE]...]...
 *
 * Each CLASS starts an applet, the NAME=VALUE after it are its PARAMs (width
 * and height size it). Code base is DIR (default .) as file://localhost/...,
 * document base DIR/FILE (default the first class + ".html"). -member sets a
 * page member, -nolive makes the page a browser without LiveConnect, -refuse
 * makes the browser refuse privileges. showStatus, showDocument and the page's
 * script calls are printed and kept in the page log.
 */
public class applethost extends printer implements AppletContext {
	private static Hashtable pages = new Hashtable();	// applet -> its page
	public boolean fNoLiveConnect = false;
	public static boolean fRefusePrivilege = false;
	public JSObject window = new JSObject(this);
	public Vector applets = new Vector();
	public Frame frame = new Frame("applet host");
	private URL codeBase, documentBase;
	private Hashtable streams = new Hashtable();

	public static void main(String args[]) throws Exception {
		final applethost page = start(args);
		page.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				page.close();
				System.exit(0);
			}
		});
	}

	public static applethost start(String args[]) throws Exception {
		applethost page = new applethost();
		String base = ".", file = null;
		Vector params = new Vector();
		int i = 0;
		for (; i < args.length && args[i].startsWith("-"); i++) {
			if (args[i].equals("-nolive"))
				page.fNoLiveConnect = true;
			else if (args[i].equals("-refuse"))
				fRefusePrivilege = true;
			else if (args[i].equals("-base"))
				base = args[++i];
			else if (args[i].equals("-page"))
				file = args[++i];
			else if (args[i].equals("-member")) {
				String m = args[++i];
				page.window.setMember(m.substring(0, m.indexOf('=')), m.substring(m.indexOf('=') + 1));
			} else
				throw new IllegalArgumentException("unknown setting " + args[i]);
		}
		for (; i < args.length; i++) {
			if (args[i].indexOf('=') < 0)
				params.addElement(new Hashtable());
			if (params.isEmpty())
				throw new IllegalArgumentException("no applet class before " + args[i]);
			Hashtable p = (Hashtable) params.lastElement();
			int eq = args[i].indexOf('=');
			if (eq < 0)
				p.put(" class", args[i]);
			else
				p.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		if (params.isEmpty())
			throw new IllegalArgumentException("no applet class given");
		String dir = new File(base).getCanonicalPath().replace(File.separatorChar, '/');
		if (!dir.endsWith("/"))
			dir += "/";
		page.codeBase = new URL("file", "localhost", dir);
		if (file == null)
			file = ((Hashtable) params.firstElement()).get(" class") + ".html";
		page.documentBase = new URL(page.codeBase, file);

		page.frame.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (i = 0; i < params.size(); i++) {
			Hashtable p = (Hashtable) params.elementAt(i);
			Applet applet = (Applet) Class.forName((String) p.get(" class")).newInstance();
			applet.setStub(page.new stub(applet, p));
			applet.setPreferredSize(new Dimension(Integer.parseInt(param(p, "width", "400")),
				Integer.parseInt(param(p, "height", "300"))));
			pages.put(applet, page);
			page.applets.addElement(applet);
			page.frame.add(applet);
		}
		// a browser makes the applets' peers, runs init() and only then shows them
		page.frame.pack();
		for (i = 0; i < page.applets.size(); i++) {
			Applet applet = (Applet) page.applets.elementAt(i);
			applet.init();
			applet.validate();
		}
		page.frame.setVisible(true);
		for (i = 0; i < page.applets.size(); i++)
			((Applet) page.applets.elementAt(i)).start();
		page.frame.validate();
		return page;
	}

	private static String param(Hashtable p, String name, String dflt) {
		String s = (String) p.get(name);
		return s == null ? dflt : s;
	}

	public static applethost pageOf(Applet applet) {
		return (applethost) pages.get(applet);
	}

	/** Leaves the page: stop() and destroy() each applet, and close the window. */
	public void close() {
		for (int i = 0; i < applets.size(); i++) {
			Applet applet = (Applet) applets.elementAt(i);
			applet.stop();
			applet.destroy();
			pages.remove(applet);
		}
		frame.dispose();
		fRefusePrivilege = false;
	}




	// AppletContext
	public AudioClip getAudioClip(URL url) {
		// Gives null, where a browser gives a clip that plays the URL's sound.
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		for (int i = 0; i < applets.size(); i++) {
			Applet applet = (Applet) applets.elementAt(i);
			if (name.equals(applet.getParameter("name")))
				return applet;
		}
		return null;
	}

	public Enumeration getApplets() {
		return applets.elements();
	}

	public void showDocument(URL url) {
		print("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		print("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		print("showStatus " + status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}

	class stub implements AppletStub {
		private Applet applet;
		private Hashtable params;

		stub(Applet applet, Hashtable params) {
			this.applet = applet;
			this.params = params;
		}

		public boolean isActive() {
			// True from before init() until close(), where a browser marks an applet active only
			// between start() and stop().
			return pages.get(applet) != null;
		}

		public URL getDocumentBase() {
			return documentBase;
		}

		public URL getCodeBase() {
			return codeBase;
		}

		public String getParameter(String name) {
			return (String) params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return applethost.this;
		}

		public void appletResize(int width, int height) {
			applet.setPreferredSize(new Dimension(width, height));
			frame.pack();
		}
	}
}
