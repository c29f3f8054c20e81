/*
 * AWT text area with a public isFocused flag that follows its focus: gotFocus sets the flag and
 * lostFocus clears it. chatui10 reads the flag when Tab is pressed to pick the next component.
 * Both handlers return true, so focus events go no further.
 */
import java.awt.Event;
import java.awt.TextArea;

//
// textar10: Text area that tracks its focus state.
//

public class textar10 extends TextArea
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

	public textar10(int rows, int columns) {
		super(rows, columns);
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
