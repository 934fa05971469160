/*
 * Edits named tables held by a TableDataManager in one of two modes fixed at construction:
 * seasonal patterns of dates and values, or paired x and y values. The inherited selector panel
 * lists the manager's tables of the set type. Selecting one fills the table from its record, and
 * saving builds a fresh record from the table, stores it in the selected table and marks the
 * manager modified. Menu items reach their handlers by method name through a ReflectMultiListener.
 * Open editors of each mode are tracked in static lists, so New, Save and Delete in one editor
 * make the others reload from the same manager. setType and fillForm(TableDataManager) must run
 * before the menu actions, which use both.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.model.Project;

import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.SimpleJTableSeasonalData;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.SimpleSeasonalData;
import hec.gui.SelectorPanelEditor;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.server.Y;

import hec2.rts.plugins.standalone.impl.mfp.model.TableData;
import hec2.rts.plugins.standalone.impl.mfp.model.TableDataManager;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.ClosableDialog;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAUtil;

public class PairedDataEditorDialog
    extends SelectorPanelEditor
    implements ActionListener, ClosableDialog, ItemListener {

  protected JMenuItem _newMenuItem;

  protected JMenuItem _saveMenuItem;

  protected JMenuItem _saveToDiskMenuItem;

  protected JMenuItem _deleteMenuItem;

  protected JMenuItem _importMenuItem;

  protected JMenu _menu;

  /**
   * Calls handlers by the method names given in buildMenu, so renaming any *_Action method breaks
   * its menu item without a compile error.
   */
  protected ReflectMultiListener _rml = new ReflectMultiListener();

  private boolean _isPattern;

  private JPanel _jPanel2;

  private MfpAlternativeEditor _parent;

  private SimpleJTableSeasonalData _pairedPlotArray;

  /**
   * Both labels are the same string, shared by both tables and by the paired model.
   */
  private String[] _colLabels = {"(%S)", "(%S)"};

  /**
   * Field initializers run before the constructor body, so both tables and plots exist by the time
   * buildMenu adds the editor panel that uses them.
   */
  private RmaJTable _pairedTable = new RmaJTable(this, _colLabels);

  private PairedDataEditorDialog$MyG2dPanel _pairedPlot = new PairedDataEditorDialog$MyG2dPanel(this);

  private RmaJTable _patternTable = new RmaJTable(this, _colLabels);

  private PairedDataEditorDialog$MyG2dPanel _patternPlot = new PairedDataEditorDialog$MyG2dPanel(this);

  private SeasonalRecordTableModel _patternTableModel;

  private PairedValuesTableModel _pairedDataTableModel;

  private TableDataManager _pdManager;

  private SnowmeltPanel _parentPanel;

  private JComboBox _currentCombo;

  /**
   * -1 means unset, and the plot builders then leave the units suffix off the x label; _yParamId
   * stays -1 until setTableParameters runs.
   */
  private int _xParamId = -1;
  private int _yParamId = -1;
  private int[] _colParamIds;
  private String _xParamString = "";

  private String _yParamString = "";

  /**
   * Shared by every dialog: an editor joins its mode's list when shown and leaves it when hidden,
   * and refreshOtherEditors walks the list.
   */
  private static List _patternEditors = new ArrayList();

  private static List _pairedDataEditors = new ArrayList();

  private TableData _tableData;

  /**
   * Filters the manager's list in fillForm and is passed to each new table.
   */
  private String _type;

  DSSListSelector _selectFrame;

  /** Creates a PairedDataEditorDialog with appropriate title */
  public PairedDataEditorDialog(MfpAlternativeEditor parent, SnowmeltPanel parentPanel, boolean isPattern, int[] parameterIDs) {
    super(parent, false);
    _colParamIds = parameterIDs;
    // Only the first id is taken here, as the x parameter; menuItemNew also reads index 1, so it
    // needs at least two ids.
    if (_colParamIds != null && _colParamIds.length > 0) {
      _xParamId = _colParamIds[0];
      System.out.println("xparamid=" + _xParamId);
    }
    _isPattern = isPattern;
    _parent = parent;
    _parentPanel = parentPanel;
    buildMenu();
  }

  private void buildMenu() {
    JMenuBar mb = new JMenuBar();
    this.setJMenuBar(mb);

    _menu = new JMenu();
    if (_isPattern)
      _menu.setText("Pattern");
    else _menu.setText("Paired Data");

    _menu.setMnemonic('P');

    _newMenuItem = new JMenuItem("New...", KeyEvent.VK_N);
    _newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
    _newMenuItem.addActionListener(_rml.add(this, _newMenuItem, "menuItemNew_Action"));
    _newMenuItem.setToolTipText("Create a new " + _menu.getText());
    _menu.add(_newMenuItem);

    _saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
    _saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
    _saveMenuItem.addActionListener(_rml.add(this, _saveMenuItem, "menuItemSave_Action"));
    _menu.add(_saveMenuItem);

    _saveToDiskMenuItem = new JMenuItem("Save to Disk", KeyEvent.VK_A);
    _saveToDiskMenuItem.addActionListener(_rml.add(this, _saveToDiskMenuItem, "menuItemSaveToDisk_Action"));
    _saveToDiskMenuItem.setToolTipText("Save All " + _menu.getText() + "'s to disk");
    _menu.add(_saveToDiskMenuItem);

    _deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_D);
    _deleteMenuItem.setToolTipText("Delete the selected " + _menu.getText());
    _deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false));
    _deleteMenuItem.addActionListener(_rml.add(this, _deleteMenuItem, "menuItemDelete_Action"));
    _menu.add(_deleteMenuItem);

    _importMenuItem = new JMenuItem("Import...", KeyEvent.VK_I);
    _importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK, false));
    _importMenuItem.setToolTipText("Import table from DSS");
    _importMenuItem.addActionListener(_rml.add(this, _importMenuItem, "menuItemImport_Action"));
    _importMenuItem.setEnabled(true);
    _menu.add(_importMenuItem);
    _menu.addSeparator();

    JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
    closeMenuItem.addActionListener(_rml.add(this, closeMenuItem, "menuItemExit_Action"));
    _menu.add(closeMenuItem);

    mb.add(_menu);

    // Creating the panel also creates this dialog's table model, which every fill and save path
    // reads.
    addPanel(new PairedDataEditorDialog$PairedDataEditorPanel(this));
    if (_isPattern)
      setTitle("Pattern Editor");
    else setTitle("Paired Data Editor");

    // Closing the window only hides it, through setVisible, which also refills the parent panel's
    // combos.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeWindow(e);
      }
    });

    setSize(500, 400);
    setLocation();
  }

  /**
   * Asks for a name and description, creates the table in the manager, seeds an empty record, adds
   * it to the selector and leaves the editor modified so Save is enabled.
   */
  public void menuItemNew_Action() {
    Y dlg = new Y(this, true);

    dlg.setTitle("New " + _menu.getText());
    List existingDataList = _pdManager.getTableDataList();
    List dataList = new ArrayList(existingDataList.size());
    for (int i = 0; i < existingDataList.size(); i++)
      dataList.add(((TableData) existingDataList.get(i)).getName());
    dlg.setExistingNames(existingDataList);
    dlg.setVisible(true);
    if (!dlg.isCanceled()) {
      String name = dlg.getName();
      String desc = dlg.getDescription();

      TableData td = _pdManager.newTableData(name, desc, _type);
      if (_isPattern) {
        SeasonalRecord newSRecord = new SeasonalRecord();
        newSRecord.setUnitSystem(Project.getCurrentProject().getUnitSystem());
        // Index 1 of the constructor's ids names the value parameter; later setTableParameters
        // calls do not change these ids.
        newSRecord.setParameterId(_colParamIds[1]);
        int[] rTimes = new int[2];
        // Both seed entries sit at the same time in 1900, the year fillForm passes when loading a
        // seasonal record into the table.
        rTimes[0] = new HecTime("01Jan1900, 0000").value();
        rTimes[1] = rTimes[0];
        double[] dlValues = new double[2];
        dlValues[0] = Double.NEGATIVE_INFINITY;
        dlValues[1] = Double.NEGATIVE_INFINITY;
        newSRecord.setArrays(rTimes, dlValues);
        td.setSeasonalRecord(newSRecord);

      } else {
        // _isPattern false
        PairedValues newPValues = new PairedValues();
        newPValues.setUnitSystem(Project.getCurrentProject().getUnitSystem());
        td.setPairedValues(newPValues);
        newPValues.setParamXId(_colParamIds[0]);
        newPValues.setParamYId(_colParamIds[1]);
      }
      selectorPanel.addSelectionItem(td, true);

      setEditable(true);
      setModified(true);
      // Other editors of the same mode reload so the new table shows in their selectors.
      refreshOtherEditors();
    }
  }

  public void menuItemSave_Action() {
    saveForm();
    refreshOtherEditors();
  }

  /**
   * Stores the selected table first, then has the manager save all of its data.
   */
  public void menuItemSaveToDisk_Action() {
    menuItemSave_Action();
    _pdManager.saveData();
  }

  /** Save the data for the currently selected table */
  public boolean saveForm() {
    // A hidden editor stores nothing and still reports success.
    if (!this.isVisible())
      return true;
    else {
      TableData td = (TableData) (selectorPanel.getSelectedItem());
      return saveForm(td);
    }
  }

  public boolean saveForm(NamedType namedType) {
    // Any other NamedType subtype fails the cast with a ClassCastException.
    return saveForm((TableData) namedType);
  }

  /**
   * Returns false, after a message, when the pattern table cannot be stored; a null table is a
   * no-op. Marks the manager modified but this editor unmodified, which disables Save through
   * setModified.
   */
  public boolean saveForm(TableData td) {
    if (td != null) {
      // The description is copied before the record is built, so it stays on td even when the
      // pattern store fails below.
      td.setDescription(selectorPanel.getDescription());
      if (_isPattern) {
        SeasonalRecord sRecord = seasonalRecordFromForm();
        if (sRecord == null) {
          JOptionPane.showMessageDialog(this, "The table's values could not be stored.", "Save " + _menu.getText(), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        td.setSeasonalRecord(sRecord);
      } else // PairedValues variety
      {
        // The paired path has no failure case, because pairedValuesFromForm always returns a
        // record.
        td.setPairedValues(pairedValuesFromForm());
      }
      _pdManager.setModified(true);
      setModified(false);
    }
    return true;
  }

  public void menuItemDelete_Action() {
    TableData td = (TableData) (selectorPanel.getSelectedItem());
    if (td == null)
      return;

    int ok = JOptionPane
      .showConfirmDialog(this, "<html>Confirm deletion of " + _menu.getText() + " <b>" + td.getName() + "</b></html>", "Confirm",
        JOptionPane.YES_NO_OPTION);

    if (ok != JOptionPane.YES_OPTION)
      return;

    // The selector entry is removed only if the manager actually removed the table.
    boolean deleted = _pdManager.deleteTableData(td);
    if (deleted) {
      selectorPanel.removeSelectionItem(td);
    }

    // With nothing left selected, the table is emptied and locked, so no stale rows can be edited
    // or saved.
    if (selectorPanel.getSelectedItem() == null) {
      if (_isPattern) {
        _patternTable.deleteCells();
      } else {
        _pairedTable.deleteCells();
      }
      setEditable(false);
    }

    refreshOtherEditors();
    // Leaves the editor modified after a delete, which keeps Save enabled.
    setModified(true);
  }

  public void menuItemExit_Action() {
    // Yes saves, and the dialog stays open if the save fails. No hides it. Cancel or dismissing
    // the prompt leaves it open. An unmodified editor just hides.
    if (isModified()) {
      int ok = JOptionPane
        .showConfirmDialog(this, "Save " + _menu.getText() + " " + selectorPanel.getSelectedItem() + "?", "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);

      if (ok == JOptionPane.YES_OPTION) {
        if (saveForm() == false)
          return;
      } else if (ok != JOptionPane.NO_OPTION) {
        return;
      } else {
        setVisible(false);
      }
    }
    setVisible(false);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Clears the root pane's default button so Enter pressed in the table does not activate a
    // dialog button.
    getRootPane().setDefaultButton(null);
  }

  public boolean closeDialog() {
    this.setVisible(false);
    return true;
  }

  public void replot(JTable table, G2dPanel plotPanel) {
    // Any table other than the paired one is treated as the pattern table.
    if (table == _pairedTable)
      replotPaired();
    else replotPattern();

    // The enclosing window must be non-null and either an RmaJDialog or an RmaJFrame, since
    // anything else fails the cast or dereference.
    Window window = SwingUtilities.windowForComponent(this);
    if (window instanceof RmaJDialog)
      ((RmaJDialog) window).updateUnitSystem(plotPanel);
    else ((RmaJFrame) window).updateUnitSystem(plotPanel);
  }

  public void actionPerformed(ActionEvent e) {
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;

    e.getSource();
  }

  public void fillForm(TableDataManager manager) {
    _pdManager = manager;
    // The old list is cleared first, so a null manager leaves the selector empty.
    selectorPanel.setSelectionList((Collection) null);
    if (_pdManager == null) {
      setEditable(false);

    } else {
      List list = _pdManager.getTableDataList(_type);

      selectorPanel.setSelectionList(list);
      // An empty or missing list disables Save and editing, since nothing can be selected.
      if (list == null || list.size() == 0) {
        _saveMenuItem.setEnabled(false);
        setEditable(false);
      }
    }
  }

  public void setType(String type) {
    _type = type;
  }

  public void fillForm(NamedType namedType) {
    // A null or non-TableData item only disables editing and keeps the previous _tableData.
    if (namedType instanceof TableData)
      fillForm((TableData) namedType);
    else setEditable(false);
  }

  public void fillForm(TableData td) {
    _tableData = td;
    if (td == null) {
      setEditable(false);
      _deleteMenuItem.setEnabled(false);
      _saveMenuItem.setToolTipText(null);
    } else {
      _saveMenuItem.setToolTipText("Save " + _menu.getText() + " " + _tableData.getName());
      _deleteMenuItem.setEnabled(true);
      if (_isPattern) {
        SeasonalRecord sRecord = td.getSeasonalRecord();
        // The year 1900 matches the seed records made by menuItemNew.
        _patternTableModel.setSeasonalRecord(sRecord, "1900");

        replotPattern();
      } else {
        // paired data editing
        PairedValues pValues = td.getPairedValues();
        _pairedDataTableModel.setPairedValues(pValues);
        // A table with no rows gets ten blank rows so there are cells to type into.
        if (pValues.getDataVector() == null || pValues.getDataVector().size() == 0)
          _pairedTable.appendRows(10);
        replotPaired();
      }
      // Loading is not an edit, so the editor is marked unmodified, which also disables Save.
      setModified(false);
    }
  }

  public void clearForm() {
  }

  public void pairedDataChoice_StateChange() {
  }

  void closeWindow(WindowEvent e) {
    setVisible(false);
  }

  void saveAndHide() {
    // Hides even when saveForm returns false.
    saveForm();
    setVisible(false);
  }

  void hideDialog() {
    setVisible(false);
  }

  private G2dObject seasonalPlotObject() {
    SeasonalRecord sRecord = seasonalRecordFromForm();

    // Plots the table's current contents rather than the saved record, with linear interpolation
    // between points.
    SimpleSeasonalData sData = new SimpleSeasonalData();
    sData.setInterpolationType("linear");
    sData.setData(sRecord);
    // Example: with _xParamString Temperature and an x id set, the x label is Temperature followed
    // by the parenthesized suffix the y label always gets; with id -1 it is just Temperature.
    if (_xParamId == -1)
      sData.xunits = _xParamString;
    else
      sData.xunits = _xParamString + " (" + "%S" + ")";
    sData.yunits = _yParamString + " (" + "%S" + ")";
    return sData;
  }

  private G2dObject pairedPlotObject() {
    PairedValues pValues = pairedValuesFromForm();

    SimplePairedValuesData pData = new SimplePairedValuesData(false);

    pData.setInterpolationType("linear");
    pData.setData(pValues);
    if (_xParamId == -1)
      pData.xunits = _xParamString;
    else
      pData.xunits = _xParamString + " (" + "%S" + ")";
    pData.yunits = _yParamString + " (" + "%S" + ")";

    return pData;
  }

  private SeasonalRecord seasonalRecordFromForm() {
    // save form data into SeasonalRecord object
    _patternTable.commitEdit(true);
    // The edit in progress is committed just above, so a value still being typed is included in
    // the record.
    SeasonalRecord sRecord = new SeasonalRecord();
    sRecord.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    // The record takes _yParamId rather than the constructor's ids, so it is -1 until
    // setTableParameters runs.
    sRecord.setParameterId(_yParamId);

    try {
      _patternTableModel.storeData(sRecord);
    } catch (Exception e) {
      // A table that cannot be stored gives no record, so no partial pattern is saved.
      return null;
    }
    return sRecord;
  }

  private PairedValues pairedValuesFromForm() {
    // save form data into PairedValues object
    _pairedTable.commitEdit(true);

    PairedValues pValues = new PairedValues();
    pValues.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    ((PairedValuesTableModel) _pairedTable.getModel()).storeData(pValues);
    // The x id is the constructor's first id unless setTableParameters changed it; the y id is -1
    // until then.
    pValues.setParamXId(_xParamId);
    pValues.setParamYId(_yParamId);
    return pValues;
  }

  private void replotPattern() {
    G2dObject g = seasonalPlotObject();
    plot(_patternPlot, g);
  }

  private void replotPaired() {
    G2dObject g = pairedPlotObject();
    plot(_pairedPlot, g);
  }

  private void plot(G2dPanel plotPanel, G2dObject g) {
    List arrayList = new ArrayList();
    arrayList.add(g);
    // The plot is rebuilt from a one-item list on each call.
    plotPanel.buildComponents(arrayList, false, false);
    // Assumes the first viewport has an x1 axis, and sets one level of tick labels on it.
    plotPanel.getViewports()[0].getAxis("x1")
      .setNumTicLabelLevels(1);
    // Repaints, then revalidates so the layout picks up the rebuilt components.
    plotPanel.paintGfx();
    plotPanel.revalidate();
  }

  @Override
  public void setVisible(boolean visible) {
    // Hiding refills the parent panel's combos and leaves the shared editor list. Unless the
    // dialog was canceled, it also selects the edited table in the linked combo.
    if (!visible) {
      if (_isPattern) {
        _parentPanel.fillPatternCombos();
        _patternEditors.remove(this);
      } else {
        _parentPanel.fillPairedDataCombos();
        _pairedDataEditors.remove(this);
      }
      if (_currentCombo != null && !isCanceled())
        _currentCombo.setSelectedItem(this.getSelectedTableData());
    } else {
      // Showing registers the editor once and positions it by the combo only when it was not
      // already visible; super.setVisible runs last, so isVisible still gives the old state.
      if (_isPattern) {
        if (!_patternEditors.contains(this))
          _patternEditors.add(this);
      } else {
        if (!_pairedDataEditors.contains(this))
          _pairedDataEditors.add(this);
      }
      if (_currentCombo != null && !this.isVisible())
        this.setLocationRelativeTo(_currentCombo);
    }

    super.setVisible(visible);
  }

  public void setSelectedTableData(String pdName) {
    // Matching ignores case and takes the first hit; a null, empty or unknown name clears the
    // selection.
    if (pdName == null || pdName.length() == 0) {
      selectorPanel.setSelectedIndex(-1);
      return;
    }
    List list = selectorPanel.getSelectorItems();
    for (int i = 0; i < list.size(); i++) {
      TableData pd = (TableData) list.get(i);
      if (pdName.equalsIgnoreCase(pd.getName())) {
        selectorPanel.setSelectedIndex(i);
        return;
      }
    }
    selectorPanel.setSelectedIndex(-1);
  }

  public void setComboBox(JComboBox combo) {
    _currentCombo = combo;
  }

  public TableData getSelectedTableData() {
    return (TableData) selectorPanel.getSelectedItem();
  }

  private void refreshOtherEditors() {
    List list;
    // Only editors of the same mode are reloaded, and never this one.
    if (_isPattern)
      list = _patternEditors;
    else list = _pairedDataEditors;

    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) != this) {
        PairedDataEditorDialog listMember = (PairedDataEditorDialog) (list.get(i));
        listMember.reloadFromManager();
      }
    }
  }

  private void reloadFromManager() {
    // fillForm clears the selection, so the previous table is remembered and selected again by
    // name if it is still listed.
    TableData selectedTD = getSelectedTableData();
    fillForm(_pdManager);

    if (selectedTD != null && selectorPanel.getSelectorItems().contains(selectedTD))
      setSelectedTableData(selectedTD.getName());
  }

  public void setTableParameters(int xParamId, int yParamId, String xParamDescription, String yParamDescription) {
    int[] parameterIDs = new int[]{xParamId, yParamId};
    _xParamId = xParamId;
    _yParamId = yParamId;
    _xParamString = xParamDescription;
    _yParamString = yParamDescription;

    // Only the active mode's table and model get the new ids, while _colParamIds keeps the
    // constructor's values.
    if (_isPattern) {
      _patternTable.setColumnParameters(parameterIDs);
      _patternTableModel.setColumnParameters(parameterIDs);
    } else {
      _pairedTable.setColumnParameters(parameterIDs);
      _pairedDataTableModel.setColumnParameters(parameterIDs);
    }

  }

  @Override
  public void setModified(boolean isModified) {
    super.setModified(isModified);
    // The Save item's enabled state follows every change of the modified flag.
    _saveMenuItem.setEnabled(isModified);
  }

  public void menuItemImport_Action() {
    try {
      // The finally block restores the normal cursor even if opening the selector throws.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      boolean isNetworked = ClientApp.app().networked;
      boolean createdDSSListSelector = false;

      // The selector is created once and reused, and it is set always on top only right after its
      // creation.
      if (_selectFrame == null) {
        _selectFrame = new DSSListSelector(new s(this), "Select Time Series Path", 1, false, isNetworked);
        createdDSSListSelector = true;
      }

      String dbName = ClientApp.app().getServerProperty(hec.lang.d.getAppHomeVariable());
      String initialDirectory = dbName + "/dated/db/grid";
      _selectFrame.setDirectory(initialDirectory);

      _selectFrame.setFilter("/////IR-YEARLY//");

      // Relabels the selector's Set Pathname button when it is found; a missing button is left
      // alone.
      JButton setPathnameButton = (JButton) RMAUtil.findButtonFromText(JButton.class, "Set Pathname", _selectFrame.getContentPane());
      if (setPathnameButton != null) {
        setPathnameButton.setText("Import Pathname");
        setPathnameButton.setToolTipText("Import selected path");
      }
      _selectFrame.setVisible(true);
      if (createdDSSListSelector)
        RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
    } finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  // accessors used by the editor panel and plot panel classes

  static boolean isPattern(PairedDataEditorDialog dialog) {
    return dialog._isPattern;
  }

  /**
   * Package-level accessors give the panel classes access to private fields, and each setter
   * returns the model it stored.
   */
  static SeasonalRecordTableModel setPatternTableModel(PairedDataEditorDialog dialog, SeasonalRecordTableModel model) {
    dialog._patternTableModel = model;
    return model;
  }

  static SeasonalRecordTableModel getPatternTableModel(PairedDataEditorDialog dialog) {
    return dialog._patternTableModel;
  }

  static RmaJTable getPatternTable(PairedDataEditorDialog dialog) {
    return dialog._patternTable;
  }

  static int[] getColParamIds(PairedDataEditorDialog dialog) {
    return dialog._colParamIds;
  }

  static PairedDataEditorDialog$MyG2dPanel getPatternPlot(PairedDataEditorDialog dialog) {
    return dialog._patternPlot;
  }

  static PairedValuesTableModel setPairedDataTableModel(PairedDataEditorDialog dialog, PairedValuesTableModel model) {
    dialog._pairedDataTableModel = model;
    return model;
  }

  static String[] getColLabels(PairedDataEditorDialog dialog) {
    return dialog._colLabels;
  }

  static PairedValuesTableModel getPairedDataTableModel(PairedDataEditorDialog dialog) {
    return dialog._pairedDataTableModel;
  }

  static RmaJTable getPairedTable(PairedDataEditorDialog dialog) {
    return dialog._pairedTable;
  }

  static PairedDataEditorDialog$MyG2dPanel getPairedPlot(PairedDataEditorDialog dialog) {
    return dialog._pairedPlot;
  }

  static void replotPattern(PairedDataEditorDialog dialog) {
    dialog.replotPattern();
  }

  static void replotPaired(PairedDataEditorDialog dialog) {
    dialog.replotPaired();
  }

}
