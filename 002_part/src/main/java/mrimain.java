/**
 * Holds, as static constants read through the class name, the visible text for the control panel
 * messages, the status panel labels, indicators and buttons, the id/password dialog, the chat
 * button and the wait box; an instance has no state of its own.
 */
public class mrimain {
static final String Copyright =
"Licensed Materials - Property of Acme Software   26L4430 (C) Copyright Acme Software 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Software.";
static final String strMsgNotFirstPanel1 = "Control panel is already running.";
static final String strMsgNotFirstPanel2 = "This window doesn\'t control Desktop On-Call.";
static final String strMsgNoLiveConnect = "This browser doesn\'t support JavaScript or LiveConnect.";
static final String strStatLabelTitle = "Desktop On-Call Session";
static final String strStatLabelControl = "Remote Control";
static final String strStatLabelFile = "File Transfer";

/**
 * The idle indicator is the empty string, so nothing is shown for it.
 */
static final String strStatIndicatorInfinite = "";
static final String strStatIndicatorLogon = "Connecting";
static final String strStatIndicatorLogonSSL = "Connecting with SSL";
static final String strStatIndicatorLogoff = "Disconnect";
static final String strStatIndicatorLogonFail = "Connection Failure";
static final String strStatIndicatorExpire = "Password Expired";

static final String strStatIndicatorNotExist = "Not shown";
/**
 * The running indicator reads the same as the logon indicator.
 */
static final String strStatIndicatorRunning = "Connecting";
static final String strStatIndicatorFail = "Failed";
static final String strStatIndicatorInhibit = "Inhibit";

static final String strStatButtonLogon =
	"Logon";
static final String strStatButtonLogoff = "Logoff";
static final String strStatButtonStart =
	"Start";
static final String strStatButtonStop = "Stop";


static final String strIdPassTitle = "User ID, Password";
static final String strIdPassUserId = "User ID :";
static final String strIdPassPassword = "Password:";

static final String strChatButtonTitle = "Text Chat";

static final String strWaitMsg = "Waiting...";

} // mrimain
