package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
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

public class DssMappedDataCellEditor implements DataExchangeMappedDataEditor{

        BrowseDSSWithDataEntry browser = null;
        String filename = null;
        String pathname = null;
        DSSFileChooserField fileChooser = null;


        public DssMappedDataCellEditor() {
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
         * DSS browser with the data entry menu added to its menu bar.
         */
        public static class BrowseDSSWithDataEntry extends BrowseDSS {
                Object _parent;
                final DssMappedDataCellEditor owner;

                public BrowseDSSWithDataEntry(DssMappedDataCellEditor owner, Object parent, String title, boolean isModal) {
                        super(parent, title, isModal);
                        this.owner = owner;
                        mainMenuBar.add(dataEntryMenu);
                }

                /**
                 * The type and status containers are ignored. Only records with a type code from 100 up to but
                 * not including 200 are kept, and if none match an empty array is returned.
                 */
                public String[] catalogFile(intArrayContainer typeContainer, intArrayContainer statusContainer, boolean sorted) {
                        String[] recordNames = super.catalogFile(sorted);
                        List tsRecordNames = new ArrayList();
                        for(int i = 0; i < recordNames.length; i++) {
                                int recordType = getDataManager().recordType(recordNames[i]);
                                if(recordType>=100 && recordType<200) {
                                        tsRecordNames.add(recordNames[i]);
                                }
                        }
                        String[] arrayToReturn = new String[tsRecordNames.size()];
                        tsRecordNames.toArray(arrayToReturn);

                        return arrayToReturn;
                }
        }

        /**
         * Picks a DSS record for a table cell and writes the chosen DataReference into the table model.
         */
        static class DSSFileChooserField extends RmaJDescriptionField implements IBrowseDSSParent, WindowListener, AncestorListener
        {
                int mRow;
                int mColumn;
                JTable mTable = null;
                final DssMappedDataCellEditor owner;

                DSSFileChooserField( DssMappedDataCellEditor owner, Object value, JTable table, int row, int column )
                {
                        super( value.toString( ) );
                        this.owner = owner;
                        mTable = table;
                        table.addAncestorListener( this );
                        Object w;

                        // Walk up the parent chain until a Window is found or the top of the hierarchy is reached.
                        for( w = table; !( w instanceof Window ) && w != null; w = ( ( Component ) w )
                                .getParent( ) )
                        {
                                ;
                        }

                        if( w instanceof Window )
                                ( ( Window ) w ).addWindowListener( this );
                        mRow = row;
                        mColumn = column;
                }

                /**
                 * Reuses this field for another cell without registering the same ancestor or window listener
                 * twice.
                 */
                public void init( Object value, JTable table, int row, int column )
                {
                        super.setText( value.toString( ) );
                        mTable = table;
                        boolean inList = false;
                        AncestorListener[ ] ancestorListeners = table.getAncestorListeners( );

                        for( int i = 0; i < ancestorListeners.length; ++i )
                        {
                                if( this == ancestorListeners[ i ] )
                                {
                                        inList = true;
                                        break;
                                }
                        }

                        if( !inList )
                        {
                                table.addAncestorListener( this );
                        }

                        Object w;

                        for( w = table; !( w instanceof Window ) && w != null; w = ( ( Component ) w )
                                .getParent( ) )
                        {
                                ;
                        }

                        if( w instanceof Window )
                        {
                                inList = false;
                                WindowListener[ ] windowListeners = ( ( Window ) w ).getWindowListeners( );

                                for( int i = 0; i < windowListeners.length; ++i )
                                {
                                        if( this == windowListeners[ i ] )
                                        {
                                                inList = true;
                                                break;
                                        }
                                }

                                if( !inList )
                                {
                                        ( ( Window ) w ).addWindowListener( this );
                                }
                        }

                        mRow = row;
                        mColumn = column;
                }

                @Override
                public void displayChooserDialog( )
                {
                        // The browser is created once and shared through the owner. When the project has a
                        // workspace path, the browser starts in that directory.
                        if( owner.browser == null )
                        {
                                owner.browser = new BrowseDSSWithDataEntry( owner, this, "Browse HEC-DSS", false );
                                owner.browser.setTitle( "DSS Time Series Record Chooser" );
                                String workspacePath = Project.getCurrentProject( ).getWorkspacePath( );
                                if( workspacePath != null )
                                {
                                        owner.browser.setDirectory( workspacePath );
                                }

                                owner.browser.setPathSelectionMode( 1 );
                                // Closing the browser comes back to windowClosing, which then only ends the edit.
                                owner.browser.addWindowListener( this );
                                owner.browser.setVisible( true );
                        }
                        else if( !owner.browser.isVisible( ) )
                        {
                                owner.browser.setVisible( true );
                        }

                        owner.browser.toFront( );
                        File file = new File( owner.filename );
                        if( file.exists( ) )
                        {
                        }
                        String directory = owner.browser.getDirectory( );

                        // owner.filename is opened on every call, including when a hidden browser is reused.
                        owner.browser.open( owner.filename );
                        Vector pathnames = new Vector( );
                        if( owner.pathname != null && owner.pathname.length( ) > 0 )
                        {
                        }
                }

                public void addPathnames( Vector pathnames )
                {
                        this.replacePathnames( pathnames );
                }

                @Override
                public void replacePathnames( Vector pathnames )
                {
                        // Only the last element is used, and it must be a DataReference. An empty vector throws.
                        DataReference reference = ( DataReference )pathnames.get( pathnames.size( ) - 1 );
                        if( mTable != null )
                        {
                                TableCellEditor editor = mTable.getCellEditor( );
                                // Selected indices are converted from view to model indices. With no selection, the
                                // stored mRow and mColumn are written as they are.
                                int row = mTable.getSelectedRow( );
                                int column = mTable.getSelectedColumn( );
                                if( editor != null )
                                {
                                        editor.stopCellEditing( );
                                }

                                this.setText( reference.getPathname( ) );
                                if( row > -1 && column > -1 )
                                {
                                        row = mTable.convertRowIndexToModel( row );
                                        column = mTable.convertColumnIndexToModel( column );
                                        mTable.getModel( ).setValueAt( reference, row, column );
                                        mTable.repaint( );
                                }
                                else
                                {
                                        mTable.getModel( ).setValueAt( reference, mRow, mColumn );
                                        mTable.repaint( );
                                }
                        }

                }

                @Override
                public void windowActivated( WindowEvent e )
                {
                }

                @Override
                public void windowClosed( WindowEvent e )
                {
                }

                @Override
                public void windowClosing( WindowEvent e )
                {
                        // Closing the browser only commits the edit. Closing the table's window closes the owner.
                        if( e.getSource( ) == owner.browser )
                        {
                                TableCellEditor editor = mTable.getCellEditor( );
                                if( editor != null )
                                {
                                        editor.stopCellEditing( );
                                }
                        }
                        else
                        {
                                owner.close( );
                        }

                }

                @Override
                public void windowDeactivated( WindowEvent e )
                {
                }

                @Override
                public void windowDeiconified( WindowEvent e )
                {
                }

                @Override
                public void windowIconified( WindowEvent e )
                {
                }

                @Override
                public void windowOpened( WindowEvent e )
                {
                }

                @Override
                public void ancestorAdded( AncestorEvent e )
                {
                }

                @Override
                public void ancestorMoved( AncestorEvent e )
                {
                }

                @Override
                public void ancestorRemoved( AncestorEvent e )
                {
                        // Commit any pending edit before the owner is closed.
                        TableCellEditor editor = mTable.getCellEditor( );
                        if( editor != null )
                        {
                                editor.stopCellEditing( );
                        }

                        owner.close( );
                }
        }
 }
