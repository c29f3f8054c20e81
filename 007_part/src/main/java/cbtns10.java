/*
 * Applet that builds a single column of cbtn10 keys for an IBM, NEC or Mac keyboard layout, places
 * them with itself as layout manager, and passes key events on to page JavaScript. init reads the
 * page parameters, picks a pair of parallel image-name and key-id tables, creates a button for
 * each non-null entry, and treats each null entry as a gap between key groups. paint draws a
 * raised box behind each group, using the same spacing as layoutContainer. notifyEvent calls the
 * page's notifyKeyEvent function and then clears the modifier toggle keys, so modifiers act as
 * one-shot latches.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import netscape.javascript.JSObject;

public class cbtns10 extends Applet 
                     implements LayoutManager {
    static final String Copyright =
    "Licensed Materials - Property of Acme  " +
    " 26L4430 (C) Copyright Acme Corp. 1997, 1998  " +
    " All rights reserved.  " +
    " US Government Users Restricted Rights " +
    "Use, duplication or disclosure  " +
    " restricted by GSA ADP Schedule Contract with Acme Corp.";

    static final int KEY_NONE		= 0;
    static final int KEY_CONTROL	= 1;
    static final int KEY_ALT		= 2;
    static final int KEY_KANJI		= 3;
    static final int KEY_ZENHAN		= 4;
    static final int KEY_MUKENKAN	= 5;
    static final int KEY_HENKAN		= 6;
    static final int KEY_INSERT		= 7;
    static final int KEY_LARGE		= 8;
    static final int KEY_SMALL		= 9;
    static final int KEY_RESIZE		= 10;
    static final int KEY_256_COLOR	= 11;
    static final int KEY_MOUSE		= 12;
    static final int KEY_FILE		= 13;
    static final int KEY_QUIT		= 14;
    static final int KEY_GRAPH		= 15;
    static final int KEY_KANA		= 16;
    static final int KEY_NFER		= 17;
    static final int KEY_XFER		= 18;
    static final int KEY_OPTION		= 19;
    static final int KEY_COMMAND	= 20;
    static final int KEY_EISU		= 21;

    /**
     * A null image entry marks a group gap, and it must line up with KEY_NONE in the matching id
     * table, or init stops.
     */
    static final String[] keyGifIBM = {
	"ctrl.gif", "alt.gif", "insert.gif", null,
	"up.gif", "down.gif",  
	"resize.gif", "color.gif", "mouse.gif", "file.gif", 
	"quit.gif",
    };

    static final int[] keyIdIBM = {
	KEY_CONTROL, KEY_ALT, KEY_INSERT, KEY_NONE,
	KEY_LARGE, KEY_SMALL,	
	KEY_RESIZE, KEY_256_COLOR, KEY_MOUSE, KEY_FILE, 
	KEY_QUIT,
    };

    static final String[] keyGifNEC = {
	"ctrl.gif", "grph.gif", null, "kanji.gif",
	"kana.gif", "nfer.gif", "xfer.gif",
	"insert.gif", null,
	"up.gif", "down.gif", 
	"resize.gif", "color.gif", "mouse.gif", "file.gif", 
	"quit.gif",
    };

    static final int[] keyIdNEC = {
	KEY_CONTROL, KEY_GRAPH, KEY_NONE, KEY_KANJI, 
	KEY_KANA, KEY_NFER, KEY_XFER, 
	KEY_INSERT, KEY_NONE, 
	KEY_LARGE, KEY_SMALL,	
	KEY_RESIZE, KEY_256_COLOR, KEY_MOUSE, KEY_FILE, 
	KEY_QUIT,
    };

    static final String[] keyGifMac = {
	"ctrlmac.gif", "option.gif", "command.gif", null,
	"up.gif", "down.gif",
	"resize.gif", "color.gif", 
	"quit.gif",
    };

    static final int[] keyIdMac = {
	KEY_CONTROL, KEY_OPTION, KEY_COMMAND, KEY_NONE,
	KEY_LARGE, KEY_SMALL,
	KEY_RESIZE, KEY_256_COLOR,
	KEY_QUIT,
    };

    /**
     * Supplies the status-line help text for each key, indexed by key id.
     */
    private bmristr helpMri = new bmristr();
    static final int GAP = 4;
    static final int MARGIN = 4;

    private String[] keyGifs;
    private int[] keyIds;
    private cbtn10[] keys;
    private Dimension keySize;
    private Dimension panelSize;
    /**
     * These index fields record where special keys sit in keys, and hold -1 when the chosen layout
     * lacks that key.
     */
    private int keyIndexMouse = -1;
    private int keyIndexResize = -1;
    private int keyIndexAlt = -1;
    private int keyIndexControl = -1;
    private int keyIndexCommand = -1;
    private int keyIndexFileTransfer = -1;

    private boolean fEnableFileTransfer = false;
    private JSObject win;

    public void init() {
	try {
	    // If the page's JavaScript window can't be reached, init stops before any key exists,
	    // keySize stays null, and paint draws only the background.
	    win = JSObject.getWindow(this);
	} catch (Exception e) {
	    win = null;
	    System.out.println("LiveConnect error");
	    return;
	}

	String keybd = getParameter("Keyboard");
	if (keybd.equals("NEC")) {
	    keyGifs = keyGifNEC;
	    keyIds = keyIdNEC;
	} else if (keybd.equals("Mac")) {
	    keyGifs = keyGifMac;
	    keyIds = keyIdMac;
	} else {
	    keyGifs = keyGifIBM;
	    keyIds = keyIdIBM;
	}
	keys = new cbtn10[keyGifs.length];

	String keySizeCode;
	// KeySize 0, 1 or 2 selects the image file prefix and the button size, and any other value
	// stops init.
	switch (Integer.valueOf(getParameter("KeySize")).intValue()) {
	case 0: keySizeCode = "l"; keySize = new Dimension(50,38); break;
	case 1: keySizeCode = "m"; keySize = new Dimension(38,29); break;
	case 2: keySizeCode = "s"; keySize = new Dimension(26,20); break;
	default:
	    System.out.println("invalid 'size' parameter");
	    return;
	}

	// Gives 10 or 11, and after subtracting KEY_RESIZE that becomes the resize key's image set, 0
	// for "Resample" and 1 otherwise.
	int idResize = getParameter("Reduction").equals("Resample")
	    ? KEY_RESIZE : KEY_RESIZE + 1;

	fEnableFileTransfer = getParameter("FileTransfer").equals("enable");

	setLayout(this);
	for (int i=0; i<keyGifs.length; i++) {
	    // Only the mouse and resize keys are two-set keys, and every other key is three-state.
	    boolean f3State = false;
	    if (keyIds[i] == KEY_MOUSE) {
		keyIndexMouse = i;
	    } else if (keyIds[i] == KEY_RESIZE) {
		keyIndexResize = i;
	    } else {
		f3State = true;
	    }
	    // Only alt-like keys (alt, graph, option), control and command latch as toggles.
	    boolean fToggle = true;
	    if (keyIds[i] == KEY_ALT || keyIds[i] == KEY_GRAPH
		 || keyIds[i] == KEY_OPTION) {
		keyIndexAlt = i;
	    } else if (keyIds[i] == KEY_CONTROL) {
		keyIndexControl = i;
	    } else if (keyIds[i] == KEY_COMMAND) {
		keyIndexCommand = i;
	    } else {
		fToggle = false;
	    }
	    if (keyIds[i] == KEY_FILE) {
		keyIndexFileTransfer = i;
	    }
	    if (keyGifs[i] == null) {
		if (keyIds[i] != KEY_NONE) {
		    System.out.println("key array index error");
		    return;
		}
		keys[i] = null;
	    } else {
		if (keyIds[i] == KEY_NONE) {
		    System.out.println("key array index error");
		    return;
		}
		// The image name is the size prefix plus the table name, for example "m" + "ctrl.gif"
		// gives "mctrl.gif", loaded from the applet's code base.
		keys[i] = new cbtn10(getImage(getCodeBase(),
                                           keySizeCode + keyGifs[i]),
                                   keyIds[i], f3State, fToggle,
                                   helpMri.buttonHelp[keyIds[i]], this);
		add(keys[i]);
	    }
	}

	if (keyIndexResize != -1) {
	    keys[keyIndexResize].setSetId(idResize - KEY_RESIZE);
	}
	if (! fEnableFileTransfer && keyIndexFileTransfer != -1) {
	    keys[keyIndexFileTransfer].disable();
	}
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public Dimension getSize() {
	return size();
    }

    /**
     * Follows the same walk as layoutContainer to draw a group box 5 pixels around each run of
     * keys. With 29-pixel keys and three keys before a gap, the first box covers 0 to 97, and the
     * next starts at 101, 5 above the next key at 106.
     */
    public void paint(Graphics g) {
	g.setColor( new Color( 0xe0, 0xe0, 0xe0 ) );
	g.fillRect( 0, 0, getSize().width, getSize().height );
	if (keySize == null) return;	// init stopped early: no keys
	g.setColor( new Color( 0xbc, 0xbc, 0xbc ) );

	int y0 = 0;
	int y1 = MARGIN + 1;

	for (int i=0; i < keys.length; i++) {
	    if (keys[i] == null) {
		g.fill3DRect(0, y0, keySize.width+(MARGIN+1)*2,
                             y1-y0+MARGIN+1, true);
		y0 = y1 + MARGIN + MARGIN + 1;
		y1 += 14;
	    } else {
		y1 += keySize.height;
	    }
	}

	g.fill3DRect(0, y0, keySize.width+(MARGIN+1)*2,
                     y1-y0+MARGIN+1, true);
    }

    /**
     * Does nothing when the JavaScript window is missing. Toggle events leave the latches alone,
     * but push and select events clear alt, control and command afterward.
     */
    public void notifyEvent(int type, int id, int value) {
        Object[] args = new Object[3];
	if (win == null) {
	    return;
	}
	args[0] = new Integer(type);
	args[1] = new Integer(id);
	args[2] = new Integer(value);
	win.call("notifyKeyEvent", args);
	if (type != cbtn10.EVENT_TOGGLE) { resetToggleKeys(); }
    }

    /**
     * setToggle only repaints, so clearing the latches sends no further events to JavaScript.
     */
    public void resetToggleKeys() {
	if (keyIndexAlt != -1) keys[keyIndexAlt].setToggle(false);
	if (keyIndexControl != -1) keys[keyIndexControl].setToggle(false);
	if (keyIndexCommand != -1) keys[keyIndexCommand].setToggle(false);
    }

    /**
     * Places the keys top to bottom and records the panel size for preferredLayoutSize, which
     * runs this first when it has not run yet.
     */
    public void layoutContainer(Container target) {
	// Keys sit 5 pixels from the left and top edges, and each group gap adds 14 pixels. For the
	// IBM layout with 38x29 keys, y ends at 5+10*29+14=309, giving a 48x314 panel.
	int y = MARGIN+1;
	for (int i=0; i < keys.length; i++) {
	    if (keys[i] == null) {
		y += 14;
	    } else {
		keys[i].reshape(MARGIN+1, y, keySize.width, keySize.height);
		y += keySize.height;
	    }
	}
	panelSize = new Dimension((MARGIN+1)*2+keySize.width, y+MARGIN+1);
    }

    public Dimension minimumLayoutSize(Container target) {
	return preferredLayoutSize(target);
    }

    /**
     * Returns a copy so that callers can't change the stored panelSize.
     */
    public Dimension preferredLayoutSize(Container target) {
	if (panelSize == null) layoutContainer(target);
	return new Dimension(panelSize.width, panelSize.height);
    }

    public void addLayoutComponent(String name, Component comp) { }

    public void removeLayoutComponent(Component comp) { }

    /**
     * Routes setBounds through reshape, the older AWT sizing call.
     */
    public void setBounds(int x, int y, int width, int height) {
	reshape(x, y, width, height);    
    }
}
