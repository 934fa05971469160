// STANDIN-TODO
package hec.server;

public class RmiWorkspaceImpl
{
}
