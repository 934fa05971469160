// STANDIN-TODO
package hec.serversuite;

public interface ServerSuiteListener
{
}
