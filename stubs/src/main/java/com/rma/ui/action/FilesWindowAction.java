// Stand-in for the host framework's action that opens a window listing the project's files.
package com.rma.ui.action;

import com.rma.model.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Opens a window with the current project's folder as a tree of its files.
 */
public class FilesWindowAction extends AbstractAction
{
	public FilesWindowAction()
	{
		super("Files...");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Project project = Project.getCurrentProject();
		String dir = project != null ? project.getProjectDirectory() : null;
		DefaultMutableTreeNode root = dir != null ? nodeFor(new File(dir)) : new DefaultMutableTreeNode("No Project");
		JFrame frame = new JFrame("Files");
		frame.getContentPane().add(new JScrollPane(new JTree(root)), BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(400, 500);
		frame.setVisible(true);
	}

	private static DefaultMutableTreeNode nodeFor(File file)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(file.getName());
		File[] children = file.listFiles();
		if (children != null)
		{
			java.util.Arrays.sort(children);
			for (File child : children)
			{
				node.add(child.isDirectory() ? nodeFor(child) : new DefaultMutableTreeNode(child.getName(), false));
			}
		}
		return node;
	}
}
