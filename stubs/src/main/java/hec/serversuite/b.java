// STANDIN-TODO
package hec.serversuite;

public class b
{
}
