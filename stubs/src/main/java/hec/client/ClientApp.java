// STANDIN-TODO
package hec.client;

public class ClientApp
{
}
