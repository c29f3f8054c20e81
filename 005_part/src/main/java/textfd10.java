/*
 * Tracks keyboard focus for a text field: the AWT 1.0 focus callbacks set or clear the public
 * isFocused flag for other code to poll.
 */
import java.awt.Event;
import java.awt.TextField;

public class textfd10 extends TextField {

    final String Copyright = "Licensed Materials - Property of Example Corp.   (C) Copyright Example Corp.   All rights reserved.";

    public boolean isFocused        = false;

    public textfd10(int columns)
    {
        super(columns);
    }

    public boolean gotFocus(Event evt, Object arg) 
    {
        isFocused = true;
        // Returning true marks the focus event as handled.
        return true;
    }

    public boolean lostFocus(Event evt, Object arg) 
    {
        isFocused = false;
        return true;
    }
}
