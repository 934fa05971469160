// STANDIN-TODO
package RAS500;

public interface _HECRASController
{
}
