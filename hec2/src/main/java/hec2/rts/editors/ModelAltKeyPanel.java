package hec2.rts.editors;

import com.rma.editors.PanelEditor;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.model.ModelAltKey;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.text.AlphaNumericDocument;

/**
 * Editor tab that gives each model alternative of a plugin a one-character key. Edits go to a
 * cloned key table and reach the ModelAltKeyMgr only in savePanel.
 */
public class ModelAltKeyPanel extends AbstractEditorPanel{
  private String _tabName;
  private RmaJComboBox _pluginCombo;
  private RmaJTable _keyTable;
  private ModelAltKeyMgr _keyMgr;
  private PanelEditor _parent;
  private RtsPlugin _plugin;

  /** copy of the origin key table, will be modified through the gui*/
  private Map<String, List< ModelAltKey > > _originKeyTable;

   /** create a new editor  */
  public ModelAltKeyPanel(PanelEditor parent, ModelAltKeyMgr keyMgr){
    super();
    _parent = parent;
    _keyMgr = keyMgr;
    // The copy must exist before fillCombo, whose row filling reads keys through getKeyFor.
    copyOriginKeyTable();
    buildControls();
    // Listeners are added before fillCombo so that selecting the first plugin there reaches the
    // combo listener.
    addListeners();
    fillCombo();
  }

  /**
   * creates a copy of the origin key table.
   * the editor will modify the key table through the gui which will be pushed back to the manager
   * when the save operation is called
   */
  private void copyOriginKeyTable(){
    //set up copy table of the keys...
    _originKeyTable = new HashMap< String, List<ModelAltKey> >();
    List< ModelAltKey > origins = new ArrayList<ModelAltKey>();
    Iterator< String > modelPrograms = _keyMgr.getKeyTable().keySet().iterator();
    while (modelPrograms.hasNext()){
      String item = modelPrograms.next();
      List itemList = new ArrayList();
      Iterator items = _keyMgr.getKeyTable().get(item).iterator();
      while (items.hasNext()){
        ModelAltKey modelAltKey = (ModelAltKey)items.next();
        // Clones keep GUI edits away from the manager's keys until pushKeysToManager.
        itemList.add(modelAltKey.clone());
      }
      _originKeyTable.put(item,itemList);
    }
  }

  protected void buildControls() {
    setLayout(new GridBagLayout());

    _tabName = RtsI18n.getI18n("ModelAltKey.Editor.Title").getText();

    // select a plugin ---------------

    JLabel label = RtsI18n.getI18n("ModelAltKey.Editor.Label.Plugin").createJLabel();

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = GridBagConstraints.RELATIVE;
    gc.gridy = GridBagConstraints.RELATIVE;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.NONE;
    gc.insets = RmaInsets.INSETS5505;

    add(label, gc);

    _pluginCombo = new RmaJComboBox();
    label.setLabelFor(_pluginCombo);

    gc.gridx = GridBagConstraints.RELATIVE;
    gc.gridy = GridBagConstraints.RELATIVE;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = RmaInsets.INSETS5505;

    add(_pluginCombo, gc);

    // table of tokens and model alternatives
    String[] columnNames = {
        RtsI18n.getI18n("ModelAltKey.Editor.Column.Key").getText(), RtsI18n.getI18n("ModelAltKey.Editor.Column.ModelAlt").getText()
    };

    _keyTable = new RmaJTable(this, columnNames) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        // Viewport is sized to show ten rows.
        d.height = getRowHeight() * 10;
        return d;
      }
    };

    setupKeyEditor();
    _keyTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
    _keyTable.setColumnWidths(new int[]{60, 370});
    // The model alternative column is read-only, so only the key cell is edited.
    _keyTable.setColumnEnabled(false, 1);
    _keyTable.setRowHeight(_keyTable.getRowHeight() + 5);

    gc.gridx = GridBagConstraints.RELATIVE;
    gc.gridy = GridBagConstraints.RELATIVE;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets = RmaInsets.INSETS5505;

    add(_keyTable.getScrollPane(), gc);
  }

  private void setupKeyEditor(){
    TableColumnModel columnModel = _keyTable.getColumnModel();
    TableColumn cKeyEdit = columnModel.getColumn(0);
    KeyEditor keyEdit = new KeyEditor();
    keyEdit.addMouseListener(_keyTable);
    RmaCellEditor cellEditor = new RmaCellEditor(keyEdit);
    cellEditor.setClickCountToStart(_keyTable.getClickCountToStart());
    cKeyEdit.setCellEditor(cellEditor);
  }

  protected void addListeners(){
   // add listeners to combo box
    _pluginCombo.addItemListener(new PluginComboListener(this));

    // add listeners to table
    _keyTable.getModel().addTableModelListener(new KeyValidationListener(this));
  }

  /**
   * ensures that the token key is unique--
   * check against the keys of all other rows
   * @param row the edited row
   * @param col the edited column
   */
  protected void checkValidKey(int row, int col){
    String value = ((String)_keyTable.getValueAt(row, col));

    if (value == null || value.length() == 0)
      return;

    for (int i = 0, rowCount=_keyTable.getRowCount(); i < rowCount; i++){
      if (i != row){
        // Only column 0 is compared, whichever col was edited.
        if (value.equals ((String)_keyTable.getValueAt(i, 0))){
          JOptionPane.showMessageDialog(this, "Keys must be unique.",
              "Duplicate Key", JOptionPane.INFORMATION_MESSAGE);
          // This always clears column 0 of the edited row. An empty key is never stored, and a
          // check rerun on the empty value returns at once.
          _keyTable.setValueAt("", row, 0);
          return;
        }
      }
    }
  }

  protected void pluginComboAction(){
    // Commit a pending edit first so storeTableKeys sees it before the rows are replaced.
    _keyTable.commitEdit(true);
    // Rebuilding the rows can flag the parent modified. The flag is cleared afterwards only if it
    // was clear before.
    boolean currentModified = isModified();    // need to reset this at the end of routine

    // store currently displayed keys to origin key table
    storeTableKeys();

    Object selectedObj = _pluginCombo.getSelectedItem();
    if (selectedObj != null){
      _plugin = (RtsPlugin)selectedObj;
      List ma = _plugin.getModelAlternatives(null);
      if (ma == null)
        ma = new ArrayList();

      _keyTable.deleteCells();

      for (int i = 0; i < ma.size(); i++){
        ModelAlternative me = (ModelAlternative)ma.get(i);
        String key = getKeyFor(_plugin.getName(), me.getName());
        Vector data = new Vector(2);
        boolean enable;
        if (key != null){
          data.add(key);
          enable = true;
        }else{
          data.add("");
          enable = false;
        }

        data.add(me);
        _keyTable.appendRow(data);
      }
      // This overrides the enable state chosen per row above.
      updateRowStates();
      if (!currentModified)
        _parent.setModified(false);
    }
  }

  /**
   * stores the non-empty keys of the editable rows for the current plugin
   */
  private void storeTableKeys(){
    if (_plugin!=null){
      String pluginName = _plugin.getName();
      for (int i = 0, rowCount=_keyTable.getRowCount(); i < rowCount; i++){
        if (_keyTable.isCellEditable(i,0)){
          String key = (String)_keyTable.getValueAt(i, 0);
          String ma = _keyTable.getValueAt(i, 1).toString();
          // An empty cell is skipped, so clearing a key never removes a stored one.
          if (!"".equals(key)){
            setKeyFor(pluginName, ma, key);
          }
        }
      }
    }
  }

  /**
   * A row with a key is locked once the manager holds a key for it, for example after a save. Rows
   * with empty keys stay editable.
   */
  private void updateRowStates(){
    for (int i = 0, rowCount=_keyTable.getRowCount(); i < rowCount; i++){
      String me = _keyTable.getValueAt(i, 1).toString();
      if (!"".equals(_keyTable.getValueAt(i, 0))){
        String key = getKeyFor(_plugin.getName(), me);
        key = _keyMgr.getKeyFor(_plugin.getName(), me);
        if (key==null)
          _keyTable.setRowEnabled(true,i);
        else
          _keyTable.setRowEnabled(false,i);
      }else{
        _keyTable.setRowEnabled(true,i);
      }
    }
  }

  /**
   * get the model alternative key for the given plugin name and model alternative name
   * @param pluginName the plugin name
   * @param modelAltName the model alternative name
   * @return the key, or null if there is none
   */
  public String getKeyFor(String pluginName, String modelAltName){
    if ((pluginName==null)||(modelAltName==null))
      return (null);

    List modelAltKeyList = _originKeyTable.get(pluginName);
    // A plugin with no entry has no keys.
    if (modelAltKeyList==null)
      return (null);

    // The first entry with a matching name wins.
    for (int i=0; i<modelAltKeyList.size(); i++){
      ModelAltKey me = (ModelAltKey)modelAltKeyList.get(i);
      if (modelAltName.equals(me.getModelAltName())){
        return (me.getKey());
      }
    }

    return (null);
  }

  private void saveIfModified(){
    if (isModified()){
      boolean saved = savePanel(_keyMgr);
    }
  }

  public String getTabname(){
    return _tabName;
  }

  class KeyEditor extends RmaJTextField{
    KeyEditor(){
      super();
      AlphaNumericDocument doc = new AlphaNumericDocument();
      this.setDocument(doc);
      this.setUppercaseOnly(true);
      // Each key is a single uppercase alphanumeric character.
      this.setMaxLength(1);
    }
  }

  protected void fillCombo() {
    _keyTable.deleteCells();

    List plugins = RtsPluginManager.getPlugins();
    List rtsPlugins = new ArrayList();
    for (int i = 0; i < plugins.size(); i++) {
      SimpleRtsPlugin me = (SimpleRtsPlugin)plugins.get(i);
      if (me instanceof RtsPlugin) {
        RtsPlugin plug = (RtsPlugin)me;
        List ma = plug.getModelAlternatives(null);
        // && binds tighter than ||. A plugin is listed if it has at least one model alternative,
        // or if it appears in a program order.
        if (ma != null && ma.size() > 0 || isInProgramOrder(plug))
          rtsPlugins.add(plug);
      }      
    }
    _pluginCombo.setModel(new RmaListModel(false, rtsPlugins));

    // With no plugins nothing is selected, _plugin stays null and savePanel does nothing.
    if (rtsPlugins.size() > 0)
      _pluginCombo.setSelectedIndex(0);
  }

  public void setKeyFor(String pluginName, String modelAltName, String key) {
    if (pluginName == null || modelAltName == null || key == null)
      return;

    List modelAltKeyList = _originKeyTable.get(pluginName);
    if (modelAltKeyList == null){
      // The per-plugin list is created on first use.
      modelAltKeyList = new ArrayList();
      _originKeyTable.put(pluginName,modelAltKeyList);
    }

    for (int i = 0, size = modelAltKeyList.size(); i < size; i++){
      ModelAltKey me = (ModelAltKey)modelAltKeyList.get(i);
      // An existing entry is updated in place, keeping at most one entry per model alternative
      // name.
      if (modelAltName.equals(me.getModelAltName())){
        me.setKey(key);
        return;
      }
    }

    ModelAltKey mkey = new ModelAltKey();
    mkey.setModelAltName(modelAltName);
    mkey.setModelAltProgram(pluginName);
    mkey.setKey(key);

    modelAltKeyList.add(mkey);
  }

  private boolean isInProgramOrder(RtsPlugin plug) {
    String pluginName = plug.getName();
    // The current project must be a Watershed or the cast throws.
    ProgramOrderManager manager = ((Watershed)Project.getCurrentProject()).getProgramOrderManager();
    if (manager == null)
      return true;
    List pOL = manager.getProgramOrderList();
    for (int i = 0; i < pOL.size(); i++) {
      if (((ProgramOrder)pOL.get(i)).getProgramOrderItem(pluginName) != null)
        return true;
    }
    return false;
  }
  
  /**
   * this will reconstruct the ModelAltKeyMgr to be the
   * manager in memory.
   * ModelAltKey are first made into copies(clones) so we don't overwrite the attached manager until 
   * the panel is saved
   */
  public void fillPanel(NamedType data) {
    // Any other data leaves the panel unchanged.
    if (!(data instanceof ModelAltKeyMgr))
      return;

    _keyMgr = (ModelAltKeyMgr)data;
    // Recopying discards unsaved edits made against the previous manager.
    copyOriginKeyTable();
    _plugin = null;
    pluginComboAction();
    setModified(false);
  }

  /**
   * sets the key for the selected model alternative to the value in the table
   * then copies the _originKeyTable to the _keyMgr table, and saves the keys
   */
  public boolean savePanel(NamedType data) {
    // With no plugin shown there is nothing to save, and success is reported.
    if (_plugin == null)
      return true;
    // commit current table values
    _keyTable.commitEdit(true);
    storeTableKeys();
    //copies the _originKeyTable to the _keyMgr table, and saves the keys
    pushKeysToManager();
    //indicate to the manager that it needs to be saved.
    _keyMgr.setModified(true);
    // This runs after the push so rows whose keys the manager now holds become locked.
    updateRowStates();
    _keyMgr.saveData();
    setModified(false);
    return true;

  }

  private void pushKeysToManager(){
    Iterator<String> modelPrograms = _originKeyTable.keySet().iterator();
    while (modelPrograms.hasNext()){
      String item = modelPrograms.next();
      Iterator<ModelAltKey> items = _originKeyTable.get(item).iterator();
      while (items.hasNext()){
        ModelAltKey modelAltKey = items.next();
        //update the key table in the manager
         _keyMgr.setKeyFor(item, modelAltKey.getModelAltName(), modelAltKey.getKey());
      }
    }

  }
}
