package hec2.rts.editors.modellinking.dataexchange.table;

import hec.cwmsVue.CwmsVueBrowser;
import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.dssgui.DataReference;

import java.awt.Component;

import javax.swing.JTable;

public class CwmsVueDataCellEditor implements DataExchangeMappedDataEditor{

        CwmsVueBrowser browser = null;
        String filename = null;
        String pathname = null;
        TsCwmsMappedDataEditor$DSSFileChooserField fileChooser = null;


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
                fileChooser = new TsCwmsMappedDataEditor$DSSFileChooserField( this, pathname, table, row, column);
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
