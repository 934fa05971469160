package hec2.rts.plugins.teaming.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.KeyAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Covers a window with a message and a wait cursor, and blocks its mouse and keys, while a
 * synchronization runs in the background.
 */
public class WaitingGlassPane
{
	private final Component _owner;
	private final JPanel _pane = new JPanel(new GridBagLayout());
	private final JLabel _label = new JLabel();
	private Component _oldGlassPane;

	/**
	 * @param owner the window, or a component in it, to cover
	 */
	public WaitingGlassPane(Component owner)
	{
		_owner = owner;
		_pane.setOpaque(false);
		_label.setOpaque(true);
		_label.setBackground(new Color(255, 255, 225));
		_label.setBorder(javax.swing.BorderFactory.createLineBorder(Color.GRAY));
		_pane.add(_label);
		_pane.addMouseListener(new MouseAdapter() { });
		_pane.addMouseMotionListener(new MouseAdapter() { });
		_pane.addKeyListener(new KeyAdapter() { });
		_pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	private JRootPane rootPane()
	{
		if (_owner instanceof JComponent && ((JComponent) _owner).getRootPane() != null)
		{
			return ((JComponent) _owner).getRootPane();
		}
		return SwingUtilities.getRootPane(_owner);
	}

	/** Shows the message over the window and blocks it. */
	public void setGlassPane(String message)
	{
		Runnable r = () -> {
			JRootPane root = rootPane();
			if (root == null)
			{
				return;
			}
			_label.setText(" " + message + " ");
			if (root.getGlassPane() != _pane)
			{
				_oldGlassPane = root.getGlassPane();
				root.setGlassPane(_pane);
			}
			_pane.setVisible(true);
			_pane.requestFocusInWindow();
		};
		runOnEdt(r);
	}

	/** Uncovers the window. */
	public void resetGlassPane()
	{
		runOnEdt(() -> {
			JRootPane root = rootPane();
			_pane.setVisible(false);
			if (root != null && root.getGlassPane() == _pane && _oldGlassPane != null)
			{
				root.setGlassPane(_oldGlassPane);
			}
		});
	}

	private static void runOnEdt(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
}
