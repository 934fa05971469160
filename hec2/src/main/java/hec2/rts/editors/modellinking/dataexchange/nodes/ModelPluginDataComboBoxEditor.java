/*
 * Cell editor that refills its combo box each time a cell is edited, so the choices fit that row.
 * It looks up the mapped-data factories for the row's destination data type in the parent editor's
 * table model, leaves out the model-plugin time-series and grid factories, then selects the cell's
 * current value.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;

import hec2.rts.editors.modellinking.dataexchange.table.MappedDataTableModel;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JTable;

import rma.swing.table.RmaCellEditor;

class ModelPluginDataComboBoxEditor extends RmaCellEditor
{

	final protected ModelPluginDataNodeEditor parent;
	private JComboBox comboBox;

	public ModelPluginDataComboBoxEditor(ModelPluginDataNodeEditor modelPluginDataNodeEditor, JComboBox comboBox)
	{
		super(comboBox);
		parent = modelPluginDataNodeEditor;
		this.comboBox = comboBox;
		setClickCountToStart(0);		
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column)
	{
		// The view row is converted to a model row because the table model is indexed by model
		// rows while the view may be sorted or filtered.
		row = table.convertRowIndexToModel(row);
		MappedDataTableModel tableModel = ModelPluginDataNodeEditor.getMappedDataTableModel(parent);
		Collection<MappedDataFactory> factories = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(tableModel.getDestinationDataType(row));
		// Clearing first keeps factories from an earlier edited row out of this row's list.
		comboBox.removeAllItems();
		for(MappedDataFactory factory : factories)
		{
			if(!(  factory.getInstanceType().equals("model-plugin-timeseries") || factory.getInstanceType().equals("model-plugin-grids")  ))
			{
				comboBox.addItem(factory);
			}
		}
		comboBox.setSelectedItem(value);
		return comboBox;
	}
    
}
