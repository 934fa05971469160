/*
 * Validates a key whenever a table change reports column 0, passing the first changed row to the
 * panel's checkValidKey; changes that span all columns report -1 and are not checked.
 */
package hec2.rts.editors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

	class KeyValidationListener implements TableModelListener {

		final ModelAltKeyPanel panel;
		KeyValidationListener(ModelAltKeyPanel panel) {
			this.panel = panel;
		}
		
		@Override
		public void tableChanged(TableModelEvent tablemodelevent) {
			int col = tablemodelevent.getColumn();
			if (col == 0) {
				int row = tablemodelevent.getFirstRow();
				panel.checkValidKey(row, col);
			}
		}

	}
