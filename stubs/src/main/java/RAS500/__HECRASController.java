// STANDIN-TODO
package RAS500;

public interface __HECRASController
{
}
