/*
 * AWT text field with a public isFocused flag that follows its focus: gotFocus sets the flag and
 * lostFocus clears it. chatui10 reads the flag when Tab is pressed to pick the next component.
 * Both handlers return true, so focus events go no further.
 */
import java.awt.Event;
import java.awt.TextField;

//
// textfd10: Text field that tracks its focus state.
//

public class textfd10 extends TextField
{
	// Constant
	final String Copyright = "Licensed Materials - Property of Sample Vendor " +
		"  11P5595 " +
		"(C) Copyright Sample Vendor Inc. 1997, 2000 " +
		"  All rights reserved. " +
		"  US Government Users Restricted Rights " +
		"Use, duplication or disclosure " +
		"  restricted by GSA ADP Schedule Contract " +
		"with Sample Vendor Inc.";

	public boolean isFocused = false;

	public textfd10(int columns) {
		super(columns);
	}

	public boolean gotFocus(Event e, Object arg) {
		isFocused = true;
		return true;
	}

	public boolean lostFocus(Event e, Object arg) {
		isFocused = false;
		return true;
	}
}
