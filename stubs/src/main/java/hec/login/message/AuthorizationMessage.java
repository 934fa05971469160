// STANDIN-TODO
package hec.login.message;

public class AuthorizationMessage
{
}
