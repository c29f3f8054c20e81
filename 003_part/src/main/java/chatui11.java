/*
 * An AWT panel that acts as its own layout manager. It places a status field, a read-only message
 * area, a length-limited input field and a Send button beneath a painted title bar. Positions are
 * computed once, from font metrics and preferred sizes, on the first layout request and then
 * cached. Pressing Enter or Send echoes the text as a Guest line and asks the owning applet to
 * send it; the applet reads the text through getSnd and clears it with clearText after a
 * successful write. The constructor probes whether the Unicode encoding and JISAutoDetect decoding
 * are available, which sets how text is encoded on send and decoded on receive.
 */
import java.awt.Button;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
*
*  This panel is the user interface object of chat11.
*  This panel refers mrimain class for message strings. 
*
**/


public class chatui11 extends Panel implements LayoutManager, ActionListener {
	final String Copyright = "Licensed Materials - Property of Sample Vendor   11P5595 (C) Copyright Sample Vendor Corp. 1997, 2000   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";

	/**
	 * Pixel spacing used by calcLayout and paint.
	 */
	private static final int margin = 15;
	private static final int gap = 10;
	private static final int gap2 = 5;
	private static final int MAX_TEXTFIELD = 32;
	private static final int TEXTAREA_WIDTH = 32;
	private static final int TEXTAREA_HEIGHT = 10;
	/**
	 * Maximum number of characters the input field accepts from typing.
	 */
	private static final int TEXT_LIMIT = 128;

	private String 	stringTitle;
	private String	lineSeparator;
	private String	strTest;
	private String  strTest2;
	private byte byteTest[];
	private byte byteTest2[];
	private boolean 	fUnicode;
	private boolean		fJISAutoDetect;

	//   Controls
	private Button buttonOk;
	private ltextfd11 textSnd;
	private TextArea textMsg;
	private TextField textHost;
	
	//   Barameters
	private java.awt.Dimension panelSize;
	private java.awt.Point panelPoint;

	private java.awt.Dimension stringTitleSize;
	private java.awt.Point stringTitlePoint;

	private java.awt.Dimension textSndSize;
	private java.awt.Point textSndPoint;

	private java.awt.Dimension textMsgSize;
	private java.awt.Point textMsgPoint;

	private java.awt.Dimension textHostSize;
	private java.awt.Point textHostPoint;

	private java.awt.Dimension buttonOkSize;
	private java.awt.Point buttonOkPoint;

	//   Flags
	private boolean fLayout;
   /**
    * Set by the first send action; until then getSnd returns an empty string.
    */
   private boolean fOk;

	// Owning applet
	private chat11 main;

	// Flag for centered display
	private boolean fCentering;

	// Mri
	private mrimain mri = new mrimain();

   /**
    * Codes passed to chat11.notifyEvent.
    */
   static final int EVENT_NORMAL = 0;
   static final int EVENT_DISCONNECT = 1; 
 
	/**
	 * setLayout(this) hands placement of all four children to layoutContainer and
	 * preferredLayoutSize in this class.
	 */
	public chatui11(chat11 main, boolean fCentering) {
		this.main = main;
		this.fCentering = fCentering;

		this.setBackground(java.awt.Color.lightGray);

		fLayout = false;	
		stringTitle = mri.strChatUiTitle;
		lineSeparator = System.getProperty("line.separator");

		// Determine if Unirocde is supported or not
		strTest = new String("a");
		try {
				byteTest = strTest.getBytes("Unicode");
			fUnicode = true;
		}
		catch (java.io.UnsupportedEncodingException e) {
			fUnicode = false;
		}

		// Determine if JISAutoDetect decoding is supported or not
		byteTest2 = new byte[1];
		// Only whether decoding throws matters; the resulting string is never used.
		byteTest2[0] = 0x31; 

		try {
			strTest2 = new String(byteTest2, "JISAutoDetect");
			fJISAutoDetect = true;
		}
		catch (java.io.UnsupportedEncodingException e) {
			fJISAutoDetect = false;
		}
	
        	textSnd = new ltextfd11(TEXTAREA_WIDTH,TEXT_LIMIT);
		textMsg = new TextArea(TEXTAREA_HEIGHT,TEXTAREA_WIDTH);
		textHost = new TextField(TEXTAREA_WIDTH);
		buttonOk = new Button(mri.strChatButtonSend);

		this.setLayout(this);

		add(textHost);
		add(textMsg);
		add(textSnd);
        	add(buttonOk);

		textSnd.addActionListener(this);
	        buttonOk.addActionListener(this);
	}

	/**
	 * Resets field contents and editability; showChatUiPanel calls it before adding the panel.
	 */
	public void init() {
		textSnd.setText("");
		textMsg.setText("");
		textHost.setText(mri.strChatConnect1+main.getHost()+mri.strChatConnect2);
		textMsg.setEditable(false);
		textHost.setEditable(false);
		fOk = false;
	}

	/**
	 * With centering on, e.g. a 400x300 applet and a 300x250 panel, the panel is placed at (50,
	 * 25).
	 */
	public void layoutContainer(java.awt.Container target) {

		if (!fLayout)
			calcLayout();

		//   Layout
		textSnd.setBounds(textSndPoint.x, textSndPoint.y, 
				textSndSize.width, textSndSize.height);
		textMsg.setBounds(textMsgPoint.x, textMsgPoint.y, 
				textMsgSize.width, textMsgSize.height);
		textHost.setBounds(textHostPoint.x, textHostPoint.y,
				textHostSize.width, textHostSize.height );
		buttonOk.setBounds(buttonOkPoint.x, buttonOkPoint.y, 
				buttonOkSize.width, buttonOkSize.height);

		if (fCentering) {
			java.awt.Dimension superSize = main.getSize();
			setBounds((superSize.width - panelSize.width)/2, (superSize.height - panelSize.height)/2, 
					panelSize.width, panelSize.height);
		}
		else
			setBounds(20, 20, panelSize.width,panelSize.height);
	}

	/**
	 * Relies on getGraphics, which returns a context only once the panel is displayable; the
	 * layout calls that trigger this come after the panel has been added.
	 */
	private void calcLayout() {


		java.awt.FontMetrics fm;

    		java.awt.Graphics g = getGraphics();
    		fm = g.getFontMetrics();
    		g.dispose();

		//   Parameters for the title
		stringTitleSize = new java.awt.Dimension(fm.stringWidth(stringTitle), 
			fm.getMaxAscent() + fm.getMaxDescent());

		//   Parameters for textField (user input)
		textSndSize = textSnd.getPreferredSize();

		//   Parameters for textArea (chat messages)
		textMsgSize = textMsg.getPreferredSize();

		//   Parameters for textField (chat status)
		textHostSize = textHost.getPreferredSize();

		//   Parameters for buttonOk
		buttonOkSize = buttonOk.getPreferredSize();

		panelSize = new java.awt.Dimension(0,0);
		stringTitlePoint = new java.awt.Point(0,0);
		textSndPoint = new java.awt.Point(0,0);
		textMsgPoint = new java.awt.Point(0,0);
		textHostPoint = new java.awt.Point(0,0);
		buttonOkPoint = new java.awt.Point(0,0);
		panelPoint = new java.awt.Point(0,0);

		stringTitlePoint.y = gap2;

		textHostPoint.x = margin;
		// The title sits gap2 from the top, and each field sits 17 px below the element above it;
		// the extra 2 px leave room for the two-pixel separator that paint draws under the title.
		textHostPoint.y = stringTitlePoint.y  + stringTitleSize.height + gap2 + gap + 2;

		textMsgPoint.x = margin;
		textMsgPoint.y = textHostPoint.y + textHostSize.height + gap2 + gap + 2;
		
		textSndPoint.x = margin;
		textSndPoint.y = textMsgPoint.y + textMsgSize.height + gap;
		// Width is the further right edge of the input field or message area plus gap, e.g. edges
		// at 265 and 295 give 305.
		panelSize.width = Math.max(textSndPoint.x+ textSndSize.width, textMsgPoint.x+textMsgSize.width) + gap;

		stringTitlePoint.x = (panelSize.width - stringTitleSize.width)/2;
		// Subtracting gap as well shifts the button gap/2 to the left of true centre.
		buttonOkPoint.x = (panelSize.width - (buttonOkSize.width+gap))/2;
		buttonOkPoint.y = textSndPoint.y + textSndSize.height + gap;

		panelSize.height = buttonOkPoint.y  + buttonOkSize.height + gap;

		fLayout = true;
	}

	/**
	 * The minimum size equals the preferred size, because the layout never shrinks.
	 */
	public java.awt.Dimension minimumLayoutSize(java.awt.Container target) {
		return preferredLayoutSize(target);
	}

	public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {

		if (!fLayout)
			calcLayout();

		return new java.awt.Dimension(panelSize.width, panelSize.height);
	}

	/**
	 * Left empty because positions come from the cached fields, not from constraints.
	 */
	public void addLayoutComponent(String name, java.awt.Component comp) {}

	public void removeLayoutComponent(java.awt.Component comp) {}

	/**
	 * Draws a light and dark bevel border. Once layout has run, it also fills a dark blue title
	 * band down to ypos and draws the title in white.
	 */
	public void paint(java.awt.Graphics g) {
		int maxX, maxY;
		maxX = this.getSize().width - 1;
		maxY = this.getSize().height - 1;
		g.setColor(java.awt.Color.white);
		g.drawLine(0,0,maxX,0);
		g.drawLine(0,0,0,maxY);
		g.setColor(java.awt.Color.gray);
		g.drawLine(0,maxY,maxX,maxY);
		g.drawLine(maxX,0,maxX,maxY);

		if (fLayout) {
			int ypos;

			// Bottom of the title band, which lies inside the gap reserved above the status field.
			ypos = stringTitlePoint.y + stringTitleSize.height + gap2;

			g.setColor(java.awt.Color.lightGray);
			g.drawLine(0,ypos,maxX,ypos);
			g.setColor(java.awt.Color.white);
			g.drawLine(0,ypos+1,maxX,ypos+1);

			g.setColor(new java.awt.Color(0,0,128));
			g.fillRect(1,1,maxX-1,ypos-1);

			g.setColor(java.awt.Color.white);
			g.drawString(stringTitle, stringTitlePoint.x, stringTitlePoint.y + g.getFontMetrics().getMaxAscent());
		}
	}

	public void initFocus(){
		textSnd.requestFocus();
	}

	public void termUi() {
		remove(buttonOk);
		remove(textSnd);
		remove(textMsg);
		remove(textHost);
	}

	public boolean isUnicodeSupported() {
		return fUnicode;
	}

	/**
	 * Host bytes are decoded with JISAutoDetect when it is available, otherwise with the platform
	 * default. For guest lines, byteMsg is not read and the text comes from getSnd.
	 */
	public synchronized void setMsg(byte byteMsg[], int nLen, boolean fFromHost) {
		String strWho;
		String strMsg;

		if (fFromHost) {
			strWho = new String("Host:");
			if (fJISAutoDetect)
				try {
					strMsg = new String(byteMsg, "JISAutoDetect") + lineSeparator;
				}
				catch (java.io.UnsupportedEncodingException e) {
						return;
				}
			else
				strMsg = new String(byteMsg) + lineSeparator;
		}
		else {
			strWho = new String("Guest:");
			strMsg = new String(getSnd()) + lineSeparator;
		}
		textMsg.append(strWho);
		textMsg.append(strMsg);
	}

   /**
    * Fires for the Send button (matched by its label) or Enter in the input field. It is ignored
    * once the byte limit is reached, and empty input only refocuses the field.
    */
   public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(mri.strChatButtonSend) || e.getSource() == textSnd) {
			if (!main.isConsumed()) {
				fOk = true;
				if (!(textSnd.getText()).equals("")) {
					// The echo happens before the send, so the Guest line appears even if the
					// write later fails.
					setMsg(null, 0, false);
					main.notifyEvent(EVENT_NORMAL);
					}
				else {
					textSnd.requestFocus();
			}
		}
      }
      return;
   }

	public String getSnd() {
		if (fOk)
			return (textSnd.getText());
		else
			return "";
	}

	public boolean isOk() {
		return (fOk);
	}

	/**
	 * Used once the byte limit is reached; nothing in this panel re-enables input.
	 */
	public void disableSnd() {
		textSnd.setEditable(false);
		buttonOk.setEnabled(false);
	}

   public void setStatus(String st) {
      textHost.setText(st);
   }
	/**
	 * Called by the applet only after both header and body were written.
	 */
	public void clearText() {

		textSnd.setText("");
		textSnd.requestFocus();

	}
}
