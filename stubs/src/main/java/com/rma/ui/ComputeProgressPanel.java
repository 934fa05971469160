// Stand-in for the host framework's compute progress panel shown inside another window.
package com.rma.ui;

import com.rma.client.ComputeProgressPanelParent;
import com.rma.model.Computable;
import com.rma.model.ComputeProgress;
import com.rma.model.ComputeProgressListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a compute's status, progress bar and messages.
 */
public class ComputeProgressPanel extends JPanel implements ComputeProgress, ComputeProgressListener
{
	private final ComputeProgressPanelParent _parent;
	private Computable _computable;
	private final JLabel _statusLbl = new JLabel(" ");
	private final JProgressBar _progressBar = new JProgressBar();
	private final JTextArea _messages = new JTextArea(10, 50);
	private boolean _success;

	public ComputeProgressPanel(ComputeProgressPanelParent parent, Computable computable)
	{
		super(new BorderLayout(5, 5));
		_parent = parent;
		_messages.setEditable(false);
		_progressBar.setStringPainted(true);
		JPanel top = new JPanel(new BorderLayout());
		top.add(_statusLbl, BorderLayout.NORTH);
		top.add(_progressBar, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(_messages), BorderLayout.CENTER);
		setComputable(computable);
	}

	public ComputeProgressPanelParent getParentWindow()
	{
		return _parent;
	}

	public Computable getComputable()
	{
		return _computable;
	}

	public void setComputable(Computable computable)
	{
		_computable = computable;
		if (computable != null)
		{
			_progressBar.setMaximum(Math.max(1, computable.getModelCount()));
		}
	}

	public void setMaximum(int max)
	{
		SwingUtilities.invokeLater(() -> _progressBar.setMaximum(max));
	}

	private void append(String text)
	{
		SwingUtilities.invokeLater(() -> {
			_messages.append(text);
			_messages.append("\n");
		});
	}

	public boolean wasComputeSuccessful()
	{
		return _success;
	}

	public void computeComplete(boolean success)
	{
		_success = success;
		SwingUtilities.invokeLater(() -> {
			_statusLbl.setText(success ? "Compute complete" : "Compute failed");
			_progressBar.setValue(_progressBar.getMaximum());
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

	public void addComputeMessage(String message)
	{
		append(message);
	}

	public void setComputeProgress(int position)
	{
		setComputePosition(position);
	}

	public void clearMessages()
	{
		SwingUtilities.invokeLater(() -> _messages.setText(""));
	}
}
