/*
 * Runs jdkcheck in the applet host twice, with a start page and with -nolive, and checks which
 * page it shows.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.applethost;

public class jdkcheckTest {
	/** This JVM's version does not start with 1.1: the 1.0 pages, chosen by LiveConnect. */
	@Test
	public void showsStartPageBesideDocumentBase() throws Exception {
		applethost page = applethost.start(new String[] { "-page", "start.html", "jdkcheck" });
		page.close();
		// matches() must cover the whole log and .* cannot cross a newline, so this must be the
		// only line logged.
		assertTrue(page.log(), page.log().matches("showDocument file://localhost/.*/mainp10.html\n"));

		page = applethost.start(new String[] { "-nolive", "jdkcheck" });
		page.close();
		assertTrue(page.log(), page.log().matches("showDocument file://localhost/.*/ictrl10.html\n"));
	}
}
