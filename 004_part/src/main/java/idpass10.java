/*
 * Shows a raised panel with a titled blue band, user ID and password fields, and OK and Cancel
 * buttons, and lays out its own children. The first layout or size request runs calcLayout, which
 * measures the title with the panel's font, reads the children's preferred sizes and caches every
 * position. Later passes only reapply those positions and move the panel to 20,20 in its parent.
 * handleEvent cycles focus with Tab and reports OK or Cancel to the logon10 panel, and the getters
 * hand back the entered text only after OK; init clears the fields and flags for another use.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

public class idpass10 extends Panel implements LayoutManager {

    final String Copyright = "Licensed Materials - Property of Northwind Systems   26L4430 (C) Copyright Northwind Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Northwind Systems.";

    private final static int margin = 15;      // label 左右マージン
    private final static int gap = 10;         // 各 Item 間
    private final static int gap2 = 5;         // title 下

    private final static int MAX_TEXTFIELD = 16;

    private String stringTitle;
    private Label labelUid;
    private Label labelPassword;
    private button10 buttonOk;
    private button10 buttonCancel;
    private textfd10 textUid;
    private textfd10 textPassword;

    private Dimension panelSize;
    private Point panelPoint;
    private Dimension stringTitleSize;
    private Point stringTitlePoint;
    private Dimension labelUidSize;
    private Point labelUidPoint;
    private Dimension labelPasswordSize;
    private Point labelPasswordPoint;
    private Dimension textUidSize;
    private Point textUidPoint;
    private Dimension textPasswordSize;
    private Point textPasswordPoint;
    private Dimension buttonOkSize;
    private Point buttonOkPoint;
    private Dimension buttonCancelSize;
    private Point buttonCancelPoint;

    /**
     * True once calcLayout has cached positions. paint draws the title band only after that, and
     * nothing resets the flag, so the layout is not recalculated when fonts or contents change.
     */
    private boolean fLayout = false;
    /**
     * fOk is set by OK or Enter and cleared by Cancel; fCancel is only cleared, by init. The
     * getters need fOk true and fCancel false.
     */
    private boolean fOk;
    private boolean fCancel;

    private logon10 logonPanel;

    private mrimain mri = new mrimain();

    public idpass10(logon10 logonPanel) {
	super();

	this.logonPanel = logonPanel;
	setBackground(Color.lightGray);

	this.stringTitle = "User ID, Password";
	this.labelUid = new Label("User ID :");
	this.labelPassword = new Label("Password:");
	this.textUid = new textfd10(MAX_TEXTFIELD);
	this.textPassword = new textfd10(MAX_TEXTFIELD);
	this.buttonOk = new button10("OK");
	this.buttonCancel = new button10("Cancel");

	textPassword.setEchoCharacter('*');

	this.setLayout(this);
	this.add(labelUid);
	this.add(labelPassword);
	this.add(textUid);
	this.add(textPassword);
	this.add(buttonOk);
	this.add(buttonCancel);
    }

    /**
     * Resets the text and flags so the getters return empty strings until the next OK.
     */
    public void init() {
	textUid.setText("");
	textPassword.setText("");
	fCancel = false;
	fOk = false;
    }

    public void layoutContainer(Container target) {

	if (!fLayout)
	    calcLayout();

	labelUid.reshape(labelUidPoint.x, labelUidPoint.y,
			 labelUidSize.width, labelUidSize.height);
	labelPassword.reshape(labelPasswordPoint.x, labelPasswordPoint.y,
			 labelPasswordSize.width, labelPasswordSize.height);
	textUid.reshape(textUidPoint.x, textUidPoint.y,
			 textUidSize.width, textUidSize.height);
	textPassword.reshape(textPasswordPoint.x, textPasswordPoint.y,
			 textPasswordSize.width, textPasswordSize.height);
	buttonOk.reshape(buttonOkPoint.x, buttonOkPoint.y,
			 buttonOkSize.width, buttonOkSize.height);
	buttonCancel.reshape(buttonCancelPoint.x, buttonCancelPoint.y,
			 buttonCancelSize.width, buttonCancelSize.height);

	// Besides placing the children, the panel resizes itself to the computed size and pins itself
	// at 20,20 inside its parent.
	this.reshape(20, 20, panelSize.width, panelSize.height);
    }

    private void calcLayout() {
	FontMetrics fm;

	// Font metrics come from a temporary Graphics, so calcLayout needs the panel to be
	// displayable; AWT returns null from getGraphics otherwise.
	Graphics g = getGraphics();
	fm = g.getFontMetrics();
	g.dispose();
	stringTitleSize = new Dimension(fm.stringWidth(stringTitle),
			fm.getMaxAscent()+fm.getMaxDescent());
	labelUidSize = labelUid.preferredSize();
	labelPasswordSize = labelPassword.preferredSize();
	textUidSize = textUid.preferredSize();
	textPasswordSize = textPassword.preferredSize();
	buttonOkSize = buttonOk.preferredSize();
	buttonCancelSize = buttonCancel.preferredSize();

	panelSize = new Dimension(0, 0);
	stringTitlePoint = new Point(0, 0);
	labelUidPoint = new Point(0, 0);
	labelPasswordPoint = new Point(0, 0);
	textUidPoint = new Point(0, 0);
	textPasswordPoint = new Point(0, 0);
	buttonOkPoint = new Point(0, 0);
	buttonCancelPoint = new Point(0, 0);

	panelPoint = new Point(0, 0);

	// Vertical positions chain downward from the title. With a 15-pixel title, the user ID row
	// starts at 5+15+5+10+2 = 37, and the password row starts one label height plus 10 below that.
	stringTitlePoint.y = gap2;
	labelUidPoint.x = margin;
	labelUidPoint.y = stringTitlePoint.y + stringTitleSize.height + gap2 + gap + 2;
	labelPasswordPoint.x = margin;
	labelPasswordPoint.y = labelUidPoint.y + labelUidSize.height + gap;
	// Both fields share a column 10 pixels right of the wider label; labels 60 and 65 wide put it
	// at 15+65+10 = 90.
	textUidPoint.x = labelUidPoint.x +
			Math.max(labelUidSize.width, labelPasswordSize.width) + gap;
	textUidPoint.y = labelUidPoint.y;
	textPasswordPoint.x = textUidPoint.x;
	textPasswordPoint.y = labelPasswordPoint.y;

	// Width is that column plus the wider field plus 10, so 130-wide fields give 230. The title
	// and the button pair are centred in this width: OK 60 wide and Cancel 70 wide start at
	// (230-140)/2 = 45 and 115.
	panelSize.width = textUidPoint.x +
			Math.max(textUidSize.width, textPasswordSize.width) + gap;

	stringTitlePoint.x = (panelSize.width - stringTitleSize.width)/2;

	buttonOkPoint.x = (panelSize.width - (buttonOkSize.width + buttonCancelSize.width + gap))/2;
	buttonOkPoint.y = textPasswordPoint.y + textPasswordSize.height + gap;

	buttonCancelPoint.x = buttonOkPoint.x + buttonOkSize.width + gap;
	buttonCancelPoint.y = buttonOkPoint.y;

	// Height ends 10 below the buttons.
	panelSize.height = buttonOkPoint.y + buttonOkSize.height + gap;

	fLayout = true;
    }

    public Dimension minimumLayoutSize(Container target) {
	return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(Container target) {

	if (!fLayout)
	    calcLayout();

	return new Dimension(panelSize.width, panelSize.height);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void paint(Graphics g) {

	// White top and left edges with gray bottom and right edges give a raised frame.
	int right = size().width - 1;
	int bottom = size().height - 1;

	g.setColor(Color.white);
	g.drawLine(0, 0, right, 0);
	g.drawLine(0, 0, 0, bottom);

	g.setColor(Color.gray);
	g.drawLine(0, bottom, right, bottom);
	g.drawLine(right, 0, right, bottom);

	// Title geometry exists only after calcLayout, so before the first layout only the frame is
	// drawn. The blue band fills the inside of the frame down to one pixel above the separator,
	// and the title's baseline sits the font's max ascent below its top.
	if (fLayout) {
	    int titleBottom = stringTitlePoint.y + stringTitleSize.height + gap2;
	    g.setColor(Color.lightGray);
	    g.drawLine(0, titleBottom, right, titleBottom);

	    g.setColor(Color.white);
	    g.drawLine(0, titleBottom+1, right, titleBottom+1);

	    g.setColor(new Color(0, 0, 128));
	    g.fillRect(1, 1, right-1, titleBottom-1);

	    g.setColor(Color.white);
	    g.drawString(stringTitle, stringTitlePoint.x,
			stringTitlePoint.y + g.getFontMetrics().getMaxAscent());
	}
    }

    public void initFocus() {
	textUid.requestFocus();
    }

    public boolean handleEvent(Event evt) {

	switch(evt.id) {

	case Event.KEY_PRESS:
			// Tab moves focus from ID to password, OK, Cancel and back to ID, reading each
			// control's isFocused flag. When Cancel or nothing has focus, it goes to the ID field.
			if (evt.key == Event.TAB) {
			    if (textUid.isFocused) {
				textPassword.requestFocus();
			    }
			    else if (textPassword.isFocused) {
				buttonOk.requestFocus();
			    }
			    else if (buttonOk.isFocused) {
				buttonCancel.requestFocus();
			    }
			    else {
				textUid.requestFocus();
			    }
			}
			else {
			    return super.handleEvent(evt);
			}
	    		break;

	case Event.ACTION_EVENT:
			// Enter in either field counts the same as OK. An empty user ID keeps the dialog open
			// and returns focus there without notifying, although fOk is already true.
			if (evt.target == textUid ||
				evt.target == textPassword ||
				evt.target == buttonOk) {
			    fOk = true;
			    if (textUid.getText().equals("")) {
				textUid.requestFocus();
			    }
			    else {
				logonPanel.notifyIdPasswordEvent(fOk);
			    }
			}
			else if (evt.target == buttonCancel) {
			    // Cancel always notifies with false.
			    fOk = false;
			    logonPanel.notifyIdPasswordEvent(fOk);
			}
			else {
			    return super.handleEvent(evt);
			}
			break;
	default:
		return super.handleEvent(evt);
	}
	// Returning true marks Tab and the handled actions as consumed.
	return true;
    }

    /**
     * The entered text is returned only after OK; before OK, after Cancel or after init an empty
     * string comes back.
     */
    public String getUserId() {
	if (fOk && !fCancel)
	    return textUid.getText();
	return "";
    }

  public String getPassword() {
     if (fOk && !fCancel)
     return textPassword.getText();
     return "";
  }

    public boolean isOk() {
	if (fOk && !fCancel)
	    return true;
	return false;
    }
}
