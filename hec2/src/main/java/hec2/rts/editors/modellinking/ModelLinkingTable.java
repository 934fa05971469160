/*
 * A Swing table for model linking rows, where column 2 holds a chosen option and column 3 holds a
 * downstream data location, with location renderers and per-row combo editors for column 3.
 * Choosing the custom option in column 2 sets the cell back to the extract-list option and opens a
 * DSS pathname selector. On close, the first selected path becomes a DssDataLocation on the model
 * row remembered at open. Column 2 changes reported by the model go through tableChanged to
 * updateRowLocation, which rebuilds that row's column 3 editor. showListSelector and
 * dssListSelectorClosed share _editingRow, _listSelectorOpened and _lastDssFile.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.I18nLookup;
import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.model.Project;
import com.rma.swing.table.FilterPanel;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

final class ModelLinkingTable extends RmaJTable implements DSSListSelectorParent
{
	/**
	 * Model row index captured when the selector opens, so a sorted view cannot redirect the
	 * result; reset to -1 after each close.
	 */
	private int _editingRow;
	
	private DSSListSelector _listSelector;
	/**
	 * Guard against a second selector; cleared in dssListSelectorClosed or through
	 * setListSelectorOpened.
	 */
	private boolean _listSelectorOpened;

	/**
	 * DSS file chosen last, reused as the selector's starting file; null until a path is first
	 * applied.
	 */
	private String _lastDssFile;

	private FilterPanel _filterPanel;
	
	private ModelLinkingPanel _modelLinkingPanel;
	
	/**
	 * Light blue alternate-row background used for the renderers of columns 0 and 3.
	 */
	public static final Color _background = new Color(239, 247, 254);

	ModelLinkingTable(ModelLinkingPanel tablePanel, ModelLinkingModel model)
	{
		super(tablePanel, model);
		// Must be assigned before createPopupMenu runs, because the menu asks this panel for its
		// editor's duplicate action.
		_modelLinkingPanel = tablePanel;
		for (int i = 0; i < ModelLinkingModel._headers.length; i++)
			this.setColumnEnabled(true, i);
		this.setColumnSelectionAllowed(false);
		this.setRowSelectionAllowed(true);
		this.setRowSorter(new TableRowSorter(model));

		_filterPanel = new FilterPanel(this, "");
		// Component 1 of the filter panel is placed in the scroll pane's upper right corner,
		// beside the column header.
		this.getScrollPane().setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, _filterPanel.getComponent(1));
		this.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		setPopupMenu(createPopupMenu());

		this.setAlternatingReportBackground(true);
		TableCellRenderer rc = this.getCellRenderer(0, 0);
		if (rc instanceof RmaCellRenderer)
			((RmaCellRenderer)rc).setAlternateRowBackground(_background);
		rc = this.getCellRenderer(0, 3);
		if (rc instanceof RmaCellRenderer)
			((RmaCellRenderer)rc).setAlternateRowBackground(_background);
		
		// Replaces the column 3 renderer whose background was set just above.
		getColumnModel().getColumn(3).setCellRenderer(new LocationCellRenderer());
	}
	
	private JPopupMenu createPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem copy = new JMenuItem(I18nLookup.getI18n("BrowserFrame.CopyMenu").getText());
		copy.addActionListener(new CopyActionListener(this));
		popup.add(copy);
		JMenuItem paste = new JMenuItem(I18nLookup.getI18n("BrowserFrame.PasteMenu").getText());
		paste.addActionListener(new PasteActionListener(this));
		popup.add(paste);
		JMenuItem print = new JMenuItem(I18nLookup.getI18n("BrowserFrame.PrintMenu").getText());
		print.addActionListener(new PrintTableListener(this));
		popup.add(print);

		popup.addSeparator();
		popup.add(_modelLinkingPanel.getModelLinkingEditor().getDuplicateAction());
		
		return popup;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		// The row from rowAtPoint is a view index; it is converted to a model index before the
		// model is queried.
		int viewRow = rowAtPoint(e.getPoint());		
		if (viewRow < 0 || viewRow > getRowCount())
			return null;
		int row = convertRowIndexToModel(viewRow);
		if (row == -1)
			return super.getToolTipText(e);

		int col = columnAtPoint(e.getPoint());
		// Holding Alt, Ctrl and Shift together shows the class and identity hash of the cell value
		// instead of the normal tip.
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown() && col >= 0 && row >= 0)
		{
			Object value = getValueAt(row, col);
			if (value != null)
				return "Object at " + row + "," + col + " is " +
						value.getClass().getName() +
						" HC:" + System.identityHashCode(value);
		}
		
		if (col == 0)
		{
			DataLocation dataLocation = getModel().getDataLocationAt(row);
			if (dataLocation != null)
			{
				return dataLocation.getDssPath();
			}
		}
		else if (col == convertColumnIndexToView(3))
		{
			DataLocation dataLocation = getModel().getDataLocationAt(row);
			if (dataLocation instanceof DssDataLocation)
			{
				DssDataLocation ddl = (DssDataLocation)dataLocation;
				return "<html>" + ddl.get_dssFile() + "<br>" + ddl.getDssPath() + "</html>";
			}
			else if (dataLocation != null && dataLocation.getLinkedToLocation() != null)
			{
				DataLocation dl2 = dataLocation.getLinkedToLocation();
				if (dl2 instanceof DssDataLocation)
				{
					DssDataLocation ddl = (DssDataLocation)dl2;
					return "<html>" + ddl.get_dssFile() + "<br>" + ddl.getDssPath() + "</html>";
				}
				else if (dl2 instanceof FileDataLocation)
				{
					String fn = ((FileDataLocation)dl2).getFilename();
					if (fn != null)
					{
						return RMAIO.getFileFromPath(fn);
					}
					else
						return null;
				}
				else
					return dataLocation.getLinkedToLocation().getDssPath();
			}
		}

		return super.getToolTipText(e);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// For example, picking CUSTOM_OPTION stores EXTRACT_LIST_OPTION in the cell and opens the
		// pathname selector instead of storing the custom option.
		if (column == 2 && ModelLinkingEditor.CUSTOM_OPTION.equals(value))
		{
			super.setValueAt(ModelLinkingEditor.EXTRACT_LIST_OPTION, row, column);
			showListSelector();
			return;
		}
		super.setValueAt(value, row, column);
	}

	/**
	 * show the list selector dialog
	 */
	void showListSelector()
	{
		// make sure we cannot open 2 list selectors
		if (_listSelectorOpened)
			return;
		
		_listSelectorOpened = true;
		// Starts in the project directory the first time, and at the last DSS file chosen after
		// that.
		_listSelector = new DSSListSelector(this, "Select Pathname", 1, false, false);
		if (_lastDssFile == null)
			_listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
		else
			_listSelector.setDssFilename(_lastDssFile);
		_listSelector.addWindowListener(new ModelLinkingTableWindowListener(this));
		
		// Stays -1 when no row is selected, which makes dssListSelectorClosed apply nothing.
		_editingRow = getSelectedRow();
		if (_editingRow >= 0)
			_editingRow = convertRowIndexToModel(_editingRow);
		_listSelector.setVisible(true);
	}

	@Override
	public void dssListSelectorClosed(boolean cancelled, DSSListSelector listSelector)
	{
		// The path is applied, and the open flag cleared, only in the branch taken when the first
		// argument is true; in either case _editingRow is reset.
		if (cancelled)
		{
			setModified(true);
			_listSelectorOpened = false;
			int row = _editingRow;
			if (row < 0)
				return;
			
			List<String> paths = listSelector.getSelectedPaths();
			// Only the first selected path is used; an empty selection leaves the row unchanged.
			if (paths.size() > 0)
			{
				String path = paths.get(0);
				String dssFile = listSelector.getDSSFilename();
				_lastDssFile = dssFile;
				ModelLinkingModel model = getModel();
				DssDataLocation dataLocation = new DssDataLocation(dssFile, path);
				
				model.setDownstreamLocation(row, dataLocation);
				if (_listSelector != null)
					_listSelector.setVisible(false);
			}
		}
		_editingRow = -1;
	}

	@Override
	public void setModel(TableModel model)
	{
		// remove table listener from old model
		TableModel oldModel = super.getModel();
		// Any other model type is rejected, so the cast in getModel holds. The table listener
		// moves from the old model to the new one, so tableChanged hears only the current model.
		if (model instanceof ModelLinkingModel)
		{
			if (oldModel != null)
				oldModel.removeTableModelListener(this);
			super.setModel(model);
			// add table listener to new model
			model.addTableModelListener(this);
		}
		else throw new IllegalArgumentException("ModelLinkingEditor assignment table " +
				"can only function with a ModelLinkingModel");
	}

	@Override
	public void deleteCells()
	{
		// With no sorter, view and model rows are the same while cells are deleted; a new sorter
		// is then built over the changed model.
		this.setRowSorter(null);
		super.deleteCells();
		this.setRowSorter(new TableRowSorter(this.getModel()));
	}
	
	
	@Override
	public ModelLinkingModel getModel()
	{
		return (ModelLinkingModel)super.getModel();
	}
	
	/**
	 * Gets the candidate locations for the alternative, relative to the row's current location,
	 * and installs them as this row's column 3 combo editor. It then fires an update for model
	 * column 3 so the cell repaints, and returns the list for callers to pick a default from.
	 */
	public Vector<DataLocation> updateLocationParameterComboList(ModelAlternative modelAlternative, int row)
	{
		ModelLinkingModel model = getModel();
		Vector<DataLocation> locations = model.getDataLocations(modelAlternative, model.getDataLocationAt(row));
		RmaJComboBox cbo = setComboBoxRowEditor(row, convertColumnIndexToView(3), locations);
		cbo.setRenderer(new LocationListCellRenderer());
		model.fireTableCellUpdated(row, 3);
		
		return locations;
	}

	void updateRowLocation(int row)
	{
		Object value = getValueAt(row, convertColumnIndexToView(2));
		ModelLinkingModel model = getModel();
		// The extract-list option clears the downstream location and puts an empty text field
		// editor in column 3.
		if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(value))
		{
			model.setDownstreamLocation(row, null);
			// dont call to change location, this is called because item is changing
			// rather than location
			setTextFieldRowEditor(row, convertColumnIndexToView(3), "");
			TableCellRenderer rc = this.getCellRenderer(row, 3);
			if (rc instanceof RmaCellRenderer)
				((RmaCellRenderer)rc).setAlternateRowBackground(_background);
		}
		else
		{
			// only update the list of dataLocations if something is already selected
			DataLocation dataLoc = getModel().getDataLocationAt(row);
			if (dataLoc != null)
			{
				DataLocation eldl = dataLoc.getLinkedToLocation();
				if (eldl != null)
				{
					// Only rows whose location already links to another location get a rebuilt
					// list; the combo is filled from the linked location's model alternative.
					Vector<DataLocation> locs = updateLocationParameterComboList(eldl.getModelAlternative(), row);
					// if the upstream table was loaded from file
					// the dataLocation name wont be set, so we need
					// to do it here.
					if (eldl.getName() == null)
					{
						// A default is chosen from the new list and written to column 3 only when
						// one is found.
						dataLoc = getDefaultLocation(dataLoc, locs);
						if (dataLoc != null)
							setValueAt(dataLoc, row, convertColumnIndexToView(3));
					}
				}
			}
		}
	}
	
	// joins the parts up to and including lastIndex with '-'
	private String joinPathParts(String[] pathParts, int lastIndex)
	{
		String joined = "";
		for(int i = 0; i <= lastIndex; i++)
		{
			joined = joined.concat(pathParts[i]).concat("-");
		}
		// trim the ending '-'
		return RMAIO.trim(joined,'-',true);
	}
	
	
	// given existing location (eDataLoc) see if we select it from the list of locations
	private static DataLocation getDefaultLocation(DataLocation eDataLoc, Vector<DataLocation> locations)
	{
		return DataLocationUtilities.getDefaultLocation(eDataLoc, locations);
	}
	
	

	/**
	 * Only single-column events for column 2 are handled, once for each row from first to last.
	 * Events for all columns carry a column of -1 and are ignored here.
	 */
	@Override
	public void tableChanged(TableModelEvent event)
	{
		super.tableChanged(event);
		
		int col = event.getColumn();
		int firstRow = event.getFirstRow();
		int lastRow = event.getLastRow();
		int eventType = event.getType();
		Object source = event.getSource();
		ModelLinkingModel model = getModel();

		switch (col)
		{
		case 2:
		{
			for (int row = firstRow; row <= lastRow; ++row)
			{
				updateRowLocation(row);
			}
			break;
		}
		}
	}

	/**
	 * The combo takes the table's background. For column 3 only, the list and cell location
	 * renderers are installed again so they follow any new items.
	 */
	@Override
	public JComboBox setComboBoxEditor(int col, Object[] items)
    {
		JComboBox cbo = super.setComboBoxEditor(col, items);
		
		if (cbo == null)
			return cbo;
		
		cbo.setBackground(getBackground());
        
		// update renderer in case anything has changed
		if (col != 3)
			return cbo;

		cbo.setRenderer(new LocationListCellRenderer());
		this.getColumnModel().getColumn(3).setCellRenderer(new LocationCellRenderer());
               
		return cbo;
    }
	
	/**
	 * Per-row version of setComboBoxEditor, with the same background and column 3 renderer
	 * handling.
	 */
	@Override
	public RmaJComboBox setComboBoxRowEditor(int rowIndex, int col, Vector items)
	{
		RmaJComboBox cbo = super.setComboBoxRowEditor(rowIndex, col, items);

		if (cbo == null)
			return cbo;
		
		cbo.setBackground(getBackground());

		// update renderer in case anything has changed
		if (col != 3)
			return cbo;

		cbo.setRenderer(new LocationListCellRenderer());
		this.getColumnModel().getColumn(3).setCellRenderer(new LocationCellRenderer());
               
		return cbo;
	}

	/**
	 * Builds "name - parameter", for example "Gage - Flow". A missing part is left blank, giving "
	 * - Flow" or "Gage - ". When both are null it falls back to toString. The argument must not be
	 * null.
	 */
	static String describeLocation(DataLocation dataLocation)
	{
		String name = dataLocation.getName();
		String parameter = dataLocation.getParameter();
		if (name == null && parameter == null)
			return dataLocation.toString();
		if (name == null)
			return " - " + parameter;
		if (parameter == null)
			return name + " - ";
		return name + " - " + parameter;
	}

	/**
	 * Static accessors give helper classes such as the popup and window listeners access to
	 * private state.
	 */
	static ModelLinkingPanel getModelLinkingPanel(ModelLinkingTable modelLinkingTable)
	{
		return modelLinkingTable._modelLinkingPanel;
	}

	static DSSListSelector getListSelector(ModelLinkingTable modelLinkingTable) {return modelLinkingTable._listSelector;}

	/**
	 * Returns the value just assigned.
	 */
	static boolean setListSelectorOpened(ModelLinkingTable modelLinkingTable, boolean opened) {
		return modelLinkingTable._listSelectorOpened = opened;
	}

	private static final long serialVersionUID = 7713391921141499770L;
}
