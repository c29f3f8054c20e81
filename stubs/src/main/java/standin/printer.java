package standin;

/**
 * What the stand-ins share: each line they print is kept in a log, so that a
 * test can wait for it.
 */
public class printer {
	private StringBuffer log = new StringBuffer();

	/** Prints a line and keeps it in the log. */
	public void print(String s) {
		System.out.println(s);
		synchronized (log) {
			log.append(s).append('\n');
			log.notifyAll();
		}
	}

	public String log() {
		synchronized (log) {
			return log.toString();
		}
	}

	/** Waits up to ms milliseconds for text to appear in the log. */
	public boolean waitFor(String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		synchronized (log) {
			while (log.indexOf(text) < 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				log.wait(left);
			}
		}
		return true;
	}
}
