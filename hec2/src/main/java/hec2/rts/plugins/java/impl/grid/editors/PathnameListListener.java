package hec2.rts.plugins.java.impl.grid.editors;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Pathname List" of the grid selector: lists the grids the form's files and path find. */
class PathnameListListener implements ActionListener
{
	final GridDataSelector dialog;

	PathnameListListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		GridSet set = new GridSet();
		set.setIgnoreModifiedEvents(true);
		dialog.storeData(set);
		set.loadCatalog();
		new DSSGridListJDialog(dialog, set).setVisible(true);
	}
}
