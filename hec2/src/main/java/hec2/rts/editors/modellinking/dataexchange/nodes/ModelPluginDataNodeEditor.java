/*
 * Shows a table of mappings, each linking a piece of model input data to the extract source that
 * feeds it. A grouped header puts "Model Input Data" over the destination columns and "Extract
 * Source" over the source columns. fillForm clears the MappedDataTableModel and lets it load rows
 * from the context map and the selected path; the panel keeps no other state, and saveForm writes
 * nothing. The source type, record and name columns get their own editors, and the source type
 * choices are rebuilt each time editing starts from the mapping factories that fit the row's
 * destination data type.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.modellinking.dataexchange.table.FileCellEditor;
import hec2.rts.editors.modellinking.dataexchange.table.MappedDataCellEditor;
import hec2.rts.editors.modellinking.dataexchange.table.MappedDataTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;

/**
 * Swing component for Source when they are added to a tree
 * shows the Source and its destination
 * 
 */
public class ModelPluginDataNodeEditor extends JPanel implements NodeEditor 
{
  private RmaJTable _mappingTable;
  private MappedDataTableModel _mappedDataTableModel;

  	/**
  	 * Create the panel.
  	 */
  	public ModelPluginDataNodeEditor() {

  		buildComponents();
 		buildListeners();
  	}

  	private void buildListeners()
  	{
  	}
  	
  	private void buildComponents()
  	{
 		setLayout(new BorderLayout(0, 0));
 		
 		_mappedDataTableModel = new MappedDataTableModel();
 	 	_mappingTable = new RmaJTable();
 	 	// Rows cannot be added or removed from the table; they come only from fillForm.
 	 	_mappingTable.setAddRemoveEnabled(false);
 	 	_mappingTable.setModel(_mappedDataTableModel);

        _mappingTable.removePopuMenuExportOptions();     	

        _mappingTable.removePopupMenuPrintOptions();     	
        
        _mappingTable.removePopupMenuSumOptions();     	
 	 	
 	 	// The GroupableTableHeader is installed here so that the cast at the addColumnGroup step
 	 	// succeeds. Columns are looked up by the ordinals of MappedDataTableModel.COL, so that
 	 	// enum's order must match the model's column order.
 	 	_mappingTable.setTableHeader(new GroupableTableHeader(_mappingTable.getColumnModel()));

 	 	TableColumnModel cm=_mappingTable.getColumnModel();
 	 	ColumnGroup cgInput = new ColumnGroup("Model Input Data");
 	 	cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_DATA_TYPE.ordinal()));
 	 	cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_LOCATION.ordinal()));
 	 	cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_PARAMETER.ordinal()));
 	 	cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_RECORD.ordinal()));
 	 	ColumnGroup cgSource = new ColumnGroup("Extract Source");
 	 	cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_NAME.ordinal()));
 	 	cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_RECORD.ordinal()));
 	 	cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_TYPE.ordinal()));
 	 	
 	 	GroupableTableHeader tableHeader = (GroupableTableHeader)_mappingTable.getTableHeader();
 	 	tableHeader.addColumnGroup(cgInput);
 	 	tableHeader.addColumnGroup(cgSource);
 	 	
 	 	// Per-column editors and renderers are attached once the header groups are in place.
 	 	setColumnModel(_mappingTable.getColumnModel());
 	 	
 	 	JScrollPane scrollPane = _mappingTable.getScrollPane();
 	 	add(scrollPane, BorderLayout.CENTER);
  	}
  	
	public JComponent getEditorComponent() 
	{
		return this;
	}
	
  public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
  {
  	
  	// The model is emptied before loading so that it starts from no rows for the new selection.
  	_mappedDataTableModel.clear();
  	_mappedDataTableModel.fillForm(contextMap, selectedPath);
  }
  
  public void clearForm()
  {
  	_mappedDataTableModel.clear();
   }

  public void saveForm()
  {
  	
  }
  
  public void setColumnModel(TableColumnModel tcm)
  {
    
    // The source type combo box starts empty; ComboBoxEditor fills it for each row when editing
    // begins.
    TableColumn tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_TYPE.ordinal());

    JComboBox theBox = new JComboBox();
    tc.setCellEditor(new ComboBoxEditor(theBox));
    tc.setCellRenderer(new ComboBoxRenderer());
    
    tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_RECORD.ordinal());
    tc.setCellEditor(new MappedDataCellEditor(new JTextField()));
    tc.setCellRenderer(new FileChooserRenderer());
    
    tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_NAME.ordinal());
    // Source names are edited through a FileCellEditor set up with "dss-timeseries". The name and
    // record columns share the description-field renderer.
    tc.setCellEditor(new FileCellEditor("dss-timeseries", new JTextField()));
    tc.setCellRenderer(new FileChooserRenderer());
    
  }

	/**
	 * Draws a cell by making its value the single item of this reused combo box.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
      removeAllItems();            
      addItem(value);
      
      return this;
      
    }
  }
  
  /**
   * Shows the cell text in a description field whose editable state follows table.isCellEditable,
   * so read-only cells look read-only. The tooltip returns the same full text.
   */
  private class FileChooserRenderer extends RmaJDescriptionField implements TableCellRenderer 
  {
    public FileChooserRenderer()
    {
    	setBorder(new EmptyBorder(1,1,1,1));
    }
    public Component getTableCellRendererComponent(JTable table, 
                                                    Object value, 
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, 
                                                    int column)
    {
      
    	super.setText(value.toString());
    	boolean editable = table.isCellEditable(row, column);
    	setEditable(editable);

  		return this;
    }
  	
    public String getToolTipText()
  	{
  		String theText = super.getText();

			return theText;
  	}


  }
  
  /**
   * One shared combo box serves every row, so its items are rebuilt each time editing starts.
   */
  private class ComboBoxEditor extends RmaCellEditor
  {
    JComboBox mComboBox;
    public ComboBoxEditor(JComboBox comboBox)
    {
      super(comboBox);
      mComboBox = comboBox;
      setClickCountToStart(0);
    }

    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 int row, 
                                                 int column)
    {
      // The view row is converted to a model row so that sorting or filtering does not pick up
      // another row's destination data type.
      int modelRow = table.convertRowIndexToModel(row);
      String destDataType = _mappedDataTableModel.getDestinationDataType(modelRow);
      
      Collection<MappedDataFactory> mappedDataFactories = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(destDataType);
      
      // Old items are removed first because the box still holds the choices built for the last
      // edited row. Factories of type "model-plugin-timeseries" or "model-plugin-grids" are left
      // out.
      mComboBox.removeAllItems();
      for (MappedDataFactory factory : mappedDataFactories)
      {
        // model plugin factories are not offered as extract sources
        if (factory.getInstanceType().equals("model-plugin-timeseries") || factory.getInstanceType().equals("model-plugin-grids") )
        {
          continue;
        }
        mComboBox.addItem(factory);
      }
      
      // The current value is preselected. On a non-editable JComboBox an item that is not in the
      // list leaves the selection unchanged, so the first factory added stays selected.
      mComboBox.setSelectedItem(value);

      return mComboBox;
    }
  }
  


  static MappedDataTableModel getMappedDataTableModel(ModelPluginDataNodeEditor editor)
  {
    return editor._mappedDataTableModel;
  }
}
