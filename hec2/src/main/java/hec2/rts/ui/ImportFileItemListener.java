package hec2.rts.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * Updates the import file folder when an item is selected.
 */
class ImportFileItemListener implements ItemListener{

	final NewWatershedPanel panel;
	
	ImportFileItemListener(NewWatershedPanel panel){
		super();
		this.panel = panel;
	}
	
	/**
	 * Called when selection changes by ItemListener
	 */
	public void itemStateChanged(ItemEvent e) {
		// A selection change also fires DESELECTED for the old item; ignoring it updates once.
		if (ItemEvent.DESELECTED == e.getStateChange()){ // expecting selection events
			return; 
		}
		panel.updateImportFileFldFolder();
	}
	
	
}
