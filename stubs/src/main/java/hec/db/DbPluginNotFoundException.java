// STANDIN-TODO
package hec.db;

public class DbPluginNotFoundException extends Exception
{
}
