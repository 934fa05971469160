package hec2.rts.plugins.teaming.ui;

import com.rma.client.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Tells the user of something that happened in the background (a master folder changed, was
 * locked or protected) with a small notice in the corner of the screen that goes away by itself.
 * The notice also goes to the main window's messages.
 */
public class UserNotifier
{
	/** Notice types. */
	public static final int INFORMATION = 1;
	public static final int WARNING = 2;
	private static final int SHOW_MILLIS = 6000;

	private final String _name;

	/**
	 * @param name names the source of the notices in the messages
	 */
	public UserNotifier(String name)
	{
		_name = name;
	}

	/**
	 * @param type {@link #INFORMATION} or {@link #WARNING}
	 */
	public void showNotification(String title, String msg, int type)
	{
		SwingUtilities.invokeLater(() -> show(title, msg, type));
	}

	private void show(String title, String msg, int type)
	{
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage(_name, title + ": " + msg);
		}
		if (GraphicsEnvironment.isHeadless())
		{
			return;
		}
		JWindow window = new JWindow();
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(type == WARNING ? Color.ORANGE : Color.GRAY, 2),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(titleLabel, BorderLayout.NORTH);
		panel.add(new JLabel("<html>" + msg + "</html>"), BorderLayout.CENTER);
		window.setContentPane(panel);
		window.pack();
		Dimension size = window.getSize();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		window.setLocation(screen.x + screen.width - size.width - 10, screen.y + screen.height - size.height - 10);
		window.setAlwaysOnTop(true);
		window.setVisible(true);
		Timer timer = new Timer(SHOW_MILLIS, e -> window.dispose());
		timer.setRepeats(false);
		timer.start();
	}
}
