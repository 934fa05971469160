/*
 * Tracks the list selector window of a model-linking tree table. Closing the window clears the
 * tree table's opened flag. Opening it queues a TreeTableToFrontTask on the AWT event queue, so
 * the task runs after the open event has been handled.
 */
package hec2.rts.editors.modellinking;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ModelLinkingTreeTableWindowListener extends WindowAdapter {
	final ModelLinkingTreeTable table;
	
	ModelLinkingTreeTableWindowListener(final ModelLinkingTreeTable table) {
		super();
		this.table = table;
	}
	
    public void windowClosing(java.awt.event.WindowEvent e) {
        ModelLinkingTreeTable.setListSelectorOpened(table, false);
    }

    public void windowOpened(WindowEvent e) {
    	EventQueue.invokeLater(new TreeTableToFrontTask(this));
    }
}
