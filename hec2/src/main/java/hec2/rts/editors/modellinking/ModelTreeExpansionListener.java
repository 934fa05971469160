/*
 * Refreshes the panel's table through ModelLinkingPanel.refreshTableOf each time a tree node
 * expands; a collapse does nothing.
 */
package hec2.rts.editors.modellinking;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class ModelTreeExpansionListener implements TreeExpansionListener {
	final ModelLinkingPanel panel;

	ModelTreeExpansionListener(ModelLinkingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		ModelLinkingPanel.refreshTableOf(panel);
	}
}
