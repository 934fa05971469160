/*
 * Edits the DSS file name and DSS path of the grids of one type held by a GridManager, using the
 * selector panel inherited from SelectorPanelEditor. fillForm(GridManager) loads the manager's
 * grids of the type set by setGridType into the selector, fillForm(NamedType) shows a chosen grid
 * in the two text fields, and saveForm copies the fields and the selector description back onto
 * the grid and marks the manager modified. A static list of shown editors lets each create, save
 * or delete refresh the other open editors. Hiding the dialog refills the parent panel's grid
 * combos and selects the current grid in the combo set by setComboBox.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.server.Y;

import hec2.rts.plugins.standalone.impl.mfp.model.Grid;
import hec2.rts.plugins.standalone.impl.mfp.model.GridManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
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
import javax.swing.KeyStroke;

import rma.swing.ClosableDialog;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAUtil;

public class GridEditorDialog extends SelectorPanelEditor implements ActionListener, ItemListener, ClosableDialog
{
  protected JMenuItem _newMenuItem;
  protected JMenuItem _saveMenuItem;
  protected JMenuItem _saveToDiskMenuItem;
  protected JMenuItem _deleteMenuItem;
  /**
   * Menu items are wired through this listener by method name, such as "menuItemNew_Action", so
   * renaming those public methods silently disconnects the menu.
   */
  protected ReflectMultiListener _rml = new ReflectMultiListener();
  /**
   * Created on the first browse and reused afterwards, so its directory and open file carry over
   * between browses.
   */
  protected DSSListSelector _selectFrame;
  private JPanel _jPanel1;
  private JPanel _jPanel2;
  private RmaJTextField _dssFileTxt;
  private RmaJTextField _dssPathTxt;
  private JButton _elipseButton;
  private MfpAlternativeEditor _parent;
  private SnowmeltPanel _parentPanel;
  private boolean _canceled = false;
  private GridManager _gridManager;
  private JComboBox _currentCombo;
  /**
   * Shared by every instance; it holds the editors currently shown, kept up to date by setVisible
   * and walked by refreshOtherEditors.
   */
  private static List _openEditors = new ArrayList();
  /**
   * Filters getGridList in fillForm(GridManager) and is stamped on each new grid, so it should be
   * set before the manager is loaded.
   */
  private String _gridType;

  public GridEditorDialog(MfpAlternativeEditor parent, SnowmeltPanel parentPanel)
  {
	super(parent, false);
	initComponents();
    _parent = parent;
    _parentPanel = parentPanel;
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    // With no default button, Enter pressed in a text field does not trigger a dialog button.
    getRootPane().setDefaultButton(null);
  }

  /**
   * Only hides the dialog, which still runs the bookkeeping in setVisible(false), and always
   * reports success.
   */
  public boolean closeDialog()
  {
    setVisible(false);
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if( e.getSource() == _elipseButton )
    {
      selectDssPath_Action();
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    if( e.getStateChange() == ItemEvent.DESELECTED )
    {
      return;
    }
    e.getSource();
  }
  
  public boolean saveForm()
  {
    // A hidden editor saves nothing and reports success, so saveAndCloseEditor must save before
    // hiding.
    if (!isVisible())
    {
      return true;
    }
    
    return saveForm((Grid) selectorPanel.getSelectedItem());
  }
  public boolean saveForm(NamedType nt)
  {
    return saveForm((Grid) nt);
  }
  public boolean saveForm(Grid grid)
  {
    // A null grid is skipped, but the other editors are still refreshed and the manager is still
    // marked modified; the result is always true.
    if( grid != null )
    {
      grid.setDssPath(_dssPathTxt.getText());
      grid.setFilename(_dssFileTxt.getText());
      grid.setDescription(selectorPanel.getDescription());
    }
    refreshOtherEditors();
    // Precondition: fillForm(GridManager) must have stored a non-null manager, or this dereference
    // fails.
    _gridManager.setModified(true);
    
    return true;
  }

  public void selectGrid()
  {
    fillForm(_gridManager);
  }
  public void fillForm(GridManager gm)
  {
    _gridManager = gm;
    // The list is cleared first, so a null manager leaves an empty, read-only selector.
    selectorPanel.setSelectionList((Collection) null);
    
    if( gm == null )
    {
      setEditable(false);
      return;
    }

    List grids = _gridManager.getGridList(_gridType);
    
    selectorPanel.setSelectionList(grids);
    
    // With no grids of this type, Save is disabled and the fields are read-only until
    // menuItemNew_Action adds one.
    if (grids == null || grids.size() == 0)
    {
      _saveMenuItem.setEnabled(false);
      setEditable(false);
    }    
  }

  public void clearForm()
  {
  }
  public void gridChoice_StateChange()
  {
  }
  public void selectDssPath_Action()
  {
  	try
    {
  		// The finally block restores the default cursor even if building the selector or opening
  		// the file throws.
  		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      boolean newSelector = false;
      boolean networked = ClientApp.app().networked;
  		
      if( _selectFrame == null )
      {
        _selectFrame = new DSSListSelector(new DssSelectionHandler(this), "Select Time Series Path", 1, false, networked);
        newSelector = true;
      }

      // An empty file field starts browsing in the grid folder under the application home; for
      // example, a home of /home/app gives /home/app/dated/db/grid.
      if (_dssFileTxt.getText().length() == 0)
      {
      	String appHome = ClientApp.app().getServerProperty(hec.lang.d.getAppHomeVariable());
      	String dir = appHome + "/dated/db/grid";
      	
      	_selectFrame.setDirectory(dir);
      }
      else
      {

	      // The text is passed through parsePathName before openDSSFile is called.
	      String dssFile = ClientApp.app().parsePathName(_dssFileTxt.getText());

        _selectFrame.openDSSFile(dssFile);
      }

      _selectFrame.setVisible(true);
      
      // Always-on-top is applied only when the selector is first created, because later calls
      // reuse the same window.
      if( newSelector )
      {
        RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
      }
    }
    finally
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }
  void hideWindow(WindowEvent e)
  {
	setVisible(false);
  }
  void saveAndCloseEditor()
  {
    // Saving must come first because saveForm() does nothing once the dialog is hidden; reversing
    // these lines would drop edits.
    saveForm();
    setVisible(false);
  }
  
  void closeEditor()
  {
	setVisible(false);  
  }
  private void initComponents()
  {
    JMenuBar jMenuBar1 = new JMenuBar();
    setJMenuBar(jMenuBar1);
    JMenu jMenu = new JMenu("Grid");
    jMenu.setMnemonic('G');
    
    _newMenuItem = new JMenuItem("New...", 110);
    _newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
    jMenu.add(_newMenuItem);
    _newMenuItem.addActionListener(_rml.add(this, _newMenuItem, "menuItemNew_Action"));
    
    _saveMenuItem = new JMenuItem("Save", 115);
    _saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
    _saveMenuItem.addActionListener(_rml.add(this, _saveMenuItem, "menuItemSave_Action"));
    jMenu.add(_saveMenuItem);
    
    _saveToDiskMenuItem = new JMenuItem("Save to Disk", 97);
    _saveToDiskMenuItem.addActionListener(_rml.add(this, _saveToDiskMenuItem, "menuItemSaveToDisk_Action"));
    jMenu.add(_saveToDiskMenuItem);
    
    _deleteMenuItem = new JMenuItem("Delete", 100);
    _deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false));
    _deleteMenuItem.addActionListener(_rml.add(this, _deleteMenuItem, "menuItemDelete_Action"));
    // Delete stays disabled until fillForm(Grid) shows a grid.
    _deleteMenuItem.setEnabled(false);
    jMenu.add(_deleteMenuItem);
    
    jMenu.addSeparator();
    
    JMenuItem jMenuClose = new JMenuItem("Close", 99);
    jMenuClose.addActionListener(_rml.add(this, jMenuClose,"menuItemExit_Action"));
    jMenu.add(jMenuClose);
    
    jMenuBar1.add(jMenu);
    // The panel creates the text fields and browse button and stores them into this dialog, so the
    // form methods can use them only after this call.
    addPanel(new GridEditorPanel(this));
    
    setTitle("Grid Editor");
      
    addWindowListener(new GridEditorWindowListener(this));
    
    pack();
    setLocation();
  }

  public void menuItemNew_Action()
  {
	Y ngd = new Y(this,true);
	ngd.setTitle("New Grid");
	
	// Existing names come from getGridList() with no type argument, not from the typed list shown
	// in the selector.
	List<Grid> grids = _gridManager.getGridList();
	List<String> names = new ArrayList<String>(grids.size());
	
	for (int i = 0; i < grids.size(); i++)
	{
	  names.add(grids.get(i).getName());
	}
	ngd.setExistingNames(names);
	ngd.setVisible(true);
	
	if( ngd.isCanceled() )
	{
      return;
	}	

	String name = ngd.getName();
	String desc = ngd.getDescription();
  	Grid produced = _gridManager.newGrid(name, desc);
  	// The type is stamped so that the new grid belongs to this editor's typed list when other
  	// editors reload it.
  	produced.setGridType(_gridType);
    selectorPanel.addSelectionItem(produced, true);
    
    refreshOtherEditors();
    // Marking the editor modified also re-enables Save through the setModified override.
    setModified(true);
  }
  public void menuItemSave_Action()
  {
    saveForm();
  }
  public void menuItemSaveToDisk_Action()
  {
    saveForm();
    // Copies the form onto the grid first, then asks the manager to write its data.
    _gridManager.saveData();
  }
  public void menuItemDelete_Action()
  {
    Grid selectedGrid = (Grid) selectorPanel.getSelectedItem();
    if( selectedGrid == null )
      return;
    
    int result = JOptionPane.showConfirmDialog(this, 
        "<html>Confirm deletion of Grid <b>" 
        + selectedGrid.getName() 
        + "</html>",
        "Confirm", JOptionPane.YES_NO_OPTION);
    if( result != JOptionPane.YES_OPTION )
      return;

    // The grid leaves the selector only if the manager reports the deletion; the other editors are
    // refreshed either way.
    if( _gridManager.deleteGrid(selectedGrid) )
    {
      selectorPanel.removeSelectionItem(selectedGrid);
    }
    refreshOtherEditors();
  }

  public void fillForm(NamedType nt)
  {
    if( nt instanceof Grid )
    {
      fillForm((Grid)nt);
    }
    else
    {
      // Anything that is not a Grid, including null, blanks both fields and makes them read-only.
      _dssFileTxt.setText("");
      _dssPathTxt.setText("");
      setEditable(false);
    }
  }  
  
  public void fillForm(Grid grid)
  {
    if (grid == null)
    {
      _dssFileTxt.setText("");
      _dssPathTxt.setText("");
      setEditable(false);      
      return;
    }
    setEditable(true);

    _dssFileTxt.setText(grid.getFilename());
    _dssPathTxt.setText(grid.getDssPath());
    _deleteMenuItem.setEnabled(true);
  }

  public void setGridType(String inType)
  {
    _gridType = inType;
  }
  
  public void setSelectedGrid(String gridName)
  {
    // Null or empty clears the selection; otherwise the first case-insensitive name match is
    // chosen, so "snow1" selects "SNOW1", and no match also clears the selection.
    if (gridName == null || gridName.length() == 0)
    {
      selectorPanel.setSelectedIndex(-1);
      return;
    }
    
    List grids = selectorPanel.getSelectorItems();
    for (int i = 0; i < grids.size(); i++)
    {
      if (gridName.equalsIgnoreCase(((Grid) grids.get(i)).getName()))
      {
        selectorPanel.setSelectedIndex(i);
        return;
      }    			
    }
    selectorPanel.setSelectedIndex(-1);
  }
  
  public void setComboBox(JComboBox inCombo)
  {
    _currentCombo = inCombo;
  }
  
  public Grid getSelectedGrid()
  {
    return (Grid) selectorPanel.getSelectedItem();
  }
  
  @Override
  public void setModified(boolean modified)
  {
    super.setModified(modified);
    // Save is enabled exactly when the editor is marked modified.
    _saveMenuItem.setEnabled(modified);
  }
  
  @Override
  public void setVisible(boolean v)
  {
    if (!v)
    {
      // On hide, the editor leaves the shared list, then the parent panel's combos are refilled
      // before the current grid is selected in the source combo, so that the grid is present in
      // the combo's refreshed items.
      _openEditors.remove(this);
      _parentPanel.fillGridCombos();
      if (_currentCombo != null)
      {
        _currentCombo.setSelectedItem(getSelectedGrid());
      }
    }
    else
    {
      // contains keeps an editor from being registered twice when it is shown again while already
      // visible.
      if (!_openEditors.contains(this))
      {
        _openEditors.add(this);
      }
      // The dialog is positioned next to the combo only when it goes from hidden to shown, so a
      // visible dialog is not moved.
      if (_currentCombo != null && !isVisible())
      {
        setLocationRelativeTo(_currentCombo);
      }
    }
    
    // The superclass call comes last so that the isVisible check above still sees the previous
    // state.
    super.setVisible(v);
  }
  
  // Reloads every other open grid editor so they show the current grid list.
  private void refreshOtherEditors()
  {  
    for (int i = 0; i < _openEditors.size(); i++)
    {
      GridEditorDialog ged = (GridEditorDialog) _openEditors.get(i);
      if (ged != this)
      {
        ged.refreshSelection();
      }
    }
  }
  
  private void refreshSelection()
  {
    // The selection is remembered before fillForm(GridManager) reloads the list, then restored by
    // name only if that same grid is still present.
    Grid selectedGrid = getSelectedGrid();
    fillForm(_gridManager);
    if (selectedGrid != null && selectorPanel.getSelectorItems().contains(selectedGrid))
    {
      setSelectedGrid(selectedGrid.getName());
    }
  }
  
  // Field accessors used by the editor panel and listeners.
  static RmaJTextField getDssFileTxt(GridEditorDialog aGridEditorDialog)
  {
    return aGridEditorDialog._dssFileTxt;
  }

  static RmaJTextField getDssPathTxt(GridEditorDialog aGridEditorDialog)
  {
    return aGridEditorDialog._dssPathTxt;
  }

  /**
   * Returns its argument so the caller can create and store the component in one expression.
   */
  static JPanel setJPanel2(GridEditorDialog aGridEditorDialog, JPanel aPanel)
  {
    aGridEditorDialog._jPanel2 = aPanel;
    return aPanel;
  }

  static JPanel getJPanel2(GridEditorDialog aGridEditorDialog)
  {
    return aGridEditorDialog._jPanel2;
  }

  static RmaJTextField setDssFileTxt(GridEditorDialog aGridEditorDialog, RmaJTextField aField)
  {
    aGridEditorDialog._dssFileTxt = aField;
    return aField;
  }

  static JButton setElipseButton(GridEditorDialog aGridEditorDialog, JButton aButton)
  {
    aGridEditorDialog._elipseButton = aButton;
    return aButton;
  }

  static JButton getElipseButton(GridEditorDialog aGridEditorDialog)
  {
    return aGridEditorDialog._elipseButton;
  }

  static RmaJTextField setDssPathTxt(GridEditorDialog aGridEditorDialog, RmaJTextField aField)
  {
    aGridEditorDialog._dssPathTxt = aField;
    return aField;
  }
}
