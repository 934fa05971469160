// STANDIN-TODO
package RAS500;

public class HECRASController
{
}
