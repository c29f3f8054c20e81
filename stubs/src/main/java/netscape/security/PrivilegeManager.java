package netscape.security;

import standin.applethost;

/**
 * Stand-in for the browser's privilege manager: grants each privilege, as a
 * user who accepts the signed applet; refuses when the applet host was
 * started with -refuse (applethost.fRefusePrivilege).
 */
public class PrivilegeManager {
	public static void enablePrivilege(String target) {
		if (applethost.fRefusePrivilege)
			throw new ForbiddenTargetException(target);
	}

	/**
	 * Does nothing, where the browser drops the privilege enabled earlier.
	 */
	public static void disablePrivilege(String target) {
	}
}
