// STANDIN-TODO
package hec.security;

public class DefaultLoginSecurity
{
}
