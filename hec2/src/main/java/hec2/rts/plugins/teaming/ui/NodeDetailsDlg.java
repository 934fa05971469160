/*
 * Builds a modal, read-only table that compares one file's master and local entries: path, size,
 * checksum and modification date, each with a translated label from TeamingI18n. A Close button
 * disposes the dialog. The helpers turn a node without an identifier into an empty cell.
 */
package hec2.rts.plugins.teaming.ui;

import hec.io.Identifier;

import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingMessages;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The file name, size, checksum and date of one file in the master folder and in the local one,
 * side by side.
 */
@SuppressWarnings("serial")
public class NodeDetailsDlg extends JDialog
{
	public NodeDetailsDlg(Window owner, FolderDiffPanel.IdentifierNode masterNode, FolderDiffPanel.IdentifierNode localNode)
	{
		super(owner, TeamingI18n.getI18n(TeamingMessages.NODE_DETAILS_DLG_TITLE).getText(), ModalityType.APPLICATION_MODAL);
		String[] columns = {"", "Master", "Local"};
		// Each row is label, master value, local value, matching the three columns; the checksum
		// is read straight from the nodes rather than through a helper.
		Object[][] rows = {
			row(TeamingMessages.DIFF_INFO_PANEL_FILE_LABEL, path(masterNode), path(localNode)),
			row(TeamingMessages.DIFF_INFO_PANEL_SIZE_LABEL, size(masterNode), size(localNode)),
			row(TeamingMessages.DIFF_INFO_PANEL_CRC_LABEL, masterNode.getCheckSum(), localNode.getCheckSum()),
			row(TeamingMessages.DIFF_INFO_PANEL_DATE_LABEL, date(masterNode), date(localNode)),
		};
		JTable table = new JTable(rows, columns);
		// A disabled JTable neither edits nor selects cells, so the table only displays values.
		table.setEnabled(false);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 180);
		setLocationRelativeTo(owner);
	}

	private static Object[] row(String key, Object master, Object local)
	{
		return new Object[] {TeamingI18n.getI18n(key).getText(), master, local};
	}

	private static Object path(FolderDiffPanel.IdentifierNode node)
	{
		Identifier id = node.getIdentifier();
		return id == null ? "" : id.getPath();
	}

	private static Object size(FolderDiffPanel.IdentifierNode node)
	{
		Identifier id = node.getIdentifier();
		// Because && binds tighter than ||, the cell is blank when there is no identifier, or when
		// isMissingOther is true and getFile is null; if isMissingOther is false, the length is
		// shown even without a file.
		return id == null || node.isMissingOther() && id.getFile() == null ? "" : id.length();
	}

	private static Object date(FolderDiffPanel.IdentifierNode node)
	{
		Identifier id = node.getIdentifier();
		// lastModified is passed to Date, which reads it as milliseconds since the epoch.
		return id == null ? "" : new Date(id.lastModified());
	}
}
