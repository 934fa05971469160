/*
 * Shows a non-modal window that follows an ensemble forecast run's member computes live. The
 * constructor builds one EnsembleWatchPanel row per member from the run compute's list and
 * registers each row as that member's watcher. Members then report their stage, model name and
 * messages from their compute threads. The rows pass these updates to the event thread, and each
 * message is appended under its member's id in a shared text area. clearWatchers unregisters every
 * row in the same list.
 */
package client;

import com.rma.client.Browser;

import hec2.rts.client.EnsembleCompute;
import hec2.rts.client.EnsembleForecastRunCompute;
import hec2.rts.model.EnsembleComputeState;
import hec2.rts.model.EnsembleComputeWatcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Shows how each ensemble member's compute goes: the model alternative it computes, its stage
 * (the current one green) and at the end whether it succeeded, with the members' timing messages
 * below. Close stops watching and hides the dialog; the compute itself goes on.
 */
public class EnsembleComputeWatcherDlg extends RmaJDialog
{
	/**
	 * Filled in the constructor in member order and walked by clearWatchers to unregister each
	 * row.
	 */
	private final List<EnsembleWatchPanel> _panels = new ArrayList<EnsembleWatchPanel>();
	/**
	 * Eight rows by sixty columns. It is appended to only through the private addMessage.
	 */
	private final JTextArea _messageArea = new JTextArea(8, 60);

	public EnsembleComputeWatcherDlg(EnsembleForecastRunCompute frCompute)
	{
		// The last argument false makes the dialog non-modal, so the main frame stays usable
		// during the compute. The title carries the forecast run's name.
		super(Browser.getBrowserFrame(), "Ensemble Compute: " + frCompute.getForecastRun().getName(), false);
		JPanel membersPanel = new JPanel();
		membersPanel.setLayout(new BoxLayout(membersPanel, BoxLayout.Y_AXIS));
		// This is the run compute's live list, so a row is built for each member already added to
		// it.
		List<EnsembleCompute> computes = frCompute.getEnsembleComputes();
		for (int i = 0; i < computes.size(); i++)
		{
			EnsembleWatchPanel panel = new EnsembleWatchPanel(computes.get(i));
			_panels.add(panel);
			membersPanel.add(panel);
			// From here on this member's thread calls the panel directly.
			computes.get(i).addEnsembleComputeWatcher(panel);
		}
		_messageArea.setEditable(false);
		JScrollPane membersScroll = new JScrollPane(membersPanel);
		// Sets the members area's starting size before pack.
		membersScroll.setPreferredSize(new Dimension(760, 400));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, membersScroll, new JScrollPane(_messageArea));
		// The members area receives 70% of any extra height when the split is resized.
		split.setResizeWeight(0.7);

		ButtonCmdPanel buttonPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		buttonPanel.addCmdPanelListener(new WatcherCancelListener(this));

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Stops watching: no member compute reports to this dialog any more.
	 */
	void clearWatchers()
	{
		for (EnsembleWatchPanel panel : _panels)
		{
			panel.getCompute().removeEnsembleComputeWatcher(panel);
		}
	}

	private void addMessage(String msg)
	{
		_messageArea.append(msg + "\n");
		// Moving the caret to the end keeps the newest line in view.
		_messageArea.setCaretPosition(_messageArea.getDocument().getLength());
	}

	/**
	 * One member's row: its model alternative and a label per compute stage. Reports arrive on
	 * the compute's thread and are shown on the event thread.
	 */
	class EnsembleWatchPanel extends JPanel implements EnsembleComputeWatcher
	{
		private final Color _blue = new Color(153, 204, 255);
		private final EnsembleCompute _compute;
		private final JLabel _modelNameLabel = new JLabel();
		/**
		 * _blue is declared above these fields so it is already set when createStateLabel reads it
		 * in these initializers. Moving _blue below them would leave these labels with a null
		 * background.
		 */
		private final JLabel _initializingLabel = createStateLabel(EnsembleComputeState.Initializing.toString());
		private final JLabel _copyingDssLabel = createStateLabel(EnsembleComputeState.CopyingDss.toString());
		private final JLabel _copyingFilesLabel = createStateLabel(EnsembleComputeState.CopyingFiles.toString());
		private final JLabel _computingLabel = createStateLabel(EnsembleComputeState.Computing.toString());
		private final JLabel _copyingResultsLabel = createStateLabel(EnsembleComputeState.CopyingResults.toString());
		private final JLabel _computeCompleteLabel = createStateLabel(EnsembleComputeState.Complete.toString());

		EnsembleWatchPanel(EnsembleCompute compute)
		{
			// FlowLayout wraps the stage labels onto a new line when the row is narrow.
			super(new FlowLayout(FlowLayout.LEFT, 4, 2));
			_compute = compute;
			setBorder(BorderFactory.createTitledBorder("Member " + compute.getEmsembleId()));
			// A fixed width keeps the stage labels aligned across member rows.
			_modelNameLabel.setPreferredSize(new Dimension(160, 20));
			add(_modelNameLabel);
			add(_initializingLabel);
			add(_copyingDssLabel);
			add(_copyingFilesLabel);
			add(_computingLabel);
			add(_copyingResultsLabel);
			add(_computeCompleteLabel);
		}

		private JLabel createStateLabel(String text)
		{
			JLabel label = new JLabel(text, JLabel.CENTER);
			label.setOpaque(true);
			label.setBackground(_blue);
			label.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
			return label;
		}

		@Override
		public void setComputingState(EnsembleComputeState state)
		{
			// Always queued, even when called on the event thread, unlike setComputingModelName.
			EventQueue.invokeLater(new StateColorUpdater(this, state));
		}

		@Override
		public void setComputingModelName(final String modelName)
		{
			if (EventQueue.isDispatchThread())
			{
				_modelNameLabel.setText(modelName);
			}
			else
			{
				EventQueue.invokeLater(() -> _modelNameLabel.setText(modelName));
			}
		}

		@Override
		public void addMessage(String msg)
		{
			// The text is built on the reporting thread. For example, member 3 reporting "done"
			// gives "Member 3: done".
			final String text = "Member " + _compute.getEmsembleId() + ": " + msg;
			// The qualified call reaches the dialog's private addMessage. An unqualified call
			// would resolve to this method and recurse.
			EventQueue.invokeLater(() -> EnsembleComputeWatcherDlg.this.addMessage(text));
		}

		EnsembleCompute getCompute()
		{
			return _compute;
		}

		Color getBlue()
		{
			return _blue;
		}

		JLabel getInitializingLabel()
		{
			return _initializingLabel;
		}

		JLabel getCopyingDssLabel()
		{
			return _copyingDssLabel;
		}

		JLabel getCopyingFilesLabel()
		{
			return _copyingFilesLabel;
		}

		JLabel getComputingLabel()
		{
			return _computingLabel;
		}

		JLabel getCopyingResultsLabel()
		{
			return _copyingResultsLabel;
		}

		JLabel getComputeCompleteLabel()
		{
			return _computeCompleteLabel;
		}
	}
}
