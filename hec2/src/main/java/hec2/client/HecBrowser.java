package hec2.client;

import com.rma.client.Browser;

/**
 * The browser of the networked client programs, started with the command line arguments.
 */
public class HecBrowser extends Browser
{
	public HecBrowser(String[] args) {
		super(args);
	}
}
