package hec2.rts.editors.sync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

import rma.util.RMASort;

/**
 * A node for the revision history table
 */
public class RevisionTreeNode extends AbstractMutableTreeTableNode
{
	String title;// Title of node to be displayed
	final RevisionHistoryPanel panel;
	/**
	 * Constructor
	 */
	public RevisionTreeNode(RevisionHistoryPanel e, String n)
	{
		super();
		panel = e;
		title = n;
	}

	/**
	 * Iterates through each child (FileTreeNode), parses the date in its D part column and
	 * sorts the children by those dates. Unparsable dates use the current time.
	 */
	public void sortChildren()
	{
		List<Long> ids = new ArrayList<Long>();
		// Dates are tried without a time zone first, then with one: day, month abbreviation, year,
		// comma, 24-hour time.
		SimpleDateFormat sdf1 = new SimpleDateFormat("ddMMMyyyy, HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("ddMMMyyyy, HH:mm zzz");
		for (int i = 0; i < children.size(); i++)
		{
			Date d;
			Object c = children.get(i);
			if (c instanceof FileTreeNode)
			{
				// Column 3 of a FileTreeNode is its D part.
				String dateStr = (String) ((FileTreeNode) c).getValueAt(3);
				try
				{
					d = sdf1.parse(dateStr);
				}
				catch (ParseException e)
				{
					try
					{
						d = sdf2.parse(dateStr);
					}
					catch (ParseException pe)
					{
						// A date that neither format can read sorts as the current time.
						d = new Date();
					}
				}
				// ids gets one key per FileTreeNode child, in child order; the sort pairs keys
				// with children by index.
				ids.add(d.getTime());
			}
		}

		RMASort.quickSort(ids, children, false);
	}

	/**
	 * any value in the table besides the first column is blank
	 */
	public Object GetValueAt(int column)
	{
		if (column == 0)
		{
			return title;
		}
		return "";
	}

	/**
	 * Simple getter
	 */
	public List<MutableTreeTableNode> getChildren()
	{
		// Returns the node's own list, so changes to it change the node.
		return children;
	}

	/**
	 * Return title rather than directly coming from AbstractMutableTreeTableNode
	 */
	@Override
	public String toString()
	{
		return title;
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
}
