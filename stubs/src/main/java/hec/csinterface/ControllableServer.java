// STANDIN-TODO
package hec.csinterface;

public interface ControllableServer
{
}
