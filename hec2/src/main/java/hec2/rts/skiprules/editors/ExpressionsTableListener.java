package hec2.rts.skiprules.editors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listener for when data in the table changes
 */
class ExpressionsTableListener implements TableModelListener {
	final ExpressionsTableModel tableModel;
	ExpressionsTableListener(final ExpressionsTableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	/**
	 * This fires when the table model is changed. It is the signal to rebuild the cache.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// Every change rebuilds the caches; the event's kind and row range are not inspected.
		ExpressionsTableModel.rebuildCaches(tableModel);
	}
}
