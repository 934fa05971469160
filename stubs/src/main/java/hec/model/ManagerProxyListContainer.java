// Stand-in for the host framework's model types: a workspace that makes new managers.
package hec.model;

public interface ManagerProxyListContainer
{
	/** A new manager of the class, registered under the type (e.g. "rss"). */
	Manager newManager(String type, String className);

	/** The proxies of the managers of the type. */
	ManagerProxyList getManagerProxyList(String type);
}
