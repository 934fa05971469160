// Stand-in for the host framework's progress dialog: shows a progress bar and a status line, runs
// its task on a worker thread when shown, and records a cancel request.
package hec.util;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog extends JDialog
{
	private final JProgressBar _bar = new JProgressBar();
	private final JLabel _status = new JLabel(" ");
	private volatile boolean _canceled;
	private Runnable _runnable;

	/**
	 * @param owner the owner window
	 * @param size the bar's maximum; a negative size shows an indeterminate bar
	 * @param modal whether showing blocks
	 */
	public ProgressDialog(Window owner, int size, boolean modal)
	{
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_bar.setIndeterminate(size < 0);
		_bar.setMaximum(Math.max(size, 1));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> _canceled = true);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(_status, BorderLayout.NORTH);
		panel.add(_bar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(400, 140);
		setLocationRelativeTo(owner);
	}

	/** The task run on a worker thread when the dialog is shown. */
	public void setRunnable(Runnable runnable)
	{
		_runnable = runnable;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && _runnable != null)
		{
			Runnable r = _runnable;
			_runnable = null;
			Thread t = new Thread(r, getTitle() == null ? "Progress" : getTitle());
			t.setDaemon(true);
			t.start();
		}
		super.setVisible(visible);
	}

	public boolean canceled()
	{
		return _canceled;
	}

	public void setCurrentSize(int size)
	{
		SwingUtilities.invokeLater(() -> {
			_bar.setIndeterminate(false);
			_bar.setMaximum(size);
		});
	}

	public int getCurrentSize()
	{
		return _bar.getMaximum();
	}

	public void setCurrentValue(int value)
	{
		SwingUtilities.invokeLater(() -> _bar.setValue(value));
	}

	public int getCurrentValue()
	{
		return _bar.getValue();
	}

	public void setStatusMessage(String msg)
	{
		SwingUtilities.invokeLater(() -> _status.setText(msg));
	}

	public void setString(String text)
	{
		SwingUtilities.invokeLater(() -> {
			_bar.setStringPainted(text != null);
			_bar.setString(text);
		});
	}
}
