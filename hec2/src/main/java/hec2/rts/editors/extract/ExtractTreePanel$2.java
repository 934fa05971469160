/*
 * Row popup menu that shows itself only when the point lies over a table row. On an empty table,
 * or below the last row, it shows the panel's empty-area popup instead.
 */
package hec2.rts.editors.extract;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

class ExtractTreePanel$2 extends JPopupMenu
{
	final ExtractTreePanel panel;
	ExtractTreePanel$2(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void show(Component component, int i, int j)
	{
		if (ExtractTreePanel.getTable(panel).getRowCount() == 0)
		{
			ExtractTreePanel.getEmptyAreaPopup(panel).show(component, i, j);
		} else
		{
			// rowAtPoint returns -1 for a point outside every row, which routes the click to the
			// empty-area popup.
			int k = ExtractTreePanel.getTable(panel).rowAtPoint(new Point(i, j));
			if (k > -1)
				super.show(component, i, j);
			else
				ExtractTreePanel.getEmptyAreaPopup(panel).show(component, i, j);
		}
	}
}
