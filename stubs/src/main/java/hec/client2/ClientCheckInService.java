// STANDIN-TODO
package hec.client2;

public class ClientCheckInService
{
}
