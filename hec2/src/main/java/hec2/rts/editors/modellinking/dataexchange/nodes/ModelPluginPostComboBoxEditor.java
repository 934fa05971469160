/*
 * Cell editor for the post-model output table that refills its combo box on each edit. It lists
 * the mapped-data factories that match the row's destination data type, skipping only the
 * model-plugin time-series factories, and selects the cell's current value.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;

import hec2.rts.editors.modellinking.dataexchange.table.PostModelOutputTableModel;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JTable;

import rma.swing.table.RmaCellEditor;

class ModelPluginPostComboBoxEditor extends RmaCellEditor
{

	final protected ModelPluginPostEditor parent;
	private JComboBox comboBox;

	public ModelPluginPostComboBoxEditor(ModelPluginPostEditor modelPluginPostNodeEditor, JComboBox comboBox)
	{
		super(comboBox);
		parent = modelPluginPostNodeEditor;
		this.comboBox = comboBox;
		setClickCountToStart(0);		
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column)
	{
		// The view row is converted to a model row because the output table model is indexed by
		// model rows while the view may be sorted.
		row = table.convertRowIndexToModel(row);
		PostModelOutputTableModel tableModel = ModelPluginPostEditor.getMappedDataTableModel(parent);
		Collection<MappedDataFactory> factories = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(tableModel.getDestinationDataType(row));
		comboBox.removeAllItems();
		for(MappedDataFactory factory : factories)
		{
			// Grid factories stay in this list; only the time-series instance type is excluded.
			if(!(  factory.getInstanceType().equals("model-plugin-timeseries") ))
			{
				comboBox.addItem(factory);
			}
		}
		comboBox.setSelectedItem(value);
		return comboBox;
	}
    
}
