import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

// A small applet to check the JVM version.
// We redirect from here to the page matching that version.

public final class lmapchk extends Applet {

    private final String copyright =
	"Licensed Materials - Property of Acme   26L4430" +
	" (C) Copyright Acme Corp. 1997, 1998" +
	"   All rights reserved." +
	"   US Government Users Restricted Rights" +
	" Use, duplication or disclosure" +
	"   restricted by GSA ADP Schedule Contract with Acme Corp.";

    private static final String JDK10 = "10";
    private static final String JDK11 = "11";
    
    public synchronized void init() {}

    public synchronized void destroy() {}

    public synchronized void start() {

	String documentBase = getDocumentBase().toString();
	// Keeps everything up to the last slash, so the map page is looked up beside the page holding
	// the applet.
	String htmlBase = documentBase.substring(0, documentBase.lastIndexOf('/') + 1);
	URL target;
	try {
	    target = new URL(htmlBase + "launch/map" + getVersionString() + ".html");
	} catch(MalformedURLException e) {
	    // On a malformed URL, target is left null and still passed to showDocument.
	    target = null;
	}
	getAppletContext().showDocument(target);
    }

    public synchronized void stop() {}

    public String getAppletInfo() {
	return "Acme Desktop On-Call JDK version checker";
    }

    /**
     * Returns "11" only on a 1.1 runtime that also has the 1.1 AWT API; anything else, including a
     * failed check, falls back to "10".
     */
    private String getVersionString() {

	String version = System.getProperty("java.version");
	if(version.startsWith("1.1")) {
	    try {
		// These fail on a runtime without the 1.1 AWT API
		Class.forName("java.awt.AWTEvent");
		Class.forName("java.awt.event.ActionEvent");
		// getSize() exists only in the 1.1 Component API, so calling it tests the running AWT too.
		getSize();
		return JDK11;
	    } catch(Exception e) {
	    }
	}
	return JDK10;
    }
}
