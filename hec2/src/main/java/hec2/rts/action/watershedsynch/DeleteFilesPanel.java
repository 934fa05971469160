/*
 * Builds a confirmation panel in a single GridBag column: a heading label, a scrolling list of
 * file paths and a closing message. The closing message depends on whether the files are local or
 * remote, and it names the watershed directory. The list starts empty; setFiles fills it after
 * construction and may be called again to replace the contents.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
 * DeleteFilesPanel is the panel for confirming the deletion of files at the end of the Synchronize 
 * Watershed process. It displays a list of the files and a confirmation message.
 */
public class DeleteFilesPanel
extends JPanel
{
	/**
	 * Created in buildControls, so setFiles depends on the constructor having run buildControls
	 * first.
	 */
	private RmaJList<String> _filesList;

	/**
	 * Creates a new DeleteFilesPanel. 
	 */
	public DeleteFilesPanel(boolean local, String watershedDir)
	{
		super(new GridBagLayout());
		buildControls(local, watershedDir);
	}
	
	private void buildControls(boolean local, String watershedDir)
	{
		JLabel label = RtsI18n.getI18n("DeleteFilesPanel.Label.FollowingFiles").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		// The override fixes the list viewport height at 100 pixels, so a long file list scrolls
		// instead of growing the dialog.
		_filesList = new RmaJList<String>()
		{
			@Override
            public Dimension getPreferredScrollableViewportSize()
            {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
            }
		};
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The list row takes all the extra horizontal and vertical space and fills it; the labels
		// keep their natural size.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		JScrollPane sp = new JScrollPane(_filesList);
		sp.setBorder(null);
		add(sp, gbc);

		// The confirm text comes from the local or the remote message key, with watershedDir
		// passed as its single format argument.
		if (local)
		{
			label = RtsI18n.getI18n("DeleteFilesPanel.Label.LocalConfirm").createJLabel(new Object[]{watershedDir});
		}
		else
		{
			label = RtsI18n.getI18n("DeleteFilesPanel.Label.RemoteConfirm").createJLabel(new Object[]{watershedDir});
		}
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		// A tiny weight gives the last label only a sliver of the extra vertical space, so the
		// list keeps nearly all of it.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
	}

	@Override
    public Dimension getPreferredSize()
    {
		// Returns the superclass size unchanged.
		Dimension d = super.getPreferredSize();
		return d;
    }

	/**
	 * Adds a list of files for display
	 * @param files list of String paths
	 */
	public void setFiles(Collection<String> files)
	{
		// Replaces the whole list model on each call, so files from an earlier call are not kept.
		RmaListModel<String> newModel = new RmaListModel<String>(true, files);
		_filesList.setModel(newModel);
	}
}
