// STANDIN-TODO
package hec.db;

public class ConnectionFactory
{
}
