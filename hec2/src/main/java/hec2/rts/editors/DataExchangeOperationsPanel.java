/*
 * Builds a Swing panel for picking and running data exchange mappings: a time window panel on top,
 * a collapsible row filter panel, a vertical split with the available mappings table above the
 * selected mappings table, and a bottom row of buttons. The available table shows a
 * MappedDataOperationsTableModel through a row sorter. The selected table's
 * SelMappedDataOpTableModel is built over that same model, so picking rows marks them in the
 * shared model and the selected table is refreshed by firing a data change on it. fillForm
 * supplies the context map that saving and running read. Saving copies the time window dates into
 * the configuration from that map and writes it as XML to the map's path.
 */
package hec2.rts.editors;

import com.rma.client.RmaLookAndFeel;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.CollapsableJPanel;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAIO;

/**
 * Acts as the table model's error reporter, as a listener handed to the time window panel, and as
 * listener on the selected model, so the Selected border title follows that model's row count.
 */
public class DataExchangeOperationsPanel extends JPanel 
	implements MappedDataOperationsTableModel.Report, ActionListener, ComponentListener, TimeZoneComponent, TableModelListener
{
	private JPanel _selectedMappingsPanel; 
	/**
	 * Shared preferred viewport size of 1200 by 100 pixels, given to both tables so they start at
	 * the same size in the split pane.
	 */
	private Dimension _tableSize = new Dimension(1200, 100);
	private RmaJTable _selectedMappingsTable, _mappedDataTable;
	private  JButton _selectAllButton, 
					_selectButton, 
					_editMappingsButton, 
					_clearSelectedButton,
					_runSelectedMappingsButton, 
					_runFullMappingsButton, 
					_saveButton, 
					_closeButton;
	/**
	 * Set only by fillForm. actionSave reads its "PATH" and "dataexchange-configuration" entries,
	 * so saving or running before fillForm throws a NullPointerException.
	 */
	private Map<Object, Object> _contextMap;
	private JButton _btnResetAllTimes;
	
	
	private DataExchangeTimeWindowPanel _timeWindowPanel; 
	private RowFilterPanel _filtersPanel;
	private MappedDataOperationsTableModel _mappedDataTableModel;
	private SelMappedDataOpTableModel _selMappedDataTableModel;
	private Action _runSelectedMappingsAction;
	private Action _runFullMappingsAction; 
	
	/**
	 * The data zone comes from the current project and the render zone from the display service;
	 * both are read in the constructor before the subpanels and table model that receive them are
	 * built.
	 */
	private TimeZone _dataTimeZone = null, _renderTimeZone;

    private TextEditor _startTextEditor;
    /**
     * Assigned in setColumnModel for the start column only; the end column gets its own editor and
     * renderer that no field keeps.
     */
    private MultiEditor _startDateEditor;
    private TypeSwitchingCellRenderer _startDateRenderer;
    private MyDateField _startDateField;
    
	/**
	 * Stand-alone launcher that shows the panel in a frame which exits the JVM on close; it still
	 * needs a current project, because the constructor reads that project's time zone.
	 */
	public static void main(String[] args) {
		RmaLookAndFeel.setLookAndFeel();
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		DataExchangeOperationsPanel operationsPanel = new DataExchangeOperationsPanel(TimeZone.getDefault());

		frame.getContentPane().add(operationsPanel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	/**
	 * The time zones must be set before initLayout, which passes them to the time window panel and
	 * the table model. initLayout must run before initListeners, which dereferences the buttons it
	 * creates.
	 */
	public DataExchangeOperationsPanel(TimeZone timeZone) {
		_dataTimeZone = Project.getCurrentProject().getTimeZone();
		
        _renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

        initLayout();
        initListeners();
	}
	/**
	 * Each button gets its own listener object, built with a reference back to this panel.
	 */
	private void initListeners() {
		_selectAllButton.addActionListener(new DataExchangeSelectAllListener(this));
		_selectButton.addActionListener(new DataExchangeSelectListener(this));
		_editMappingsButton.addActionListener(new EditMappingsListener(this));
		_clearSelectedButton.addActionListener(new ClearSelectedListener(this));
		_runSelectedMappingsButton.addActionListener(new RunSelectedMappingsListener(this));
		_runFullMappingsButton.addActionListener(new FullMappingsListener(this));
		_saveButton.addActionListener(new DataExchangeSaveListener(this));
		_closeButton.addActionListener(new PanelCloseListener(this));
		
		// Passes this panel in both arguments, so the time window panel can reach it through
		// either listener interface it implements; its events then arrive in actionPerformed or
		// componentShown below.
		_timeWindowPanel.addListener(this, this);
	}
	
	/**
	 * Walks up the parent chain and hides the first enclosing JFrame without disposing it; if no
	 * ancestor is a JFrame, nothing happens.
	 */
	protected void actionClose() {
		Container parent;
		Object panel = null;
		for (parent = this; panel == null && parent != null; ) {
			parent = parent.getParent();
			if (parent instanceof JFrame) {
				((JFrame)parent).setVisible(false);
				break;
			}
		}
	}
	protected void actionSave() {
		String path = (String) _contextMap.get("PATH");
			DataExchangeConfiguration dataExchangeConfig = (DataExchangeConfiguration) _contextMap.get("dataexchange-configuration");
			Date	dataStartDate = _timeWindowPanel.getDataStartDate(),
					dataEndDate = _timeWindowPanel.getDataEndDate();
			
			// A configuration with no time window gets a new one from newTimeWindow before the
			// dates are written.
			TimeWindow timeWindow = dataExchangeConfig.getTimeWindow();
			if (timeWindow == null) {
				timeWindow = dataExchangeConfig.newTimeWindow();
			}
			// A null date from the panel is written through as null, which clears that bound of
			// the stored window; both branches pass on the panel's value as it is.
			if (dataEndDate != null) {
				timeWindow.setEndDate(dataEndDate);
			} else {
				timeWindow.setEndDate(null);
			}
			if (dataStartDate != null) {
				timeWindow.setStartDate(dataStartDate);
			} else {
				timeWindow.setStartDate(null);
			}
			// Runs before validation and writing, so the document that gets saved holds the paths
			// as this utility leaves them.
			ModelDataLocationUtil.convertFilePathRelative(dataExchangeConfig);
			// validation problems are only logged
			try {
				dataExchangeConfig.ensureValidity();
			} catch (DataExchangeXmlException e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, "dataexchange configuration could not be validated.", e);
			}
			
			// Nothing is written when the configuration element has no owning document.
			Document doc = dataExchangeConfig.getElement().getDocument();
			
			if (doc != null) {
				File file = new File(path);
				try {
					// FileOutputStream creates or truncates the file at the path. The inner
					// finally closes it even when output fails, and an IOException from opening,
					// writing or closing is logged, not thrown, so callers get no sign that the
					// save failed.
					FileOutputStream fos = new FileOutputStream(file);
					try {
						XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
						xmlOutputter.output(doc, fos);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Failed to write dataexchange configuration file.", e);
				}
			}
	}
	
	/**
	 * Action run after a save by actionRunSelectedMappings; while it is null, the button only
	 * saves.
	 */
	public void setRunSelectedMappingsAction(Action runSelectedMappingsAction) {
		_runSelectedMappingsAction = runSelectedMappingsAction;
	}
	/**
	 * Action run after a save by actionRunFullMappings; while it is null, the button only saves.
	 */
	public void setRunFullMappingsAction(Action runFullMappingsAction) {
		_runFullMappingsAction = runFullMappingsAction;
	}
	/**
	 * Saves before delegating, so the file at the context path holds the current time window when
	 * the injected action receives the same event.
	 */
	protected void actionRunSelectedMappings(ActionEvent e) {
		actionSave(); // save to disk
		if (_runSelectedMappingsAction != null) {
			_runSelectedMappingsAction.actionPerformed(e);
		}
	}
	
	protected void actionRunFullMappings(ActionEvent e) {
		actionSave(); // save to disk
		if (_runFullMappingsAction != null) {
			_runFullMappingsAction.actionPerformed(e);
		}
	}

	/**
	 * Clears the selection flags in the shared model and refreshes the selected table. The border
	 * is also reset here, although tableChanged sets it from the row count as well.
	 */
	protected void actionClearSelected() {
		_mappedDataTableModel.clearSelected();
		_selMappedDataTableModel.fireTableDataChanged();
		_selectedMappingsPanel.setBorder(new TitledBorder("Selected"));
	}
	protected void actionEditMappings() {
		throw new UnsupportedOperationException("Auto-generated method stub");
	}
	/**
	 * Converts each selected view row to its model index, because sorting and filtering make view
	 * order differ from model order. For example, when the sorted view shows model row 5 at view
	 * row 0, selecting view row 0 marks model row 5. The whole converted array goes to
	 * setSelected(int[]) in one call.
	 */
	protected void actionSelect() {
		int[] sel = _mappedDataTable.getSelectedRows();
		for (int i=0; i < sel.length; i++) {
			sel[i] = _mappedDataTable.convertRowIndexToModel(sel[i]);
		}
		_mappedDataTableModel.setSelected(sel);
		_selMappedDataTableModel.fireTableDataChanged();
		String title = "Selected (" + Integer.toString(_selMappedDataTableModel.getRowCount()) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(title));
	}
	/**
	 * Marks only the rows that pass the current filter, because the JTable's getRowCount counts
	 * view rows; rows filtered out keep their state. Each row is passed on its own to
	 * setSelected(int).
	 */
	protected void actionSelectAll() {
		int count = _mappedDataTable.getRowCount();
		for (int i = 0; i< count; i++) {
			int modelRow = _mappedDataTable.convertRowIndexToModel(i);
			_mappedDataTableModel.setSelected(modelRow);
		}
		_selMappedDataTableModel.fireTableDataChanged();
		String title = "Selected (" + Integer.toString(_selMappedDataTableModel.getRowCount()) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(title));
	}
	
	/**
	 * Stacks four rows in one GridBag column: time window, collapsible filters, the split pane of
	 * tables, and the buttons. Only the split pane has a weighty, so it takes all extra height.
	 */
	private void initLayout() {
		setLayout(new GridBagLayout()); 
		// Created first because createAvailableMappingsPanel hands this panel to the table model.
		_timeWindowPanel = createTimeWindowPanel();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.weightx = 1.0;
	    add(_timeWindowPanel, gridBagConstraints);
	    
		JPanel availableMappingPanel = createAvailableMappingsPanel();

        // Must follow createAvailableMappingsPanel, which creates the _mappedDataTableModel that
        // the selected model wraps.
        _selectedMappingsPanel = createSelectedMappingsPanel();
        
        // The filters act on the available table, so that table has to exist by this point.
        _filtersPanel = createFiltersPanel(_mappedDataTable);

        CollapsableJPanel filtersPanel = new CollapsableJPanel(null, _filtersPanel);

        filtersPanel.setBorder(new TitledBorder("Filters"));
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    add(filtersPanel, gridBagConstraints);

	    
        JSplitPane topSplitPane = new JSplitPane();
        topSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.75 gives three quarters of any extra height to the top component,
        // the available table.
        topSplitPane.setResizeWeight(0.75);

	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;

	    add(topSplitPane, gridBagConstraints);
        
        // In a vertical split, setLeftComponent places the top pane and setRightComponent the
        // bottom one.
        topSplitPane.setLeftComponent(availableMappingPanel);
        topSplitPane.setRightComponent(_selectedMappingsPanel);

	    JPanel buttonsPanel = createBottomPanel();
        gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    add(buttonsPanel, gridBagConstraints);

	}

	/**
	 * Lays out Clear Selected, Run Selected and Run Full Extract in grid columns 1 to 3 of one
	 * row; only Clear Selected has a weightx, so its column absorbs any extra width.
	 */
	private JPanel createEditButtonsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		_editMappingsButton = new JButton("Edit Mappings");
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
		
		_clearSelectedButton = new JButton("Clear Selected");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
	    panel.add(_clearSelectedButton, gridBagConstraints);

		_runSelectedMappingsButton = new JButton("Run Selected");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 2;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_runSelectedMappingsButton, gridBagConstraints);

	    _runFullMappingsButton = new JButton("Run Full Extract");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 3;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_runFullMappingsButton, gridBagConstraints);

		return panel;
	}

	private JPanel createSaveClosePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints = new GridBagConstraints();
		_saveButton = new JButton("Save");
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_saveButton, gridBagConstraints);

	    _closeButton = new JButton("Close");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_closeButton, gridBagConstraints);

		return panel;
	}
	
	/**
	 * Both halves have weightx 1.0, so extra width is split evenly between them. The edit buttons
	 * are anchored west and Save/Close east, which pushes the two groups to opposite sides.
	 */
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		JPanel editButtonsPanel = createEditButtonsPanel();
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
 	    panel.add(editButtonsPanel, gridBagConstraints);

	    JPanel saveCloseButtonsPanel = createSaveClosePanel();
	     gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
	    panel.add(saveCloseButtonsPanel, gridBagConstraints);
	    
		return panel;
	}

	/**
	 * The selected model is built over _mappedDataTableModel, so this must be called after
	 * createAvailableMappingsPanel.
	 */
	private JPanel createSelectedMappingsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("Selected"));
		_selectedMappingsTable = new RmaJTable();
		_selectedMappingsTable.setPreferredScrollableViewportSize(_tableSize);
		_selectedMappingsTable.setPopupMenuEnabled(false);

        _selMappedDataTableModel = new SelMappedDataOpTableModel(_mappedDataTableModel);
		// Registering this panel makes every change of the selected model pass through
		// tableChanged, which rewrites the border title's count.
		_selMappedDataTableModel.addTableModelListener(this);
		_selectedMappingsTable.setModel(_selMappedDataTableModel);
		
 	    panel.add(_selectedMappingsTable.getScrollPane(), BorderLayout.CENTER);

		return panel;
	}
	private JPanel createAvailableMappingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
	    panel.setBorder(new TitledBorder("Available"));
		// Each change event that the available table fires is forwarded to the selected model as a
		// full data change, so edits to available rows also refresh the selected table.
		_mappedDataTable = new RmaJTable() {
			@Override
			protected void fireTableChangeEvent(int type, int firstRow, int lastRow, int firstColumn, int lastColumn) {
				super.fireTableChangeEvent(type, firstRow, lastRow, firstColumn, lastColumn);
				getSelMappedDataTableModel().fireTableDataChanged();
			}
		};
		_mappedDataTable.setPreferredScrollableViewportSize(_tableSize);
		_mappedDataTable.setPopupMenuEnabled(false);

        // The model gets this panel as its Report, so model errors reach reportError.
        _mappedDataTableModel = new MappedDataOperationsTableModel(this, getDataTimeZone(), getRenderTimeZone(), _timeWindowPanel);
		_mappedDataTable.setModel(_mappedDataTableModel);
		// The row sorter is why view and model indices can differ, which is the reason for the
		// conversions in actionSelect and actionSelectAll.
		final TableRowSorter<MappedDataOperationsTableModel> sorter = new TableRowSorter<MappedDataOperationsTableModel>(_mappedDataTableModel);
		_mappedDataTable.setRowSorter(sorter);

		// A GroupableTableHeader replaces the default header so that the column groups below can
		// span several columns.
		final GroupableTableHeader header = new GroupableTableHeader(_mappedDataTable.getColumnModel());
		_mappedDataTable.setTableHeader(header);		

		_mappedDataTable.setMlHeaderRenderer();
		TableColumnModel columnModel = _mappedDataTable.getColumnModel();
		
		// group the header columns
		ColumnGroup destinationGroup = new ColumnGroup("Model Data (Destination)");
        destinationGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_LOCATION.getColumnNumber()));
        destinationGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_PARAMETER.getColumnNumber()));
        destinationGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_RECORD.getColumnNumber()));
        destinationGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_TYPE.getColumnNumber()));

        ColumnGroup extractSourceGroup = new ColumnGroup("Extract Source");
        extractSourceGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.SOURCE_TYPE.getColumnNumber()));
        extractSourceGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.SOURCE_NAME.getColumnNumber()));
        extractSourceGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.SOURCE_RECORD.getColumnNumber()));

        ColumnGroup timeWindowGroup = new ColumnGroup("Time Window");
        timeWindowGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.START.getColumnNumber()));
        timeWindowGroup.add(columnModel.getColumn(MappedDataOperationsTableModel.COL.END.getColumnNumber()));

        GroupableTableHeader header2 = (GroupableTableHeader) _mappedDataTable.getTableHeader();
        header2.addColumnGroup(destinationGroup);
        header2.addColumnGroup(extractSourceGroup);
        header2.addColumnGroup(timeWindowGroup);

        // Installs the type-switching editors and renderers on the start and end columns.
        setColumnModel(columnModel);
	    
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.gridwidth = 3;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
 	    panel.add(_mappedDataTable.getScrollPane(), gridBagConstraints);

 	    // Select All sits in grid column 1 with weightx, which pushes it and Select to the right
 	    // below the table.
 	    _selectAllButton = new JButton("Select All");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_selectAllButton, gridBagConstraints);

	    _selectButton = new JButton("Select");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 2;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.weightx = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    gridBagConstraints.insets = new Insets(4, 2, 2, 4);
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    panel.add(_selectButton, gridBagConstraints);

		return panel;
	}
	private TimeZone getRenderTimeZone() {
		return _renderTimeZone;
	}
	private TimeZone getDataTimeZone() {
		return _dataTimeZone;
	}
	private RowFilterPanel createFiltersPanel(JTable table) {
        return new RowFilterPanel(table);

	}
	private DataExchangeTimeWindowPanel createTimeWindowPanel() {
		DataExchangeTimeWindowPanel panel = new DataExchangeTimeWindowPanel(_dataTimeZone, _renderTimeZone);
		return panel;
	}
	/**
	 * Returns the project's data time zone, not the display one, for the TimeZoneComponent
	 * interface.
	 */
	public TimeZone getTimeZone() {
		return _dataTimeZone;
	}
	/**
	 * Hands the same context map to the time window panel and the table model. The title is
	 * updated only when rows are already selected; with none, the border keeps its current title.
	 */
	public void fillForm(Map<Object, Object> contextMap) {
		_contextMap = contextMap;
		_timeWindowPanel.fillForm(contextMap);
		_mappedDataTableModel.fillForm(contextMap);
		int selected = _mappedDataTableModel.getNumSelected();
		if (selected > 0) {
			String title = "Selected (" + Integer.toString(selected) + ")";
			_selectedMappingsPanel.setBorder(new TitledBorder(title));
		}
	}
	
	/**
	 * Columns are looked up here by enum ordinal, while createAvailableMappingsPanel uses
	 * getColumnNumber; both pick the same column only where a COL's number equals its ordinal. The
	 * start and end columns each get a separate MultiEditor and TypeSwitchingCellRenderer.
	 */
	public void setColumnModel(TableColumnModel cm) {
        TableColumn dateColumn, col = cm.getColumn(MappedDataOperationsTableModel.COL.START.ordinal());
	    this._startDateEditor = new MultiEditor(this);
	    this._startDateRenderer = new TypeSwitchingCellRenderer(this);
	    col.setCellEditor(_startDateEditor);
	    col.setCellRenderer(_startDateRenderer);

        dateColumn = cm.getColumn(MappedDataOperationsTableModel.COL.END.ordinal());
        dateColumn.setCellEditor(new MultiEditor(this));
	    dateColumn.setCellRenderer(new TypeSwitchingCellRenderer(this));
    }

	/**
	 * Called back by the table model; passes the title and text to RMAIO.postError with this panel
	 * as the parent component.
	 */
	@Override
	public void reportError(String title, String text) {
		RMAIO.postError(this, title, text);
	}
    /**
     * Ends any open edit in the available table first, so the pending cell value is stored before
     * the model handles the event. Then it walks up from the event source and forwards the event
     * only if an ancestor, or the source itself, is a DataExchangeTimeWindowPanel. Events from
     * other components, or from sources that are not Containers, are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	//attempt to close the cell editor.
    	TableCellEditor tableCellEditor = _mappedDataTable.getCellEditor();
    	if (tableCellEditor != null) {
    		tableCellEditor.stopCellEditing();
    	}
		Object source = e.getSource();
		if (!(source instanceof Container)) {
			return;
		}
		Container component = (Container) source;
		
    	while (component != null && !(component instanceof
    			DataExchangeTimeWindowPanel))
    	{
    		component = component.getParent();
    	}
    	if (component != null) {
    		DataExchangeTimeWindowPanel scenSelPanel = (DataExchangeTimeWindowPanel)component;
    		_mappedDataTableModel.actionPerformed(e);
    	}
    }

	@Override
	public void componentResized(ComponentEvent arg0) {
		
	}
	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}
	/**
	 * Hands the ComponentEvent to the model's actionPerformed, the same entry point that time
	 * window actions use.
	 */
	@Override
	public void componentShown(ComponentEvent arg0) {
		_mappedDataTableModel.actionPerformed(arg0);
	}
	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}
	/**
	 * Updates the time window panel, then ends any open edit so a cell being edited is stored
	 * before the model switches to the new zone.
	 */
	public void setTimeZone(TimeZone timeZone) {
		_timeWindowPanel.setTimeZone(timeZone);
    	TableCellEditor tableCellEditor = _mappedDataTable.getCellEditor();
    	if (tableCellEditor != null) {
    		tableCellEditor.stopCellEditing();
    	}
		_mappedDataTableModel.setTimeZone(timeZone);
	}
	/**
	 * Zero rows gives the bare "Selected" title; otherwise the count is shown, so three selected
	 * rows give "Selected (3)".
	 */
	@Override
	public void tableChanged(TableModelEvent arg0) {
		if (_selMappedDataTableModel.getRowCount() == 0) {
			_selectedMappingsPanel.setBorder(new TitledBorder("Selected"));
		} else {
			String title = "Selected (" + Integer.toString(_selMappedDataTableModel.getRowCount()) + ")";
			_selectedMappingsPanel.setBorder(new TitledBorder(title));
		}
	}
	/**
	 * Package-private accessors that let the editors and renderers in this package reach the
	 * tables, models and time window panel.
	 */
	SelMappedDataOpTableModel getSelMappedDataTableModel() {
		return _selMappedDataTableModel;
	}
	RmaJTable getMappedDataTable() {
		return _mappedDataTable;
	}
	MappedDataOperationsTableModel getMappedDataTableModel() {
		return _mappedDataTableModel;
	}
	DataExchangeTimeWindowPanel getTimeWindowPanel() {
		return _timeWindowPanel;
	}
}
