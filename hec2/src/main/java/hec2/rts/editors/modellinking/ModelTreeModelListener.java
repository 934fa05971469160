package hec2.rts.editors.modellinking;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the assignment table in step with the model tree. Events raised while the panel is filling
 * the table are ignored, so filling the table does not trigger another refresh.
 */
class ModelTreeModelListener implements TreeModelListener {
	final ModelLinkingPanel panel;

	ModelTreeModelListener(ModelLinkingPanel panel) {
		this.panel = panel;
	}

	/**
	 * Refreshes the table when duplicate linkages are to be found and the table is not being filled.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		if (!ModelLinkingPanel.isFillingTable(panel) && ModelLinkingPanel.getAssignmentTable(panel).shouldFindDuplicateLinkages()) {
			// refresh the table so that duplicate linkages are found
			// without expanding the changed node first
			ModelLinkingPanel.refreshTableOf(panel);
		}
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		// Inserts always refresh, whether or not duplicate linkages are being looked for.
		if (!ModelLinkingPanel.isFillingTable(panel)) {
			ModelLinkingPanel.refreshTableOf(panel);
		}
	}

	/**
	 * Removing nodes does not refresh the table.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		if (!ModelLinkingPanel.isFillingTable(panel)) {
			ModelLinkingPanel.refreshTableOf(panel);
		}

	}
}
