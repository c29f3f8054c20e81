/*
 * Shows a login panel with user ID and password fields and Text Chat, OK and Cancel buttons, and
 * passes each choice to the owning mainp11 through notifyIdPasswordEvent. The panel is its own
 * LayoutManager: calcLayout works out every child's position and the panel size once, from
 * preferred sizes and font metrics, and layoutContainer, preferredLayoutSize and paint reuse those
 * fields. init reads the ChatEnable parameter and resets the fields and flags for a new prompt.
 * After a notification the owner reads getUserId, getPassword and isOk, which yield input only
 * when OK was chosen.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class idpass11 
	extends Panel 
	implements LayoutManager, ActionListener 
{
	final String Copyright = "Licensed Materials - Property of Sample Vendor   26L4430 (C) Copyright Sample Vendor Co. 1997, 1998   All rights reserved. " + "  US Government Users Restricted Rights "
			+ "Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Sample Vendor Co.";
	/**
	 * Spacing in pixels: margin is the left inset, gap separates rows and controls, and gap2 pads
	 * above and below the title.
	 */
	private static final int margin = 15;
	private static final int gap = 10;
	private static final int gap2 = 5;
	/**
	 * Column width given to each TextField. It does not stop longer text from being typed;
	 * getUserId and getPassword handle that case.
	 */
	private static final int MAX_TEXTFIELD = 16;
	private String stringTitle;
	private String chatEnable;
	private Label labelUid;
	private Label labelPassword;
	private TextField textUid;
	private TextField textPassword;
	private Button buttonChat;
	private Button buttonOk;
	private Button buttonCancel;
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
	private Dimension buttonChatSize;
	private Point buttonChatPoint;
	private Dimension buttonOkSize;
	private Point buttonOkPoint;
	private Dimension buttonCancelSize;
	private Point buttonCancelPoint;
	/**
	 * Set by calcLayout. Until then the size and point fields are null, and paint skips the title
	 * bar.
	 */
	private boolean fLayout = false;
	private boolean fOk;
	private boolean fCancel;
	private boolean fChat;
	private mainp11 mainPanel;
	/**
	 * True centres the panel within mainPanel on each layout; false pins it at (20, 20).
	 */
	private boolean fCentering;
	private mrimain mri = new mrimain();

	public idpass11(mainp11 mainPanel, boolean fCentering) {
		this.mainPanel = mainPanel;
		this.fCentering = fCentering;
		setBackground(Color.lightGray);
		stringTitle = "User ID, Password";
		labelUid = new Label("User ID :");
		labelPassword = new Label("Password:");
		textUid = new TextField(MAX_TEXTFIELD);
		textPassword = new TextField(MAX_TEXTFIELD);
		buttonChat = new Button("Text Chat");
		buttonOk = new Button("OK");
		buttonCancel = new Button("Cancel");
		textPassword.setEchoChar('*');
		// The panel lays out its own children, so calcLayout's fields decide every position.
		setLayout(this);
		add(labelUid);
		add(labelPassword);
		add(textUid);
		add(textPassword);
		add(buttonChat);
		add(buttonOk);
		add(buttonCancel);
		// Enter in either text field also fires an action, which actionPerformed treats as OK.
		textUid.addActionListener(this);
		textPassword.addActionListener(this);
		buttonChat.addActionListener(this);
		buttonOk.addActionListener(this);
		buttonCancel.addActionListener(this);
	}

	/**
	 * Clears both fields and the three flags for a fresh prompt. Only the exact value "disable"
	 * turns chat off here, and getParameter must return non-null because equals is called on its
	 * result.
	 */
	public void init() {
		chatEnable = mainPanel.getParameter("ChatEnable");
		if (chatEnable.equals("disable"))
		buttonChat.setEnabled(false);
		textUid.setText("");
		textPassword.setText("");
		fCancel = false;
		fOk = false;
		fChat = false;
	}

	/**
	 * Applies the cached geometry to the children and then resizes the panel itself, so the
	 * parent's size never changes the spacing of the controls.
	 */
	public void layoutContainer(Container container) {
		if (!fLayout) {
			calcLayout();
		}
		labelUid.setBounds(labelUidPoint.x, labelUidPoint.y,
			labelUidSize.width, labelUidSize.height);
		labelPassword.setBounds(labelPasswordPoint.x, labelPasswordPoint.y, labelPasswordSize.width, labelPasswordSize.height);
		textUid.setBounds(textUidPoint.x, textUidPoint.y, textUidSize.width, textUidSize.height);
		textPassword.setBounds(textPasswordPoint.x, textPasswordPoint.y, textPasswordSize.width, textPasswordSize.height);
		buttonChat.setBounds(buttonChatPoint.x, buttonChatPoint.y, buttonChatSize.width, buttonChatSize.height);
		buttonOk.setBounds(buttonOkPoint.x, buttonOkPoint.y, buttonOkSize.width, buttonOkSize.height);
		buttonCancel.setBounds(buttonCancelPoint.x, buttonCancelPoint.y, buttonCancelSize.width, buttonCancelSize.height);
		if (fCentering) {
			Dimension dimension = mainPanel.getSize();
			// Centres by halving the leftover space: a 600-wide owner and a 250-wide panel give x
			// = 175. An owner smaller than the panel gives a negative offset.
			setBounds((dimension.width - panelSize.width) / 2,
			(dimension.height - panelSize.height) / 2,
				panelSize.width, panelSize.height);
		} else {
			setBounds(20, 20, panelSize.width, panelSize.height);
		}
	
	}

	/**
	 * Fills every size and point field once. getGraphics returns null until the panel is
	 * displayable, so this must run only after the panel is in a shown container.
	 */
	private void calcLayout() {
		Graphics g = getGraphics();
		FontMetrics fontmetrics = g.getFontMetrics();
		g.dispose();
		stringTitleSize = new Dimension(
			fontmetrics.stringWidth(stringTitle),
			fontmetrics.getMaxAscent() + fontmetrics.getMaxDescent());
	
		labelUidSize = labelUid.getPreferredSize();
		labelPasswordSize = labelPassword.getPreferredSize();
		textUidSize = textUid.getPreferredSize();
		textPasswordSize = textPassword.getPreferredSize();
		buttonChatSize = buttonChat.getPreferredSize();
		buttonOkSize = buttonOk.getPreferredSize();
		buttonCancelSize = buttonCancel.getPreferredSize();
		panelSize = new Dimension(0, 0);
		stringTitlePoint = new Point(0, 0);
		labelUidPoint = new Point(0, 0);
		labelPasswordPoint = new Point(0, 0);
		textUidPoint = new Point(0, 0);
		textPasswordPoint = new Point(0, 0);
		buttonChatPoint = new Point(0, 0);
		buttonOkPoint = new Point(0, 0);
		buttonCancelPoint = new Point(0, 0);
		panelPoint = new Point(0, 0);
		stringTitlePoint.y = gap2;
		labelUidPoint.x = margin;
		// Rows start below the title band plus gap + 2. With a title height of 16, the first row
		// sits at 5 + 16 + 5 + 10 + 2 = 38, leaving room for the two separator lines that paint
		// draws.
		labelUidPoint.y = stringTitlePoint.y + stringTitleSize.height +
			gap2 + gap + 2;
		labelPasswordPoint.x = margin;
		labelPasswordPoint.y = labelUidPoint.y + labelUidSize.height + gap;
		// Both fields share one left edge after the wider label: labels 50 and 60 wide give 15 +
		// 60 + 10 = 85.
		textUidPoint.x = labelUidPoint.x +
			Math.max(labelUidSize.width, labelPasswordSize.width) + gap;
		textUidPoint.y = labelUidPoint.y;
		textPasswordPoint.x = textUidPoint.x;
		textPasswordPoint.y = labelPasswordPoint.y;
		panelSize.width = textUidPoint.x +
			Math.max(textUidSize.width, textPasswordSize.width) + gap;
		stringTitlePoint.x = (panelSize.width - stringTitleSize.width) / 2;
		// Centres the three buttons with two gaps between them: a 250-wide panel and buttons 70,
		// 40 and 60 wide give (250 - 190) / 2 = 30.
		buttonChatPoint.x = (panelSize.width - (buttonChatSize.width +
						buttonOkSize.width + buttonCancelSize.width + 2 * gap)) /
							2;
		buttonChatPoint.y = textPasswordPoint.y + textPasswordSize.height +
			gap;
		buttonOkPoint.x = buttonChatPoint.x + buttonChatSize.width + gap;
		buttonOkPoint.y = buttonChatPoint.y;
		buttonCancelPoint.x = buttonOkPoint.x + buttonOkSize.width + gap;
		buttonCancelPoint.y = buttonChatPoint.y;
		// Height comes from the OK button's row, which all three buttons share.
		panelSize.height = buttonOkPoint.y + buttonOkSize.height + gap;
		fLayout = true;
	}

	/**
	 * The minimum equals the preferred size; both run calcLayout if it has not run yet.
	 */
	public Dimension minimumLayoutSize(Container container) {
			return preferredLayoutSize(container);
	}

	public Dimension preferredLayoutSize(Container container) {
		if (!fLayout) {
		calcLayout();
		}
		return new Dimension(panelSize.width, panelSize.height);
	}

	/**
	 * Children are placed directly through fields, so nothing needs recording when they are added
	 * or removed.
	 */
	public void addLayoutComponent(String s, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	/**
	 * Draws a raised border. Once layout exists, it also draws a dark blue title band ending gap2
	 * below the title text, with a two-line separator under it.
	 */
	public void paint(Graphics g) {
		int right = getSize().width - 1;
		int bottom = getSize().height - 1;
		g.setColor(Color.white);
		g.drawLine(0, 0, right, 0);
		g.drawLine(0, 0, 0, bottom);
		g.setColor(Color.gray);
		g.drawLine(0, bottom, right, bottom);
		g.drawLine(right, 0, right, bottom);
		if (fLayout) {
			int titleBottom = stringTitlePoint.y + stringTitleSize.height + gap2;
			g.setColor(Color.lightGray);
			g.drawLine(0, titleBottom, right, titleBottom);
			g.setColor(Color.white);
			g.drawLine(0, titleBottom + 1, right, titleBottom + 1);
			g.setColor(new Color(0, 0, 128));
			g.fillRect(1, 1, right - 1, titleBottom - 1);
			g.setColor(Color.white);
			g.drawString(stringTitle, stringTitlePoint.x,
				stringTitlePoint.y + g.getFontMetrics().getMaxAscent());
			}
	}

	public void initFocus() {
		textUid.requestFocus();
	}

	public void actionPerformed(ActionEvent actionevent) {
		// Handles OK or Enter in either text field. An empty user ID keeps the panel open and
		// refocuses the field instead of notifying, though fOk is already true.
		if (actionevent.getActionCommand().equals("OK") || actionevent.getSource() == textUid || actionevent.getSource() == textPassword) {
			fOk = true;
			if (!textUid.getText().equals("")) {
				mainPanel.notifyIdPasswordEvent(fChat);
			} else {
				textUid.requestFocus();
			}
		} else if (actionevent.getActionCommand().equals("Text Chat")) {
			// fChat is true only for this notification; it is reset at once so a later OK or
			// Cancel reports false.
			fChat = true;
			mainPanel.notifyIdPasswordEvent(fChat);
			fChat = false;
		} else {
			// Any other command, such as Cancel, notifies with OK cleared.
			fOk = false;
			mainPanel.notifyIdPasswordEvent(fChat);
		}
	}

	/**
	 * Text longer than 16 characters is replaced by a single space. Text is returned only after OK
	 * with fCancel clear; otherwise the result is an empty string.
	 */
	public String getUserId() {
		String s;
		if (textUid.getText().length() < 17) {
			s = textUid.getText();
		} else {
			s = " ";
		} 
		if (!fOk || fCancel) {
			s = "";
			}
		return s;
	}

	/**
	 * Same rules as getUserId, applied to the password field.
	 */
	public String getPassword() {
		String s;
		if (textPassword.getText().length() < 17) {
			s = textPassword.getText();
		} else {
			s = " ";
		} 
		if (!fOk || fCancel) {
			s = "";
		}
		return s;
	}

	public boolean isOk() {
		if (fOk && !fCancel) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Can override the enabling set by init, in either direction.
	 */
	public void enableChat(boolean fEnable) {
		buttonChat.setEnabled(fEnable);
	}
}
