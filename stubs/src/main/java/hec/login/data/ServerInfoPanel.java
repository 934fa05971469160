// STANDIN-TODO
package hec.login.data;

public class ServerInfoPanel
{
}
