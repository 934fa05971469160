// STANDIN-TODO
package hec.rss.server;

public class RssRmiWorkspaceImpl
{
}
