package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.dssgui.DataReference;

import java.awt.Component;

import javax.swing.JTable;

public class DssMappedDataCellEditor implements DataExchangeMappedDataEditor{

        TsDSSMappedDataEditor$BrowseDSSWithDataEntry browser = null;
        String filename = null;
        String pathname = null;
        TsDSSMappedDataEditor$DSSFileChooserField fileChooser = null;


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
                fileChooser = new TsDSSMappedDataEditor$DSSFileChooserField( this, pathname, table, row, column);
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


 }
