package hec2.rts.editors.modellinking.dataexchange.table;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.security.LoginState;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJDescriptionField;

public class CwmsVueDataCellEditor implements DataExchangeMappedDataEditor{

        CwmsVueBrowser browser = null;
        String filename = null;
        String pathname = null;
        DSSFileChooserField fileChooser = null;


        public CwmsVueDataCellEditor() {
            super();

        }

        @Override
        public Component getTableCellEditorComponent( JTable table, Object opaqueRef, boolean isSelected, int row,  int column ) {
            if(opaqueRef instanceof DataReference){
                pathname = ((DataReference)opaqueRef).getPathname();
        		filename =  ((DataReference)opaqueRef).getFilename();
            }else{
            	// value is "filename\u0001pathname"
            	String value = (String) opaqueRef;
            	this.pathname = value.substring( value.lastIndexOf(1)+1);
            	this.filename = value.substring( 0, value.lastIndexOf(1));
            }


            if(fileChooser == null ){
                fileChooser = new DSSFileChooserField( this, pathname, table, row, column);
            }else{
                // otherwise just update it
                fileChooser.init( pathname, table, row, column);
            }



            return fileChooser;

        }


         public void close(){
            if( browser != null){
                browser.setVisible( false);
                browser = null;
            }
         }


        /**
         * Editor component for a time series identifier cell. It listens to the table's ancestry and its
         * enclosing window, so an open edit is stopped and the owner closed when the table goes away.
         */
        static class DSSFileChooserField extends RmaJDescriptionField implements CwmsVueBrowserInterface, IBrowseDSSParent, WindowListener, AncestorListener {
                int mRow;
                int mColumn;
                JTable mTable = null;
                final CwmsVueDataCellEditor owner;

                /**
                 * Registers on the table and on the table's nearest Window ancestor. If the table is not yet
                 * inside a window, no window listener is added.
                 */
                DSSFileChooserField(CwmsVueDataCellEditor owner, Object value, JTable table, int row, int column) {
                        super(value.toString());
                        this.owner = owner;
                        mTable = table;
                        table.addAncestorListener(this);
                        Object w;
                        // Walk up the parent chain until a Window is found or the top of the hierarchy is reached.
                        for (w = table; !(w instanceof Window) && w != null; w = ((Component) w).getParent())
                                ;
                        if (w instanceof Window)
                                ((Window) w).addWindowListener(this);
                        mRow = row;
                        mColumn = column;
                }

                /**
                 * Reuses this field for another cell. Each listener is added only if it is not already
                 * registered, so repeated calls do not stack duplicate callbacks for one event.
                 */
                public void init(Object value, JTable table, int row, int column) {
                        super.setText(value.toString());
                        mTable = table;
                        boolean inList = false;
                        AncestorListener[] ancestorListeners = table.getAncestorListeners();

                        for (int i = 0; i < ancestorListeners.length; ++i) {
                                if (this == ancestorListeners[i]) {
                                        inList = true;
                                        break;
                                }
                        }

                        if (!inList) {
                                table.addAncestorListener(this);
                        }

                        Object w;
                        for (w = table; !(w instanceof Window) && w != null; w = ((Component) w).getParent())
                                ;
                        if (w instanceof Window) {
                                inList = false;
                                WindowListener[] windowListeners = ((Window) w).getWindowListeners();

                                for (int i = 0; i < windowListeners.length; ++i) {
                                        if (this == windowListeners[i]) {
                                                inList = true;
                                                break;
                                        }
                                }

                                if (!inList) {
                                        ((Window) w).addWindowListener(this);
                                }
                        }

                        mRow = row;
                        mColumn = column;
                }

                @Override
                public void displayChooserDialog() {
                        // The browser is shared through the owner and created once. If login fails, it stays
                        // hidden, and the next call retries openCwms through the hidden-browser branch.
                        if (owner.browser == null) {
                                owner.browser = new CwmsVueBrowser((CwmsVueBrowserInterface) this, "Select Time Series Identifiers", 1, 1, false, true);
                                owner.browser.setCloseOnReplace(false);
                                // Closing the browser comes back to windowClosing, which then only ends the edit
                                // instead of closing the owner.
                                owner.browser.addWindowListener(this);
                                owner.browser.setHasPreExistingConnection(true);
                                LoginState state = owner.browser.openCwms();
                                if (!LoginState.SUCCESS.equals(state)) {
                                        return;
                                }

                                owner.browser.setVisible(true);
                        } else if (!owner.browser.isVisible()) {
                                LoginState state = owner.browser.openCwms();
                                if (!LoginState.SUCCESS.equals(state)) {
                                        return;
                                }

                                owner.browser.setVisible(true);
                        }

                        owner.browser.toFront();
                }

                public void addPathnames(Vector pathnames) {
                        this.replacePathnames(pathnames);
                }

                @Override
                public void replacePathnames(Vector pathnames) {
                        // Only the last entry is used, and an empty vector throws. A pathname that DescriptionTx
                        // rejects is stored as the plain string.
                        String pathname = pathnames.get(pathnames.size() - 1).toString();
                        Object oldValue = null;

                        Object value;
                        try {
                                value = new DescriptionTx(pathname);
                        } catch (DataSetIllegalArgumentException e) {
                                value = pathname;
                        }

                        if (mTable != null) {
                                TableCellEditor editor = mTable.getCellEditor();
                                // Selected indices are view indices and are converted to model indices below. With no
                                // selection, the cell given to init or the constructor is written, and mRow and
                                // mColumn go to the model unconverted.
                                int row = mTable.getSelectedRow();
                                int column = mTable.getSelectedColumn();
                                if (editor != null) {
                                        editor.stopCellEditing();
                                }

                                this.setText(pathname);
                                if (row > -1 && column > -1) {
                                        row = mTable.convertRowIndexToModel(row);
                                        column = mTable.convertColumnIndexToModel(column);
                                        mTable.getModel().setValueAt(value, row, column);
                                        mTable.repaint();
                                } else {
                                        mTable.getModel().setValueAt(value, mRow, mColumn);
                                        mTable.repaint();
                                }
                        }

                }

                @Override
                public void windowActivated(WindowEvent e) {
                }

                @Override
                public void windowClosed(WindowEvent e) {
                }

                @Override
                public void windowClosing(WindowEvent e) {
                        // Closing the browser only commits the pending edit. Closing the table's window closes the
                        // owner.
                        if (e.getSource() == owner.browser) {
                                TableCellEditor editor = mTable.getCellEditor();
                                if (editor != null) {
                                        editor.stopCellEditing();
                                }
                        } else {
                                owner.close();
                        }

                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                }

                @Override
                public void windowDeiconified(WindowEvent e) {
                }

                @Override
                public void windowIconified(WindowEvent e) {
                }

                @Override
                public void windowOpened(WindowEvent e) {
                }

                @Override
                public void ancestorAdded(AncestorEvent e) {
                }

                @Override
                public void ancestorMoved(AncestorEvent e) {
                }

                @Override
                public void ancestorRemoved(AncestorEvent e) {
                        // This fires when the table or an ancestor leaves the hierarchy or becomes invisible. The
                        // pending edit is committed before the owner is closed.
                        TableCellEditor editor = mTable.getCellEditor();
                        if (editor != null) {
                                editor.stopCellEditing();
                        }

                        owner.close();
                }
        }
 }
