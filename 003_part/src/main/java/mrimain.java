/**
*
*  This class is for message texts displayed by the chat11 classes.
*
**/

public class mrimain {
	/**
	 * Text constants shown by chat11 and chatui11.
	 */
	static final String Copyright = "Licensed Materials - Property of Sample Vendor   26L4430 (C) Copyright Sample Vendor Corp. 1997, 2000   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";

	//  Error messages 
	static final String strMsgNotFirstPanel1       = "Greeting Text Chat is already running.";
	/**
	 * Second of the two labels shown by applet instances that are not the first.
	 */
	static final String strMsgNotFirstPanel2       = "This window doesn't run Greeting Text Chat.";
	/**
	 * Shown by chat11 in place of the chat when JSObject.getWindow fails.
	 */
	static final String strMsgNoLiveConnect        = "This browser doesn't support JavaScript or LiveConnect.";

	//  Status Indicator 
	static final String strStatIndicatorInfinite    = "";

	// Greeting Text Chat areas
	static final String strChatUiTitle		= "Greeting Text Chat";
	/**
	 * Also serves as the action command that chatui11.actionPerformed matches, so changing it
	 * affects both.
	 */
	static final String strChatButtonSend      	= "Send";
	/**
	 * Together with strChatConnect2, this wraps the host name in the status field at init.
	 */
	static final String strChatConnect1             = "Connecting to ";
	static final String strChatConnect2		= "";
	static final String strChatDisconnect           = "Disconnected";
	/**
	 * Put into the status field by checkConsumed once the byte limit is reached.
	 */
	static final String strChatConsumed		= "Reached to maximum data amount.";

	// Not Connected area
	static final String strMsgNotConnected1         = "Now disconnected. Retry after reload.";
	/**
	 * Second label under the not-connected notice, added both on socket failure and on a version
	 * mismatch.
	 */
	static final String strMsgNotConnected2         = "";
}
