// Stand-in for the host framework's project pane: the project tree above the content tree.
package com.rma.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * A split pane with the project tree on top and the content tree below, and a description line
 * under them.
 */
public class ProjectTab extends JPanel
{
	private final JLabel _descriptionLabel = new JLabel(" ");
	private final ContentTree _contentTree;
	private final ProjectTree _projectTree;
	private final JSplitPane _splitter;

	public ProjectTab()
	{
		super(new BorderLayout());
		_contentTree = createContentTree(_descriptionLabel);
		_projectTree = createProjectTree(_contentTree);
		_splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_projectTree),
				new JScrollPane(_contentTree));
		_splitter.setResizeWeight(0.7);
		add(_splitter, BorderLayout.CENTER);
		add(_descriptionLabel, BorderLayout.SOUTH);
	}

	protected ContentTree createContentTree(JLabel descriptionLabel)
	{
		return new ContentTree(descriptionLabel);
	}

	protected ProjectTree createProjectTree(ContentTree contentTree)
	{
		return new ProjectTree(contentTree);
	}

	public ProjectTree getProjectTree()
	{
		return _projectTree;
	}

	public ContentTree getContentTree()
	{
		return _contentTree;
	}

	public JSplitPane getSplitter()
	{
		return _splitter;
	}

	public JLabel getDescriptionLabel()
	{
		return _descriptionLabel;
	}
}
