import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
*
*  This class adds a restriction on the length of the input in the TextField,
*  and takes care of DEL, BS, TAB ( just in case ),
*  and the special keys such as Function keys, Home, End, etc.
*  
**/

public class ltextfd11 extends TextField implements KeyListener {

	final String Copyright = "Licensed Materials - Property of Sample Vendor   11P5595 (C) Copyright Sample Vendor Corp. 1997, 2000   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";

	private int maxLength;

	public ltextfd11(String str, int columns, int length) {
		super(str, columns);
		maxLength = length;
		this.addKeyListener(this);
	}

	public ltextfd11(int columns, int length) {
		this("", columns, length);
	}

	/**
	 * Once the text reaches maxLength, printable characters are discarded. Backspace, Delete,
	 * Enter, Tab and action keys still pass, so the user can edit and submit.
	 */
	public void keyTyped(KeyEvent e) {

		char c =e.getKeyChar();

		// The check runs before the character is inserted, so a field holding maxLength - 1
		// characters still accepts one more.
		if (getText().length() < maxLength)
			return;
		else {
				if (((c != KeyEvent.VK_BACK_SPACE)  && (c != KeyEvent.VK_DELETE) && 
							(c !=KeyEvent.VK_ENTER )  && (c !=KeyEvent.VK_TAB     ) && 
							(!e.isActionKey())))
					e.consume();
				else
					return;
			}
	} 
	
	public void keyPressed	(KeyEvent e) {}

	public void keyReleased (KeyEvent e) {}
}
