/*
 * Handles the print table menu action by passing it to the panel that owns the given table.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the print table menu item's action
 */
class PrintTableListener implements ActionListener {
    final ModelLinkingTable table;

    PrintTableListener(ModelLinkingTable table) {
        super();
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    	// The panel is reached through a static accessor on the table class, and the printing is
    	// done by the panel.
    	ModelLinkingPanel onlyPanel = ModelLinkingTable.getModelLinkingPanel(table);
    	onlyPanel.printTableAction();
    }
}
