/*
 * Draws one key of a vertical keypad as a grey panel showing one frame of a vertically stacked
 * image strip, and turns mouse events into key events for the owning cbtns10. Mouse enter, exit,
 * down and up move the key between normal, selected and pushed looks and report toggles, presses
 * or set changes through the listener's notifyEvent. The owner can set the toggle and set state
 * from outside, for example to clear modifier latches. A key is either three-state, with one frame
 * per look, or two-set, where two image sets alternate on each click.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class cbtn10 extends Panel {
    static final String Copyright =
    "Licensed Materials - Property of Acme  " +
    " 26L4430 (C) Copyright Acme Corp. 1997, 1998  " +
    " All rights reserved.  " +
    " US Government Users Restricted Rights " +
    "Use, duplication or disclosure  " +
    " restricted by GSA ADP Schedule Contract with Acme Corp.";

    static final int STATE_NORMAL	= 0;	
    static final int STATE_SELECT	= 1;
    static final int STATE_PUSH	= 2;

    static final int TOGGLE_OFF		= 0;
    static final int TOGGLE_ON		= 1;

    static final int EVENT_TOGGLE	= 0;
    static final int EVENT_PUSH		= 1;
    static final int EVENT_SELECT	= 2;

    private String gifName;
    private int id;
    private Image image;
    private boolean f3State;
    private boolean fToggle;
    private boolean fEnable = true;
    private String helpMsg = "";
    private int setId;
    private int state = STATE_NORMAL; 
    private int toggle = TOGGLE_OFF;
    private cbtns10 listener;

    public cbtn10(Image image, int id, boolean f3State,
                  boolean fToggle, String helpMsg, cbtns10 listener) {
	this.id = id;
	this.image = image;
	this.f3State = f3State;
	this.fToggle = fToggle;
	this.helpMsg = helpMsg;
	this.listener = listener;
    }

    /**
     * Picks frame n and shifts the image up by n frame heights so that only that frame shows
     * inside the clip. For example, with h=20 and n=2 the image is drawn at y = 1 - 18*2 = -35.
     */
    public void paint(Graphics g) {
	int w = size().width;
	int h = size().height;

	g.setColor( new Color( 0xbc, 0xbc, 0xbc ) );

	if (fEnable) {
	    if (state == STATE_SELECT) {
		g.fill3DRect(0, 0, w, h, true);
	    } else if (state == STATE_PUSH) {
		g.fill3DRect(0, 0, w, h, false);
	    } else {
		g.fillRect(0, 0, w, h);
	    }
	} else {
	    g.fillRect(0, 0, w, h);
	}

	// Keeps the 1-pixel border drawn by fill3DRect visible and hides the rest of the image strip.
	g.clipRect(1, 1, w-2, h-2);

	int n;

	if (fEnable) {
	    if (f3State) {
		n = state;
		if (fToggle && toggle == TOGGLE_ON && state == STATE_NORMAL) {
		    n = STATE_SELECT;
		}
	    } else {
		// Two-set keys use frames 0 and 1 for the idle look of set 0 and set 1, and frames 2 and 3
		// for their hovered or pushed look.
		n = setId + (state == STATE_NORMAL ? 0 : 2);
	    }
	} else {
	    n = 0;
	}

	g.drawImage(image, 1, 1 - (h-2) * n, this);
    }

    public boolean imageUpdate(Image img, int infoflags,
			       int x, int y, int width, int height) {
	// Returning true without calling super keeps the image loading but skips the repaint that
	// partial data would otherwise trigger.
	if ( (infoflags & SOMEBITS) != 0 ) return true;

	return super.imageUpdate(img, infoflags, x, y, width, height);
    }

    /**
     * Ignored on keys that are not toggle keys.
     */
    public void setToggle(boolean value) {
	if (fToggle) {
	    toggle = value ? TOGGLE_ON : TOGGLE_OFF;
	    repaint();
	}
    }

    /**
     * Ignored on three-state keys, which have no second image set.
     */
    public void setSetId(int value) {
	if (! f3State) {
	    setId = value;
	    repaint();
	}
    }

    public void disable() {
	fEnable = false;
    }

    public Dimension getPreferredSize() {
	return new Dimension(60, 20);
    }

    /**
     * Consumes every event and repaints after each one, even events that change nothing.
     */
    public boolean handleEvent(Event event) {
	switch (event.id) {
	case Event.MOUSE_ENTER:
	    // The help text goes to the applet's status line even when the key is disabled.
	    listener.getAppletContext().showStatus(helpMsg);
	    if (fEnable) { state = STATE_SELECT; }
	    break;
	case Event.MOUSE_EXIT:
	    listener.getAppletContext().showStatus("");
	    if (fEnable) { state = STATE_NORMAL; }
	    break;
	case Event.MOUSE_DOWN:
	    if (fEnable) {
		state = STATE_PUSH;
		if (fToggle) {
		    // A toggle key flips and reports on press, not release, so it never sends a push
		    // event.
		    toggle = toggle == TOGGLE_OFF ? TOGGLE_ON : TOGGLE_OFF;
		    listener.notifyEvent(EVENT_TOGGLE, id, toggle);
		}
	    }
	    break;
	case Event.MOUSE_UP:
	    if (fEnable) {
		state = STATE_SELECT;
		// A two-set key swaps its set only when released inside the button, where it reports it.
		if (! f3State && inside(event.x, event.y)) { setId = 1 - setId; }
		if (! fToggle && inside(event.x, event.y)) {
		    if (f3State) {
			int idShift = 0;
			// Modifier bits are combined into one value, alt=4, ctrl=2 and shift=1, so ctrl+shift
			// sends 3.
			if ( (event.modifiers & Event.ALT_MASK) != 0 ) {
			    idShift |= 4;
			}
			if ( (event.modifiers & Event.CTRL_MASK) != 0 ) {
			    idShift |= 2;
			}
			if ( (event.modifiers & Event.SHIFT_MASK) != 0 ) {
			    idShift |= 1;
			}
			listener.notifyEvent(EVENT_PUSH, id, idShift);
		    } else {
			listener.notifyEvent(EVENT_SELECT, id, setId);
		    }
		}
	    }
	    break;
	default:
	    break;
	}
	repaint();
	return true;
    }
}
