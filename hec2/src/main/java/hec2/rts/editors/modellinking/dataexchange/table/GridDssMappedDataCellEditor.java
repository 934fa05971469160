package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dssgui.DataReference;

import java.awt.Component;

import javax.swing.JTable;

public class GridDssMappedDataCellEditor extends DssMappedDataCellEditor {
	

    GridDSSMappedDataEditor$BrowseDSSWithDataEntry browser2 = null;
    String filename2 = null;
    String pathname2 = null;
    GridDSSMappedDataEditor$DSSFileChooserField fileChooser2 = null;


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
            fileChooser2 = new GridDSSMappedDataEditor$DSSFileChooserField( this, pathname2, table, row, column);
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


 }
