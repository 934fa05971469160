// Stand-in for the host framework's model types: a login listener registered at a server, by its address.
package hec.model;

import java.io.Serializable;

public class LoginListenerContainer implements Serializable
{
	public String url;

	public LoginListenerContainer(String url)
	{
		this.url = url;
	}
}
