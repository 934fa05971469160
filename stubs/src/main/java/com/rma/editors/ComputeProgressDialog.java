// Stand-in for the host framework's compute progress window.
package com.rma.editors;

import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a compute's status, progress and messages while startCompute() runs it on its own
 * thread. Cancel asks the computable to stop; Close hides the window.
 */
public class ComputeProgressDialog extends JDialog implements ComputeProgressListener
{
	private final Computable _computable;
	private final JLabel _statusLbl = new JLabel(" ");
	private final JProgressBar _progressBar = new JProgressBar();
	private final JTextArea _messages = new JTextArea(15, 60);
	private final JButton _cancelBtn = new JButton("Cancel");
	private final JButton _closeBtn = new JButton("Close");
	private volatile boolean _computing;
	private volatile boolean _success;
	private volatile boolean _completeReported;

	public ComputeProgressDialog(Window owner, Computable computable)
	{
		super(owner, "Compute Progress - " + (computable != null ? computable.getName() : ""),
				ModalityType.MODELESS);
		_computable = computable;
		_messages.setEditable(false);
		_progressBar.setStringPainted(true);
		if (computable != null)
		{
			_progressBar.setMaximum(Math.max(1, computable.getModelCount()));
		}
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(_statusLbl, BorderLayout.NORTH);
		top.add(_progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_cancelBtn);
		buttons.add(_closeBtn);
		_cancelBtn.addActionListener(e -> {
			if (_computable != null && _computing)
			{
				_computable.cancelCompute();
			}
		});
		_closeBtn.addActionListener(e -> setVisible(false));
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_messages), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public Computable getComputable()
	{
		return _computable;
	}

	/**
	 * Listens to the computable and runs its compute on a new thread, writing its messages to the
	 * computable's log file too; a compute that ends without reporting its completion is complete
	 * as its compute() returned. Returns the thread.
	 */
	public Thread startCompute()
	{
		_computing = true;
		_completeReported = false;
		_cancelBtn.setEnabled(true);
		ComputeLog log = new ComputeLog()
		{
			@Override
			public Computable getComputable()
			{
				return _computable;
			}
		};
		log.setupLogFile();
		_computable.addComputeListener(log);
		_computable.addComputeListener(this);
		Thread t = new Thread(() -> {
			boolean ok = false;
			try
			{
				ok = _computable.compute();
			}
			catch (RuntimeException e)
			{
				addErrorMessage(String.valueOf(e));
			}
			finally
			{
				_computable.removeComputeProgressListener(this);
				_computable.removeComputeProgressListener(log);
				if (!_completeReported)
				{
					log.computeComplete(ok);
					computeComplete(ok);
				}
				log.closeLogFile();
			}
		}, "Compute " + _computable.getName());
		t.start();
		return t;
	}

	public boolean isComputing()
	{
		return _computing;
	}

	public boolean wasComputeSuccessful()
	{
		return _success;
	}

	private void append(String text)
	{
		SwingUtilities.invokeLater(() -> {
			_messages.append(text);
			_messages.append("\n");
		});
	}

	public void computeComplete(boolean success)
	{
		_success = success;
		_completeReported = true;
		_computing = false;
		SwingUtilities.invokeLater(() -> {
			_statusLbl.setText(success ? "Compute complete" : "Compute failed");
			_progressBar.setValue(_progressBar.getMaximum());
			_cancelBtn.setEnabled(false);
		});
	}

	public void setStatusMessage(String message)
	{
		SwingUtilities.invokeLater(() -> _statusLbl.setText(message));
	}

	public void setModelPosition(int position)
	{
	}

	public void setComputePosition(int position)
	{
		SwingUtilities.invokeLater(() -> _progressBar.setValue(position));
	}

	public void addMessage(String message)
	{
		append(message);
	}

	public void addWarningMessage(String message)
	{
		append("WARNING: " + message);
	}

	public void addErrorMessage(String message)
	{
		append("ERROR: " + message);
	}

	public void addLogMessage(String message)
	{
		append(message);
	}

	public void addImage(String pathname)
	{
		append("Image: " + pathname);
	}
}
