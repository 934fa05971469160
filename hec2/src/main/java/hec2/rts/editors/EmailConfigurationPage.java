/*
 * Loads the mail server settings into a form and writes them back, and gives the password to other
 * code. fillPanel copies the stored preferences and the session password into the fields, and
 * savePanel writes them back. Both use the same preferences node. The password sits in a static
 * field, so every instance of the page and the static getPassword share it.
 */
package hec2.rts.editors;

import client.RTS;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

/**
 * Options page with the mail server that post notices are sent through: host, port and user are
 * kept in the application's preferences (EmailHostProp, EmailPortProp, EmailUserProp); the
 * password is kept in memory only, for the session.
 */
public class EmailConfigurationPage extends PropertiesPage
{
	static final String HOST_PROP = "EmailHostProp";
	static final String PORT_PROP = "EmailPortProp";
	static final String USER_PROP = "EmailUserProp";

	/**
	 * Null until a save or a prompt sets it. Once set, even to an empty array, getPassword returns
	 * it without asking again.
	 */
	private static char[] _password;

	private RmaJTextField _hostFld;
	private RmaJIntegerField _portFld;
	private RmaJTextField _userFld;
	private JPasswordField _passwordFld;

	public EmailConfigurationPage(CommandManager commandManager)
	{
		super(new GridBagLayout());
		setCommandManager(commandManager);
		setName("Email Configuration");
		buildControls();
	}

	@Override
	protected void buildControls()
	{
		_hostFld = new RmaJTextField(20);
		_portFld = new RmaJIntegerField();
		_portFld.setColumns(5);
		_userFld = new RmaJTextField(20);
		_passwordFld = new JPasswordField(20);
		addRow(0, "Host:", _hostFld);
		addRow(1, "Port:", _portFld);
		addRow(2, "User:", _userFld);
		addRow(3, "Password:", _passwordFld);

		// An empty panel below the last row takes all the spare height, which keeps the four rows
		// at the top.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weighty = 1;
		add(new JPanel(), gbc);
	}

	/**
	 * Puts a right-aligned label in column 0 and the field in column 1. Only the field's column
	 * widens with the page.
	 */
	private void addRow(int row, String text, java.awt.Component field)
	{
		JLabel label = new JLabel(text, SwingConstants.RIGHT);
		label.setLabelFor(field);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(field, gbc);
	}

	/**
	 * Each application type gets its own preferences node, so each keeps its own host, port and
	 * user.
	 */
	private static Preferences getPreferences()
	{
		return RTS.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
	}

	@Override
	public void fillPanel(Project project)
	{
		Preferences prefs = getPreferences();
		_hostFld.setText(prefs.get(HOST_PROP, ""));
		// -1 means no port was saved, and it shows as an empty field rather than a number.
		int port = prefs.getInt(PORT_PROP, -1);
		_portFld.setText(port == -1 ? "" : String.valueOf(port));
		_userFld.setText(prefs.get(USER_PROP, ""));
		_passwordFld.setText(_password == null ? "" : new String(_password));
		setModified(false);
	}

	@Override
	public boolean savePanel(Project project)
	{
		Preferences prefs = getPreferences();
		prefs.put(HOST_PROP, _hostFld.getText().trim());
		// A blank port removes the key, so the next fillPanel gets -1 and shows the field blank
		// again.
		if (_portFld.getText().trim().isEmpty())
		{
			prefs.remove(PORT_PROP);
		}
		else
		{
			prefs.putInt(PORT_PROP, _portFld.getValue());
		}
		prefs.put(USER_PROP, _userFld.getText().trim());
		// Overwrites the session password even when the field is empty. An empty field leaves a
		// zero-length array, which getPassword returns as "" without prompting.
		_password = _passwordFld.getPassword();
		return true;
	}

	/**
	 * @return the mail server password entered this session; asked for once on the event thread
	 *         when none was entered yet, "" when there is none
	 */
	public static synchronized String getPassword()
	{
		// The prompt appears only on the event thread with a display. Elsewhere, while no password
		// is set, the call returns "" without asking.
		if (_password == null && SwingUtilities.isEventDispatchThread() && !GraphicsEnvironment.isHeadless())
		{
			JPasswordField field = new JPasswordField(20);
			int answer = JOptionPane.showConfirmDialog(null, field, "Email Password",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Cancel or closing the dialog leaves the password unset, so the next call on the
			// event thread asks again.
			if (answer != JOptionPane.OK_OPTION)
			{
				return "";
			}
			_password = field.getPassword();
		}
		return _password == null ? "" : new String(_password);
	}
}
