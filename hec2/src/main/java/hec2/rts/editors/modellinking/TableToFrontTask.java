package hec2.rts.editors.modellinking;

/**
 * Brings the table's list selector to the front.
 */
class TableToFrontTask implements Runnable {
	final ModelLinkingTableWindowListener owner;

	TableToFrontTask(ModelLinkingTableWindowListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Reads owner.table when the task runs, not when it is built.
		ModelLinkingTable.getListSelector(owner.table).toFront();
	}
}
