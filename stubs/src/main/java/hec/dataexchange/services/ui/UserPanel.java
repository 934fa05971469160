// Stand-in for the host framework's data-exchange editor: the user name and password of a database store.
package hec.dataexchange.services.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserPanel extends JPanel
{
	final JTextField _user = new JTextField(12);
	final JPasswordField _password = new JPasswordField(12);

	public UserPanel()
	{
		super(new GridLayout(2, 2, 4, 4));
		add(new JLabel("User:"));
		add(_user);
		add(new JLabel("Password:"));
		add(_password);
	}
}
