/*
 * An AWT button that records in the public isFocused flag whether it currently holds keyboard
 * focus, so a parent can route Tab presses.
 */
import java.awt.Button;
import java.awt.Event;

public class button10 extends Button {
    final String Copyright = "Licensed Materials - Property of Acme Systems   26L4430 (C) Copyright Acme Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Systems.";
    public boolean isFocused = false;

    public button10 (String label) {
        super(label);
    }

    public boolean
    gotFocus(Event event, Object object) {
        // Returning true marks the focus event as handled.
        isFocused = true;
        return true;
    }

    public boolean
    lostFocus(Event event, Object object) {
        isFocused = false;
        return true;
    }

}
