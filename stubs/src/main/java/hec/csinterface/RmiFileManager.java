// STANDIN-TODO
package hec.csinterface;

public interface RmiFileManager
{
}
