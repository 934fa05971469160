/*
 * Lays out five rows in a grid: total, copied, deleted, skipped and failed files. Each row has a
 * title, a count and a "..." button. A setter refills that row's list and updates its count. The
 * button builds its dialog from the list when it is clicked, so it shows whatever the last setter
 * stored. Skipped and failed entries arrive as CopyStatistic objects and are stored as their
 * toString text.
 */
package hec2.rts.plugins.teaming.ui;

import hec2.rts.action.watershedsynch.CopyStatistic;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The counts of a synchronization's files: in total, copied, deleted, skipped and failed. The
 * button beside a count lists those files (with the reason for skipped and failed ones).
 */
@SuppressWarnings("serial")
public class SyncResultsPanel extends JPanel
{
	private final List<String> _total = new ArrayList<>();
	private final List<String> _copied = new ArrayList<>();
	private final List<String> _deleted = new ArrayList<>();
	private final List<String> _skipped = new ArrayList<>();
	private final List<String> _failed = new ArrayList<>();
	/**
	 * Indexed by row, 0 to 4, in the constructor's order; each setter must pass the same row
	 * number its list was added under.
	 */
	private final JLabel[] _counts = new JLabel[5];

	public SyncResultsPanel()
	{
		super(new GridBagLayout());
		addRow(0, TeamingMessages.SYNC_RESULTS_PANEL_TOTAL_FILES_LABEL, _total);
		addRow(1, TeamingMessages.SYNC_RESULTS_PANEL_FILES_COPIED_LABEL, _copied);
		addRow(2, TeamingMessages.SYNC_RESULTS_PANEL_FILES_DELETED_LABEL, _deleted);
		addRow(3, TeamingMessages.SYNC_RESULTS_PANEL_FILES_SkIPPED_LABEL, _skipped);
		addRow(4, TeamingMessages.SYNC_RESULTS_PANEL_FILES_FAILED_LABEL, _failed);
	}

	private void addRow(int row, String key, List<String> files)
	{
		String title = TeamingI18n.getI18n(key).getText();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.insets = new Insets(2, 4, 2, 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		add(new JLabel(title + ":"), gbc);
		_counts[row] = new JLabel("0");
		gbc.gridx = 1;
		add(_counts[row], gbc);
		JButton button = new JButton("...");
		button.setToolTipText(TeamingI18n.getI18n(TeamingMessages.SYNC_RESULTS_PANEL_ELIPSIS_BUTTON).getText());
		// The listener holds the list object itself, not a copy. Because set refills this same
		// list, a click after setCopiedFiles lists the new files.
		button.addActionListener(e -> JOptionPane.showMessageDialog(this,
				new JScrollPane(new JList<>(files.toArray(new String[0]))), title, JOptionPane.PLAIN_MESSAGE));
		gbc.gridx = 2;
		add(button, gbc);
	}

	private void set(int row, List<String> target, List<String> files)
	{
		// A null argument leaves the list empty and the count reads "0".
		target.clear();
		if (files != null)
		{
			target.addAll(files);
		}
		// Two skipped statistics, for example, give the text "2".
		_counts[row].setText(String.valueOf(target.size()));
	}

	private static List<String> describe(List<CopyStatistic> stats)
	{
		// A null input yields an empty list, so the row's count becomes 0.
		List<String> files = new ArrayList<>();
		if (stats != null)
		{
			for (CopyStatistic stat : stats)
			{
				files.add(stat.toString());
			}
		}
		return files;
	}

	public void setTotalFiles(List<String> files)
	{
		set(0, _total, files);
	}

	public void setCopiedFiles(List<String> files)
	{
		set(1, _copied, files);
	}

	public void setDeletedFiles(List<String> files)
	{
		set(2, _deleted, files);
	}

	public void setSkippedFiles(List<CopyStatistic> files)
	{
		set(3, _skipped, describe(files));
	}

	public void setFailedFiles(List<CopyStatistic> files)
	{
		set(4, _failed, describe(files));
	}
}
