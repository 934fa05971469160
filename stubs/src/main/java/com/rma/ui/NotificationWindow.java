// Stand-in for the host framework's small notice window shown in a screen corner.
package com.rma.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A borderless notice at the lower right of the screen with a title, a message and an icon for
 * the message type (JOptionPane types). It closes on its button or after ten seconds. At most
 * the set number stay open; the oldest closes first.
 */
public class NotificationWindow extends JWindow
{
	private static final List<NotificationWindow> OPEN = new ArrayList<>();
	private static int _maxOpenWindows = 3;

	private NotificationWindow(Window owner, String title, String msg, int msgType)
	{
		super(owner);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		JLabel titleLbl = new JLabel(title);
		titleLbl.setFont(titleLbl.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(titleLbl, BorderLayout.NORTH);
		panel.add(new JLabel("<html>" + (msg == null ? "" : msg.replace("\n", "<br>")) + "</html>",
				iconFor(msgType), JLabel.LEFT), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> closeWindow());
		panel.add(close, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setLocation(screen.x + screen.width - getWidth() - 10, screen.y + screen.height - getHeight() - 10);
		Timer timer = new Timer(10000, e -> closeWindow());
		timer.setRepeats(false);
		timer.start();
	}

	private static javax.swing.Icon iconFor(int msgType)
	{
		switch (msgType)
		{
			case JOptionPane.ERROR_MESSAGE:
				return UIManager.getIcon("OptionPane.errorIcon");
			case JOptionPane.WARNING_MESSAGE:
				return UIManager.getIcon("OptionPane.warningIcon");
			case JOptionPane.QUESTION_MESSAGE:
				return UIManager.getIcon("OptionPane.questionIcon");
			default:
				return UIManager.getIcon("OptionPane.informationIcon");
		}
	}

	private void closeWindow()
	{
		OPEN.remove(this);
		dispose();
	}

	public static void setMaxOpenWindows(int max)
	{
		_maxOpenWindows = Math.max(1, max);
	}

	/** Shows a notice over the given component's window. */
	public static void showNotification(Component parent, String title, String msg, int msgType)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.out.println(title + ": " + msg);
			return;
		}
		SwingUtilities.invokeLater(() -> {
			Window owner = parent instanceof Window ? (Window) parent
					: parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
			while (OPEN.size() >= _maxOpenWindows)
			{
				OPEN.get(0).closeWindow();
			}
			NotificationWindow w = new NotificationWindow(owner, title, msg, msgType);
			OPEN.add(w);
			w.setVisible(true);
		});
	}
}
