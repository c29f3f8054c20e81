import java.awt.Panel;

/**
 * Logon panel of master10: shows idpass10 (which places itself) and hands its OK, with the user
 * ID and password, or its Cancel to master10.
 */
public class logon10 extends Panel {

    final String Copyright = "Licensed Materials - Property of Northwind Systems   26L4430 (C) Copyright Northwind Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Northwind Systems.";

    private master10 master;
    private idpass10 idpassPanel;

    public logon10(master10 master) {
	this.master = master;
	idpassPanel = new idpass10(this);
	// There is no layout manager because idpass10 sets its own bounds, which a layout would
	// overwrite.
	setLayout(null);
	add(idpassPanel);
    }

    /**
     * Called before each showing of the panel.
     */
    public void init() {
	idpassPanel.init();
    }

    public void initFocus() {
	idpassPanel.initFocus();
    }

    void notifyIdPasswordEvent(boolean fOk) {
	master.notifyIdPasswordEvent(fOk);
    }

    public String getUserId() {
	return idpassPanel.getUserId();
    }

    public String getPassword() {
	return idpassPanel.getPassword();
    }
}
