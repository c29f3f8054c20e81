import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.javascript.JSObject;

/**
 * Applet that determines whether the current JDK is sufficient to run the
 * client, and redirects to the appropriate HTML page.
 */
public final class jdkcheck
extends Applet
{
  private final String copyright =
      "Licensed Materials - Property of Example Corp   26L4430 (C) Copyright Example Corp. 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * These suffixes form page names such as "mainp11.html".
   */
  private static final String JDK10 = "10";
  private static final String JDK11 = "11";
  
  /**
   * Called when the applet is first loaded. Does nothing.
   */
  public synchronized void init()
  {
  }

  /**
   * Called when the applet is destroyed. Does nothing.
   */
  public synchronized void destroy()
  {
  }

  /**
   * Called when the applet is started. Picks the start page for this
   * environment and JDK version and shows it.
   */
  public synchronized void start()
  {
    JSObject window;
    try {
      window = JSObject.getWindow(this);
    } catch (Exception e) {
      window = null;
    }

    /* Strip off the file name to get the HTML base */
    String documentBase = getDocumentBase().toString();
    String htmlBase = documentBase.substring(0, documentBase.lastIndexOf('/') + 1);
    URL target;
    try {
      String osName = System.getProperty("os.name");
      String javaVersion = System.getProperty("java.version");
 
      // A null window means JavaScript access to the page is unavailable, so the "ictrl" page is
      // chosen; OS/2 below 1.1.7 and Mac OS also get it. The version test is a string comparison,
      // so a two-digit level such as "1.1.10", which sorts below "1.1.7", is taken out of it.
      if (window == null ||
          (osName.compareTo("OS/2") == 0 && javaVersion.compareTo("1.1.7") < 0
           && !(javaVersion.startsWith("1.1.") && javaVersion.length() > 5
                && Character.isDigit(javaVersion.charAt(5)))) ||
          osName.compareTo("Mac OS") == 0) {
        target = new URL(htmlBase + "ictrl" + getVersionString() + ".html");
      } else {
        target = new URL(htmlBase + "mainp" + getVersionString() + ".html");
      }
    } catch (MalformedURLException e) {
      // A null target is still passed to showDocument below.
      target = null;
    }
    getAppletContext().showDocument(target);
  }
  
  /**
   * Called when the applet is stopped. Does nothing.
   */
  public synchronized void stop()
  {
  }

  /**
   * Gets the applet info.
   * @return the applet info
   */
  public String getAppletInfo()
  {
    return "Example Corp Desktop On-Call JDK version checker";
  }

  /**
   * Private utility method to detect what version of Java is available.
   * @return "11" if the JDK 1.1 features are available, otherwise "10"
   */
  private String getVersionString() {
    String version = JDK10;

    // Only "java.version" strings starting with "1.1" are probed further; any other value,
    // including a later release such as "1.2", keeps the "10" result.
    if ((System.getProperty("java.version")).startsWith("1.1")) {
      try {
        /*
         * Check for existence of java.awt.AWTEvent class.
         * ClassNotFoundException thrown if not present.
         */
        Class.forName("java.awt.AWTEvent");

        /*
         * Check for existence of java.awt.event.ActionEvent class.
         * ClassNotFoundException thrown if not present.
         */
        Class.forName("java.awt.event.ActionEvent");

        /*
         * Check that getSize() is available.
         */
        getSize();

        // Reached only when both classes load and getSize() returns without throwing; any
        // exception leaves "10".
        version = JDK11;
      } catch (Exception e) {
      } 
    }
    return version;
  }
}
