// STANDIN-TODO
package hec.server;

public interface LoginCallback
{
}
