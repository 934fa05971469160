// STANDIN-TODO
package hec.serversuite;

public class CwmsConnection
{
}
