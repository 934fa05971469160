// STANDIN-TODO
package hec.serversuite.data;

public class ServerInfo
{
}
