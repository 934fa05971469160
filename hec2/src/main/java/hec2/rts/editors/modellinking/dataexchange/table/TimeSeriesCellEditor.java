package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;
import rma.util.lookup.Lookups;

public class TimeSeriesCellEditor extends RmaCellEditor {

    private Component mComponent = null;
    private String mSource = "dss-timeseries";
    private String mMapping = "ts-mapping";
    private DataExchangeMappedDataEditor mDataEditor;
    
    public TimeSeriesCellEditor(String source, JTextField parent, int clicksToStart) {
      super(parent);
      setClickCountToStart(clicksToStart);
      mSource = source;
    }
    
    /**
     * Change the default mapping from "ts-mapping"
     * @param mapping 
     */
    public void setMapping(String mapping) {
        mMapping = mapping;
    }
    
    /**
     * Returns the value contained in the editor
     * @return the value contained in the editor
     */
    public Object getCellEditorValue() {       
      Object value=null;      
      if (mComponent != null) {
        if ( mComponent instanceof JTextComponent ) {
          value = ((JTextComponent)mComponent).getText();
        }
      }
      else {
        value=super.getCellEditorValue();
      }
      return value;
    }
    
    /**
     * Returns the editor component registered for the mapping and source,
     * or the default editor component if none is registered.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TableModel tm = table.getModel();
        if ( !(tm instanceof IMappedDataTableModel)) {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);            
        }
        
        IMappedDataTableModel mdtm = (IMappedDataTableModel) tm;
        int modelRow = table.convertRowIndexToModel(row);
        String location = "";
        
        Collection editors = Lookups.forPath("dataexchange/mapped-data/" + mMapping + "/" + mSource).lookupAll(DataExchangeMappedDataEditor.class);
        
        if (editors.isEmpty()) {
            if (mDataEditor != null) {                  
                mDataEditor = null;                    
                this.stopCellEditing();
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        } 
 
        
        if (mSource.equals("dss-timeseries") || mSource.equals("dss-grids")) {
            String sourceName = mdtm.getSourceName(modelRow);
            File f2 = new File(sourceName);
            boolean isFile = f2.exists() && f2.isFile();
            if (!isFile) {
                String projectDir = Project.getCurrentProject().getProjectDirectory();  
                sourceName = projectDir + "\\" + sourceName;
                f2 = new File(sourceName);
                isFile = f2.exists() && f2.isFile();
                if (!isFile) {
                    sourceName = "";
                }                    
            }
            location = sourceName;            
        }
                
        DataExchangeMappedDataEditor dataEditor = (DataExchangeMappedDataEditor) editors.toArray()[0];
        
        String file = location + "\u0001" + value.toString();
        
        mComponent = dataEditor.getTableCellEditorComponent(table, file, isSelected, row, column);        
   
        return mComponent;        
    }
}
