// STANDIN-TODO
package hec.csinterface;

public interface ClientCheckInServer
{
}
