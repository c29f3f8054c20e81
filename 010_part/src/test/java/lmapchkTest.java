/*
 * Runs lmapchk in the applet host and checks that its one logged action shows launch/map10.html
 * from a local file path.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.applethost;

public class lmapchkTest {
	@Test
	public void showsMapPageBesideDocumentBase() throws Exception {
		applethost page = applethost.start(new String[] { "lmapchk" });
		page.close();
		assertTrue(page.log(), page.log().matches("showDocument file://localhost/.*/launch/map10.html\n"));
	}
}
