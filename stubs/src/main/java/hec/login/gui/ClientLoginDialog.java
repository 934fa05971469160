// STANDIN-TODO
package hec.login.gui;

public class ClientLoginDialog
{
}
