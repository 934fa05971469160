package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.heclib.util.intArrayContainer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJDescriptionField;

public class GridDssMappedDataCellEditor extends DssMappedDataCellEditor {
	

    GridBrowseDSSWithDataEntry browser2 = null;
    String filename2 = null;
    String pathname2 = null;
    GridDSSFileChooserField fileChooser2 = null;


    public GridDssMappedDataCellEditor() {
        
    }



    @Override
    public Component getTableCellEditorComponent( JTable table, Object opaqueRef, boolean isSelected, int row,  int column ) {
        if(opaqueRef instanceof DataReference){
            pathname2 = ((DataReference)opaqueRef).getPathname();
        	filename2 =  ((DataReference)opaqueRef).getFilename();
        }else{
        	// value is "filename\u0001pathname"
        	String value = (String) opaqueRef;
        	this.pathname2 = value.substring( value.lastIndexOf(1)+1);
        	this.filename2 = value.substring( 0, value.lastIndexOf(1));
        }


        if(fileChooser2 == null ){
            fileChooser2 = new GridDSSFileChooserField( this, pathname2, table, row, column);
        }else{
            // otherwise just update it
            fileChooser2.init( pathname2, table, row, column);
        }



        return fileChooser2;



    }

    @Override
    public void close(){
       if( browser2 != null){
           browser2.setVisible( false);
           browser2 = null;
       }
    }


    /**
     * DSS browser with the data entry menu added to its menu bar. Its catalog lists grid records only.
     */
    static class GridBrowseDSSWithDataEntry extends BrowseDSS {

            Object _parent;
            final GridDssMappedDataCellEditor _editor;

            public GridBrowseDSSWithDataEntry(GridDssMappedDataCellEditor editor, Object parent, String catalogTitle, boolean catalogRecord) {
                    super(parent, catalogTitle, catalogRecord);
                    _editor = editor;
                    mainMenuBar.add(dataEntryMenu);
            }


            /**
             * Returns only the grid records (record types 400 to 499) of the catalog.
             */
            public String[] catalogFile(intArrayContainer typeCount, intArrayContainer recordTypes, boolean alphabetize) {
                    // Records keep the order of the base catalog. An empty catalog gives an empty array.
                    String[] catalog = super.catalogFile(alphabetize);
                    List<String> gridOnly = new ArrayList<>();
                    for(int i = 0; i < catalog.length; i++){
                            int recType = getDataManager().recordType(catalog[i]);
                            if (recType >= 400 && recType < 500){
                                    gridOnly.add(catalog[i]);
                            }
                    }
                    return gridOnly.toArray(new String[gridOnly.size()]);
            }

    }

    /**
     * Cell field for choosing a DSS grid record. As an IBrowseDSSParent it receives the pathnames
     * chosen in the browser.
     */
    static class GridDSSFileChooserField
        extends RmaJDescriptionField
        implements IBrowseDSSParent, WindowListener, AncestorListener
    {
        int     mRow;
        int     mColumn;
        JTable  mTable = null;
        final GridDssMappedDataCellEditor mEditor;

        GridDSSFileChooserField(GridDssMappedDataCellEditor editor, Object chosenFilename, JTable table, int row,int column) {
            super(chosenFilename.toString());
            mEditor = editor;
            mTable = table;
            mTable.addAncestorListener(this);
            Component cp = table;
            // Walk up the parents to the first Window. If there is none, no window listener is added.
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

        /**
         * Reuses this field for another cell. Identity checks keep this field from being registered
         * twice as a listener.
         */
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
            // The browser is created once per editor, starting in the workspace directory when there is
            // one. This field listens for its closing only from creation onward.
            if (mEditor.browser2 == null) {
                mEditor.browser2=new GridBrowseDSSWithDataEntry(mEditor, this, "Browse HEC-DSS", false);
                mEditor.browser2.setTitle("DSS Grid Record Chooser");
                String projectDir = Project.getCurrentProject().getWorkspacePath();
                if (projectDir != null) {
                    mEditor.browser2.setDirectory(projectDir);
                }
                mEditor.browser2.setPathSelectionMode(1);
                mEditor.browser2.addWindowListener(this);
                mEditor.browser2.setVisible(true);
            }
            else if (!mEditor.browser2.isVisible()) {
                mEditor.browser2.setVisible(true);
            }

            mEditor.browser2.toFront();

            // open the browser on the current file
            File file = new File(mEditor.filename2);
            file.exists();
            mEditor.browser2.getDirectory();
            // The editor's current file is opened again on every call, even when the browser is already
            // showing.
            mEditor.browser2.open(mEditor.filename2);

            Vector selections = new Vector();

            if (mEditor.pathname2 != null && mEditor.pathname2.length() > 0) {
            }
        }

        /**
         * Adding is handled as replacing, so only the last reference counts.
         */
        public void addPathnames(Vector v) {
            replacePathnames(v);

        }

        public void replacePathnames(Vector v) {
            // Only the last element is used; an empty vector throws from get.
            DataReference ref = (DataReference)v.get(v.size()-1);
            if (mTable != null) {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int   selectedRow  = mTable.getSelectedRow();
                int   selectedCol  = mTable.getSelectedColumn();

                if(tableCellEditor != null){
                    tableCellEditor.stopCellEditing();
                }

                setText(ref.getPathname());

                // With no selected cell, the stored row and column are used as they are. Otherwise the
                // selected view cell is converted to model indices, and only that one cell receives the
                // DataReference.
                if(selectedRow <= -1 || selectedCol <= -1){
                    mTable.getModel().setValueAt(ref,mRow,mColumn);
                    mTable.repaint();
                }else{
                    int modelIndex = mTable.convertRowIndexToModel(selectedRow);
                    int column = mTable.convertColumnIndexToModel(selectedCol);
                    mTable.getModel().setValueAt(ref, modelIndex, column);
                    mTable.repaint();
                }
            }
        }

        // WindowListener methods
        public void windowActivated(WindowEvent e) {}
        public void windowClosed(WindowEvent e) {}
        /**
         * Closing the browser only ends editing. Closing any other watched window closes the editor.
         */
        public void windowClosing(WindowEvent e) {
            if(e.getSource() == mEditor.browser2) {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                if(tableCellEditor != null){
                    tableCellEditor.stopCellEditing();
                }
            }
            else {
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
         * Removing the table from its hierarchy stops editing and closes the editor.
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
