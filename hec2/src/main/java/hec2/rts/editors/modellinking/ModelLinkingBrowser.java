/*
 * Dialog for choosing a source data location, from the model chosen in a combo box, to link to one
 * destination location in the model linking editor. fillForm stores the destination and fills the
 * combo. Each new combo selection and each show-all toggle rebuilds the location list through
 * srcModelComboSelected and loads it into a tree table with fillTable. The Set button is enabled
 * only while a table row is selected, and setLocationInMLE hands the chosen location to the
 * editor's panel. The inner table keeps its unfiltered model so the filter dialog can swap name
 * filters on and off, and the window's size and position are saved to and restored from the
 * browser preferences under one key.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.FileDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import client.RtsI18n;
import hec2.rts.plugin.ui.PluginComboBoxIconCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTree.DelegatingRenderer;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.RmaJXTreeTable;
import rma.swing.list.RmaListModel;

@SuppressWarnings("serial")
public class ModelLinkingBrowser extends RmaJDialog
{
	private JLabel _destNameLabel, _destParamLabel;
	private RmaJComboBox _srcModelCombo;
	/**
	 * Tree table whose model is replaced each time the list is rebuilt; the filter dialog and the
	 * popup menu both work on this same instance.
	 */
	private FilteredTreeTable _srcLocationTable;
	/**
	 * Column titles built once in buildControls and reused for every new model, including filter
	 * models passed through FilteredTreeTable.setTreeTableModel.
	 */
	private List<String> _headers;
	private ModelLinkingEditor _modelLinkingEditor;
    private ButtonCmdPanel _cmdPanel;
    private JCheckBox _showAllCheck;
	/**
	 * Destination given to fillForm; srcModelComboSelected passes it to getDataLocations and uses
	 * its type to choose between listing groups and listing child locations.
	 */
	private DataLocation _dataLocation;
	private JButton _setButton, _filterButton;
	private JLabel _numLocationsLabel;
	/**
	 * Both dialogs are created on first use and reused after that.
	 */
	private FilterLocationsDlg _filterDlg;
	private DataLocationPropertiesDialog _propDlg;
	
	/** Constructor */
    public ModelLinkingBrowser(ModelLinkingEditor parent)
    {
		super(parent, false);
		
		_modelLinkingEditor = parent;
		
        // Listeners are added after the controls exist because addListeners reads their fields.
        buildControls();
        addListeners();

        // pack runs before setSizeAndLocation so that a saved size from preferences replaces the
        // packed size.
        pack();
        setSizeAndLocation();
        // No row is selected yet, so this disables the Set button.
        tableSelectedAction();
    }

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	protected void buildControls()
	{
		// Every control uses RELATIVE gridx and gridy, so a row ends at the control whose
		// gridwidth is REMAINDER; that gives label and value pairs on one line.
		getContentPane().setLayout( new GridBagLayout() );
		
		setTitle(RtsI18n.getI18n("ModelLinkingBrowser.Title").getText());
		
		// Destination name
		JLabel destNameLabelLabel = RtsI18n.getI18n("ModelLinkingBrowser.Label.DestName").createJLabel();
		// Labels take no extra width (weightx 0, no fill), and the value beside them takes
		// REMAINDER with weightx 1, so values stretch with the dialog.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(destNameLabelLabel, gridBagConstraints);
		_destNameLabel = new JLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_destNameLabel, gridBagConstraints);
		
		// Destination parameter
		JLabel destParamLabelLabel = RtsI18n.getI18n("ModelLinkingBrowser.Label.DestParameter").createJLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(destParamLabelLabel, gridBagConstraints);
		_destParamLabel = new JLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_destParamLabel, gridBagConstraints);
		
		JLabel srcModLabel = RtsI18n.getI18n("ModelLinkingBrowser.Label.SrcModel").createJLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(srcModLabel, gridBagConstraints);

		_srcModelCombo = new RmaJComboBox();
		// Combo entries are drawn with the plugin icon renderer.
		_srcModelCombo.setRenderer(new PluginComboBoxIconCellRenderer());
		srcModLabel.setLabelFor(_srcModelCombo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_srcModelCombo, gridBagConstraints);

		// The two column titles are, in order, location and parameter, matching the tree column
		// and the parameter column.
		_headers = Arrays.asList(	RtsI18n.getI18n("ModelLinkingBrowser.Table.Location").getText(),
									RtsI18n.getI18n("ModelLinkingBrowser.Table.Parameter").getText());
		
		// Anonymous subclass that shows, for the location column, the file name or DSS path of the
		// object in that row.
		_srcLocationTable = new FilteredTreeTable(){
			@Override
			public String getToolTipText(MouseEvent e)
			{
				String tip = null;
				java.awt.Point p = e.getPoint();
				// rowAtPoint gives -1 below the last row, and then no tooltip is shown.
				int row = rowAtPoint(p);
				if(row < 0)
					return null;
				int col = columnAtPoint(p);
				if(col == 0)
				{
					// Column 0 holds the location object itself, not display text.
					Object ob = getValueAt(row, 0);
					// FileDataLocation is tested before DataLocation, so a value that matches both
					// shows its filename rather than its DSS path.
					if(ob instanceof FileDataLocation)
					{
						FileDataLocation loc = (FileDataLocation)ob;
						tip = loc.getFilename();
					}
					else if(ob instanceof DataLocation)
					{
						DataLocation loc = (DataLocation)ob;
						tip = loc.getDssPath();
					}
					else
					{
						// Other objects and other columns fall back to the no-argument JComponent
						// tooltip text.
						tip = super.getToolTipText();
					}
				}
				else
				{
					tip = super.getToolTipText();
				}
				return tip;
			}
		};
		// The filter button sits in the scroll pane's upper-right corner, above the vertical
		// scroll bar.
		_filterButton = new JButton(RmaImage.getImageIcon("Images/Search.gif"));
		_filterButton.setToolTipText("Filter Table");
		_srcLocationTable.getScrollPane().setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, _filterButton);
		// Keeping the vertical bar always shown keeps that corner, and the filter button with it,
		// visible even when every row fits.
		_srcLocationTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Single row selection, because Set and the popup menu act on one location.
		_srcLocationTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_srcLocationTable.setCellSelectionEnabled(false);
		_srcLocationTable.setRowSelectionAllowed(true);
		// Stripes use the same background colour as ModelLinkingTable.
		_srcLocationTable.setHighlighters(new StripeHighlighter(ModelLinkingTable._background));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		// The only weighty of 1 in the dialog, so the table takes all extra height.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_srcLocationTable.getScrollPane(), gridBagConstraints);

		_showAllCheck = RtsI18n.getI18n("ModelLinkingBrowser.CheckBox.ShowAll").createJCheckBox();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_showAllCheck, gridBagConstraints);

		JLabel label = new JLabel("Number of Locations:");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		// weightx 1 on the caption pushes the row count to the right edge.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gridBagConstraints);
		_numLocationsLabel = new JLabel("");
		_numLocationsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_numLocationsLabel, gridBagConstraints);

		// button panel
		_cmdPanel = new ButtonCmdPanel(264);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gridBagConstraints);
		
		// The Set button is taken from the command panel by index and relabelled;
		// tableSelectedAction toggles its enabled state.
		_setButton = _cmdPanel.getButton(8);
		_setButton.setText(RtsI18n.getI18n("ModelLinkingBrowser.Button.Set").getText());
	}
	
	/**
	 * after all the GUI components have been set up, you can then add 
	 * event listeners for user interaction
	 */
	protected void addListeners()
	{
	    _cmdPanel.addCmdPanelListener( new ModelLinkingBrowserButtonListener(this) );
	    _srcModelCombo.addItemListener(e -> {
	    	// A combo change fires DESELECTED for the old item and SELECTED for the new one;
	    	// skipping DESELECTED rebuilds the table once per change.
	    	if(e.getStateChange() == ItemEvent.DESELECTED)
	    		return;
	    	srcModelComboSelected();
	    });
	    _filterButton.addActionListener(e -> showFilterDialog());
	    // Each selection change re-enables or disables Set.
	    _srcLocationTable.getSelectionModel().addListSelectionListener(e -> tableSelectedAction());
	    _srcLocationTable.addKeyListener(new ModelLinkingBrowserKeyListener(this));
	    _showAllCheck.addActionListener(e -> showAllCheckAction());
		_srcLocationTable.addMouseListener(new ModelLinkingBrowserMouseListener(this));
	}

	/**
	 * Shows a one-item Properties popup for the row under point p; nothing appears when p is
	 * outside any row or column.
	 */
	protected void displayTablePopupMenu(Point p)
	{
		final int row = _srcLocationTable.rowAtPoint(p);
		final int col = _srcLocationTable.columnAtPoint(p);
		if(row < 0 || col < 0)
			return;

		JPopupMenu popmenu = new JPopupMenu();
		JMenuItem infoItem = RtsI18n.getI18n("ModelLinkingBrowser.Menu.Properties").createMenuItem();
		// row is final so the lambda can capture the row under the click.
		infoItem.addActionListener(e -> showPropertiesForRow(row));
		popmenu.add(infoItem);
		popmenu.show(_srcLocationTable, (int)p.getX(), (int)p.getY());
	}

	// show the properties dialog for the object in the specified row
	private void showPropertiesForRow(int row)
	{
		// The cast requires column 0 of the row to hold a DataLocation.
		DataLocation loc = (DataLocation)_srcLocationTable.getValueAt(row, 0);
		if(_propDlg == null)
			_propDlg = new DataLocationPropertiesDialog(this);
		// Only the location is given; the two other fillForm arguments are null.
		_propDlg.fillForm(loc, null, null);
		_propDlg.setVisible(true);
	}
	
	private void showFilterDialog()
	{
		if(_filterDlg == null)
			_filterDlg = new FilterLocationsDlg(this, _srcLocationTable);
		_filterDlg.setVisible(true);
	}
	
	protected void updateNumberRowsLabel()
	{
		// Counts the rows of the installed model, so after a filter it counts only the rows that
		// remain.
		_numLocationsLabel.setText(String.valueOf(_srcLocationTable.getRowCount()));
	}
	
	protected void showAllCheckAction()
	{
		// allowGroups comes from the check box, so toggling it has to rebuild the list, and then
		// the count.
		srcModelComboSelected();
		updateNumberRowsLabel();
	}
	
	protected void tableSelectedAction()
	{
		int sel = _srcLocationTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected.
		_setButton.setEnabled(sel != -1);
	}
	
	protected void setLocationInMLE()
	{
		int row = _srcLocationTable.getSelectedRow();
		if(row == -1)
			return;
		row = _srcLocationTable.convertRowIndexToModel(row);
		MatchedProgramOrderItem match = (MatchedProgramOrderItem)_srcModelCombo.getSelectedItem();
		DataLocation loc = (DataLocation)_srcLocationTable.getValueAt(row, 0);
		ModelLinkingPanel panel = _modelLinkingEditor.getModelLinkingPanel();
		panel.setDataLocationForSelection(match, loc);
		// Moves the panel's selection down one row, so pressing Set again fills the next
		// destination.
		panel.setSelectedRow(panel.getSelectedRow() + 1);
	}
	
	protected void srcModelComboSelected()
	{
		// A null selection, or any item that is not a match, leaves an empty table.
		Object ob = _srcModelCombo.getSelectedItem();
		if(ob instanceof MatchedProgramOrderItem)
		{
			MatchedProgramOrderItem match = (MatchedProgramOrderItem)ob;
			// Groups are offered only while show-all is unchecked.
			boolean allowGroups = !_showAllCheck.isSelected();
			// The returned list is changed in place below (remove, iterator remove, addAll), so it
			// must be mutable.
			List<DataLocation> locations = _modelLinkingEditor.getModelLinkingPanel().getDataLocations(match.mAlt, _dataLocation, allowGroups);
			if (!locations.isEmpty())
				locations.remove(locations.size()-1);	// drop the trailing null entry
			// if a group is selected, just show groups. if a child location is selected, just show children.
			Iterator<DataLocation> iter = locations.iterator();
			// Example: from [G1, A, G2], a group destination leaves [G1, G2].
			if(_dataLocation instanceof DataLocationGroup)
			{
				while(iter.hasNext())
					if(!(iter.next() instanceof DataLocationGroup))
						iter.remove();
			}
			else
			{
				// Children are gathered apart and appended after the loop, because adding to the
				// list while iterating it would throw ConcurrentModificationException.
				List<DataLocation> children = new ArrayList<DataLocation>();
				while(iter.hasNext())
				{
					DataLocation loc = iter.next();
					// Only one level is expanded; a group found among a group's children is added
					// as it is.
					if(loc instanceof DataLocationGroup)
					{
						iter.remove();
						DataLocationGroup group = (DataLocationGroup)loc;
						children.addAll(group.getDataLocations());
					}
				}
				// With G1 holding c1, c2 and G2 holding c3, [G1, A, G2] becomes [A, c1, c2, c3]:
				// plain locations first, then children in group order.
				locations.addAll(children);
			}
			fillTable(locations);
		}
		else
		{
			fillTable(null);
		}
	}

	// Update the srcLocationTable with the list data locations
	protected void fillTable(List<DataLocation> locations)
	{
		// A new root and model are built on every fill; null gives a table with no data.
		SimpleDataLocationNode root = new SimpleDataLocationNode(locations);
		DefaultTreeTableModel model = new DefaultTreeTableModel(root);
		// A plain model passed through FilteredTreeTable.setTreeTableModel is recorded as the
		// unfiltered model that later filters go back to.
		_srcLocationTable.setTreeTableModel(model);
		model.setColumnIdentifiers(_headers);
		updateNumberRowsLabel();
		
		// Runs after each model change, once the new model is installed.
		decorateTableRenderer();		
	}
	
	private void decorateTableRenderer()
	{
		// Only JXTree's DelegatingRenderer is wrapped; any other renderer is left alone, and grid
		// lines stay off.
		TreeCellRenderer r = _srcLocationTable.getTreeCellRenderer();
		
		if (r instanceof DelegatingRenderer)
		{
			DelegatingRenderer dr = (DelegatingRenderer)r;
			
			TreeCellRenderer delegate = dr.getDelegateRenderer();
			
			// The new renderer wraps the existing delegate, so it can pass drawing on to it.
			DataLocationCellRenderer cr = new DataLocationCellRenderer(_srcLocationTable, delegate);
			dr.setDelegateRenderer(cr);
			_srcLocationTable.setShowGrid(true, true);
		}
	}

	/**
	 * fill the form with the destination location and the source model choices
	 */
	@SuppressWarnings("unchecked")
	public void fillForm(DataLocation destLocation, List<?> choices, MatchedProgramOrderItem selectedMatch)
	{
		// Read first, before clearForm and before the combo model is replaced, so the previous
		// match can be selected again if it is still offered.
		MatchedProgramOrderItem oldMatch = (MatchedProgramOrderItem)_srcModelCombo.getSelectedItem();
		
		clearForm();
		
		_dataLocation = destLocation;
		// A null destination leaves both labels as clearForm left them.
		if(destLocation != null)
		{
			_destNameLabel.setText(destLocation.getName());
			_destParamLabel.setText(destLocation.getParameter());
		}
		
		_srcModelCombo.setModel(new RmaListModel(true, (Collection<?>)choices));

		// Order of choice: an explicit selectedMatch, else the previous match if choices still
		// contains it, else no selection; a reported SELECTED change reloads the table through the
		// item listener.
		if(selectedMatch != null)
			_srcModelCombo.setSelectedItem(selectedMatch);
		else if(oldMatch != null && choices.contains(oldMatch))
			_srcModelCombo.setSelectedItem(oldMatch);
		else
			_srcModelCombo.setSelectedIndex(-1);
	}
	
	protected void setSizeAndLocation()
	{
		// Centres on the parent first, then applies any size and location saved under the key that
		// setVisible(false) writes.
		setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ModelLinkingBrowser");
	}

	@Override
	public void setVisible(boolean b)
	{
		// Size and location are saved while the window is still showing, just before it is hidden.
		if(!b)
	        Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "ModelLinkingBrowser");
		super.setVisible(b);
	}

	@SuppressWarnings("serial")
	public class FilteredTreeTable extends RmaJXTreeTable
	{
		private static final long serialVersionUID = 1L;
		private TreeTableModel _model;
		private BrowserTreeFilter _modelFilter;

		public FilteredTreeTable() {
			super();
		}

		@Override
		public void setTreeTableModel(TreeTableModel model){
			// Only non-filter models are stored as the base; filter models get the same headers so
			// column titles do not change.
			if(!(model instanceof BrowserTreeFilter))
			{
				_model = model;
			}
			else{
				((BrowserTreeFilter)model).setColumnIdentifiers(_headers);
			}
			super.setTreeTableModel(model);
		}
		public TreeTableModel getUnfilteredModel()
		{
			return _model;
		}
		/**
		 * Replaces the active filter: the old one is told to restoreFamily and the base model goes
		 * back in, then a null filter leaves the base model, while a new filter runs filter()
		 * before it is installed.
		 */
		public void setModelFilter(BrowserTreeFilter filter)
		{
			if(_modelFilter != null)
			{
				_modelFilter.restoreFamily();
				setTreeTableModel(getUnfilteredModel());
			}
			if(filter == null)
			{
				setTreeTableModel(getUnfilteredModel());
			}
			else
			{
				_modelFilter = filter;
				_modelFilter.filter();
				setTreeTableModel(_modelFilter);
			}
		}
	}

	@SuppressWarnings("serial")
	class FilterLocationsDlg extends RmaJDialog
	{
		/**
		 * Enclosing browser, needed for the command panel the dialog uses.
		 */
		final ModelLinkingBrowser browser = ModelLinkingBrowser.this;
		private FilteredTreeTable _table;
		private RmaJTextField _filterFld;

		public FilterLocationsDlg(RmaJDialog parent, FilteredTreeTable table)
		{
			super(parent, false);
			
			_table = table;
			buildControls();
			addListeners();

			pack();
			setLocationRelativeTo(getParent());
		}

		protected void buildControls()
		{
			getContentPane().setLayout( new GridBagLayout() );
			
			setTitle("Filter");
			
			JLabel filterLabel = new JLabel("Filter:");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 0;
			gridBagConstraints.weighty = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			getContentPane().add(filterLabel, gridBagConstraints);
			
			_filterFld = new RmaJTextField();
			filterLabel.setLabelFor(_filterFld);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.weightx = 1;
			// The only nonzero weighty here gives this row the extra height, while HORIZONTAL fill
			// keeps the field at its own height.
			gridBagConstraints.weighty = 0.001;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			getContentPane().add(_filterFld, gridBagConstraints);
			
			// button panel; stored in the browser's command panel field
			ModelLinkingBrowser.this._cmdPanel = new ButtonCmdPanel(258);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.weighty = 0;
			gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = RmaInsets.INSETS5555;
			getContentPane().add(ModelLinkingBrowser.this._cmdPanel, gridBagConstraints);
		}	
		
		protected void addListeners()
		{
			// The listener is added to the panel that buildControls just created.
			ModelLinkingBrowser.this._cmdPanel.addCmdPanelListener( new FilterLocationsButtonListener(this) );
		}

		protected void setFilter()
		{
			// Empty text removes the filter; any other text, for example "AB", installs a
			// NamePrefixFilter built from "AB" on the shared table.
			String val = _filterFld.getText();
			if(val.length() > 0)
				_table.setModelFilter(new NamePrefixFilter(this, _table, val));
			else
				_table.setModelFilter(null);
		}
	}

	/**
	 * Package-level static access to a given browser's location table.
	 */
	static FilteredTreeTable getSrcLocationTable(ModelLinkingBrowser browser)
	{
		return browser._srcLocationTable;
	}
}
