/*
 * Provides a table cell editor that shows a path in a text field and, on request, a separate file
 * selector dialog whose chosen path is written back into the table. One shared editor, its single
 * FileChooserField and the FileSelectorDialog it holds at a time share state. The field opens the
 * dialog through the editor's fileSelector, and the dialog's listeners call back into the field's
 * replacePathname. The field also listens to the table and its window, so removing the table or
 * closing the window calls close, which hides the dialog and clears the static instance.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJDescriptionField;

/**
 * DssFileCellEditor is effectively a singleton. Only one mapped data table can reference it at a time.
 */
public class DssFileCellEditor implements DataExchangeMappedDataEditor {
    /**
     * Set lazily by getInstance and cleared by close, so the next getInstance after close builds a
     * fresh editor.
     */
    static DssFileCellEditor instance = null;
    FileSelectorDialog fileSelector = null;
    String selectedPath = null;
    String defaultPath = "";

    /**
     * Built on the first edit and reused for every later cell, with init pointing it at the new
     * table, row and column.
     */
    FileChooserField chooserField = null;

	static DssFileCellEditor getInstance() {
		if (instance == null) {
			instance = new DssFileCellEditor();
		}
		return instance;
	}

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		// The cell value must be a non-null String: the cast fails for other types, and the field
		// calls toString on it.
		selectedPath = (String) value;
		if (chooserField == null) {
			chooserField = new FileChooserField( this, selectedPath, table, row, column );
		} else {
			chooserField.init( selectedPath, table, row, column);
        }
        return chooserField;
    }

	/**
	 * Hides and drops the dialog so the next displayChooserDialog builds a new one; clearing
	 * instance makes getInstance create a new editor, while this object keeps its field.
	 */
	public void close() {
		if( fileSelector != null ) {
			fileSelector.setDialogVisible( false );
			fileSelector = null;
		}
		instance = null;
	}

    static class FileChooserField
        extends RmaJDescriptionField
        implements WindowListener, AncestorListener
    {
        int     mRow;
        int     mColumn;
        JTable  mTable = null;
        final DssFileCellEditor mEditor;

        FileChooserField(DssFileCellEditor editor, Object chosenFilename, JTable table, int row,int column) {
            super(chosenFilename.toString());
            mEditor = editor;
            mTable = table;
            // Lets ancestorRemoved stop editing and close the editor once the table leaves its
            // component hierarchy.
            mTable.addAncestorListener(this);
            Component cp = table;
            // Walks up the parents to the top-level window; if the table has no window yet, the
            // walk ends at null and no window listener is added.
            while (( !(cp instanceof Window)) && (cp != null)) {
                cp = cp.getParent();
            }
            if (cp instanceof Window) {
                Window win = (Window)cp;
                win.addWindowListener(this);
            }

            mRow    = row;
            mColumn = column;
        }

        public void init(Object chosenFilename, JTable table,int row, int column) {
            super.setText(chosenFilename.toString());
            mTable = table;

            // check to see if listener already added. If not, add
            boolean found = false;
            AncestorListener[] ancListeners = table.getAncestorListeners();
            for(int i = 0;i < ancListeners.length; i++){
                if(this == ancListeners[i]) {
                    found = true;
                    break;
                }
            }
            // The one field serves every edit, so adding it on each call would register it again
            // and again and run its handlers once per copy.
            if(!found)
                table.addAncestorListener(this);

            // now for window listener
            Component cp = table;
            while (( !(cp instanceof Window)) && (cp != null)) {
                cp = cp.getParent();
            }
            if (cp instanceof Window) {
                Window win = (Window)cp;
                found = false;
                WindowListener[] winListeners = win.getWindowListeners();
                for(int i = 0;i < winListeners.length; i++){
                    if(this == winListeners[i]) {
                        found = true;
                        break;
                    }
                }
                if(!found){
                    win.addWindowListener(this);
                }
            }

            mRow    = row;
            mColumn = column;
        }

        public void displayChooserDialog() {

            // The first request builds and shows a dialog; later ones show it again only if it is
            // hidden, and since showDialog rebuilds the chooser and dialog, a re-shown dialog
            // starts from this field's current text.
            if (mEditor.fileSelector == null) {
                mEditor.fileSelector = new FileSelectorDialog(mEditor);
                mEditor.fileSelector.showDialog(this);
            }
            else if (!mEditor.fileSelector.isDialogVisible()) {
                mEditor.fileSelector.showDialog(this);
            }

            mEditor.fileSelector.bringToFront();

        }

        /**
         * Sets the field text, commits the pending edit, then writes the path into column mColumn
         * of every selected row, each converted from view to model index; with view rows 1 and 4
         * selected, both rows get the path. With no row selected the loop does not run and only
         * the field's text changes.
         */
        public void replacePathname(String pathname) {
            if (mTable != null) {
                setText(pathname);

                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int[]           selectedRows    = mTable.getSelectedRows();
                int             selectedRow     = mTable.getSelectedRow();
                int             selectedCol     = mTable.getSelectedColumn();

                if(tableCellEditor != null){
                    tableCellEditor.stopCellEditing();
                }
                for(int i = 0; i < selectedRows.length; i++) {
                    selectedRow = selectedRows[i];
                    if(selectedRow > -1){
                        int modelIndex = mTable.convertRowIndexToModel(selectedRow);
                        mTable.getModel().setValueAt(pathname, modelIndex, mColumn);
                        mTable.repaint();
                    }else{
                        mTable.getModel().setValueAt(pathname, mRow, mColumn);
                        mTable.repaint();
                        break;
                    }
                }
            }
        }

        public void windowActivated(WindowEvent e) {}
        public void windowClosed(WindowEvent e) {}
        public void windowClosing(WindowEvent e) {
            if(e.getSource() == mEditor.fileSelector) {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                if(tableCellEditor != null){
                    tableCellEditor.stopCellEditing();
                }
            }
            else {
                // A closing window other than the selector ends the editing session: close hides
                // the dialog and clears the singleton.
                mEditor.close();
            }
        }
        public void windowDeactivated(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowOpened(WindowEvent e) {}
        public void ancestorAdded(AncestorEvent event) {}
        public void ancestorMoved(AncestorEvent event) {}
        /**
         * Commits any edit in progress before close, so the value in the field is kept when the
         * table leaves the hierarchy.
         */
        public void ancestorRemoved(AncestorEvent event) {
            TableCellEditor tableCellEditor = mTable.getCellEditor();
            if(tableCellEditor != null){
                tableCellEditor.stopCellEditing();
            }
            mEditor.close();
        }

    }
}
