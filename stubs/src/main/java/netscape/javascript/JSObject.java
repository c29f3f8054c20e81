package netscape.javascript;

import java.applet.Applet;
import java.util.Hashtable;

import standin.applethost;

/**
 * Stand-in for the browser's LiveConnect class: the script window of the page
 * that the applet host (standin.applethost) shows. Functions called on it are
 * printed on the host's page log; members are kept on the page.
 */
public class JSObject {
	private applethost page;
	private Hashtable members = new Hashtable();

	public JSObject(applethost page) {
		this.page = page;
	}

	/** The page window of the applet; throws as a browser without LiveConnect. */
	public static JSObject getWindow(Applet applet) {
		applethost page = applethost.pageOf(applet);
		if (page == null || page.fNoLiveConnect)
			throw new RuntimeException("no JavaScript window for this applet");
		return page.window;
	}

	/**
	 * Runs nothing and gives null, where a browser runs the script function and gives its result.
	 */
	public Object call(String name, Object args[]) {
		StringBuffer s = new StringBuffer(name + "(");
		for (int i = 0; args != null && i < args.length; i++)
			s.append((i > 0 ? ", " : "") + args[i]);
		page.print("call " + s + ")");
		return null;
	}

	public Object eval(String script) {
		page.print("eval " + script);
		return null;
	}

	public Object getMember(String name) {
		return members.get(name);
	}

	public void setMember(String name, Object value) {
		page.print("setMember " + name + " = " + value);
		members.put(name, value);
	}
}
