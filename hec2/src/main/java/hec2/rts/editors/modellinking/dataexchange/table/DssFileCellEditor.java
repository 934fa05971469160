package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;

import java.awt.Component;

import javax.swing.JTable;

/**
 * DssFileCellEditor is effectively a singleton. Only one mapped data table can reference it at a time.
 */
public class DssFileCellEditor implements DataExchangeMappedDataEditor {
    static DssFileCellEditor instance = null;
    FileSelectorDialog fileSelector = null;
    String selectedPath = null;
    String defaultPath = "";

    FileMappedDataEditor$FileChooserField chooserField = null;

	/**
	 * Created lazily. close() clears the instance, so the next call builds a fresh editor.
	 */
	static DssFileCellEditor getInstance() {
		if (instance == null) {
			instance = new DssFileCellEditor();
		}
		return instance;
	}

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		selectedPath = (String) value;
		if (chooserField == null) {
			chooserField = new FileMappedDataEditor$FileChooserField( this, selectedPath, table, row, column );
		} else {
			chooserField.init( selectedPath, table, row, column);
        }
        return chooserField;
    }

	/**
	 * Hides the selector dialog and drops the shared instance.
	 */
	public void close() {
		if( fileSelector != null ) {
			fileSelector.setDialogVisible( false );
			fileSelector = null;
		}
		instance = null;
	}
}
