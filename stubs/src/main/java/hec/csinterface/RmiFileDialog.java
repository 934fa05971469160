// STANDIN-TODO
package hec.csinterface;

public class RmiFileDialog
{
}
