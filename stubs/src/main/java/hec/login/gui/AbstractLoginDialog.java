// Stand-in for the server suite's login dialog base: its class names the login log.
package hec.login.gui;

import javax.swing.JDialog;

public abstract class AbstractLoginDialog extends JDialog
{
}
