/*
 * Shows data locations as a tree table whose data lives in a ModelLinkingTableModel: in each row,
 * column 2 holds a linking behavior and column 3 holds the linked-to location. Edits arrive
 * through setValueAt, which writes to the model and, for a behavior change, calls updateRowLinkage
 * to rebuild that row's combo options and choose a default location. Choosing the custom option
 * opens a DSS list selector. openListSelector records the editing row, and dssListSelectorClosed
 * later links that row to the chosen record, so the two calls share _editingRow and
 * _listSelectorOpened. Tooltips describe the DSS or file source of a row, and
 * findDuplicateLinkages tallies linked locations into a set that other classes read.
 */
package hec2.rts.editors.modellinking;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.model.Project;

import hec.heclib.util.intContainer;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import client.RtsI18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.swing.RmaColor;
import rma.swing.RmaJXTreeTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

public class ModelLinkingTreeTable
	extends RmaJXTreeTable
	implements DSSListSelectorParent, TreeModelListener
{
	/**
	 * Stripe color for alternate rows, shared by the cell renderers, the combo box highlighters
	 * and the row highlighter.
	 */
	static public final Color _oddRowBackground = new Color(239, 247, 254);
	static public final Color _duplicateRowForeground = RmaColor.darkmagenta;
	static public final Color _outOfDateForeground = Color.RED;
	private ModelLinkingPanel _modelLinkingPanel;
	/**
	 * Row that receives the record picked in the list selector; it is set when the selector opens
	 * and reset to -1 when it closes.
	 */
	private int _editingRow;
	private DSSListSelector _listSelector;
	private boolean _listSelectorOpened;
	/**
	 * DSS file of the last accepted pick; the next selector opens on it instead of the project
	 * directory.
	 */
	private String	_lastDssFile;
	/**
	 * Rebuilt by findDuplicateLinkages and read by other classes through
	 * getDuplicateDataLocations.
	 */
	private Set<DataLocation>	_duplicateDataLocations = new HashSet<DataLocation>();
	/**
	 * Assigned only after the superclass constructor has run, so it is still null if updateUI is
	 * reached from there.
	 */
	private Highlighter	_tableRowHighlighter = new LinkStatusHighlighter( this, _oddRowBackground);
	private boolean		_findDuplicateLinkages;

	ModelLinkingTreeTable( ModelLinkingPanel modelLinkingPanel, ModelLinkingTableModel tableModel)
	{
		super(tableModel);
		_modelLinkingPanel = modelLinkingPanel;

		TableCellRenderer nameCellRenderer = getCellRenderer( 0, 0);
		if ( nameCellRenderer instanceof RmaCellRenderer)	((RmaCellRenderer)nameCellRenderer).setAlternateRowBackground(_oddRowBackground);
		TableCellRenderer linkCellRenderer = getCellRenderer( 0, 3);
		if ( linkCellRenderer instanceof RmaCellRenderer)	((RmaCellRenderer)linkCellRenderer).setAlternateRowBackground(_oddRowBackground);

		// Column 3 holds the linked-to location, so its cells show location text rather than the
		// default string.
		getColumnModel().getColumn(3).setCellRenderer( new LocationCellRenderer());

		setShowGrid( true);
		// Called again here because the row highlighter exists only after field initialization;
		// this call is what registers it.
		updateUI();
		}
	@Override public String getToolTipText(MouseEvent event)
	{
		int	viewRow	= this.rowAtPoint( event.getPoint());
		if ( viewRow < 0 || viewRow > getRowCount())	return null;

		int	row	= convertRowIndexToModel( viewRow);
		if ( row == -1)
			return super.getToolTipText(event);
		int	column	= this.columnAtPoint(event.getPoint());

		// Holding Ctrl, Alt and Shift together shows the cell value's class name and identity hash
		// instead of the normal tooltip.
		if ( event.isAltDown() && event.isControlDown() && event.isShiftDown()
			&& column >= 0 && row >=0)
		{
			Object cellValue	= getValueAt(row, column);
			if ( cellValue != null)
			{
				return	"Object at " + row + "," + column + " is " + cellValue.getClass().getName()
					+ " HC:" + System.identityHashCode(cellValue);
			}
		}
		if ( column == 0)
		{
			DataLocation dataLocation = getDataLocationForRow(row);
			if ( dataLocation != null)
				return	dataLocation.getDssPath();
		}
		else if ( column == this.convertColumnIndexToView(3))
		{
			DataLocation dataLocation	= getDataLocationForRow(row);
			if ( dataLocation == null)	return	null;
			
			// A DSS location is its own source, so its file and path are shown on two HTML lines;
			// otherwise the linked-to location decides the text.
			if ( dataLocation instanceof DssDataLocation)
			{
			    DssDataLocation	dss	= (DssDataLocation)dataLocation;
			    return "<html>" + dss.get_dssFile() + "<br>" + dss.getDssPath() + "</html>";
			}
			else if ( dataLocation.getLinkedToLocation() != null)
			{
			    DataLocation	linkedToLocation = dataLocation.getLinkedToLocation();
			    if ( linkedToLocation instanceof DssDataLocation)
			    {
				    DssDataLocation	dss	= (DssDataLocation)linkedToLocation;
			    	return "<html>" + dss.get_dssFile() + "<br>" + dss.getDssPath() + "</html>";
			    }
			    else if ( linkedToLocation instanceof FileDataLocation)
			    {
			    	// A file-based link shows only the file name taken from the path, or nothing
			    	// when the filename is null.
			    	String	filename = ((FileDataLocation)linkedToLocation).getFilename();
					return	filename != null ? RMAIO.getFileFromPath(filename) : null;
			    }
			    else
			    	return dataLocation.getLinkedToLocation().getDssPath();
			}
		}
		return super.getToolTipText(event);
		}
	/**
	 * Returns null when the row has no tree path or its node is not a DataLocationNode, and
	 * callers treat that as a row without a location.
	 */
	private DataLocationNode getNodeForRow( int row)
	{

		TreePath treePath = getPathForRow(row);
		DataLocationNode node = null;
		if ( treePath != null)
		{
			Object lastPathComponent = treePath.getLastPathComponent();
			if ( lastPathComponent instanceof DataLocationNode)
				node = (DataLocationNode)lastPathComponent;
		}
		return	node;
	}
	DataLocation getDataLocationForRow( int row)
	{

		DataLocationNode node = getNodeForRow(row);
		DataLocation dataLocation = null;
		if ( node != null)
		{
			dataLocation = node.getDataLocation();
		}
		return	dataLocation;
	}
	/**
	 * Sets the link on the row's location object itself, then fires a node change so the row
	 * repaints; null clears the link, as updateRowLinkage does for the extract option.
	 */
	private void setLinkedLocationForRow( int row, DataLocation linkedToLocation)
	{
		DataLocationNode node = getNodeForRow(row);
		DataLocation dataLocation = null;
		if ( node != null)
		{
			dataLocation = node.getDataLocation();
			if ( dataLocation != null)
			{
				dataLocation.setLinkedToLocation(linkedToLocation);
				getTreeTableModel().fireNodeChanged(node);
			}
		}
	}
	/**
	 * The _listSelectorOpened flag keeps a second selector from opening while one is up; it is
	 * cleared on an OK close and can also be cleared from outside through setListSelectorOpened.
	 */
	void openListSelector()
	{
		if ( _listSelectorOpened)
			return;
		_listSelectorOpened = true;

		_listSelector = new DSSListSelector(this, "Select Pathname", 1, false, false);
		if (_lastDssFile == null)
			_listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
		else
			_listSelector.setDssFilename(_lastDssFile);

		_listSelector.addWindowListener(new ModelLinkingTreeTableWindowListener(this));
		_listSelector.setVisible(true);
		// The row selected at this moment is the one the picked record will be linked to.
		_editingRow	= getSelectedRow();
	}
	/**
	 * Only an OK close with at least one selected path changes the row: the first path and the
	 * selector's DSS file form a new DssDataLocation linked to the editing row, and that file is
	 * remembered for the next open. A cancel still clears the editing row.
	 */
	public void dssListSelectorClosed(boolean ok, DSSListSelector selector)
	{
		if (ok)
		{
			// Marks the table modified before checking the row, so an OK close counts as a change
			// even when there is no row or no path.
			setModified( true);
			_listSelectorOpened = false;
			int row	= _editingRow;
			if ( row < 0)	return;

			List selectedPaths = selector.getSelectedPaths();
			if (!selectedPaths.isEmpty())
			{
				String newPath = (String)selectedPaths.get( 0);
				_lastDssFile = selector.getDSSFilename();
				DssDataLocation dssLocation = new DssDataLocation( _lastDssFile, newPath);
				setLinkedLocationForRow( row, dssLocation);
				if (_listSelector != null)
				_listSelector.setVisible(false);
			}
		}
		_editingRow = -1;
	}
	/**
	 * Sets the data model for this table to newModel
	 * and registers with it for listener notifications from the new data model.
	 * @param treeTableModel, ModelLinkingTableModel, the new data source for this JTreeTable
	 */
	@Override
	public void setTreeTableModel( TreeTableModel treeTableModel)
	{
		TreeTableModel oldTreeTableModel = super.getTreeTableModel();
		TreeTableModel newModel = treeTableModel;
		// Only a ModelLinkingTableModel is accepted, which keeps the cast in getTreeTableModel
		// valid; the listener moves from the old model to the new one so it is not registered
		// twice or left on a replaced model.
		if (	newModel instanceof ModelLinkingTableModel)
		{
			if ( oldTreeTableModel != null)
				oldTreeTableModel.removeTreeModelListener(this);

			super.setTreeTableModel(treeTableModel);
			newModel.addTreeModelListener(this);
		}
		else
			throw new IllegalArgumentException(
				"ModelLinkingEditor assignment table can only function with a ModelLinkingTreeModel");
	}
	/**
	 * Returns the data model for this table.
	 * @return ModelLinkingTableModel, the TreeTableModel that provides the data displayed by this TreeTable
	 */
	@Override
	public ModelLinkingTableModel getTreeTableModel( )
	{
		return	(ModelLinkingTableModel)super.getTreeTableModel();
		}
	/*	For the location at the given row, rebuild its linking options
	 * 	and install them as that row's combo box editor.
	 */
	public Vector<DataLocation> updateLocationParameterComboList(ModelAlternative alternative, int row)
	{
		// The model filters the alternative's locations against this row's location; the result
		// becomes a combo editor for this row alone in the location column, and is returned so
		// updateRowLinkage can choose a default from it.
		ModelLinkingTableModel treeTableModel	= getTreeTableModel();
		DataLocation dataLocation = getDataLocationForRow(row);
		Vector<DataLocation> filteredLocations = treeTableModel.getDataLocations(alternative, dataLocation);

		DataLocationNode node = getNodeForRow(row);
		JComboBox editor = setComboBoxRowEditor(node, this.convertColumnIndexToView(3), filteredLocations);
		editor.setRenderer(new LocationListCellRenderer());

		treeTableModel.fireNodeChanged( node);
		return filteredLocations;
	}
	public void setLocationParameterRowComboBox(int row)
	{
		// Gives the row an empty location combo, so it offers no choices until
		// updateLocationParameterComboList fills it.
		ModelLinkingTableModel treeTableModel	= getTreeTableModel();

		DataLocationNode node = getNodeForRow(row);
		JComboBox editor = setComboBoxRowEditor(node,
			convertColumnIndexToView( 3), new Vector<DataLocation>(0));
		editor.setRenderer(new LocationListCellRenderer());

		treeTableModel.fireNodeChanged( node);
	}
	/*	For an extract behavior, clear the row's linked location;
	 * 	otherwise rebuild the row's linking options and, when the linked location
	 * 	has no name yet, select the default location from those options.
	 */
	void updateRowLinkage(int row)
	{
		Object behavior	= getValueAt(row, this.convertColumnIndexToView(2));

		ModelLinkingTableModel tableModel	= getTreeTableModel();
		if ( ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(behavior))
		{
			setLinkedLocationForRow(row, null);
			// The cleared row's location cell goes back to the stripe color.
			TableCellRenderer cellRenderer	= getCellRenderer( row, 3);
			if ( cellRenderer instanceof RmaCellRenderer)
				((RmaCellRenderer)cellRenderer).setAlternateRowBackground(_oddRowBackground);
		}
		else
		{
			DataLocation dataLocation = getDataLocationForRow(row);
			if ( dataLocation != null)
			{
				DataLocation linkedToLocation	= dataLocation.getLinkedToLocation();
				if ( linkedToLocation != null)
				{
					ModelAlternative alternative = linkedToLocation.getModelAlternative();
					Vector parameterSuggestions	= updateLocationParameterComboList( alternative, row);
					// A default is chosen only while the linked location has no name, so a
					// location that was already picked is not replaced.
					if ( linkedToLocation.getName() == null)
					{
						DataLocation	suggestedLocation	= getDefaultLocation(dataLocation, parameterSuggestions);
						if ( suggestedLocation != null)
							setValueAt( suggestedLocation, row, convertColumnIndexToView( 3));
					}
				}
			}
		}
	}
	private static DataLocation getDefaultLocation(DataLocation location, List<DataLocation> suggestions)
	{
		return	DataLocationUtilities.getDefaultLocation( location, suggestions);
	}

	@SuppressWarnings("unused")
	private String	joinPath( String[] pathComponents, int lastIndex)
	{
		String	joined	= "";
		for ( int index = 0; index <= lastIndex; ++index)
			 joined	= joined.concat(pathComponents[index]).concat("-");
		return RMAIO.trim( joined, '-', true);
	}

	/**
	 * Creates a new ComboBox editor with the given selections for the given column,
	 * striping its list rows; the location column also gets location renderers.
	 * @param column, int, the column whose cells receive the new ComboBox as an editor.
	 * @param selections, Object[], the combo box selections.
	 */
	@Override
	public JComboBox setComboBoxEditor( int column, Object selections[])
	{
		JComboBox comboBox	= super.setComboBoxEditor( column, selections);
		if ( comboBox instanceof JXComboBox)
			((JXComboBox)comboBox).setHighlighters(new Highlighter[]{ new StripeHighlighter(_oddRowBackground)});
		if ( column == 3)
		{
			comboBox.setRenderer(new LocationListCellRenderer());
			getColumnModel().getColumn(3).setCellRenderer( new LocationCellRenderer());
		}
		return comboBox;
	}
	/**
	 * Creates a new ComboBox editor with the given selections for the given column,
	 * striping its list rows; the location column also gets location renderers.
	 * @param column, int, the column whose cells receive the new ComboBox as their editor.
	 * @param selections, Vector, the combo box selections.
	 */
	@Override
	public JComboBox setComboBoxEditor( int column, Vector selections)
	{
		JComboBox comboBox	= super.setComboBoxEditor( column, selections);
		if ( comboBox instanceof JXComboBox)
			((JXComboBox)comboBox).setHighlighters(new Highlighter[]{ new StripeHighlighter(_oddRowBackground)});
		if ( column == 3)
		{
			comboBox.setRenderer(new LocationListCellRenderer());
			getColumnModel().getColumn(3).setCellRenderer( new LocationCellRenderer());
		}
		return	comboBox;
	}
	/**
	 * Works like the column variants but installs the combo for one node's row only; the
	 * superclass result may be null, so renderers are set only when a combo exists.
	 */
	@Override
	public JComboBox	setComboBoxRowEditor( TreeNode editingNode, int column, Vector selections)
	{
		JComboBox comboBox = super.setComboBoxRowEditor(editingNode, column, selections);
		if ( comboBox instanceof JXComboBox)
			((JXComboBox)comboBox).setHighlighters(new Highlighter[]{ new StripeHighlighter(_oddRowBackground)});
		if ( column == 3 && comboBox != null)
		{
			comboBox.setRenderer(new LocationListCellRenderer());
			getColumnModel().getColumn(3).setCellRenderer( new LocationCellRenderer());
		
		}
		return	comboBox;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Rows without a tree path are read-only; otherwise the model decides from the row's node
		// and the column.
		TreePath rowPath = getPathForRow( row);
		if ( rowPath != null)
		{
			Object rowObject = rowPath.getLastPathComponent();
			ModelLinkingTableModel model	= getTreeTableModel();
			return	model.isCellEditable(rowObject, column);
		}
		return	false;
	}
	/**
	 * TreeModelListener notification methods
	 * @param tme, TreeModelEvent, event generated when a part of the TreeTable changes
	 */
	@Override
	public void treeNodesChanged( TreeModelEvent tme)
	{
		tme.getTreePath();
	}
	@Override
	public void treeNodesInserted( TreeModelEvent tme)
	{}
	@Override
	public void treeNodesRemoved( TreeModelEvent tme)
	{}
	@Override
	public void treeStructureChanged( TreeModelEvent tme)
	{}
	@Override
	public void updateUI()
	{
		if ( _tableRowHighlighter == null)
			super.updateUI();
		else
		{
			removeHighlighter(_tableRowHighlighter);
			super.updateUI();
			addHighlighter(_tableRowHighlighter);
		}
	}
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// Linking a group to a smaller group is refused: the mismatch dialog is queued on the
		// event thread and the method returns before the model is touched. For example, a
		// 4-location group linked to a 3-location group is refused, while 3 linked to 4 goes ahead
		// with the wait cursor shown.
		if ( 3 == column && value instanceof DataLocationGroup)
		{
			Object dataItem	= getValueAt( row, 0);
			if ( dataItem instanceof DataLocationGroup)
			{
				DataLocationGroup dataLocationGroup	= (DataLocationGroup)dataItem;
				DataLocationGroup linkedToGroup		= (DataLocationGroup)value;
				if ( dataLocationGroup.size() > linkedToGroup.size())
				{
					final DataLocationGroup	group		= linkedToGroup;
					final DataLocationGroup dataGroup	= dataLocationGroup;
					EventQueue.invokeLater(()	-> 	showGroupSizeMismatch( group, dataGroup));
						return;
				}
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// The finally block restores the default cursor even when the model's set throws.
		try
		{
			super.setValueAt(value, row, column);
			}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
			}
		// A behavior change rebuilds the row's options only after the model holds the new value;
		// the out-of-date message is refreshed for every edit that was not refused.
		if ( 2 == column)
			updateRowLinkage(row);
		_modelLinkingPanel.updateOutofDateMsg();
		// The custom option, kept as the row's model to link, links the row as an extract to a
		// record picked in the list selector, and the row shows that record.
		if ( 2 == column && ModelLinkingEditor.CUSTOM_OPTION.equals(value))
			openListSelector();
		}
	/**
	 * Each selected row's path is taken before the override. When the model reports a change, the
	 * row is looked up again from that path and skipped if the path no longer maps to a row (-1).
	 */
	public void overrideSelectedDSSEntries( Object value, int[] selectedRows)
	{
		ModelLinkingTableModel tableModel	= getTreeTableModel();
		for ( int index = 0; index < selectedRows.length; ++index)
		{
			int row	= selectedRows[index];
			TreePath selectedPath = getPathForRow( row);
			if ( tableModel.overrideEntry(value, selectedPath))
			{
				row	= getRowForPath(selectedPath);
				if ( row > -1)
					updateRowLinkage( row);
				}
			}
		}
	/**
	 * Same as overrideSelectedDSSEntries but over every row, with the row count taken once before
	 * the loop.
	 */
	public void overrideAllDSSEntries( Object value)
	{
		ModelLinkingTableModel tableModel	= getTreeTableModel();
		int rowCount	= getRowCount();
		for ( int index = 0; index < rowCount; ++index)
		{
			TreePath rowPath	= getPathForRow( index);
			if ( tableModel.overrideEntry(value, rowPath))
			{
				int row	= getRowForPath(rowPath);
				if ( row > -1)
					updateRowLinkage( row);
				}
			}
		}
	public void postErrorMsg( String msg)
	{
		_modelLinkingPanel.postErrorMsg( msg);
		}
	public void clearErrorMsg()
	{
		_modelLinkingPanel.clearError();
		}
	/**
	 * Rebuilds _duplicateDataLocations from a tally keyed by DataLocation equality. Group members
	 * and plain locations both count their linked locations. A location counted 3
	 * times is a duplicate. With fewer than 2 items the earlier results are kept.
	 */
	void findDuplicateLinkages()
	{
		List treeNodes	= getTreeTableModel().getDataItems();
		int size	= treeNodes.size();
		if ( size < 2)	return;

			//	Tally locations
		HashMap<DataLocation,intContainer>	tally	= new HashMap<DataLocation,intContainer>();
		// Only top-level items are walked: a group adds each member's linked location, a plain
		// location adds its own, and unlinked entries are dropped in countLocation.
		for ( int index = 0; index < size; ++index)
		{
			Object node	= treeNodes.get(index);
			if ( node instanceof DataLocationGroup)
			{
				List dataLocations	= ((DataLocationGroup)node).getDataLocations();
				for ( int index1 = 0; index1 < dataLocations.size(); ++index1)
					countLocation( tally, ((DataLocation)dataLocations.get(index1)).getLinkedToLocation());
				}
			if ( node instanceof DataLocation)
			{
				DataLocation dataLocation = (DataLocation)node;
				countLocation( tally, dataLocation.getLinkedToLocation());
				}
			}
		_duplicateDataLocations.clear();
		Set set	= tally.keySet();
		int	locatonCount	= 0; 
		for ( DataLocation location : (Set<DataLocation>)set)
		{
			intContainer tallyContainer	= tally.get(location);
			int value	= tallyContainer.value;
			// A count of 2 or more marks a duplicate: two rows linked to equal locations give 2,
			// while a location linked once gives 1 and is left out.
			if ( value > 1)
			{
				_duplicateDataLocations.add( location);
				System.out.println("findDuplicateLinkings" + location + " used " + value + " times");
				}
			}
		}
	/**
	 * The map is keyed by DataLocation equals and hashCode, so separate but equal location objects
	 * share one counter, which starts at 1.
	 */
	private void countLocation( HashMap<DataLocation, intContainer> tally, DataLocation location)
	{
		if ( location == null)	return;

		intContainer tallyContainer = tally.get( location);
		if ( tallyContainer != null)
			tallyContainer.value++;
		else
		{
			tallyContainer	= new intContainer(1);
			tally.put( location, tallyContainer);
			}
		}
	/**
	 * The flag is only stored here; callers read it back through shouldFindDuplicateLinkages.
	 */
	public void setFindDuplicateLinkages( boolean find)
	{
		_findDuplicateLinkages	= find;
		}
	public boolean shouldFindDuplicateLinkages()
	{
		return	_findDuplicateLinkages;
		}
	/**
	 * Formats the localized mismatch message with both groups and shows it over the window that
	 * holds this table.
	 */
	private void showGroupSizeMismatch( final DataLocationGroup linkedToGroup,
		final DataLocationGroup dataLocationGroup)
	{
		String	msg	= RtsI18n.getI18n("ModelLinkingEditor.Msg.DataLocGroupSizeMismatch")
			.format(new Object[]{linkedToGroup, dataLocationGroup});
		String msgTitle = RtsI18n.getI18n("ModelLinkingEditor.Msg.DataLocGroupSizeMismatch.Title")
			.getText();
		JOptionPane.showMessageDialog( SwingUtilities.windowForComponent(ModelLinkingTreeTable.this), 
			msg, msgTitle, JOptionPane.INFORMATION_MESSAGE);
		}
	/**
	 * Static package-level accessors that give other classes in this package the table's private
	 * duplicate set, selector flag and selector.
	 */
	static Set getDuplicateDataLocations( ModelLinkingTreeTable table)
	{
		return	table._duplicateDataLocations;
		}
	static boolean setListSelectorOpened( ModelLinkingTreeTable table, boolean opened)
	{
		table._listSelectorOpened	= opened;
		return	opened;
		}
	static DSSListSelector getListSelector( ModelLinkingTreeTable table)
	{
		return	table._listSelector;
		}
	}
