/**
 * Help texts of the key strip (cbtns10), shown in the status line while the mouse is over a key.
 * buttonHelp is indexed by the cbtns10 KEY_ ids; KEY_NONE (0) is a gap and has no text.
 */
public class bmristr {
  final String Copyright = 
    "Licensed Materials - Property of Acme Corp." + "   " +
    "26L4430" + " (C) Copyright Acme Corp. 1997, 1998" + "   " +
    "All rights reserved." + "   " +
    "US Government Users Restricted Rights" + " " +
    "Use, duplication or disclosure" + " " +
    "restricted by GSA ADP Schedule Contract with Acme Corp.";
  public final String[] buttonHelp = {
    "",
    "Ctrl key (held for the next key)",
    "Alt key (held for the next key)",
    "Kanji key",
    "Hankaku/Zenkaku key",
    "Muhenkan key",
    "Henkan key",
    "Insert key",
    "Enlarge the remote screen",
    "Reduce the remote screen",
    "Switch the way the screen is reduced",
    "Show the screen in 256 colors",
    "Switch the mouse mode",
    "File transfer",
    "End remote control",
    "GRPH key (held for the next key)",
    "Kana key",
    "NFER key",
    "XFER key",
    "Option key (held for the next key)",
    "Command key (held for the next key)",
    "Eisu key",
  };
}
