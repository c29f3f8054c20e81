/**
 * Holds fixed user-facing text as instance fields: a product name, status messages for a load
 * event and a disconnect, and the labels for a user ID and password dialog.
 */
public class mristr10 {
  /**
   * Package-private, unlike the public fields below, so code outside the package cannot read this
   * notice.
   */
  final String Copyright = 
    "Licensed Materials - Property of Example Vendor" + "   " +
    "26L4430" + " (C) Copyright Example Vendor 1997, 1998" + "   " +
    "All rights reserved." + "   " +
    "US Government Users Restricted Rights" + " " +
    "Use, duplication or disclosure" + " " +
    "restricted by GSA ADP Schedule Contract with Example Vendor.";
  public final String product = "Desktop On-Call";
  /**
   * Both status messages begin with a colon separator, so they read as a suffix to text placed
   * before them.
   */
  public final String detectMessage = " :  " + "JDK 1.0.x optimized applet was loaded.";
  public final String disconnectMessage = " :  " + "disconnected with remote machine.";
  public final String dialogTitle = "Input user ID, password";
  /**
   * Both labels are padded to ten characters, so their colons line up when shown one above the
   * other.
   */
  public final String dialogUserId = "user ID  :";
  public final String dialogPassword = "password :";
}
