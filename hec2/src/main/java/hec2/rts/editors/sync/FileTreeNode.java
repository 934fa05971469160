package hec2.rts.editors.sync;

import hec.heclib.dss.DSSPathname;
import hec.io.TextContainer;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * FileTreeNode: This node model consists of text container data which has the pathname and text revision data
 */
public class FileTreeNode extends AbstractMutableTreeTableNode
{
	TextContainer textContainer;// Contains information about the object
	DSSPathname pathname = new DSSPathname();
	private String dPart;
	private RevisionEntry history;
	final RevisionHistoryPanel panel;

	/**
	 * For the top level node
	 */
	public FileTreeNode(RevisionHistoryPanel e)
	{
		// Top-level node: no TextContainer, so pathname stays empty and dPart and history stay
		// null.
		super();
		panel = e;
	}

	/**
	 * Constructor
	 */
	public FileTreeNode(RevisionHistoryPanel e, TextContainer tc)
	{
		super();
		panel = e;
		textContainer = tc;
		// A null TextContainer leaves the node like the top-level one.
		if (textContainer != null)
		{
			String path = tc.fullName;
			pathname.setPathname(path);
			history = new RevisionEntry(panel, textContainer.text);
			String temp = pathname.getDPart();
			temp.chars().filter(FileTreeNode::isDollarChar).count();
			dPart = temp;
		}
	}

	/**
	 * Depending on the column,it will display either the pathname or the revision data associated
	 * with the object
	 */
	public Object GetValueAt(int column)
	{
		switch (column)
		{
		case 0:
			// Column 0 holds the tree itself, so no text is shown here.
			return "";
		case 1:
			return pathname.getFPart(); //file
		case 2:
			return pathname.getCPart();
		case 3:
			// RevisionTreeNode.sortChildren reads this column as a date string.
			return dPart;
		case 4:
			String ePart = pathname.getEPart();
			// A missing or empty E part is shown as UPLOAD.
			if (ePart == null || ePart.isEmpty())
				ePart = "UPLOAD";
			return ePart;
		case 5:
			// The RevisionEntry shows its display name through toString.
			return history;
		default:
			break;
		}
		// Unknown columns give null.
		return null;
	}

	/**
	 * Get the children list of the file tree node object
	 */
	public List<MutableTreeTableNode> GetChildren()
	{
		return children;
	}

	/**
	 * Returns the F part (file) of the pathname.
	 */
	@Override
	public String toString()
	{
		return pathname.getFPart();
	}

	/**
	 * column count needs to match table model
	 */
	@Override
	public int getColumnCount()
	{
		return RevisionHistoryPanel.getHeaders(panel).length;
	}

	/**
	 * Calls the GetValueAt method
	 */
	@Override
	public Object getValueAt(int column)
	{
		return GetValueAt(column);
	}

	/**
	 * Parse chars in a string and check if they are '$' characters
	 */
	private static boolean isDollarChar(int ch)
	{
		return ch == '$';
	}
}
