package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.dssgui.DataReference;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;
import rma.util.lookup.Lookups;

public class MappedDataCellEditor extends RmaCellEditor {

    protected Component mComponent = null;
    

    protected DataExchangeMappedDataEditor mDataEditor;
    
    /**
    * Constructs cell editor (editable text field)
    */
    public MappedDataCellEditor(JTextField parent) {
      super(parent);
      setClickCountToStart(1);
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
     * Returns the editor component registered for the row's destination data type
     * and source type, or the default editor component if none is registered.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
        TableModel tm = table.getModel();
        if ( !(tm instanceof MappedDataTableModel)) {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);            
        }
        
        MappedDataTableModel mdtm = ((MappedDataTableModel)tm);
        int modelRow = table.convertRowIndexToModel(row);
        MappedDataFactory f = mdtm.getSourceType(modelRow);
        String dest = mdtm.getDestinationDataType(modelRow);
        String sourceName = mdtm.getSourceName(modelRow);
        String instanceType = f.getInstanceType();        
        
        Collection editors = Lookups.forPath("dataexchange/mapped-data/" + dest + "/" + instanceType).lookupAll(DataExchangeMappedDataEditor.class);
        if (editors.isEmpty()) {
            if (mDataEditor != null) {                  
                mDataEditor = null;                    
                this.stopCellEditing();
            }
            mComponent = null;
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        
        // relative source names are resolved against the project directory
        if (!sourceName.isEmpty()) {
            boolean isFile = new File(sourceName).exists();
            if (!isFile) {
                String projectDir = Project.getCurrentProject().getProjectDirectory();
                sourceName = projectDir + "\\" + sourceName;
            }
        }
                
        DataExchangeMappedDataEditor dataEditor = (DataExchangeMappedDataEditor) editors.toArray()[0];
        
        String file = sourceName + "\u0001" + value.toString();
        DataReference dataRef = new DataReference(value.toString(), sourceName);
        mComponent = dataEditor.getTableCellEditorComponent(table, dataRef, isSelected, row, column);
        return mComponent;
    }
}
