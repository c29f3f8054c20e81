/*
 * Shows a small bordered panel holding one waiting message and acts as its own layout manager. The
 * first layout or size query measures the label once, caches the sizes and places the label at a
 * fixed margin. Each layout then centres the panel within the main applet when fCentering is set,
 * or places it at 20,20 otherwise. mainp11 adds the panel while a slow logon reply is awaited.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class msgbox11 extends Panel 
 implements LayoutManager, ActionListener {

final String Copyright = 
 "Licensed Materials - Property of Acme Software   26L4430 (C) Copyright Acme Software 1997, 2000   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Software.";
//
private final static int margin = 15;
private final static int gap = 10;
private final static int gap2 = 5;
private final static int MAX_TEXTFIELD = 16;

//
private String stringTitle;
private Label labelMsg;
private Dimension panelSize;
private Point panelPoint;
private Dimension stringTitleSize;
private Point stringTitlePoint;
private Dimension labelMsgSize;
private Point labelMsgPoint;
//
private boolean fLayout = false;
//
private mainp11 mainPanel;
private boolean fCentering;
//
private mrimain mri = new mrimain();


// resource created/assigned in constructor phase
//
public msgbox11(mainp11 mainPanel, boolean fCentering) {
	this.mainPanel = mainPanel;
	this.fCentering = fCentering;

	setBackground(Color.lightGray);
	labelMsg = new Label(mrimain.strWaitMsg);
	setLayout(this); // must be done at panel creation phase
	add(labelMsg);
}

public void init() {
}


public void layoutContainer(Container c) {
	// Also sets the panel's own bounds, overriding any placement by the parent's layout; a 100x40
	// panel in a 300x200 applet lands at 100,80.
	if (fLayout == false) calcLayout();
	labelMsg.setBounds(
		labelMsgPoint.x, labelMsgPoint.y,
		labelMsgSize.width, labelMsgSize.height);

	if (fCentering) {
		Dimension size = mainPanel.getSize();
		setBounds(
			(size.width - panelSize.width) / 2,
			(size.height - panelSize.height) / 2,
			panelSize.width, panelSize.height);
	}
	else {
		setBounds(20, 20, panelSize.width, panelSize.height);
	}
}

private void calcLayout() {
 // Requires a displayable panel, because getGraphics returns null before the panel has a peer.
 Graphics g = getGraphics();
 g.getFontMetrics();
 g.dispose();

 labelMsgSize = labelMsg.getPreferredSize(); // 
 

 panelSize = new Dimension(0,0);
 labelMsgPoint = new Point(0,0);
 panelPoint = new Point(0,0);

 
 labelMsgPoint.x = margin;
 labelMsgPoint.y = gap;
 // The panel width is the 15-pixel margin plus the label width plus 10, and the height adds 10
 // above and below the label; an 80x20 label gives a 105x40 panel.
 panelSize.width = 
	labelMsgPoint.x + labelMsgSize.width + gap;
 panelSize.height = 
	labelMsgPoint.y + labelMsgSize.height + gap;

 // Sizes are cached from here on, so a later change to the label text is not re-measured.
 fLayout = true;
}


/**
 * The panel cannot shrink below its preferred size.
 */
public Dimension minimumLayoutSize(Container parent) {
	return preferredLayoutSize(parent);
}

public Dimension preferredLayoutSize(Container parent) {
	if (fLayout == false) calcLayout();

	return new Dimension(panelSize.width, panelSize.height);
}


public void addLayoutComponent(String name, Component comp) {
}

public void removeLayoutComponent(Component comp) {
}

/**
 * Draws a raised one-pixel bevel, white on the top and left and gray on the bottom and right. With
 * y fixed at 0, the lines after the layout check redraw the top edge, and the fill has a height of
 * -1, so it paints nothing.
 */
public void paint(Graphics g) {
    Color cWhite = Color.white;
    Color cGray = Color.lightGray;
    Color cBack = new Color(0,0,128);

    int w = getSize().width-1;
    int h = getSize().height-1;
    int y = 0;
    g.setColor(cWhite);
    g.drawLine(0,0,w,0); // upper side
    g.drawLine(0,0,0,h); // left side
    g.setColor(Color.gray);
    g.drawLine(0,h,w,h); // lower side
    g.drawLine(w,0,w,h); // right side
    if (fLayout) {
        g.setColor(cGray);
        g.drawLine(0,y,w,y);
        g.setColor(cWhite);
        g.drawLine(0,y+1,w,y+1);
        g.setColor(cBack);
        g.fillRect(1,1,w-1,y-1);
        g.setColor(cWhite);
    }
}

public void initFocus() {
}

// callback from components
//
public void actionPerformed(ActionEvent e) {
}


}
