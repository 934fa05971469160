package hec2.rts.editors.modellinking;

/**
 * Brings the tree table's list selector to the front.
 */
class TreeTableToFrontTask implements Runnable {
	final ModelLinkingTreeTableWindowListener owner;

	TreeTableToFrontTask(ModelLinkingTreeTableWindowListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Reads owner.table when the task runs, not at construction time.
		ModelLinkingTreeTable.getListSelector(owner.table).toFront();
	}
}
