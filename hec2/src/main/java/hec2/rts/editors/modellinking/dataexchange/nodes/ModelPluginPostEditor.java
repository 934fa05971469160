/*
 * Provides an editor panel showing a sortable, filterable table of post-model output mappings,
 * with delete and duplicate actions on the selected record. The constructor builds the widgets
 * before wiring listeners, because the listeners attach to buttons and a menu item that
 * buildComponents creates. fillForm ends any active cell edit, then clears the
 * PostModelOutputTableModel and refills it from the context map and selected path. The table, the
 * combo-box cell editor and both row actions all share that one model, and each maps view rows to
 * model rows because the row sorter can reorder the view.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.RowFilterPanel;
import hec2.rts.editors.modellinking.dataexchange.table.FileCellEditor;
import hec2.rts.editors.modellinking.dataexchange.table.MappedDataTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.PostModelOutputCellEditor;
import hec2.rts.editors.modellinking.dataexchange.table.PostModelOutputTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;

public class ModelPluginPostEditor extends JPanel implements NodeEditor
{
	private RmaJTable _mappingTable;
	/**
	 * The single model behind the table, also read by ComboBoxEditor and changed by the duplicate
	 * and delete actions.
	 */
	private PostModelOutputTableModel _mappedDataTableModel;

	private JMenuItem _deleteMenu;

	RmaJButton _duplicateBtn;

	private RmaJButton _deleteBtn;

	public ModelPluginPostEditor()
	{
		// Order matters: buildListeners dereferences the buttons and menu item created here, so
		// swapping the calls would throw a NullPointerException.
		buildComponents();
		buildListeners();
	}	
	
	private void buildListeners()
	{
		_duplicateBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				duplicateRowAction();
			}
		});
	
		_deleteBtn.addActionListener(new ActionListener()
		{
	
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteRowAction();
			}
		});
		
		// The popup Delete item shares deleteRowAction with the button, so both follow the same
		// first-selected-row and last-record rules.
		_deleteMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteRowAction();
			}	
		});
	}

	private void buildComponents()
	{
		setLayout(new GridBagLayout());
		
		_mappedDataTableModel = new PostModelOutputTableModel();

		_mappingTable = new RmaJTable();
		// Rows are changed through the duplicate and delete actions below rather than through the
		// table's own add/remove support.
		_mappingTable.setAddRemoveEnabled(false);

		_mappingTable.setModel(_mappedDataTableModel);
		_mappingTable.setPopupMenuEnabled(true);
		_mappingTable.removePopuMenuExportOptions();
		_mappingTable.removePopupMenuPrintOptions();
		_mappingTable.removePopupMenuSumOptions();
		// The popup has already lost its export, print and sum entries; the Delete item is
		// appended to what remains.
		JPopupMenu popupMenu = _mappingTable.getPopupMenu();


		_deleteMenu = new JMenuItem("Delete");
		popupMenu.add(_deleteMenu);

		// Because of this sorter, view row indices can differ from model indices, which is why
		// every row lookup below goes through convertRowIndexToModel.
		RowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_mappedDataTableModel);
		_mappingTable.setRowSorter(sorter);

		// The grouped header must be installed before the groups are added; the cast further down
		// relies on it.
		_mappingTable.setTableHeader(new GroupableTableHeader(_mappingTable.getColumnModel()));
		
		TableColumnModel cm = _mappingTable.getColumnModel();
		
		// Create two column groups
		ColumnGroup cgInput = new ColumnGroup("Model Output");
		cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_DATA_TYPE.ordinal()));
		cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_LOCATION.ordinal()));
		cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_PARAMETER.ordinal()));
		cgInput.add(cm.getColumn(MappedDataTableModel.COL.DESTINATION_RECORD.ordinal()));

		ColumnGroup cgSource = new ColumnGroup("Destination");
		cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_NAME.ordinal()));
		cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_RECORD.ordinal()));
		cgSource.add(cm.getColumn(MappedDataTableModel.COL.SOURCE_TYPE.ordinal()));

		GroupableTableHeader tableHeader = (GroupableTableHeader)_mappingTable.getTableHeader();
		
		tableHeader.addColumnGroup(cgInput);
		tableHeader.addColumnGroup(cgSource);
		
		// Installs the custom editors and renderers on the three source columns of the table's own
		// column model.
		setColumnModel(_mappingTable.getColumnModel());
		
		JScrollPane scrollPane = _mappingTable.getScrollPane();
		
		// create a filter panel
		RowFilterPanel _filtersPanel = new RowFilterPanel(_mappingTable);
		JScrollPane filtersScrollPane = new JScrollPane(_filtersPanel);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filtersScrollPane, scrollPane);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(100);
		splitPane.setDividerSize(10);

		// Both panes get a 100 by 50 minimum, so dragging the divider cannot shrink either below
		// that.
		Dimension minimumSize = new Dimension(100, 50);
		scrollPane.setMinimumSize(minimumSize);
		filtersScrollPane.setMinimumSize(minimumSize);

		// The split pane fills row 0 across two columns and takes all extra space, since both
		// weights are 1.0 and fill is BOTH.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		add(splitPane, gbc);
		
		// The button panel sits in row 1 with zero weight and no fill, so it keeps its preferred
		// size in the lower right corner.
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(bottomPanel, gbc);

		_deleteBtn = new RmaJButton("Delete Record");
		_deleteBtn.setMnemonic('D');

		// RELATIVE gridx places each button after the previous one; the REMAINDER width on the
		// duplicate button ends that row.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add(_deleteBtn, gbc);

		_duplicateBtn = new RmaJButton("Duplicate Record");
		_duplicateBtn.setMnemonic('R');
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_duplicateBtn, gbc);
	}
	
	
	public JComponent getEditorComponent()
	{
		return this;
	}

	@Override
	public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
	{
		// Committing a pending edit first keeps the editor from writing its value into a row that,
		// after the refill, holds different data.
		TableCellEditor cellEditor = _mappingTable.getCellEditor();
		if (cellEditor != null)
		{
			cellEditor.stopCellEditing();
		}
		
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
	
	/**
	 * Called from buildComponents with the table's column model; SOURCE_TYPE gets a combo editor,
	 * SOURCE_RECORD a PostModelOutputCellEditor, and SOURCE_NAME a FileCellEditor tied to
	 * "dss-timeseries". Both text columns share FileChooserRenderer.
	 */
	public void setColumnModel(TableColumnModel tcm)
	{
		TableColumn tc;

		tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_TYPE.ordinal());
		JComboBox theBox = new JComboBox();
		tc.setCellEditor(new ComboBoxEditor(theBox));
		tc.setCellRenderer(new ComboBoxRenderer());

		tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_RECORD.ordinal());
		tc.setCellEditor(new PostModelOutputCellEditor(new JTextField()));
		tc.setCellRenderer(new FileChooserRenderer());
		
		tc = tcm.getColumn(MappedDataTableModel.COL.SOURCE_NAME.ordinal());
		tc.setCellEditor(new FileCellEditor("dss-timeseries", new JTextField()));
		tc.setCellRenderer(new FileChooserRenderer());

	}

	/**
	 * One instance renders every cell in the column: each call replaces its items with just the
	 * cell value, so the closed combo displays that value.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			removeAllItems();
			addItem(value);
			return this;
		}
	}

	/**
	 * Shows the cell value as text and mirrors the cell's editability through setEditable, so
	 * cells the table will not edit look read-only.
	 */
	private class FileChooserRenderer extends RmaJDescriptionField implements TableCellRenderer
	{
		public FileChooserRenderer()
		{
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			super.setText(value.toString());
			setEditable(table.isCellEditable(row, column));
			return this;
		}
	}

	private class ComboBoxEditor extends RmaCellEditor
	{
		JComboBox mComboBox;

		public ComboBoxEditor(JComboBox comboBox)
		{
			super(comboBox);
			mComboBox = comboBox;
			setClickCountToStart(0);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The list is rebuilt on every edit from the factories matching this row's destination
			// data type, so rows with different destination types offer different choices.
			int modelRow = table.convertRowIndexToModel(row);
			String destDataType = _mappedDataTableModel.getDestinationDataType(modelRow);
			
			Collection<MappedDataFactory> mappedDataFactories =  MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(destDataType);
			mComboBox.removeAllItems();
			for(MappedDataFactory factory : mappedDataFactories)
			{
				// skip model plugin timeseries
				if(factory.getInstanceType().equals("model-plugin-timeseries"))
					continue;
				
				mComboBox.addItem(factory);
			}
			
			// If the value matches none of the items, a non-editable JComboBox keeps its current
			// selection, which is the first item added.
			mComboBox.setSelectedItem(value);
			return mComboBox;
		}
	}

	/**
	 * Acts on the first selected row only: with view rows 3 and 5 selected, view row 3 is mapped
	 * to its model index and duplicated, and row 5 is ignored.
	 */
	private void duplicateRowAction()
	{
		int selRows[] = _mappingTable.getSelectedRows();

		if (selRows != null && selRows.length > 0)
		{
			int row = _mappingTable.convertRowIndexToModel(selRows[0]);
			_mappedDataTableModel.duplicateRow(row);
			_mappingTable.setModified(true);
		}
	}

	/**
	 * Deletes only the first selected row; deleteRow returns false when it refuses, and the
	 * message explains that this output has a single record. The table is marked modified only
	 * when the delete succeeds.
	 */
	private void deleteRowAction()
	{
		int selRows[] = _mappingTable.getSelectedRows();

		if (selRows != null && selRows.length > 0)
		{
			int row = _mappingTable.convertRowIndexToModel(selRows[0]);
			if (!_mappedDataTableModel.deleteRow(row))
			{
				JOptionPane.showMessageDialog(this, "Only one record for this Model Output.\nRecord cannot be deleted!");				
			}
			else
			{
				_mappingTable.setModified(true);
			}
		}
	}

	static void duplicateSelectedRowOf(ModelPluginPostEditor editor)
	{
		editor.duplicateRowAction();
	}

	static void deleteSelectedRowOf(ModelPluginPostEditor editor)
	{
		editor.deleteRowAction();
	}

	static PostModelOutputTableModel getMappedDataTableModel(ModelPluginPostEditor editor)
	{
		return editor._mappedDataTableModel;
	}
}
