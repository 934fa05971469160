// STANDIN-TODO
package hec.csinterface;

public interface RMIScheduler
{
}
