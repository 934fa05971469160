// STANDIN-TODO
package hec.server;

public class LoginCallbackImpl
{
}
