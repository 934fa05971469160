package hec2.client;

import com.rma.client.Browser;

/**
 * The client application: the framework's browser started with the program's command line
 * arguments; the forecasting application builds on it.
 */
public class ClientApplication extends Browser
{
	public ClientApplication(String[] args) {
		super(args);
	}
}
