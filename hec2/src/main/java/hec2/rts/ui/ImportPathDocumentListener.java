/*
 * Reacts to edits of the import watershed path field: removing text unchecks import and re-enables
 * the units, time zone and map controls, while inserting or changing text loads the time zone from
 * the entered path, disables those controls and marks the owner as importing.
 */
package hec2.rts.ui;

import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ImportPathDocumentListener implements DocumentListener{

	final NewWatershedPanel.WatershedOptionsPanel optionsPanel;
	
	ImportPathDocumentListener(NewWatershedPanel.WatershedOptionsPanel optionsPanel){
		super();
		this.optionsPanel = optionsPanel;
	}
	
	/**
	 * Any removal, even one that leaves part of the path, unchecks the import box and releases the
	 * controls.
	 */
	public void removeUpdate(DocumentEvent e) {
		optionsPanel.getImportWatershedCheck().setSelected(false);
		optionsPanel.refreshImportCheck();
		releaseImportControls();
	}

	/** Re-enables the units, time zone and map controls and turns importing off. */
	private void releaseImportControls() {
		optionsPanel.owner.setUnitsComboEnabled(true);
		optionsPanel.getTzPanel().setEnabled(true);
		optionsPanel.getMapLayersLabel().setEnabled(true);
		optionsPanel.getAddMapsButton().setEnabled(true);
		optionsPanel.owner.setImporting(false);
	}

	/**
	 * Units are disabled before the time zone load; if the load throws, releaseImportControls
	 * turns them back on along with the other controls.
	 */
	public void insertUpdate(DocumentEvent e) {
		optionsPanel.refreshImportCheck();
		optionsPanel.owner.setUnitsComboEnabled(false);
		try {
			optionsPanel.loadTimeZoneFromFile(optionsPanel.getImportingFromWatershedPath());
		} catch (IOException e1) {
			// A failed load prints the trace, leaves the controls enabled and turns importing off.
			e1.printStackTrace();
			releaseImportControls();
			return;
		}
		optionsPanel.getTzPanel().setEnabled(false);
		optionsPanel.getMapLayersLabel().setEnabled(false);
		optionsPanel.getAddMapsButton().setEnabled(false);
		optionsPanel.owner.setImporting(true);
	}

	/**
	 * Unlike insertUpdate, a failed time zone load here is only printed, and the controls are
	 * still disabled with importing turned on.
	 */
	public void changedUpdate(DocumentEvent e) {
		if ("".equals(e.getDocument())){
			return;
		}
		optionsPanel.refreshImportCheck();
		optionsPanel.owner.setUnitsComboEnabled(false);
		try {
			optionsPanel.loadTimeZoneFromFile(optionsPanel.getImportingFromWatershedPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		optionsPanel.getTzPanel().setEnabled(false);
		optionsPanel.getMapLayersLabel().setEnabled(false);
		optionsPanel.getAddMapsButton().setEnabled(false);
		optionsPanel.owner.setImporting(true);
	}

}
