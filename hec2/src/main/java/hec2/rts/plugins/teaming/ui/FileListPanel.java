/*
 * Builds a panel with the master folder's path as a heading above a scrollable list of files. Each
 * file is shown by its path inside that folder when it starts with the folder path.
 */
package hec2.rts.plugins.teaming.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.util.RMAIO;

/**
 * Lists files of a master folder, by their path inside it.
 */
@SuppressWarnings("serial")
public class FileListPanel extends JPanel
{
	public FileListPanel(List<String> files, String masterFolder)
	{
		super(new BorderLayout(4, 4));
		add(new JLabel(masterFolder), BorderLayout.NORTH);
		DefaultListModel<String> model = new DefaultListModel<>();
		for (String file : files)
		{
			// With a null master folder, or a file outside it, the full path is listed; for
			// example, under folder /m, /m/a.txt goes through RMAIO.getRelativePath while /x/a.txt
			// is listed as given.
			model.addElement(masterFolder != null && file.startsWith(masterFolder)
					? RMAIO.getRelativePath(masterFolder, file) : file);
		}
		JScrollPane scroll = new JScrollPane(new JList<>(model));
		scroll.setPreferredSize(new Dimension(450, 250));
		add(scroll, BorderLayout.CENTER);
	}
}
