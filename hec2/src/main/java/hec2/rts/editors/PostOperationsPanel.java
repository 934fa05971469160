/*
 * Builds a Swing panel for choosing and running post sets and for saving the data exchange
 * configuration that drives them. A time window panel sits on top, then a collapsible filter
 * panel, then a split pane holding the full post-set table and a second table of the selected
 * rows, and a button bar at the bottom. Both tables are backed by one MappedDataPostTableModel;
 * the selected table's model wraps it, so selection changes need only a fireTableDataChanged on
 * the wrapper. fillForm must run before Save or either Run button, because saving reads the file
 * path and configuration from the context map it stores. The start and end columns use editors
 * that offer a date field for Date values and a date chooser for other values.
 */
package hec2.rts.editors;

import com.rma.client.RmaLookAndFeel;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.services.tz.TimeZoneComponent;
import rma.swing.CollapsableJPanel;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.util.RMAIO;

public class PostOperationsPanel extends JPanel
    implements MappedDataPostTableModel.Report, ActionListener, ComponentListener,
               TimeZoneComponent {
  private JPanel _selectedMappingsPanel;
  /**
   * Preferred viewport size shared by both tables, so they start out the same size.
   */
  private Dimension _tableSize=new Dimension(1200,100);
  private RmaJTable _selectedMappingsTable;
  private RmaJTable _mappedDataTable;
  private JButton _selectAllButton;
  private JButton _selectButton;
  private JButton _editMappingsButton;
  private JButton _clearSelectedButton;
  private JButton _runSelectedMappingsButton;
  private JButton _runFullMappingsButton;
  private JButton _saveButton;
  private JButton _closeButton;
  /**
   * Set by fillForm; actionSave reads the "PATH" and "dataexchange-configuration" entries from it.
   */
  private Map<Object, Object> _contextMap;
  private JButton _btnResetAllTimes;
  private DataExchangeTimeWindowPanel _timeWindowPanel;
  private RowFilterPanel _filtersPanel;

  private MappedDataPostTableModel _mappedDataTableModel;
  private SelMappedDataPostTableModel _selMappedDataTableModel;
  /**
   * Supplied from outside through setRunSelectedMappingsAction; stays null until set, and the run
   * then only saves.
   */
  private Action _runSelectedMappingsAction;
  private Action _runFullMappingsAction;
  /**
   * Time zone of the stored data, taken from the constructor argument and returned by getTimeZone.
   */
  private TimeZone _dataTimeZone=null;
  /**
   * Time zone used for display, always the JVM default at construction.
   */
  private TimeZone _renderTimeZone;


    /**
     * Shows a DataExchangeOperationsPanel, not this class, in a frame that exits the JVM when it
     * is closed.
     */
    public static void main(String[] args) {
    RmaLookAndFeel.setLookAndFeel();
    JFrame f=new JFrame();
    f.getContentPane().setLayout(new BorderLayout());
    DataExchangeOperationsPanel operationsPanel=new DataExchangeOperationsPanel(TimeZone.getDefault());
    f.getContentPane().add(operationsPanel, BorderLayout.CENTER);
    f.pack();
    f.setVisible(true);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  private TextEditor _startTextEditor;
  private MultiEditor _startDateEditor;
  private PostTableCellRenderer _startDateRenderer;
/**
 * initLayout must run before addListeners because the buttons and the time window panel that
 * receive listeners are created during layout.
 */
public PostOperationsPanel(TimeZone defaultTimeZone) {
  _dataTimeZone=defaultTimeZone;
  _renderTimeZone=TimeZone.getDefault();
  initLayout();
  addListeners();
}

  private void addListeners() {
    // Each button gets its own listener object holding this panel, which calls back into the
    // matching action method.
    _selectAllButton.addActionListener(new PostOperationsSelectAllListener(this));
    _selectButton.addActionListener(new PostOperationsSelectListener(this));
    _editMappingsButton.addActionListener(new EditMappingsAction(this));
    _clearSelectedButton.addActionListener(new ClearSelectedAction(this));
    _runSelectedMappingsButton.addActionListener(new RunSelectedMappingsAction(this));
    _runFullMappingsButton.addActionListener(new RunFullMappingsAction(this));
    _saveButton.addActionListener(new SaveAction(this));
    _closeButton.addActionListener(new CloseAction(this));
    // This panel implements both ActionListener and ComponentListener, and it is passed in both
    // argument positions.
    _timeWindowPanel.addListener(this,this);
  }

  /**
   * Walks up the parent chain and hides the first enclosing JFrame. If no JFrame is found, the
   * loop ends at a null parent and nothing happens.
   */
  protected void actionClose() {
   boolean parentInvisible=false;
    Container t=this;
    while (!parentInvisible && t != null) {
      t = t.getParent();
      if (t instanceof JFrame) {
        JFrame f=(JFrame)t;
        f.setVisible(false);
        parentInvisible=true;
      }
    }
  }

  /**
   * Copies the time window's dates into the configuration and writes the configuration document as
   * pretty-printed XML to the file named by the context's "PATH" entry.
   */
  protected void actionSave() {
    // Both lookups assume fillForm has already stored a context map containing these keys.
    String filename=(String)_contextMap.get("PATH");
    DataExchangeConfiguration config=(DataExchangeConfiguration)_contextMap.get("dataexchange-configuration");
    Date startDate=_timeWindowPanel.getDataStartDate();
    Date endDate=_timeWindowPanel.getDataEndDate();
    // If the configuration has no time window yet, a new one is created before the dates are set.
    TimeWindow tw=config.getTimeWindow();
    if ( tw == null) {
      tw = config.newTimeWindow();
    }
    // A null date from the panel is written as null, which clears that end of the time window.
    if (endDate != null) {
      tw.setEndDate(endDate);
    }
    else {
      tw.setEndDate(null);
    }
    if (startDate != null) {
      tw.setStartDate(startDate);
    } else {
      tw.setStartDate(null);
    }

    // File paths are converted to relative form before validation and writing.
    ModelDataLocationUtil.convertFilePathRelative(config);
    try {
      // A validation failure is only logged; the file is still written.
      config.ensureValidity();
    }
    catch (DataExchangeXmlException e) {
      Logger.getLogger(this.getClass().getName())
          .log(Level.SEVERE, "dataexchange configuration could not be validated.", e);
    }
    Document doc = config.getElement().getDocument();
    // With no owning document nothing is written, and no error is reported.
    if (doc != null) {
        File file = new File(filename);
        try {
          // The stream is closed in the finally block even when output fails; an IOException from
          // opening, writing or closing is logged and not rethrown.
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          try {
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            outputter.output(doc, fileOutputStream);
          } finally {
            fileOutputStream.close();
          }
        }
        catch (IOException e) {
          Logger.getLogger(this.getClass().getName())
              .log(Level.SEVERE, "Failed to write dataexchange configuration file.", e);
        }
    }
  }

  public void setRunSelectedMappingsAction(Action runSelectedMappings) {
    _runSelectedMappingsAction=runSelectedMappings;
  }
  public void setRunFullMappingsAction(Action runFullMappingsAction) {
    _runFullMappingsAction=runFullMappingsAction;
  }

  /**
   * Saves first so the run works from the configuration that is now on disk, then forwards the
   * same event to the injected action if there is one.
   */
  protected void actionRunSelectedMappings(ActionEvent actionEvent) {
    actionSave();
    if (_runSelectedMappingsAction != null) {
      _runSelectedMappingsAction.actionPerformed(actionEvent);
    }
  }

  /**
   * Same order as a selected run: save, then delegate to the full-run action when one has been
   * set.
   */
  protected void actionRunFullMappings(ActionEvent actionEvent) {
    actionSave();
    if (_runFullMappingsAction != null) {
      _runFullMappingsAction.actionPerformed(actionEvent);
    }
  }

  /**
   * The title is reset to its plain form with no count, because nothing is selected after the
   * clear.
   */
  protected void actionClearSelected() {
    _mappedDataTableModel.clearSelected();
    _selMappedDataTableModel.fireTableDataChanged();
    TitledBorder selectedPostSetsTB=new TitledBorder("Selected Post Sets");
    _selectedMappingsPanel.setBorder(selectedPostSetsTB);
  }

  protected void actionEditMappings() {
    throw new UnsupportedOperationException("Auto-generated method stub");

  }


  /**
   * The count in the title is the number of rows highlighted, for example three highlighted rows
   * give "Selected Post Sets (3)".
   */
  protected void actionSelect() {
    // change to model index as the filters and sort change the view
    int [] rowsView=_mappedDataTable.getSelectedRows();
    for (int i=0; i < rowsView.length; i++) {
      rowsView[i]=_mappedDataTable.convertRowIndexToModel(rowsView[i]);
    }
    _mappedDataTableModel.setSelected(rowsView);
    _selMappedDataTableModel.fireTableDataChanged();
    String numSelected=Integer.toString(rowsView.length);
    TitledBorder selectedPostSets=new TitledBorder("Selected Post Sets (" + numSelected +
                                                   ")");
    _selectedMappingsPanel.setBorder(selectedPostSets);
  }

  protected void actionSelectAll() {
    // getRowCount is the view count, so only rows that pass the current filters are selected, and
    // each is converted to its model index.
    int numRows=_mappedDataTable.getRowCount();
    for (int i=0; i < numRows; i++){
      int m=_mappedDataTable.convertRowIndexToModel(i);
      _mappedDataTableModel.setSelected(m);
    }
    _selMappedDataTableModel.fireTableDataChanged();
    // The title shows the number of visible rows, not the total number of selected rows in the
    // model.
    String numSelected=Integer.toString(numRows);
    TitledBorder selectedPostSets=new TitledBorder("Selected Post Sets (" + numSelected +
                                                   ")");
    _selectedMappingsPanel.setBorder(selectedPostSets);
  }

  /**
   * Order matters here: the time window panel must exist before the mapped data panel, whose model
   * is given it. The mapped data panel must come before the selected panel, whose model wraps the
   * mapped model. The filters panel needs the mapped table.
   */
  private void initLayout() {
    JPanel topPanel=null;
  setLayout(new GridBagLayout());
  _timeWindowPanel=createTimeWindowPanel();
  GridBagConstraints cs;
  cs=new GridBagConstraints();
  cs.fill=GridBagConstraints.HORIZONTAL;
  cs.anchor=GridBagConstraints.NORTHWEST;
  cs.insets=new Insets(4, 2, 2, 4);
  cs.gridx=0;
  cs.gridy=0;
  cs.weightx=1.0;
  add(_timeWindowPanel, cs);

  JPanel mappingsPanel=createMappedDataPanel();
  _selectedMappingsPanel = createSelectedMappingsPanel();
  _filtersPanel = createFiltersPanel(_mappedDataTable);

  // topPanel is still null here, so the collapsible panel is built with no top component and only
  // the filter panel.
  CollapsableJPanel cp =new CollapsableJPanel(topPanel, _filtersPanel);
  TitledBorder tb = new TitledBorder("Filters");
  cp.setBorder(tb);

  cs=new GridBagConstraints();
  cs.fill=GridBagConstraints.HORIZONTAL;
  cs.insets=new Insets(4, 2, 2, 4);
  cs.gridx=0;
  cs.gridy=1;
  add(cp, cs);

  JSplitPane fs=new JSplitPane();
  fs.setOrientation(JSplitPane.VERTICAL_SPLIT);
  // The upper mapped-data table gets 75% of any extra height, and the selected table below gets
  // the rest.
  fs.setResizeWeight(.75);
  cs=new GridBagConstraints();
  cs.anchor=GridBagConstraints.NORTHWEST;
  cs.fill=GridBagConstraints.BOTH;
  cs.insets=new Insets(4, 2, 2, 4);
  cs.gridx=0;
  cs.gridy=2;
  cs.weightx=1.0;
  cs.weighty=1.0;

  // Rows 0 to 3 of this grid hold the time window, filters, split pane and buttons. Only the split
  // pane has weighty, so it alone grows vertically.
  add(fs, cs);
  fs.setLeftComponent(mappingsPanel);
  fs.setRightComponent(_selectedMappingsPanel);
  JPanel panel = createButtonPanel();
    cs=new GridBagConstraints();
    cs.fill=GridBagConstraints.HORIZONTAL;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.gridx=0;
    cs.gridy=3;
    add(panel, cs);

  }

  /**
   * Lays out the Clear Selected, Run Selected and Run Full Post buttons in one row, at grid
   * columns 1 to 3.
   */
  private JPanel createMappingsButtonPanel() {
    JPanel buttonPanel1=new JPanel(new GridBagLayout());
    GridBagConstraints cs;
    cs=new GridBagConstraints();
    _editMappingsButton=new JButton("Edit Mappings");
    cs.gridx=0;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.WEST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    cs.weightx=1.0;
    cs.weighty=1.0;
    _clearSelectedButton=new JButton("Clear Selected");
    cs=new GridBagConstraints();
    cs.gridx=1;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.EAST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    cs.weightx=1.0;
    cs.weighty=1.0;
    buttonPanel1.add(_clearSelectedButton, cs);
    _runSelectedMappingsButton=new JButton("Run Selected");
    cs=new GridBagConstraints();
    cs.gridx=2;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.EAST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    buttonPanel1.add(_runSelectedMappingsButton, cs);
    _runFullMappingsButton=new JButton("Run Full Post");
    cs=new GridBagConstraints();
    cs.gridx=3;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.EAST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    buttonPanel1.add(_runFullMappingsButton, cs);
    return buttonPanel1;
  }

  /**
   * Save and Close sit side by side in their own grid, placed at the right of the button bar.
   */
  private JPanel createSaveClosePanel() {
    JPanel buttonPanel2=new JPanel(new GridBagLayout());
    GridBagConstraints cs=new GridBagConstraints();
    _saveButton=new JButton("Save");
    cs=new GridBagConstraints();
    cs.gridx=0;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.EAST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    buttonPanel2.add(_saveButton, cs);
    _closeButton=new JButton("Close");
    cs=new GridBagConstraints();
    cs.gridx=1;
    cs.gridy=0;
    cs.anchor=GridBagConstraints.EAST;
    cs.insets=new Insets(4, 2, 2, 4);
    cs.fill=GridBagConstraints.NONE;
    buttonPanel2.add(_closeButton, cs);
    return buttonPanel2;
  }

  /**
   * The run buttons are anchored west and Save/Close east. Both cells have weight 1, so the free
   * width is split between them.
   */
  private JPanel createButtonPanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints cs = new GridBagConstraints();
  cs.gridx = 0;
  cs.gridy = 0;
  cs.anchor = GridBagConstraints.WEST;
  cs.insets = new Insets(4, 2, 2, 4);
  cs.fill = GridBagConstraints.NONE;
  cs.weightx = 1.0;
  cs.weighty = 1.0;
  JPanel np = createMappingsButtonPanel();
  panel.add(np, cs);

  cs = new GridBagConstraints();
  cs.gridx = 1;
  cs.gridy = 0;
  cs.anchor = GridBagConstraints.EAST;
  cs.insets = new Insets(4, 2, 2, 4);
  cs.fill = GridBagConstraints.NONE;
  cs.weightx = 1.0;
  cs.weighty = 1.0;
  panel.add(createSaveClosePanel(), cs);
  return panel;
  }

  /**
   * Creates the panel under the mapped data table that lists the post sets chosen
   * with the Select or Select All button.
   * @return the selected mappings panel
   */
  private JPanel createSelectedMappingsPanel() {
    JPanel p = new JPanel(new BorderLayout());
    TitledBorder selectedPostSetsTB=new TitledBorder("Selected Post Sets");
    p.setBorder(selectedPostSetsTB);

    // Build the tableModel for the selected table on top of the mapped data table model.
    _selectedMappingsTable = new RmaJTable();
    _selectedMappingsTable.setPreferredScrollableViewportSize(_tableSize);
    _selectedMappingsTable.setPopupMenuEnabled(false);
    // The selected model is built over the mapped model, so _mappedDataTableModel must already
    // exist.
    _selMappedDataTableModel = new SelMappedDataPostTableModel(_mappedDataTableModel);
    _selectedMappingsTable.setModel(_selMappedDataTableModel);
    p.add(_selectedMappingsTable.getScrollPane(), "Center");
    return p;
  }

  /**
   * Creates the panel holding the mapped data table and the Select All and Select buttons.
   * @return the mapped data panel
   */
  private JPanel createMappedDataPanel() {
    JPanel mappedDataPanel=new JPanel();
    mappedDataPanel.setLayout(new GridBagLayout());
    TitledBorder mappedDataTitle=new TitledBorder("Post Sets");
    mappedDataPanel.setBorder(mappedDataTitle);

      // Build the tableModel for the mapped data table.
      _mappedDataTable = new RmaJTable();
      _mappedDataTable.setPreferredScrollableViewportSize(_tableSize);
      _mappedDataTable.setPopupMenuEnabled(false);
      // The model receives this panel as its error reporter, both time zones, and the time window
      // panel. The time window panel must already exist at this point.
      _mappedDataTableModel =
          new MappedDataPostTableModel(this, getDataTimeZone(), getRenderTimeZone(),
                                       _timeWindowPanel);
      _mappedDataTable.setModel(_mappedDataTableModel);

      // Build a RowSorter and add to _mappedDataTable
      RowSorter<TableModel> sorter= new TableRowSorter<TableModel>(_mappedDataTableModel);
      _mappedDataTable.setRowSorter(sorter);
      // groupable header built on the table's column model
      _mappedDataTable.setTableHeader(new GroupableTableHeader(_mappedDataTable.getColumnModel()));
      _mappedDataTable.setMlHeaderRenderer();
      TableColumnModel cm = _mappedDataTable.getColumnModel();
      ColumnGroup sourceCG=new ColumnGroup("Source");
      sourceCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_LOCATION.getColumnNumber()));
      sourceCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_PARAMETER.getColumnNumber()));
      sourceCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_RECORD.getColumnNumber()));
      sourceCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_TYPE.getColumnNumber()));
      ColumnGroup destinationCG = new ColumnGroup("Destination");
      destinationCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_TYPE.getColumnNumber()));
      destinationCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_NAME.getColumnNumber()));
      destinationCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_RECORD.getColumnNumber()));
      ColumnGroup timeWindowCG = new ColumnGroup("Time Window");
      timeWindowCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.START.getColumnNumber()));
      timeWindowCG.add(cm.getColumn(MappedDataOperationsTableModel.COL.END.getColumnNumber()));
      GroupableTableHeader tableHeader =
          (GroupableTableHeader)_mappedDataTable.getTableHeader();
      tableHeader.addColumnGroup(sourceCG);
      tableHeader.addColumnGroup(destinationCG);
      tableHeader.addColumnGroup(timeWindowCG);

      // editors and renderers for the start and end columns
      setColumnModel(cm);
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      // The table spans three grid columns so the Select All and Select buttons, in columns 1 and
      // 2 of the next row, sit under its right side.
      cs.gridwidth = 3;
      cs.anchor = GridBagConstraints.NORTHWEST;
      cs.insets = new Insets(4, 2, 2, 4);
      cs.fill = GridBagConstraints.BOTH;
      cs.weightx = 1.0;
      cs.weighty = 1.0;
      mappedDataPanel.add(_mappedDataTable.getScrollPane(), cs);
      _selectAllButton=new JButton("Select All");
      cs=new GridBagConstraints();
      cs.gridx=1;
      cs.gridy=1;
      cs.weightx = 1.0;
      cs.anchor=GridBagConstraints.EAST;
      cs.insets=new Insets(4, 2, 2, 4);
      cs.fill=GridBagConstraints.NONE;
      mappedDataPanel.add(_selectAllButton, cs);
      _selectButton=new JButton("Select");
      cs=new GridBagConstraints();
      cs.gridx=2;
      cs.gridy=1;
      cs.weightx = 0.0;
      cs.anchor=GridBagConstraints.EAST;
      cs.insets=new Insets(4, 2, 2, 4);
      cs.fill=GridBagConstraints.NONE;
      mappedDataPanel.add(_selectButton, cs);

    return mappedDataPanel;
  }

  private TimeZone getRenderTimeZone() {
    return _renderTimeZone;
  }


  private TimeZone getDataTimeZone() {
    return _dataTimeZone;
  }


  private RowFilterPanel createFiltersPanel(JTable table) {
    RowFilterPanel p1=new RowFilterPanel(table);
    return p1;
  }

  private DataExchangeTimeWindowPanel createTimeWindowPanel() {
    DataExchangeTimeWindowPanel timeWindowPanel=new DataExchangeTimeWindowPanel(_dataTimeZone, _renderTimeZone);
    return timeWindowPanel;
  }


  /**
   * Reports the data time zone, not the render time zone, through the TimeZoneComponent interface.
   */
  public TimeZone getTimeZone(){
    return _dataTimeZone;
  }

  /**
   * Stores the context for later saves and loads the time window panel before the table model,
   * which was built with that panel.
   */
  public void fillForm(Map<Object, Object> contextMap) {
    _contextMap = contextMap;
    _timeWindowPanel.fillForm(contextMap);
    _mappedDataTableModel.fillForm(contextMap);
    int numSelected=_mappedDataTableModel.getNumSelected();
    // With no selection the title is left unchanged rather than reset.
    if (numSelected > 0) {
      String numSelectedStr=Integer.toString(numSelected);
        TitledBorder selTitle=new TitledBorder("Selected Post Sets (" + numSelectedStr + ")");
        _selectedMappingsPanel.setBorder(selTitle);
    }
  }

  private MyDateField _startDateField;

  /**
   * The start and end columns are each given their own MultiEditor and PostTableCellRenderer.
   * Columns are looked up here by enum ordinal.
   */
  public void setColumnModel(TableColumnModel cm) {
    TableColumn startColumn=cm.getColumn(MappedDataOperationsTableModel.COL.START.ordinal());
    _startDateEditor=new MultiEditor(this);
    _startDateRenderer=new PostTableCellRenderer(this);
    startColumn.setCellEditor(_startDateEditor);
    startColumn.setCellRenderer(_startDateRenderer);

    TableColumn endColumn=cm.getColumn(MappedDataOperationsTableModel.COL.END.ordinal());
    endColumn.setCellEditor(new MultiEditor(this));
    endColumn.setCellRenderer(new PostTableCellRenderer(this));
  }

  /**
   * Called by the table model through the Report interface and shows the message through RMAIO.
   */
  public void reportError(String title, String msg) {
    RMAIO.postError(this, title, msg);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    TableCellEditor tce = _mappedDataTable.getCellEditor();
    if ( tce != null) {
      tce.stopCellEditing();
    }
    Object source = e.getSource();

    // Only events coming from within a DataExchangeTimeWindowPanel are propagated
    // to the mapped data table model.
    if (!(source instanceof Container)) {
      return;
    }
    // Climbs from the event source through its parents. The loop breaks with a non-null source
    // only when it meets a DataExchangeTimeWindowPanel; otherwise getParent eventually yields
    // null.
    for (DataExchangeTimeWindowPanel pnl = null; source instanceof Container && source != null;
         source = ((Container) source).getParent()) {
      if (source instanceof DataExchangeTimeWindowPanel) {
        pnl = (DataExchangeTimeWindowPanel) source;
        break;
      }
    }

    // If in the time window panel, then propagate action to mapped data table model
    if (source != null) {
      _mappedDataTableModel.actionPerformed(e);
    }
  }

  @Override
  public void componentResized(ComponentEvent e) {
  }
  @Override
  public void componentMoved(ComponentEvent e) {
  }
  /**
   * Showing the component is passed on to the table model as an event.
   */
  @Override
  public void componentShown(ComponentEvent e) {
    _mappedDataTableModel.actionPerformed(e);
  }
  @Override
  public void componentHidden(ComponentEvent e) {
  }

  /**
   * The time window panel is updated first, then the open edit is committed so it is not applied
   * under the new zone, and then the model switches zone.
   */
  public void setTimeZone(TimeZone timeZone) {
    _timeWindowPanel.setTimeZone(timeZone);
    TableCellEditor tce = _mappedDataTable.getCellEditor();
    if ( tce != null) {
      tce.stopCellEditing();
    }
    _mappedDataTableModel.setTimeZone(timeZone);
  }


  /**
   * Package-level static accessors let the nested static classes reach this panel's private table,
   * model and time window panel.
   */
  static RmaJTable getMappedDataTable(PostOperationsPanel aPostOperationsPanel) {
    return aPostOperationsPanel._mappedDataTable;
  }

  static MappedDataPostTableModel getMappedDataTableModel(PostOperationsPanel aPostOperationsPanel) {
    return aPostOperationsPanel._mappedDataTableModel;
  }

  static DataExchangeTimeWindowPanel getTimeWindowPanel(PostOperationsPanel aPostOperationsPanel) {
    return aPostOperationsPanel._timeWindowPanel;
  }

  static class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
    final PostOperationsPanel panel;

    private ComboBoxRenderer(PostOperationsPanel aPostOperationsPanel) {
      super();
      panel=aPostOperationsPanel;
    }

    /**
     * Each render replaces the combo's items with the single cell value, so the box always shows
     * just that value.
     */
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag,
                                                   boolean flag1, int i, int j) {
      removeAllItems();
      addItem(obj);
      return this;
    }
  }

  /**
   * Editor that wraps a MilitaryDateTimeField and returns its date as the cell value.
   */
  static class DateEditor extends RmaCellEditor {
    MilitaryDateTimeField mDateField;
    final PostOperationsPanel panel;

    public DateEditor(PostOperationsPanel aPostOperationsPanel, MilitaryDateTimeField militarydatetimefield) {
      super(militarydatetimefield);
      panel=aPostOperationsPanel;
      // One click starts editing instead of the default double click.
      setClickCountToStart(1);
      mDateField=militarydatetimefield;
    }

    public Object getCellEditorValue() {
      return mDateField.getDate();
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag,
                                                 int i, int j) {
      // A value that is not a Date leaves the field showing whatever date it held before.
      if (obj instanceof Date) {
        mDateField.setDate((Date) obj);
      }
      return mDateField;
    }
  }

  static class DateRenderer extends MilitaryDateTimeField implements TableCellRenderer {
    final PostOperationsPanel panel;

    public DateRenderer(PostOperationsPanel aPostOperationsPanel) {
      super();
      panel=aPostOperationsPanel;
      setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    /**
     * A null value is replaced with the model's value at the same row and column before display; a
     * non-Date value leaves the previous date shown.
     */
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag,
                                                   boolean flag1, int i, int j) {
      if (obj == null) {
        obj=PostOperationsPanel.getMappedDataTableModel(panel).getValueAt(i, j);
      }
      if (obj instanceof Date) {
        setDate((Date) obj);
      }
      return this;
    }
  }

  /**
   * Uses a date editor for Date values and a text editor for anything else.
   */
  static class MultiEditor extends AbstractCellEditor implements TableCellEditor {
    public TableCellEditor editor;
    final PostOperationsPanel panel;

    MultiEditor(PostOperationsPanel aPostOperationsPanel) {
      super();
      panel=aPostOperationsPanel;
    }

    /**
     * Returns the value of whichever editor was created by the most recent edit, or null if
     * editing has never started.
     */
    public Object getCellEditorValue() {
      if (editor != null) {
        return editor.getCellEditorValue();
      } else {
        return null;
      }
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag,
                                                 int i, int j) {
      // A fresh editor is built on every edit: a date field for Date values, or a description
      // field with a chooser for anything else.
      if (obj instanceof Date) {
        editor=new DateEditor(panel, new MilitaryDateTimeField());
        return editor.getTableCellEditorComponent(jtable, obj, flag, i, j);
      } else {
        editor=new TextEditor(panel,new MyRmaJDescriptionField(panel,this, j));
        return editor.getTableCellEditorComponent(jtable, obj, flag, i, j);
      }
    }
  }

  /**
   * Date field that stops editing of the mapped data table once a date has been set.
   */
  static class MyDateField extends MilitaryDateTimeField {
    final PostOperationsPanel panel;

    MyDateField(PostOperationsPanel aPostOperationsPanel) {
      super();
      panel=aPostOperationsPanel;
    }

    /**
     * After the date is set, any open cell edit on the mapped table is stopped so the new date is
     * committed at once.
     */
    protected void setDate(Calendar cal) {
      PostOperationsPanel.getMappedDataTable(panel).getCellEditor();
      super.setDate(cal);
      TableCellEditor tce=PostOperationsPanel.getMappedDataTable(panel).getCellEditor();
      if (tce != null) {
        tce.stopCellEditing();
      }
    }
  }

  /**
   * Description field whose chooser dialog picks a date, starting from the time window's
   * end date for column 11 and from its start date otherwise.
   */
  static class MyRmaJDescriptionField extends RmaJDescriptionField {
    private int _col;
    private Date _date=null;
    private MultiEditor _editor;
    private MilitaryDateTimeField _dateField=new MilitaryDateTimeField();
    final PostOperationsPanel panel;

    public MyRmaJDescriptionField(PostOperationsPanel aPostOperationsPanel, MultiEditor editor, int col) {
      super();
      panel=aPostOperationsPanel;
      _col=col;
      _editor=editor;
    }

    /**
     * @return the chosen date if there is one, otherwise the field's text
     */
    public  Object getValue() {
      // Once the chooser has produced a date, that date takes priority over the text for the rest
      // of this field's life.
      if (_date != null) {
        return _date;
      }
      else {
        return this.getText();
      }
    }

    /**
     * The chooser starts from the time window's end or start date. If the user changes it and the
     * result is not null, the edit on the mapped table is stopped so the new date is committed.
     */
    public void displayChooserDialog() {
      if (_dateField != null) {
        if (_col == 11) {
          _dateField.setDate(PostOperationsPanel.getTimeWindowPanel(panel).getEnd());
        }
        else {
          _dateField.setDate(PostOperationsPanel.getTimeWindowPanel(panel).getStart());
        }
        // Clearing the modified flag first means isModified afterwards reflects only changes made
        // in the dialog.
        _dateField.setModified(false);
        _dateField.displayChooserDialog();
        if (_dateField.isModified()) {
          _date = _dateField.getDate();
          if (_date != null) {
            TableCellEditor tce=PostOperationsPanel.getMappedDataTable(panel).getCellEditor();
            if (tce != null) {
              tce.stopCellEditing();
            }
          }
        }
      }
    }

  }

  /**
   * Editor over a description field whose value is either a chosen date or the text.
   */
  static class TextEditor extends RmaCellEditor {
    MyRmaJDescriptionField mTextField;
    final PostOperationsPanel panel;

    public TextEditor(PostOperationsPanel aPostOperationsPanel, MyRmaJDescriptionField mytextfield) {
      super(mytextfield);
      panel=aPostOperationsPanel;
      setClickCountToStart(1);
      mTextField=mytextfield;
      // Typing is disabled, so the value can change only through the chooser dialog.
      mTextField.setEditable(false);
    }

    public Object getCellEditorValue() {
      return mTextField.getValue();
    }


    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag,
                                                 int i, int j) {
       // The cell value is shown as text; any date picked earlier by this field still wins in
       // getCellEditorValue.
       mTextField.setText(obj.toString());
       return mTextField;

    }
  }

  static class TextRenderer extends RmaJDescriptionField implements
      TableCellRenderer {
    final PostOperationsPanel panel;

    public TextRenderer(PostOperationsPanel aPostOperationsPanel) {
      super();
      panel=aPostOperationsPanel;
      setBorder(new EmptyBorder(1, 1, 1, 1));
      setEditable(false);
    }

    /**
     * A non-null value is written back into the shared model at the given row and column before
     * being shown. A null value is read from the model instead.
     */
    public Component getTableCellRendererComponent(JTable jtable, Object obj,
                                                   boolean flag, boolean flag1,
                                                   int i, int j) {
      if (obj != null) {
        PostOperationsPanel.getMappedDataTableModel(panel).setValueAt(obj, i, j);
      }
      else {
        obj = PostOperationsPanel.getMappedDataTableModel(panel).getValueAt(i, j);
      }
      setText(obj.toString());
      return this;
    }
  }

}
