package netscape.security;

/**
 * Stand-in for the browser's exception when the user refuses a privilege
 * that a signed applet asks for (see PrivilegeManager).
 */
public class ForbiddenTargetException extends RuntimeException {
	public ForbiddenTargetException(String target) {
		super(target);
	}
}
