/*
 * Picks the editor component for a post-model output cell by looking up the mapped-data editors
 * registered for that row's destination type and source instance type. When the table model is a
 * PostModelOutputTableModel and at least one editor is registered, the first one builds the
 * component from the source name and the cell value joined by character 1; otherwise the
 * superclass editor is used.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import rma.util.lookup.Lookups;

public class PostModelOutputCellEditor extends MappedDataCellEditor{

    public PostModelOutputCellEditor(JTextField textField) {
        super(textField);
    }
    
    
     @Override
    public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
        TableModel tableModel = table.getModel();
        if (!(tableModel instanceof PostModelOutputTableModel))
        {
            // this shouldn't happen but just in case.
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        PostModelOutputTableModel timeSeriesTableModel = (PostModelOutputTableModel) tableModel;
        // The row comes in as a view index, but the model is read by model index; the two differ
        // when the table is sorted or filtered.
        int modelRow = table.convertRowIndexToModel(row);
        MappedDataFactory sourceType = timeSeriesTableModel.getSourceType(modelRow);
        String destType = timeSeriesTableModel.getDestinationDataType(modelRow);
        String instanceName = timeSeriesTableModel.getSourceName(modelRow);


        String dataType = sourceType.getInstanceType();
        // For destination type D and instance type S the path is dataexchange/mapped-data/D/S.
        String pathToLookup = "dataexchange/mapped-data/"+ destType + "/" + dataType;
        Collection<? extends DataExchangeMappedDataEditor> coll = Lookups.forPath(pathToLookup).lookupAll(DataExchangeMappedDataEditor.class);

        
        if( coll.isEmpty() ){
            // An editor delegated to on an earlier call is dropped and editing is stopped before
            // falling back.
            if( mDataEditor != null){
                mDataEditor = null;
                stopCellEditing();
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        // relative source names are resolved against the project directory
        if (!instanceName.isEmpty() && !new File(instanceName).exists())
        {
            // A non-empty name that is not an existing file is joined to the project directory
            // with a backslash: a.dss with project directory P becomes P\a.dss. An empty name is
            // passed on unchanged.
            String projectDir = Project.getCurrentProject().getProjectDirectory();
            instanceName = projectDir + "\\" + instanceName;
        }
        // Only the first editor in the lookup result is used. The editors in this package that
        // take a String split it at the last character 1, with the file before it and the pathname
        // after.
        mComponent = ((DataExchangeMappedDataEditor) coll.toArray()[0]).getTableCellEditorComponent( table, instanceName + (char)1 + value.toString(), isSelected, row, column);

        return mComponent;
    }


}
