package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;

import java.awt.Color;
import java.awt.Component;

import javax.swing.UIManager;

import org.jdesktop.swingx.decorator.ComponentAdapter;

class LinkStatusHighlighter extends StripeHighlighter {
	
	/**
	 * Create a highlighter for the model linking tree table.
	 * This class handles coloring the background (stripe) and links that are
	 * out of date and duplicates.
	 * @param table The table components belong to.
	 * @param color The color to use on a stripe (odd numbered rows).
	 */
	LinkStatusHighlighter(ModelLinkingTreeTable table, Color color) {
		super(color);
		this.table = table;
	}
	private final ModelLinkingTreeTable table;
	
	@Override
	protected Component doHighlight(Component component, ComponentAdapter adapter) {
		// Stripe first, then the foreground; every path sets it because renderer components are
		// reused between cells.
		Component c = super.doHighlight(component, adapter);
		// Only columns from index 2 onward are checked for duplicate link targets, and there the
		// duplicate colour wins over out-of-date.
		if (adapter.column > 1) {
			Object o = table.getValueAt(adapter.row, 0);
			if (o instanceof DataLocation) {
				DataLocation dataLocation = (DataLocation) o;
				DataLocation linkedToLocation = dataLocation.getLinkedToLocation();
				if (linkedToLocation != null) {
					if (ModelLinkingTreeTable.getDuplicateDataLocations(table).contains(linkedToLocation)) {
						c.setForeground(ModelLinkingTreeTable._duplicateRowForeground);
						return c;
					}
				}
			}
		}
		
		Object o = table.getValueAt(adapter.row, 0);
		if (o instanceof DataLocation) {
			DataLocation d = (DataLocation) o;
			if (d.isOutOfDate()) {
				c.setForeground(ModelLinkingTreeTable._outOfDateForeground);
				return c;
			}
		}
		
		// An explicit reset stops a colour set for an earlier cell carrying over to this one.
		c.setForeground(UIManager.getColor("Table.foreground"));
		return c;
	}
}
