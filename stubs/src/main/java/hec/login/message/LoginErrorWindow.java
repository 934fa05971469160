// Stand-in for the server suite's login error message: logged with itself as parameter, and shown
// as a message box by whoever handles the log.
package hec.login.message;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class LoginErrorWindow
{
	private static final Logger LOGGER = Logger.getLogger(LoginErrorWindow.class.getName());

	private final String _message;

	public LoginErrorWindow(String message)
	{
		_message = message;
	}

	public static Logger getLogger()
	{
		return LOGGER;
	}

	/** Logs a login error; handlers of the logger show it. */
	public static void post(String message)
	{
		LogRecord r = new LogRecord(Level.WARNING, message);
		r.setParameters(new Object[] {new LoginErrorWindow(message)});
		r.setLoggerName(LOGGER.getName());
		LOGGER.log(r);
	}

	public String getMessage()
	{
		return _message;
	}

	/** Shows the error; the exit action runs when the user closes it. */
	public void showDialog(Component parent, String title, Runnable exitAction)
	{
		JOptionPane.showMessageDialog(parent, _message, title, JOptionPane.ERROR_MESSAGE);
		if (exitAction != null)
		{
			exitAction.run();
		}
	}
}
