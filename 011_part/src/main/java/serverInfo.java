//
// serverInfo.java - one host of the map: "hostname:port", status word, controlling user and host
//

public class serverInfo
{
	/**
	 * hostname holds the "name:port" form, e.g. "pc2:8080", not the bare host name.
	 */
	String hostname, ctrluser, ctrlhost;
	/**
	 * map11 sets this from the status words; the map test expects free,open as 16,
	 * controlled,closed as 1 and plain free as 0.
	 */
	int status;

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public String getHostname()
	{
		return hostname;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	public void setCtrlUser(String ctrluser)
	{
		this.ctrluser = ctrluser;
	}

	public String getCtrlUser()
	{
		return ctrluser;
	}

	public void setCtrlHost(String ctrlhost)
	{
		this.ctrlhost = ctrlhost;
	}

	public String getCtrlHost()
	{
		return ctrlhost;
	}
}
