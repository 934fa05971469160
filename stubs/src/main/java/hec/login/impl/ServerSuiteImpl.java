// STANDIN-TODO
package hec.login.impl;

public class ServerSuiteImpl
{
}
