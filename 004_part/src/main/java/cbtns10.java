/*
 * Builds a vertical column of on-screen key buttons for an applet, choosing one of three keyboard
 * layouts from applet parameters and acting as its own layout manager. init reads the Keyboard,
 * KeySize and Reduction parameters, creates a cbtn10 for each non-null image in the chosen pair of
 * arrays, and records where the modifier, resize, file and size keys sit. layoutContainer stacks
 * the buttons top to bottom, and a null entry leaves a 14-pixel gap that paint draws as the
 * boundary between two raised group panels. Button events come back through notifyEvent, which
 * forwards them to the master10 listener and then clears the modifier toggles.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class cbtns10 extends Applet implements LayoutManager {

    final static String Copyright = "Licensed Materials - Property of Northwind Systems   26L4430 (C) Copyright Northwind Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Northwind Systems.";

    // const for KeyId
    final static int KEY_NONE = 0;
    final static int KEY_CONTROL = 1;
    final static int KEY_ALT = 2;
    final static int KEY_KANJI = 3;
    final static int KEY_ZENHAN = 4;
    final static int KEY_MUKENKAN = 5;
    final static int KEY_HENKAN = 6;
    final static int KEY_INSERT = 7;
    final static int KEY_LARGE = 8;
    final static int KEY_SMALL = 9;
    final static int KEY_RESIZE = 10;
    final static int KEY_256_COLOR = 11;
    final static int KEY_MOUSE = 12;
    final static int KEY_FILE = 13;
    final static int KEY_QUIT = 14;
    final static int KEY_GRAPH = 15;
    final static int KEY_KANA = 16;
    final static int KEY_NFER = 17;
    final static int KEY_XFER = 18;
    final static int KEY_OPTION = 19;
    final static int KEY_COMMAND = 20;
    final static int KEY_EISU = 21;

    /**
     * Each image array runs parallel to the key-id array of the same layout. A null image must sit
     * at the same index as KEY_NONE, and that index becomes a group separator rather than a
     * button. init adds a one-letter size prefix to each file name.
     */
    final static String[] keyGifIBM = {
        "ctrl.gif",
        "alt.gif",
        "insert.gif",
        null,
        "up.gif",
        "down.gif",
        "resize.gif",
        "color.gif",
        "mouse.gif",
        "file.gif",
        "quit.gif",
    };

    final static int[] keyIdIBM = {
        KEY_CONTROL,
        KEY_ALT,
        KEY_INSERT,
        KEY_NONE,
        KEY_LARGE,
        KEY_SMALL,
        KEY_RESIZE,
        KEY_256_COLOR,
        KEY_MOUSE,
        KEY_FILE,
        KEY_QUIT,
    };

    final static String[] keyGifNEC = {
        "ctrl.gif",
        "grph.gif",
        null,
        "kanji.gif",
        "kana.gif",
        "nfer.gif",
        "xfer.gif",
        "insert.gif",
        null,
        "up.gif",
        "down.gif",
        "resize.gif",
        "color.gif",
        "mouse.gif",
        "file.gif",
        "quit.gif",
    };

    final static int[] keyIdNEC = {
        KEY_CONTROL,
        KEY_GRAPH,
        KEY_NONE,
        KEY_KANJI,
        KEY_KANA,
        KEY_NFER,
        KEY_XFER,
        KEY_INSERT,
        KEY_NONE,
        KEY_LARGE,
        KEY_SMALL,
        KEY_RESIZE,
        KEY_256_COLOR,
        KEY_MOUSE,
        KEY_FILE,
        KEY_QUIT,
    };

    final static String[] keyGifMac = {
        "ctrlmac.gif",
	"option.gif",
	"command.gif",
	null,
        "up.gif",
        "down.gif",
        "resize.gif",
        "color.gif",
        "quit.gif",
    };

    final static int[] keyIdMac = {
        KEY_CONTROL,
	KEY_OPTION,
	KEY_COMMAND,
	KEY_NONE,
        KEY_LARGE,
        KEY_SMALL,
        KEY_RESIZE,
        KEY_256_COLOR,
        KEY_QUIT,
    };

    private bmristr helpMri = new bmristr();

    final static int GAP = 4;
    final static int MARGIN = 4;

    private String[] keyGifs;
    private int[] keyIds;
    private cbtn10[] keys;

    private Dimension keySize;

    private Dimension panelSize;

    /**
     * Position of each special key within keys, or -1 when the chosen layout has no such key. For
     * example, the Mac layout has no file key, so keyIndexFileTransfer stays -1 and the disable
     * step in init skips it.
     */
    private int keyIndexMouse = -1;
    private int keyIndexResize = -1;
    private int keyIndexAlt = -1;
    private int keyIndexControl = -1;
    private int keyIndexCommand = -1;
    private int keyIndexFileTransfer = -1;
    private int keyIndexSmall = -1;
    private int keyIndexLarge = -1;

    private boolean fEnableFileTransfer = false;

    /**
     * Stays null until setListener is called. Events that arrive before then are not forwarded,
     * but the toggles are still reset.
     */
    private master10 listener;

    public void init() {

	String machine = getParameter("Keyboard");
	// Any value other than NEC or Mac falls back to the IBM layout.
	if (machine.equals("NEC")) {
	    keyGifs = keyGifNEC;
	    keyIds = keyIdNEC;
	}
	else if (machine.equals("Mac")) {
	    keyGifs = keyGifMac;
	    keyIds = keyIdMac;
	}
	else {
	    keyGifs = keyGifIBM;
	    keyIds = keyIdIBM;
	}
	// keys has one slot per image entry, so separator slots stay null and every loop over keys
	// must check for null.
	keys = new cbtn10[keyGifs.length];

	String keySizeCode;
	// KeySize sets both the pixel size and the image prefix; for KeySize 1 the control key loads
	// mctrl.gif at 38 by 29. Any other number prints a message and returns before any button is
	// created.
	switch(Integer.valueOf(getParameter("KeySize")).intValue()) {
	case 0:
	    keySize = new Dimension(50, 38);
	    keySizeCode = "l";
	    break;
	case 1:
	    keySize = new Dimension(38, 29);
	    keySizeCode = "m";
	    break;
	case 2:
	    keySize = new Dimension(26, 20);
	    keySizeCode = "s";
	    break;
	default:
	    System.out.println("invalid 'size' parameter");
	    return;
	}

	// Set id passed to the resize key below: 0 when Reduction is Resample, 1 otherwise.
	int drawId = 1;
	if (getParameter("Reduction").equals("Resample"))
	    drawId = 0;

	setLayout(this);

	// add key buttons
	for (int i=0; i<keyGifs.length; i++) {
	    // Only the mouse and resize keys are two-set buttons; every other key is three-state.
	    boolean f3State = false;
	    if (keyIds[i] == KEY_MOUSE) {
		keyIndexMouse = i;
	    }
	    else if (keyIds[i] == KEY_RESIZE) {
		keyIndexResize = i;
	    }
	    else {
		f3State = true;
	    }

	    boolean fToggle = false;
	    // Alt, Graph and Option share keyIndexAlt, so whichever of them the layout has is the one
	    // that resetToggleKeys clears.
	    if (keyIds[i] == KEY_ALT || keyIds[i] == KEY_GRAPH
		 || keyIds[i] == KEY_OPTION) {
		fToggle = true;
		keyIndexAlt = i;
	    }
	    else if (keyIds[i] == KEY_CONTROL) {
		fToggle = true;
		keyIndexControl = i;
	    }
	    else if (keyIds[i] == KEY_COMMAND) {
		fToggle = true;
		keyIndexCommand = i;
	    }

	    if (keyIds[i] == KEY_FILE) {
		keyIndexFileTransfer = i;
	    }

	    if (keyIds[i] == KEY_SMALL)
		keyIndexSmall = i;
	    if (keyIds[i] == KEY_LARGE)
		keyIndexLarge = i;

	    // A null image with a real id, or an image with KEY_NONE, means the two arrays are out of
	    // step. init then returns, leaving later keys unbuilt and the default states unset.
	    if (keyGifs[i] == null) {
		if (keyIds[i] != KEY_NONE) {
		    System.out.println("key array index error");
		    return;
		}
		keys[i] = null;
	    }
	    else {
		if (keyIds[i] == KEY_NONE) {
		    System.out.println("key array index error");
		    return;
		}
		// The help text is looked up by key id, not by position, so a key gets the same help in
		// every layout.
		keys[i] = new cbtn10(getImage(getCodeBase(), keySizeCode+keyGifs[i]),
					keyIds[i], f3State, fToggle, helpMri.buttonHelp[keyIds[i]], this);
		this.add(keys[i]);
	    }
	}

	// set default state
	if (keyIndexResize != -1) {
	    keys[keyIndexResize].setSetId(drawId);
	}
	// The file transfer key and both size keys start disabled.
	if (keyIndexFileTransfer != -1) {
	    keys[keyIndexFileTransfer].disable();
	}
	if (keyIndexSmall != -1) {
	    keys[keyIndexSmall].disable();
	}
	if (keyIndexLarge != -1) {
	    keys[keyIndexLarge].disable();
	}
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public Dimension getSize() {
	return this.size();
    }

    public void paint(Graphics g) {
	g.setColor(new Color(224,224,224));
	g.fillRect(0, 0, getSize().width, getSize().height);

	int y1 = 0;		// previous group's panel top position
	int y2 = MARGIN+1;	// next key's top position

	g.setColor(new Color(188,188,188));
	// This walk repeats layoutContainer's vertical steps so the panels line up with the keys, each
	// panel being keySize.width+10 wide to cover the 5-pixel inset on both sides. Tracing the IBM
	// layout at KeySize 1: three keys move y2 from 5 to 92; the separator draws a panel from 0
	// with height 97, starts the next panel at 101 and moves y2 to 106; seven more keys bring y2
	// to 309, so the last panel is 213 high and ends at 314, the height layoutContainer reports.
	for (int i=0; i<keys.length; i++) {
	    if (keys[i] == null) {
		g.fill3DRect(0, y1, keySize.width+10, y2-y1+MARGIN+1, true);
		y1 = y2+MARGIN+MARGIN+1;
		y2 += 14;
	    }
	    else {
		y2 += keySize.height;
	    }
	}
	// Closes the last group, which has no trailing null entry.
	g.fill3DRect(0, y1, keySize.width+10, y2-y1+MARGIN+1, true);
    }

    public void setListener(master10 m) {
	this.listener = m;
    }

    /**
     * A toggle event is passed on without clearing the modifier toggles; any other releases Ctrl,
     * Alt and Command after the listener has seen it.
     */
    public void notifyEvent(int type, int id, int value) {

	if (listener != null)
	    listener.notifyKeyEvent(type, id, value);

	if (type == cbtn10.EVENT_TOGGLE)	// does not reset
	    return;

	resetToggleKeys();
    }

    /**
     * Clears each modifier toggle the layout has and skips any whose index is -1, such as Command
     * outside the Mac layout.
     */
    public void resetToggleKeys() {

        if (keyIndexAlt != -1) {
	            keys[keyIndexAlt].setToggle(false);
        }
        if (keyIndexControl != -1) {
	            keys[keyIndexControl].setToggle(false);
        }
        if (keyIndexCommand != -1) {
	            keys[keyIndexCommand].setToggle(false);
        }
    }

    // LayoutManager
    public void layoutContainer(Container target) {

	// Keys sit 5 pixels in from the left and top, and a null entry adds 14 pixels instead of a key
	// height. panelSize is rebuilt on every pass and leaves a 5-pixel inset on both sides and
	// below the last key.
	int y = MARGIN+1;
	for (int i=0; i<keys.length; i++) {
	    if (keys[i] == null) {
		y += 14;
	    }
	    else {
		keys[i].reshape(MARGIN+1, y, keySize.width, keySize.height);
		y += keySize.height;
	    }
	}
	panelSize = new Dimension(10+keySize.width, y+MARGIN+1);
    }

    public Dimension minimumLayoutSize(Container target) {
	return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(Container target) {
	// panelSize is only set by layoutContainer, so this returns a size from the last layout pass
	// and lays the keys out first when none has run yet.
	if (panelSize == null)
	    layoutContainer(target);
	// A new Dimension is returned so callers cannot change the cached panelSize.
	return new Dimension(panelSize.width, panelSize.height);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Routes bounds changes through reshape, the same method layoutContainer uses to place the
     * keys.
     */
    public void setBounds(int x, int y, int width, int height) {
        reshape(x, y, width, height);
    }

}
