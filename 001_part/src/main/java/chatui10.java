/*
 * AWT panel that lays out and draws the chat screen: a status field, a read-only message area, a
 * send field and a Send button. The panel is its own LayoutManager, and positions are computed
 * once from preferred sizes and font metrics and then cached. Key handling limits the send text
 * and moves focus in a cycle with Tab, using each component's isFocused flag. Enter or Send echoes
 * the text as a Guest line and has chat10 send it. chat10 calls back into the panel to append host
 * messages, set the status text, clear the field and disable sending.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

//
// ChatUI: chat panel that also acts as its own layout manager.
//

public class chatui10 extends Panel implements LayoutManager {
	// Constant
	final String Copyright = "Licensed Materials - Property of Sample Vendor " +
		"  11P5595 " +
		"(C) Copyright Sample Vendor Inc. 1997, 2000 " +
		"  All rights reserved. " +
		"  US Government Users Restricted Rights " +
		"Use, duplication or disclosure " +
		"  restricted by GSA ADP Schedule Contract " +
		"with Sample Vendor Inc.";

	/**
	 * Pixel spacing used by calcLayout: edge margin and vertical gaps between rows.
	 */
	private static final int margin = 15;
	private static final int gap = 10;
	private static final int gap2 = 5;

	private static final int MAX_TEXTFIELD = 32;
	/**
	 * Column and row counts for the text components; they fix the preferred sizes the layout is
	 * built from.
	 */
	private static final int TEXTAREA_WIDTH = 32;
	private static final int TEXTAREA_HEIGHT = 10;

	/**
	 * Key presses in the send field, other than Backspace, Delete, Enter and Tab, are dropped once
	 * the text reaches this length, as last measured on key release.
	 */
	private static final int TEXT_LIMIT = 128;

	private String stringTitle;

	private String lineSeparator;
 	/**
 	 * Length of the send field's text, taken on key release and reset by clearText; the key-press
 	 * limit checks this value.
 	 */
 	private int lenSnd;

 	private button10 buttonOk;

 	private textfd10 textSnd;
 	private textar10 textMsg;
 	private textfd10 textHost;

	private Dimension panelSize;
	private Point panelPoint;

	private Dimension stringTitleSize;
	private Point stringTitlePoint;

	private Dimension textSndSize;
	private Point textSndPoint;

	private Dimension textMsgSize;
	private Point textMsgPoint;

	private Dimension textHostSize;
	private Point textHostPoint;

	private Dimension buttonOkSize;
	private Point buttonOkPoint;

	/**
	 * Set once the layout has been computed; later calls reuse the cached sizes and positions.
	 */
	private boolean fLayout = false;
	/**
	 * Set on the first send action; until then getSnd returns the empty string, and init clears it
	 * again.
	 */
	private boolean fOk;
	private chat10 main;
	/**
	 * Chooses between centering the panel in the applet and placing it at (20, 20).
	 */
	private boolean fCentering;

	private mrimain mri = new mrimain();

	/**
	 * Event codes matched by chat10.notifyEvent.
	 */
	static final int EVENT_NORMAL = 0;
	static final int EVENT_DISCONNECT = 1;

	public chatui10(chat10 main, boolean fCentering) {
		this.main = main;
		this.fCentering = fCentering;

		setBackground(Color.lightGray);

		stringTitle = "Greeting Text Chat";

		lineSeparator = System.getProperty("line.separator");

	   	lenSnd = 0;

		textSnd = new textfd10(TEXTAREA_WIDTH);
		textMsg = new textar10(TEXTAREA_HEIGHT, TEXTAREA_WIDTH);
		textHost = new textfd10(TEXTAREA_WIDTH);

		buttonOk = new button10("Send");

		// Invoke this object as layout manager(for myself)
		setLayout(this);

		add(textHost);
		add(textMsg);
		add(textSnd);
		add(buttonOk);
	}

	/**
	 * Called by chat10 after a good handshake to reset the texts and make the message and status
	 * fields read-only.
	 */
	public void init() {
		textSnd.setText("");
		textMsg.setText("");
		textHost.setText("Connecting to "+main.getHost());

		// Disable user entry.
		textMsg.setEditable(false);
		textHost.setEditable(false);

		// For text input in advance, use fOk.
		fOk = false;
	}

	/**
	 * Places each child at its cached position, then moves the panel itself. With centering, a
	 * 400-pixel-wide applet and a 300-pixel panel give x = (400 - 300) / 2 = 50.
	 */
	public void layoutContainer(Container parent) {
		if (!fLayout) {
			calcLayout();
		}

		// Layout contents.
		textSnd.reshape(textSndPoint.x, textSndPoint.y,
			textSndSize.width, textSndSize.height);
		textMsg.reshape(textMsgPoint.x, textMsgPoint.y,
			textMsgSize.width, textMsgSize.height);
		textHost.reshape(textHostPoint.x, textHostPoint.y,
			textHostSize.width, textHostSize.height);

		buttonOk.reshape(buttonOkPoint.x, buttonOkPoint.y,
			buttonOkSize.width, buttonOkSize.height);

		// Centering in the applet.
		if (fCentering) {
			Dimension layoutSize = main.size();
			reshape((layoutSize.width - panelSize.width)/2,
				(layoutSize.height - panelSize.height)/2 , 
				panelSize.width, panelSize.height);
		} else {
			reshape(20 , 20, panelSize.width, panelSize.height);
		}
	}

	/**
	 * Relies on getGraphics returning a context, which AWT provides only once the panel is
	 * displayable. Rows are stacked top to bottom: title, status, messages, send field, button.
	 * With a title height of 15, the status field sits at y = 5 + 15 + 5 + 10 + 2 = 37.
	 */
	private void calcLayout() {
		Graphics g = getGraphics();
		FontMetrics fontMetrics = g.getFontMetrics();
		g.dispose();

		stringTitleSize = new Dimension(
			fontMetrics.stringWidth(stringTitle),
			fontMetrics.getMaxAscent()+fontMetrics.getMaxDescent());

		textSndSize = textSnd.preferredSize();
		textMsgSize = textMsg.preferredSize();
		textHostSize = textHost.preferredSize();
		buttonOkSize = buttonOk.preferredSize();

		panelSize = new Dimension(0,0);

		stringTitlePoint = new Point(0,0);
		textSndPoint = new Point(0,0);
		textMsgPoint = new Point(0,0);
		textHostPoint = new Point(0,0);
		buttonOkPoint = new Point(0,0);

		panelPoint = new Point(0,0);

		// Calculate layout.
		// Calc y.

		stringTitlePoint.y = gap2;

		// Text host.
		textHostPoint.x = margin;
		textHostPoint.y = stringTitlePoint.y +
							stringTitleSize.height + gap2 + gap + 2;

		// Text Msg.
		textMsgPoint.x = margin;
		textMsgPoint.y = textHostPoint.y +
							textHostSize.height + gap2 + gap + 2;

		// Text Snd.
		textSndPoint.x = margin;
		textSndPoint.y = textMsgPoint.y +
							textMsgSize.height + gap;

		// Size of Panel. Calc width.
		panelSize.width = Math.max(
							(textSndPoint.x + textSndSize.width) ,
							(textMsgPoint.x + textMsgSize.width)) + gap;

		stringTitlePoint.x = (panelSize.width - stringTitleSize.width) / 2;

		// Ok Button.
		buttonOkPoint.x = (panelSize.width - (buttonOkSize.width + gap)) / 2;
		buttonOkPoint.y = textSndPoint.y + textSndSize.height + gap;

		// Height of Panel.
		panelSize.height = buttonOkPoint.y + buttonOkSize.height + gap;

		fLayout = true;
	}

	public void addLayoutComponent(String name, Component comp) { }

	public void removeLayoutComponent(Component comp) { }

	/**
	 * The layout has no smaller form, so the minimum size equals the preferred size.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent) {
		if (!fLayout) {
			calcLayout();
		}
		return new Dimension(panelSize.width, panelSize.height);
	}

	/**
	 * Draws a raised border: white on the top and left, gray on the bottom and right. The title
	 * band is drawn only after layout, because its height comes from the title's measured size.
	 * The band ends at title y + title height + gap2, where a light gray line and a white line
	 * mark the division.
	 */
	public void paint(Graphics g) {
		int iLineHeight = 1;
		int iBlueAreaHeight = 0;

		// Draw Borders.
		int cx = size().width - 1;
		int cy = size().height - 1;

		g.setColor(Color.white);
		g.drawLine(0,0, cx,0); 
		g.drawLine(0,0, 0,cy);

		g.setColor(Color.gray);
		g.drawLine(0,cy, cx,cy);
		g.drawLine(cx,0, cx,cy);

		if (fLayout) {
			iBlueAreaHeight = stringTitlePoint.y + stringTitleSize.height + gap2;

			// Draw horizontal line under String Title.
			g.setColor(Color.lightGray);
			g.drawLine(0, iBlueAreaHeight,
				cx, iBlueAreaHeight); 
			iBlueAreaHeight += iLineHeight;
			g.setColor(Color.white);
			g.drawLine(0, iBlueAreaHeight, cx, iBlueAreaHeight); 
			iBlueAreaHeight -= iLineHeight;

			// Draw Title area.
			g.setColor(new Color(0,0,128));
			// Fills the dark blue band inside the border, up to one pixel above the divider line.
			g.fillRect(1, 1, cx-1, iBlueAreaHeight-1);

			// Draw Title.
			g.setColor(Color.white);
			g.drawString(stringTitle,
				stringTitlePoint.x, stringTitlePoint.y +
				g.getFontMetrics().getMaxAscent());
		}
	}

	public void initFocus() {
		textSnd.requestFocus();
	}

	/**
	 * Called from chat10.destroy before the connection is closed.
	 */
	public void termUi() {
		remove(buttonOk);
		remove(textSnd);
		remove(textMsg);
		remove(textHost);
	}

	/**
	 * Appends a "Host:" or "Guest:" label and then the text plus the line separator. Host bytes
	 * are decoded with the platform default charset. Guest text is read again from the send field
	 * through getSnd, so fOk must already be set, or an empty line is shown.
	 */
	public synchronized void setMsg(byte[] byteBuf, int length, boolean isHost) {
		String strWho = null;
		String strMsg;
		if (isHost) {
			strWho = new String("Host:");
			strMsg = (new String(byteBuf)) + lineSeparator;
		} else {
			strWho = new String("Guest:");
			strMsg = getSnd() + lineSeparator;
		}

		textMsg.appendText(strWho);
		textMsg.appendText(strMsg);
	}

	/**
	 * Returning true marks the event as handled. Key presses dropped by the length check and Tab
	 * presses therefore go no further.
	 */
	public boolean handleEvent(Event evt) {
		switch(evt.id) {
			case Event.KEY_PRESS:
				if (evt.target == textSnd) {
					// Swallows further keys once the limit is reached, but not those that edit or
					// send the text or move the focus.
					if (lenSnd >= TEXT_LIMIT && evt.key != '\b' && evt.key != 127 &&
						evt.key != '\n' && evt.key != '\t') break;
				}

				// Tab cycles status, messages, send field, Send button and back. If no component's
				// flag is set, the key is consumed and the focus stays where it is.
				if (evt.key == '\t') {
					if (textHost.isFocused) {
						textMsg.requestFocus();
					} else if (textMsg.isFocused) {
						textSnd.requestFocus();
					} else if (textSnd.isFocused) {
						buttonOk.requestFocus();
					} else if (buttonOk.isFocused) {
						textHost.requestFocus();
					}
				} else {
					return super.handleEvent(evt);
				}
				break;

			case Event.KEY_RELEASE:
				if (evt.target == textSnd) {
					// The length is updated only on key release, so a burst of presses before any
					// release can pass the limit.
					lenSnd = textSnd.getText().length();
				}
				return super.handleEvent(evt);

			// Enter in the send field or a click on Send. Both are ignored once chat10 reports the
			// limit reached. An empty field only gets the focus back.
			case Event.ACTION_EVENT:
				if ((evt.target == textSnd) ||
					(evt.target == buttonOk)) {
						if (main.isConsumed()) {
							// Warning: Limit data amount.
							break;
						}

						fOk = true;

						if (!textSnd.getText().equals("")) {
							// Echo the outgoing text locally, then send it.
							setMsg(null, 0, false);
							// chat10 clears the field through clearText only when both writes
							// succeed; on failure the text stays.
							main.notifyChatUiEvent(fOk);
						} else {
							textSnd.requestFocus();
						}
				} else {
					return super.handleEvent(evt);
				}
				break;

			default:
				return super.handleEvent(evt);
		}
		return true;
	}

	public String getSnd() {
		if (fOk) {
   			return textSnd.getText();
		}
   		return "";
	}

	public boolean isOk() {
		return fOk;
	}

	/**
	 * Called by chat10 when the byte limit is reached; nothing in this panel enables sending
	 * again.
	 */
	public void disableSnd() {
		textSnd.setEditable(false);
		buttonOk.disable();
	}

	public void setStatus(String status) {
		textHost.setText(status);
	}

	/**
	 * Empties the field, resets the tracked length so typing is allowed again, and gives the field
	 * back the focus.
	 */
	public void clearText() {
		textSnd.setText("");
		lenSnd = 0;
		textSnd.requestFocus();
	}
}
