/*
 * Swing panel for linking a model's inputs to earlier models in a forecast run. The user picks a
 * forecast run, then a model to link, which is a program order item paired with its model
 * alternative. The tree table then lists that model's data locations, each linkable to an earlier
 * model or to the extract or blank option. fillPanel(Forecast) loads the runs, and selecting a run
 * calls fillPanel(ForecastRun). Selecting a model runs modelToLinkComboAction, which fills the
 * table through getDataLocations; those lists are cached in the parent editor's model map. The
 * _fillingTable flag holds off duplicate-linkage highlighting while rows are rebuilt.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.ConfigurationManager;
import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.IndeterminateFileLocationsPlugin;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.rts.ui.ForecastRunListCellRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.treetable.TreeTableNode;

import rma.swing.RmaColor;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellRenderer;

/**
 * Owns the widgets and the table and model, and reports state to the parent editor through its
 * status line, actions, duplicate menu and modified flag.
 */
@SuppressWarnings("serial")
public class ModelLinkingPanel extends RmaJPanel 
{

   // ************************************************************
   // Instance variables
   // ************************************************************

   private ModelLinkingEditor          _parent;
   /**
    * Holds ForecastRun items; its item listener asks the parent to save on deselection and refills
    * the panel on selection.
    */
   private RmaJComboBox                _forecastRunCombo;
   /**
    * Added to the layout only when the ModelLinkingShowNavigation configuration flag is true.
    */
   private ModelLinkingEditor.NavPanel _forecastRunNavPanel;
   /**
    * Holds MatchedProgramOrderItem entries for the current run, in program order, so an entry's
    * index is its position in the run.
    */
   private RmaJComboBox                _modelToLinkCombo;
   private ModelLinkingEditor.NavPanel _modelNavPanel;

   /**
    * Built over _tableModel; the two refer to each other, because the model is handed the table
    * right after the table is created.
    */
   private ModelLinkingTreeTable           _assignmentTable;
   private ModelLinkingTableModel           _tableModel;
   /**
    * Editor combo for the source-model column (model column 2); every table fill replaces its list
    * model with the options from getInputFromModelOptions.
    */
   private JComboBox                   _tableModelAltCombo;

   /**
    * Set by fillPanel(ForecastRun) and read by updateStatusLine to decide which prompt to show.
    */
   private ForecastRun           	   _currentForecastRun;
   /**
    * Compared against the parent's base data to choose between all project runs and the forecast's
    * own runs, and to decide whether compute options are attached.
    */
   private Forecast               	   _currentForecast;
   private JButton                     _defaultModelToLinkBtn;
   private JButton                     _browseButton;
   /**
    * Created on the first browse and reused; once it exists, each row selection refills it.
    */
   private ModelLinkingBrowser         _dlBrowser;
   private JLabel                      _highlightText;
   /**
    * Created on the first double click and reused for every later row.
    */
   private DataLocationPropertiesDialog _propDlg;
   /**
    * True from the start of a table fill until the deferred event-queue task ends, and while
    * setSelectedDefault overrides rows; listeners skip duplicate highlighting while it is set.
    */
   private boolean                     _fillingTable;
   /**
    * Hidden until postErrorMsg supplies text; clearError hides it again.
    */
   private JLabel                      _msgLineLbl;
   private JButton 					   _refreshButton;
   /**
    * Shows the out-of-date summary, with an HTML tooltip listing each out-of-date location.
    */
   private JLabel                      _msgLabel;
   // ************************************************************
   // Constructor
   // ************************************************************

   /**
    * 
    * Constructor.
    * 
    * @param parent ModelLinkingEditor
    */
   public ModelLinkingPanel(ModelLinkingEditor parent)
   {
      // GridBagLayout is needed because every child is added with GridBagConstraints.
      super(new GridBagLayout());
      _parent = parent;
      // addListeners has to run after buildControls, because it attaches to the table, combos and
      // buttons that buildControls creates.
      buildControls();
      addListeners();
   }

   // ************************************************************
   // Protected methods - provides access for subclasses
   // ************************************************************

   /**
    * buildControls
    */
   protected void buildControls()
   {
      GridBagConstraints gbc;
      JLabel lbl;
      
      // Row 0 of the grid holds the label, the forecast run combo (which takes the spare width)
      // and the optional navigation panel.
      lbl = RtsI18n.getI18n("ModelLinkingEditor.Label.ForecastRun").createJLabel();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(lbl,gbc);
      // The tooltip always describes the selected run's key, not the item under the mouse; it
      // returns null when nothing, or a non-ForecastRun, is selected.
      _forecastRunCombo = new RmaJComboBox()
      {
    	  @Override
    	  public String getToolTipText(MouseEvent event)
    	  {
    		  Object item = getSelectedItem();
    		  if (item instanceof ForecastRun)
    		  {
    			  ForecastRun run = (ForecastRun)item;
    			  return RtsI18n.getI18n("ForecastRun.Editor.Label.Key").getText() + run.getKey();
    		  }
    		  return null;
    	  }
    	  
      };
      _forecastRunCombo.setIgnoreModifiedEvents(true);
      _forecastRunCombo.setRenderer(new ForecastRunListCellRenderer());
      // A non-null tooltip registers the combo with Swing's tooltip manager, so the overridden
      // getToolTipText is consulted.
      _forecastRunCombo.setToolTipText("");
      // Casts the current project to Watershed, so this panel requires a Watershed project.
      Watershed currentProject = (Watershed)Project.getCurrentProject();
      List<String> selectedForecastRunNames = currentProject.getSelectedForecastRunNames();
      String longestName = "";
      for (int i=0; i<selectedForecastRunNames.size(); ++i)
      {
    	  // Only a strictly longer name replaces the candidate, so of two names of equal length
    	  // the earlier one is kept.
    	  if (selectedForecastRunNames.get(i).length() > longestName.length())
    	  {
    		  longestName = selectedForecastRunNames.get(i);
    	  }
      }

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_forecastRunCombo,gbc);
      _forecastRunNavPanel = new ModelLinkingEditor.NavPanel(_forecastRunCombo);
      // The clone starts from the combo's constraints, and every field that matters is then set
      // explicitly.
      gbc = (GridBagConstraints)gbc.clone();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
      {
         add(_forecastRunNavPanel,gbc);
      }
      
      // Row 1 holds the label, the model-to-link combo and a sub-panel with the navigation,
      // refresh and default buttons.
      lbl = RtsI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(lbl,gbc);
      // Custom combo whose selectingItem flag suppresses the action event that contentsChanged
      // would fire while setSelectedItem pushes a selection into the model, so each
      // setSelectedItem call fires exactly one action event.
      _modelToLinkCombo = new RmaJComboBox()
      {
    	  public boolean selectingItem = false;
    	  @Override
    	  public void contentsChanged(ListDataEvent evt) 
    	  {
    		  // When the model's selection differs, by equals, from the remembered one, or none
    		  // was remembered, item events fire; an action event follows only if the change did
    		  // not come from setSelectedItem.
    		  Object oldSelection = selectedItemReminder;
    		  Object newSelection = dataModel.getSelectedItem();
    		  if (oldSelection == null || !oldSelection.equals (newSelection)) 
    		  {
    			  selectedItemChanged();
    			  if (!selectingItem) 
    			  {
    				  fireActionEvent();
    			  }
    		  }
    	  }
    	  @Override
    	    public void setSelectedItem(Object anObject) {
    	        Object oldSelection = selectedItemReminder;
    	        Object objectToSelect = anObject;
    	        // Uses identity, not equals: reselecting the same instance skips the model update
    	        // but still reaches the final fireActionEvent.
    	        if (oldSelection == null || oldSelection != anObject) {
    	            if (anObject != null && !isEditable()) {
    	                // For non editable combo boxes, an invalid selection
    	                // will be rejected and the selected item should remain
    	                // the current selection
    	                boolean found = false;
    	                // A non-editable combo accepts only an object present in the list by
    	                // identity; any other object returns early with no event at all.
    	                for (int i = 0; i < dataModel.getSize(); i++) {
    	                    Object element = dataModel.getElementAt(i);
    	                    if (anObject == element) {
    	                        found = true;
    	                        objectToSelect = element;
    	                        break;
    	                    }
    	                }
    	                if (found == false) {
    	                    return;
    	                }
    	            }
    	            
    	            // The flag is raised around the model update so that the contentsChanged
    	            // callback it triggers does not fire a second action event.
    	            selectingItem = true;
    	            dataModel.setSelectedItem(objectToSelect);
    	            selectingItem = false;
    	            
    	            // selectedItemChanged fires the deselect and select item events that drive the
    	            // model combo's listener in addListeners.
    	            if (selectedItemReminder != dataModel.getSelectedItem()) {
    	                selectedItemChanged();
    	            }
    	        }
    	        fireActionEvent();
    	    }
      };
      _modelToLinkCombo.setIgnoreModifiedEvents(true);
      lbl.setLabelFor(_modelToLinkCombo);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_modelToLinkCombo,gbc);
      _modelToLinkCombo.setRenderer(new PluginComboBoxIconCellRenderer());

      // The sub-panel's tiny weightx leaves almost all extra width to the combo in column 1.
      JPanel modelPanel = new JPanel(new GridBagLayout());
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.001;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS0000;
      add(modelPanel,gbc);
      
      _modelNavPanel = new ModelLinkingEditor.NavPanel(_modelToLinkCombo);
      gbc = (GridBagConstraints)gbc.clone();
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
      {
         modelPanel.add(_modelNavPanel,gbc);
      }
      
      _refreshButton = RtsI18n.getI18n("ModelLinkingEditor.Btn.Refresh").createJButton();
      _refreshButton.setMargin(RmaInsets.INSETS0000);
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      modelPanel.add(_refreshButton, gbc);
      
      _defaultModelToLinkBtn = RtsI18n.getI18n(
      "ModelLinkingEditor.DefaultModelToLink").createJButton();
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 1;
      gbc.weightx = 0.001;
      gbc.weighty = 0.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      modelPanel.add(_defaultModelToLinkBtn,gbc);
      
      // The single space keeps the label's height reserved before any message is shown.
      _msgLabel = new JLabel(" ");
      _msgLabel.setForeground(Color.RED);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_msgLabel,gbc);
      
      Object[] data = new Object[0];

      // The table must exist before setTable, and the header has to be built before column 2's
      // editor and the column widths are configured.
      _tableModel = new ModelLinkingTableModel();
      _assignmentTable = new ModelLinkingTreeTable(this, _tableModel);
      _tableModel.setTable(_assignmentTable);
      buildGroupableTableHeader();
      
      // Make the Model Alternative Combo.
      int modelCol = _assignmentTable.convertColumnIndexToView(2);
      _tableModelAltCombo = _assignmentTable.setComboBoxEditor(modelCol,data);
      TableCellRenderer renderer = _assignmentTable.getCellRenderer(0, modelCol);
      
      // The alternate row background is applied only when the column's renderer is an
      // RmaCellRenderer.
      if (renderer instanceof RmaCellRenderer)
      {
    	  RmaCellRenderer rcr = (RmaCellRenderer)renderer;
    	  rcr.setAlternateRowBackground(ModelLinkingTable._background);
      }
      // Widths are given for the four columns in view order: the two model-input columns, then the
      // two source columns.
      _assignmentTable.setColumnWidths(
      new int[] {200,118,110,250});
      
      // make rows a little taller
	  int rowHeight = _assignmentTable.getRowHeight();
	  rowHeight += 5;
	  _assignmentTable.setRowHeight(rowHeight);

	  _assignmentTable.setAlternatingReportBackground(true);
	  // Stops JTable from starting an edit when a key is typed; editing begins only by explicit
	  // action.
	  _assignmentTable.putClientProperty("JTable.autoStartsEdit",Boolean.FALSE);
	  gbc = new GridBagConstraints();
	  gbc.gridx = 0;
	  gbc.gridy = 3;
	  gbc.weightx = 1.0;
	  gbc.weighty = 1.0;
	  gbc.gridwidth = GridBagConstraints.REMAINDER;
	  gbc.anchor = GridBagConstraints.NORTHWEST;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.insets = RmaInsets.INSETS5555;
	  add(_assignmentTable.getScrollPane(),gbc);
	  
      // Row 4 holds a sub-panel with the highlight label, the browse button and the hidden error
      // line.
      JPanel panel = new JPanel(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS0000;
      add(panel, gbc);
      
      // The highlight label also receives the header's mouse listener, so clicking it reruns
      // duplicate highlighting.
      _highlightText = RtsI18n.getI18n("ModelLinkingEditor.Highlight").createJLabel();
      _highlightText.setForeground(RmaColor.darkmagenta);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      panel.add(_highlightText, gbc);
      
      _browseButton = RtsI18n.getI18n("ModelLinkingEditor.Button.Browse").createJButton();
      // Disabled until a table row is selected; tableRowSelectedAction toggles it.
      _browseButton.setEnabled(false);
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      panel.add(_browseButton, gbc);
      
      _msgLineLbl = new JLabel();
      _msgLineLbl.setForeground(Color.RED);
      _msgLineLbl.setVisible(false);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      panel.add(_msgLineLbl, gbc);
   }

   private void buildGroupableTableHeader()
   {
	   // The header renderer is set before the groupable header replaces the table's default
	   // header.
	   _assignmentTable.setMlHeaderRenderer();
	   TableColumnModel cm = _assignmentTable.getColumnModel();

	   GroupableTableHeader header = new GroupableTableHeader(cm)
	   {
		   @Override
		   public void setTable(JTable table)
		   {
			   super.setTable(table);
		   };
	   };
	   _assignmentTable.setTableHeader(header);
	   // The header is linked back to the table after installation so that the header can reach
	   // the table's columns.
	   header.setTable(_assignmentTable);

	   // Groups columns 0 and 1, and 2 and 3, taken by their current position in the column model,
	   // under two header captions.
	   ColumnGroup gSource = new ColumnGroup("Model Input");
	   gSource.add(cm.getColumn(0));
	   gSource.add(cm.getColumn(1));
	   header.addColumnGroup(gSource);

	   ColumnGroup gDataFrom = new ColumnGroup("Source");
	   gDataFrom.add(cm.getColumn(2));
	   gDataFrom.add(cm.getColumn(3));
	   header.addColumnGroup(gDataFrom);
   }

   /**
    * Inserts an unlinked copy of the selected file data location below it.
    */
   @SuppressWarnings("unchecked")
   public void duplicateFileLocationAction()
   {
      // With no selection, or a selection that is not a FileDataLocation, the duplicate action is
      // disabled and nothing is inserted.
      int row = _assignmentTable.getSelectedRow();
      if (row == -1)
      {
         _parent.getDuplicateAction().setEnabled(false);
         return;
      }
      DataLocation dl = _assignmentTable.getDataLocationForRow(row);
      if (!(dl instanceof FileDataLocation))
      {
         _parent.getDuplicateAction().setEnabled(false);
         return;
      }
      Object selectedItem = _modelToLinkCombo.getSelectedItem();
      if (selectedItem instanceof MatchedProgramOrderItem)
      {
    	  MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
    	  // The clone is inserted at row + 1 both in the table model and in the parent's cached
    	  // list for this model, so the cached list keeps the new entry; if no cached list exists,
    	  // nothing is inserted.
    	  List<DataLocation> locations = _parent.getModelMap().get(mpoi);
    	  if (locations != null)
    	  {
    		  FileDataLocation fdl = (FileDataLocation)dl.clone();
    		  // The copy starts unlinked, so it shows no source until the user assigns one.
    		  fdl.setLinkedToLocation(null);
    		  _tableModel.insertDataLocation(fdl, row + 1);
    		  locations.add(row+1, fdl);
    		  setModified(true);
    	  }
      }
   }

   protected void addListeners()
   {
      // Every change of row selection updates the browse button, the duplicate action and an open
      // browser.
      _assignmentTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
         @Override
         public void valueChanged(ListSelectionEvent e)
         {
            tableRowSelectedAction();
         }
      });
      
      // Structure changes and insertions rerun duplicate highlighting unless a fill is in
      // progress; node changes rerun it only when the table asks for it; removals are ignored.
      _assignmentTable.getTreeTableModel().addTreeModelListener(new TreeModelListener()
      {
		
		@Override
		public void treeStructureChanged(TreeModelEvent event) 
		{
			if (!_fillingTable)
				highlightDuplicateLinkings();
		}
		
		@Override
		public void treeNodesRemoved(TreeModelEvent event) 
		{
			
		}
		
		@Override
		public void treeNodesInserted(TreeModelEvent event) 
		{
			if (!_fillingTable)
				highlightDuplicateLinkings();
		}
		
		@Override
		public void treeNodesChanged(TreeModelEvent event) 
		{
			if (!_fillingTable && _assignmentTable.shouldFindDuplicateLinkages())
				highlightDuplicateLinkings();
		}
      });
      
      // Clicks on the table header or on the highlight label rerun duplicate highlighting on
      // demand.
      MouseAdapter ma = new MouseAdapter()
      {
    	  @Override
    	public void mouseClicked(MouseEvent arg0)
    	{
    		  highlightDuplicateLinkings();
    	}
      };
      _assignmentTable.getTableHeader().addMouseListener(ma);
      _highlightText.addMouseListener(ma);
      // Swing delivers DESELECTED for the old run before SELECTED for the new one, so the parent
      // can offer to save before fillPanel replaces the model combo and clears the table.
      _forecastRunCombo.addItemListener(evt -> 
      {
    	  if(ItemEvent.DESELECTED == evt.getStateChange())
    	  {
    		  _parent.askToSave();
    	  }
    	  else if (ItemEvent.SELECTED == evt.getStateChange())
    	  {
	    	  ForecastRun run = getSelectedForecastRun();
	    	  fillPanel(run);
    	  }
      });
      // A selection while a fill is in progress is ignored; otherwise the table is filled from
      // cached data locations when they exist.
      _modelToLinkCombo.addItemListener(e -> 
      {
    	  if (ItemEvent.DESELECTED == e.getStateChange())
    	  {
    		  return;
    	  }
    		  
    	  if (!_fillingTable)
    	  {
    		  modelToLinkComboAction(true);
    	  }
      });
      
      _defaultModelToLinkBtn.addActionListener(e -> 
	  {
    	  defaultModelToLinkAction();
	  });
    
      _browseButton.addActionListener(e -> 
      {
    	  browseForSrcDataLocation();
      });
      
      // Only double clicks open the properties dialog; single clicks keep normal selection.
      _assignmentTable.addMouseListener(new MouseAdapter()
      {
    	  @Override
    	public void mouseClicked(MouseEvent e)
    	{
    		if (e.getClickCount() == 2)
    		{
    			assignmentTableDoubleClickAction(e.getPoint());
    		}
    	}
      });
      // Expanding a node reveals rows that may need duplicate marking, so highlighting reruns;
      // collapsing needs nothing.
      _assignmentTable.addTreeExpansionListener(new TreeExpansionListener()
      {

		@Override
		public void treeCollapsed(TreeExpansionEvent event) 
		{
			
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event) 
		{
			highlightDuplicateLinkings();
		}
      });
      
      _refreshButton.addActionListener(evt -> {
    	  refreshModelAltLinking();
      });
   }
   
   private void refreshModelAltLinking() 
   {
	   // Asks for confirmation only when there are unsaved changes; a No answer leaves the table
	   // untouched.
	   if (isModified())
	   {
		   String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.OkToRefreshChanges").
				   format(new Object[]{getSelectedModelToLink(), getSelectedModelToLinkAlternative()});
		   String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.OkToRefreshChanges.Title").getText();
		   int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		   if (JOptionPane.YES_OPTION != opt)
		   {
			   return;
		   }
	   }
	   // Passing false skips the cache, so the plugin is queried again and its new list replaces
	   // the cached one in the parent's model map.
	   modelToLinkComboAction(false);
	   // The panel is always left modified afterwards, even when the refreshed locations match the
	   // old ones.
	   setModified(true);
   }
   
   /**
    * Direct Edit
    * @param point
    */
   protected void assignmentTableDoubleClickAction(Point point) 
   {
	   // The view row locates the tree path, and the model row locates the DataLocation; a click
	   // outside any row does nothing.
	   int row = _assignmentTable.rowAtPoint(point);
	   if (row == -1) return;
	   
	   int modelRow = _assignmentTable.convertRowIndexToModel(row);
	   DataLocation dl = _assignmentTable.getDataLocationForRow(modelRow);
	   TreePath path = _assignmentTable.getPathForRow(row);
	   // Columns 2 and 3 of the row's node supply the linked model and the linked location shown
	   // in the dialog.
	   Object modelToLinkTo = _tableModel.getValueAt(path.getLastPathComponent(),2);
	   Object linkedToLocation = _tableModel.getValueAt(path.getLastPathComponent(),3);
	   if (_propDlg == null)
	   {
		   _propDlg = new DataLocationPropertiesDialog(_parent);
	   }
	   _propDlg.fillForm(dl, modelToLinkTo, linkedToLocation);
	   _propDlg.setVisible(true);

   }
   
   private void highlightDuplicateLinkings()
   {
	   // Skipped during fills, because the rows are incomplete until the deferred fill task clears
	   // the flag.
	   if (_fillingTable) return;
	   _assignmentTable.findDuplicateLinkages();
   }
   
   /**
    * Opens a browser for browsing for a data location from the source model.
    */
   protected void browseForSrcDataLocation()
   {
      // The browser is created once; each opening refills it from the current selection before
      // showing it.
      if (_dlBrowser == null)
      {
         _dlBrowser = new ModelLinkingBrowser(_parent);
      }
      updateBrowser();
      _dlBrowser.setVisible(true);
   }

   /**
    * Refills the browser from the selected table row.
    */
   private void updateBrowser()
   {
	   if (_dlBrowser == null) return;
      int row = _assignmentTable.getSelectedRow();
      // Without a selected row the browser keeps its previous content.
      if (row <= -1) return;
      
      int modelRow = _assignmentTable.convertRowIndexToModel(row);
      DataLocation destDl = _assignmentTable.getDataLocationForRow(modelRow);
      Object selectedItem = _modelToLinkCombo.getSelectedItem();
      Object selectedModelObj = _assignmentTable.getValueAt(modelRow, 2);
      List<MatchedProgramOrderItem> srcMPoiList = null;
      MatchedProgramOrderItem mpoi = null;
      MatchedProgramOrderItem selectedMPoi = null;

      // The row's column 2 value, when it is a matched item, becomes the browser's preselected
      // source model.
      if (selectedModelObj instanceof MatchedProgramOrderItem)
      {
    	  selectedMPoi = (MatchedProgramOrderItem)selectedModelObj;
      }
      if (selectedItem instanceof MatchedProgramOrderItem)
      {
    	  mpoi = (MatchedProgramOrderItem)selectedItem;
    	  List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
    	  // Only models earlier in the program order, with missing entries removed, are offered as
    	  // sources.
    	  srcMPoiList = getMPoiBefore(allMPoi, mpoi);
      }
      _dlBrowser.fillForm(destDl, srcMPoiList, selectedMPoi);
      
   }
   
   /**
    * Default Model to Link button.
    */
   public void defaultModelToLinkAction()
   {
	   // The dialog receives the current model and the number of selected rows; the result is
	   // applied to the selected rows, or to all rows when none are selected.
	   Object selectedItem = _modelToLinkCombo.getSelectedItem();
	   MatchedProgramOrderItem smpoi = null;
	   if(selectedItem instanceof MatchedProgramOrderItem)
	   {
		   smpoi = (MatchedProgramOrderItem)selectedItem;
	   }
	   int[] rows = _assignmentTable.getSelectedRows();
	   DefaultModelToLinkDialog dlg = new DefaultModelToLinkDialog(
			   _parent,
			   smpoi,
			   _assignmentTable.getSelectedRows().length
	   );
	   dlg.setVisible(true);
	   // Cancelling, or confirming with no choice, changes nothing.
	   if (dlg.isCanceled())
	   {
		   return;
	   }
	   Object mpoi = dlg.getDefaultModelToLink();
	   if (mpoi == null)
	   {
		   return;
	   }
	   setSelectedDefault(mpoi);
   }

   /**
    * Action that fills the model linking table with the selected model.
    */
   @SuppressWarnings("unchecked")
   protected void modelToLinkComboAction(boolean useCachedDataLocations)
   {
 	  // The modified state is saved before the fill and restored afterwards, so loading a table
 	  // does not by itself mark the panel modified.
 	  boolean modified = isModified();
       // The button states are updated before the fill, because they depend only on the combo
       // selection.
       updateDefaultModelToLinkButton();
      Window windowForComponent = SwingUtilities.windowForComponent(this);

      Future<List<DataLocation>> fillFuture = null;
      try
      {
    	  // The wait cursor is set on the enclosing window before the fill, which blocks until the
    	  // locations are loaded.
    	  windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	  fillFuture = fillModelLinkingTableAction(useCachedDataLocations);

	      checkDynamicLinkagePlugin();
	      checkIndeterminateFileLocationsPlugin();
	      updateStatusLine();
	      setModified(modified);
      }
      finally
      {
    	  // restore the cursor once the table fill has completed
    	  Future<List<DataLocation>> finalFillFuture = fillFuture;
    	  // A background worker waits on the fill's future and restores the cursor in done(),
    	  // which runs on the event thread; a null future, when no model is selected, yields an
    	  // empty list at once.
    	  SwingWorker<List<DataLocation>, Void> worker = new SwingWorker<List<DataLocation>, Void>()
    	  {
			@Override
			protected List<DataLocation> doInBackground() throws Exception
			{
				if (finalFillFuture != null)
				{
					return finalFillFuture.get();
				}
				return Collections.emptyList();
			}
    		  @Override
    		protected void done()
    		{
    			if (windowForComponent != null)
    			{    			
    				windowForComponent.setCursor(Cursor.getDefaultCursor());
    			}
    			
    		}
    	  };
    	  ExecutorServiceProvider.getInstance().execute(worker);
      }
   }

   /**
    * Returns the selected forecast run.
    *
    * @return ForecastRun
    */
   protected ForecastRun getSelectedForecastRun()
   {
	  // The combo's model holds only ForecastRun items, which fillPanel(Forecast) puts there.
	  ForecastRun run = (ForecastRun)_forecastRunCombo.getSelectedItem();
      return run;
   }

   /**
    * Method that gets called when the selected row on the model linking table changes.
    */
   protected void tableRowSelectedAction()
   {
      int row = _assignmentTable.getSelectedRow();
      if (row == -1)
      {
         _parent.getDuplicateAction().setEnabled(false);
         _browseButton.setEnabled(false);
      }
      else
      {
    	  _browseButton.setEnabled(true);
      }
      // Runs even with no selection; the duplicate action is enabled only when the row holds a
      // FileDataLocation.
      DataLocation dl = _assignmentTable.getDataLocationForRow(row);
      _parent.getDuplicateAction().setEnabled(dl instanceof FileDataLocation);
      if (_dlBrowser != null)
      {
    	  updateBrowser();
      }
   }
   
   
   /**
    * Resets the dynamic linkage state for the currently selected modeltoLink.
    */
   protected void checkDynamicLinkagePlugin()
   {
      // With no model alternative selected, the dynamic linkage action is also disabled; in both
      // cases the status line is blanked with the default text color and the dynamic linkage flag
      // is cleared.
      ModelAlternative malt = getSelectedModelToLinkAlternative();
      if (malt == null)
      {
         _parent.getDynamicLinkageAction().setEnabled(false);
         _parent.getStatusLine().setText("");
         _tableModel.setHasDynamicLinkages(false);
         _parent.getStatusLine().setForeground(UIManager.getColor("TextField.foreground"));
         return;
      }
      RtsPluginManager.getPlugin(malt.getProgram());
      _tableModel.setHasDynamicLinkages(false);
      _parent.getStatusLine().setText("");
      _parent.getStatusLine().setForeground(UIManager.getColor("TextField.foreground"));
      // Repaints so that rows drawn with the old dynamic-linkage state are redrawn.
      _assignmentTable.repaint();
   }

   
   // Default button only gets enabled if models precede the selected model to link.
   private void updateDefaultModelToLinkButton()
   {
	   boolean enabled = false;
	   // Refresh is turned off first and re-enabled only once a forecast exists and any model is
	   // selected.
	   _refreshButton.setEnabled(false);
	   try
	   {
		   // If there is no forecasts selected no forecast runs
		   Forecast sim = _parent.getSelectedForecast();
		   if (sim == null) return;
		   int idx = _modelToLinkCombo.getSelectedIndex();
		   _refreshButton.setEnabled(idx >= 0);
		   // The first model (index 0) has nothing before it: refresh stays enabled, but the
		   // default button stays disabled.
		   if (idx <= 0)
		   {
			   return;
		   }
		   
		   Object selectedItem = _modelToLinkCombo.getSelectedItem();
		   if (selectedItem instanceof MatchedProgramOrderItem)
		   {
			   MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
			   List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
			   List<MatchedProgramOrderItem> mpoItems = getMPoiBefore(allMPoi, mpoi);
			   // At index 2 with two earlier, non-missing matched items, the list is non-empty and
			   // the button is enabled.
			   if (!(mpoItems.isEmpty()))
			   {
				   enabled = true;
			   }
		   }
		   
	   }
	   finally
	   {
		   // The finally block applies the button state on every early return too, so a stale
		   // enabled state is never left behind.
		   _defaultModelToLinkBtn.setEnabled(enabled);
	   }
   }

   /**
    * Builds a list of ModelToLink-ProgramOrderItems pairs that represent ForecastRun linking.
    * 
    * @return List<Matched ProgramOrderItem>
    */
   List<MatchedProgramOrderItem> getAllMatchedProgramOrderItem()
   {
	   // Requires a selected run with a program order; the matched list is rebuilt on every call,
	   // not cached.
	   ForecastRun run = getSelectedForecastRun();
      return getAsMatchedList(
    	      run.getProgramOrder().getProgramOrderItemList(),run.getModelAlternatives());
   }

   /**
    * Builds a list of MatchedProgramOrderItems that represent modeltolinktos that precede 
    * the input modeltolinkto.
    * 
    * @param mpois List of MatchedProgramOrderItems modeltolinktos
    * @param mpoi MatchedProgramOrderItem input modeltolinkto
    * 
    * @return List<MatchedProgramOrderItem>
    */
   @SuppressWarnings("unchecked")
   List<MatchedProgramOrderItem> getMPoiBefore(List<MatchedProgramOrderItem> mpois, MatchedProgramOrderItem mpoi)
   {
	   // indexOf uses equals; a model not in the list gets an empty, new, modifiable list.
	   int i = mpois.indexOf(mpoi);
       if (i < 0)
       {
    	   return new ArrayList<>(0);
       }
       // subList(0, i) excludes the model itself: for [A, B, C] and C, the result is [A, B] with
       // missing entries removed.
       return (List)MatchedPoiListModel.removeMissing(mpois.subList(0,i));
   }
   
   /**
    * Builds a list of ModelToLink-ProgramOrderItems pairs that represent ForecastRun linking.
    * 
    * @param pois List of ProgramOrderItem
    * @param malts  List of ModelAlternative
    * 
    * @return List<Matched ProgramOrderItem>
    */
   public static List<MatchedProgramOrderItem> getAsMatchedList(
         List<ProgramOrderItem> pois, List<ModelAlternative> malts)
   {
      // Pairs items by position and stops at the shorter list: three program order items and two
      // alternatives give two pairs, and the third item is dropped.
      List<MatchedProgramOrderItem> retval = new ArrayList<>(pois.size());
      for (int i = 0; i < pois.size(); i++)
      {
         ProgramOrderItem poi = pois.get(i);
         if (i < malts.size())
         {
            ModelAlternative malt = malts.get(i);
            retval.add(new MatchedProgramOrderItem(poi,malt));
         }
      }
      return retval;
   }

   private void setSelectedDefault(Object mpoi)
   {
	   // The wait cursor covers the synchronous override of the rows.
	   setCursor(new Cursor(Cursor.WAIT_CURSOR));
	   int[] selectedRows = this._assignmentTable.getSelectedRows();
	   // The flag suppresses the per-row highlighting that each row change would trigger; the
	   // finally block clears it even if an override throws, and a single highlight pass follows.
	   _fillingTable = true;
	   try
	   {
		   if (_assignmentTable.getSelectedRows().length > 0)
		   {
			   // With rows selected, only those rows are overridden; with none, every DSS entry
			   // takes the chosen default.
			   _assignmentTable.overrideSelectedDSSEntries(mpoi, selectedRows);
		   }
		   else
		   {
			   _assignmentTable.overrideAllDSSEntries(mpoi);
		   }
	   }

	   finally 
	   {
		   _fillingTable = false;
	   }
	   highlightDuplicateLinkings();
	   setModified(true);
	   setCursor(Cursor.getDefaultCursor());
   }
   
   /**
    * Prints the assignment table.
    */
   public void printTableAction()
   {
      try
      {
         // A printing failure is written to standard error and reported to the user.
         _assignmentTable.print();
      }
      catch (PrinterException e)
      {
         e.printStackTrace();
         JOptionPane.showMessageDialog(this, e.toString(),
               UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Copies to the OS clipboard.
    */
   public void copyAction()
   {
   }

   /**
    * Cuts to the OS clipboard.
    */
   public void cutAction()
   {
   }

   /**
    * Pastes from the OS clipboard.
    */
   public void pasteAction()
   {
   }

   /**
    * Clears the screen and sets the internal variables to the specified forecast.
    * 
    * @param forecast Forecast
    */
   @SuppressWarnings("unchecked")
   public void fillPanel(Forecast forecast)
   {
	   _currentForecast = forecast;	
	   List<ForecastRun> runs;
	   // Base data shows every ForecastRun in the project; any other forecast shows only its own
	   // runs.
	   if (_parent.isBaseData(forecast))
	   {
		   runs = (List<ForecastRun>) Project.getCurrentProject().getManagerListForType(ForecastRun.class);
	   }
	   else
	   {
		   runs = forecast.getForecastRuns();
	   }
	   
	   RmaListModel newModel = new RmaListModel(true, runs);
	   _forecastRunCombo.setModel(newModel);
	   // A single run is selected later on the event queue, which fires the run combo's item
	   // listener and fills the model combo.
	   if (runs.size() == 1)
	   {
		   EventQueue.invokeLater(() -> {_forecastRunCombo.setSelectedIndex(0);});
	   }
	   
	   // The table model gets no forecast for base data, matching getDataLocations, which then
	   // clears the compute options.
	   if (_currentForecast != _parent.getBaseData())
	   {
		   _tableModel.setCurrentForecast(_currentForecast);
	   }
	   else
	   {
		   _tableModel.setCurrentForecast(null);
	   }
	   updateStatusLine();
	   updateDefaultModelToLinkButton();
	  // A freshly filled panel starts unmodified.
	  setModified(false);
   }

   /**
    * Fills the editor form from the specified ForecastRun.
    * 
    * @param run ForecastRun
    */
   @SuppressWarnings("unchecked")
   public void fillPanel(ForecastRun run)
   {
	   RmaListModel newModel;

	   if (run != null)
	   {
		   ProgramOrder programOrder = run.getProgramOrder();
		   if (programOrder != null)
		   {
			   List<ProgramOrderItem> poItems = programOrder.getProgramOrderItemList();
			   List<ModelAlternative> malts = run.getModelAlternatives();
			   // A run with no program order gets an empty model list, leaving nothing to link.
			   newModel = new MatchedPoiListModel(false, 
					   getAsMatchedList(poItems, malts));
		   }
		   else
		   {
			   List<ProgramOrderItem> poItems = new ArrayList<>(0);
			   List<ModelAlternative> malts = new ArrayList<>(0);
			   newModel = new MatchedPoiListModel(false,
					   getAsMatchedList(poItems, malts));
		   }
		   Font f = _forecastRunCombo.getFont();
		   int style = Font.PLAIN;
		   // Ensemble runs are shown in italics in the run combo; the font is rebuilt so that its
		   // name and size are kept.
		   if (run.isEnsembleRun())
		   {
			   style = Font.ITALIC;
		   }
		   f = new Font(f.getName(), style, f.getSize());
		   _forecastRunCombo.setFont(f);
	   }
	   else
	   {
		   // A null run clears the model list but leaves the run combo's font as it was.
		   newModel = new MatchedPoiListModel(false, new ArrayList<MatchedProgramOrderItem>());
	   }
	   _currentForecastRun = run;
	   _modelToLinkCombo.setModel(newModel);
	   _refreshButton.setEnabled(false);
	   // Old rows are cleared and the table model is pointed at the new run before any model is
	   // picked.
	   _tableModel.deleteCells();
	   _tableModel.setCurrentForecastRun(run);
	   // Deferred so that this sees the combo state after the current selection events have
	   // finished, which also lets the status line reflect it.
	   EventQueue.invokeLater(() -> {
		   if (_forecastRunCombo.getItemCount() == 1)
		   {
			   _forecastRunCombo.setSelectedIndex(0);
		   }
		   updateStatusLine();		   
	   });
	   updateDefaultModelToLinkButton();
	   setModified(false);
   }

   private void updateStatusLine()
   {

	   // Runs on the event queue after the deferred selections, checking the forecast, then the
	   // run, then the model, and showing the first missing one.
	   EventQueue.invokeLater(() -> {
		   if (_currentForecast == null)
		   {
			   _parent.getStatusLine().setText("Please Select a Forecast");
		   }
		   else if (_currentForecastRun == null || _forecastRunCombo.getSelectedIndex() == -1)
		   {
			   _parent.getStatusLine().setText("Please Select a Forecast Run");
		   }
		   else if (_modelToLinkCombo.getSelectedIndex() == -1)
		   {
			   _parent.getStatusLine().setText("Please Select a Model To Link");
		   }
		   else
		   {
			   _parent.getStatusLine().setText("");
		   }
	   });
   }
   
   /**
    * Queries the forecast run for the data locations for the selected
    * program order item and updates the assignment table.
    */
   protected Future<List<DataLocation> >fillModelLinkingTableAction(boolean useCachedDataLocations)
   {
	  Object selectedItem = _modelToLinkCombo.getSelectedItem();
	  // Only a MatchedProgramOrderItem can be filled; anything else returns null and leaves the
	  // table untouched.
	  if (selectedItem instanceof MatchedProgramOrderItem)
	  {
		  MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
		  return fillModelLinkingTableAction(mpoi, useCachedDataLocations);
	  }
	  return null;
   }

   
   /**
    * Queries the forecast run for the data locations for the selected
    * program order item and updates the assignment table.
    */
   protected Future<List<DataLocation>> fillModelLinkingTableAction(final MatchedProgramOrderItem mpoi, final boolean useCachedDataLocations)
   {
	   // Any active edit is handled before the rows are deleted; a missing alternative or program
	   // order item then leaves the table empty, with _fillingTable still false.
	   _assignmentTable.commitEdit(true);
	   _tableModel.deleteCells();
	   if (mpoi.mAlt == null) return null;
	   if (mpoi.poi == null) return null;
	   _fillingTable = true;
	   
	   // Data locations are loaded on a worker thread while the input options are built on the
	   // calling thread.
	   SwingWorker<List<DataLocation>, Void> worker = new SwingWorker<List<DataLocation>, Void>() 
	   {
		   @Override
		   protected List<DataLocation> doInBackground() throws Exception {
			   List<DataLocation> dataLocations = getDataLocations(mpoi,useCachedDataLocations);
			   return dataLocations;
		   }
	   };
	   worker.execute();

	   List<Object> inputFromModelOptions = getInputFromModelOptions(mpoi);
	   final RmaListModel inputFromModelModel = new RmaListModel(false, inputFromModelOptions);


	   try
	   {
		   // Blocks until the worker finishes, so the table data are set before this method
		   // returns.
		   List<DataLocation> locations = worker.get();
		   setOutOfDateMsg(mpoi.mAlt, locations);
		   if (locations != null)
		   {
			   _tableModel.setData(locations);
		   }
		   // Renderers, the row combos and the column editor are set up in a later event-queue
		   // task, and only then is _fillingTable cleared and highlighting run.
		   EventQueue.invokeLater(() -> {
			   setRenderers();
			   updateLocationParameterComboLists(locations, inputFromModelModel);
			   int modelCol = _assignmentTable.convertColumnIndexToView(2);
			   // A fresh combo editor is installed for column 2, and its model is replaced with
			   // this model's input options.
			   _tableModelAltCombo = _assignmentTable.setComboBoxEditor(modelCol,new Object[0]);
			   _tableModelAltCombo.setModel(inputFromModelModel);
			   _fillingTable = false;
			   highlightDuplicateLinkings();
		   });
	   }
	   catch (InterruptedException e)
	   {
		   e.printStackTrace();
		   _fillingTable = false;
		   Thread.currentThread().interrupt();
	   }
	   catch (ExecutionException e) 
	   {
		   e.printStackTrace();
		   _fillingTable = false;
	   }	   
	   
	   // The returned worker has already been waited on, so callers see a completed future unless
	   // the wait was interrupted.
	   return worker;
   }

   /**
    * @param locations
    */
   private void setOutOfDateMsg(ModelAlternative mAlt, List<DataLocation> locations)
   {
	   if (locations == null)
	   {
		   _msgLabel.setText("");
		   _msgLabel.setToolTipText(null);
		   return;
	   }
	   
	   // A null list or no out-of-date locations clears both the text and the tooltip.
	   List<DataLocation> outOfDateList = locations.stream().filter(dl -> dl.isOutOfDate()).collect(Collectors.toList());
	   if (outOfDateList == null || outOfDateList.isEmpty())
	   {
		   _msgLabel.setText("");
		   _msgLabel.setToolTipText(null);
		   return;
	   }
	   
	   // The tooltip starts with the localized prefix, adds one name-parameter line per
	   // out-of-date location, and ends with a closing html tag; two stale locations give two
	   // lines, and the count 2 goes into the label text.
	   StringBuilder builder = new StringBuilder();
	   int size = outOfDateList.size();
	   String msg = RtsI18n.getI18n("ModelLinkingEditor.ToolTip.OutOfDate").getText();
	   builder.append(msg);
	   for (int i=0; i<size; ++i)
	   {
		   DataLocation dl = outOfDateList.get(i);
		   builder.append(dl.getName() + "-" + dl.getParameter());
		   builder.append("<br>");
	   }
	   builder.append("</html>");
	   _msgLabel.setToolTipText(builder.toString());
	   msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.AltOutOfDate").format(new Object[]{mAlt, Integer.valueOf(size)});
	   _msgLabel.setText(msg);
   }
   
   /**
    * Wraps the tree cell renderer in an IconTableCellRenderer.
    */
   private void setRenderers() {
	   TreeCellRenderer rend = _assignmentTable.getTreeCellRenderer();
	   // Only JXTree's delegating renderer is wrapped: its inner renderer is placed inside an
	   // IconTableCellRenderer, which becomes the new delegate.
	   if (rend instanceof JXTree.DelegatingRenderer)
	   {
		   JXTree.DelegatingRenderer delRend = (JXTree.DelegatingRenderer)rend;
		   rend = delRend.getDelegateRenderer();
		   IconTableCellRenderer diffrenderer = new IconTableCellRenderer(_assignmentTable, rend);
		   delRend.setDelegateRenderer(diffrenderer);
		   _assignmentTable.setShowGrid(true, true);
	   }
   }
   
   /**
    * updateLocationParameterComboLists
    */
   @SuppressWarnings("unchecked")
   protected void updateLocationParameterComboLists(List<DataLocation> locations, RmaListModel inputFromModelModel)
   {
	   if (locations == null)
	   {
		   return;
	   }
	   DSSPathname pathname = new DSSPathname();
	   // Treats list position as the table row, so location i must sit on row i.
	   for (int row = 0; row < locations.size(); row++)
	   {
		   DataLocation dl = locations.get(row);
		   Object obj = findLinkedToModel(dl,inputFromModelModel,pathname);
		   if (obj instanceof MatchedProgramOrderItem)
		   {
			   MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)obj;
			   // When the linked model's alternative differs from the location's own, the row's
			   // location and parameter combo is filled from the linked alternative; otherwise the
			   // row gets its default combo.
			   if (!(mpoi.mAlt.equals(dl.getModelAlternative())))
			   {
				   // fill the row's location/parameter combo from the linked model
				   _assignmentTable.updateLocationParameterComboList(mpoi.mAlt, row);
				   // During a fill no node events are fired, since the caller's flag is still set;
				   // outside a fill the node is refreshed so the new combo shows.
				   if (!_fillingTable)
				   {
					   TreePath path = _assignmentTable.getPathForRow(row);
					   if (path != null)
					   {
						   TreeTableNode node = (TreeTableNode)path.getLastPathComponent();
						   _tableModel.fireNodeChanged(node);
					   }
				   }
			   }
			   else
			   {
				   _assignmentTable.setLocationParameterRowComboBox(row);
			   }
		   }
	   }
   }

   /**
    * Finds the model from which a data location is coming from.
    * @param dl DataLocation
    * @param inputFromModelModel	ListModel of available models.
    * @param pathname An unused Pathname object. Default will be instantiated.
    *
    * @return Model object
    */
   static Object findLinkedToModel(DataLocation dl, RmaListModel<?> inputFromModelModel, DSSPathname pathname)
   {
      // The pathname can be passed in for reuse across many rows; null makes a new one.
      if (pathname == null)
      {
    	  pathname = new DSSPathname();
      }
      if (inputFromModelModel == null)
      {
    	  return null;
      }
      int dnLoc = dl.getPrevModelIndex();
      String modelToLinkTo = dl.getModelToLinkTo();
      // A positive previous-model index counts from one: index 2 selects list entry 1, and index 0
      // becomes -1 and is rejected.
      if (dnLoc > -1)
      {
         dnLoc--;
         if ((dnLoc < inputFromModelModel.size()) && 
        	(dnLoc >= 0))
         {
            Object obj = inputFromModelModel.get(dnLoc);
            if (obj != null)
            {
	            if (modelToLinkTo != null
	                  && !modelToLinkTo.isEmpty())
	            {
	               // With a name, an entry whose text contains it wins; failing that, an exact
	               // case-insensitive match anywhere in the list is tried, and if none is found
	               // the result is null.
	               if (obj.toString().contains(modelToLinkTo))
	               {
	                  return obj;
	               }
	               Object match = findModelToLinkTo(modelToLinkTo,inputFromModelModel);
	               if (match != null)
	               {
	                  obj = match;
	                  return obj;
	               }
	            }
	            else if (obj instanceof MatchedProgramOrderItem)
	            {
	            	MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)obj;
		            return mpoi;
	            }
            }
         }
      }
      else
      {
         if (modelToLinkTo == null || modelToLinkTo.isEmpty())
         {
        	 
         }
         else
         {
       		 // Without a usable index, an exact case-insensitive name match comes first, and the
       		 // linked location's DSS F part is consulted only when that fails.
       		 Object obj = findModelToLinkTo(modelToLinkTo, inputFromModelModel);
       		 if (obj != null)
       		 {
       			 return obj;
       		 }
             DataLocation dndl = dl.getLinkedToLocation();
             if (dndl != null)
             {
                pathname.setPathname(dndl.getDssPath());
                String fpart = pathname.getFPart();
                if (fpart != null && !fpart.isEmpty())
                {
                   // The position is half the F part's length minus one: a six-character F part
                   // selects entry 2, and a one-character F part gives -1, which is rejected.
                   int pos = fpart.length() / 2;
                   pos--;
                   if ((pos >= 0) && (pos < inputFromModelModel.size()))
                   {
                      obj = inputFromModelModel.get(pos);
                      return obj;
                   }
                }
             }
         }
      }
      return null;
   }
   
   /**
    * @param modelToLinkTo
    * @param inputFromModelModel
    * @return An object that pertains to modelToLinkTo.
    */
   private static Object findModelToLinkTo(String modelToLinkTo, 
		   RmaListModel<?> inputFromModelModel)
   {
	   // Returns the first entry whose text equals the name, ignoring case; null entries are
	   // skipped.
	   for (int i = 0; i < inputFromModelModel.size(); i++)
	   {
	   	  Object obj2 = inputFromModelModel.get(i);
	   	  if (obj2 != null 
	   	        && modelToLinkTo.equalsIgnoreCase(obj2.toString()))
	   	  {
	   	     return obj2;
	   	  }
	   }
	   return null;
   }
   
   /**
    * @param mpoi Model To Link currently selected.
    * 
    * @return List of the models to link from plus the extract and blank options
    */
   protected List<Object> getInputFromModelOptions(MatchedProgramOrderItem mpoi)
   {
      // The order matters, because findLinkedToModel indexes this list by position: first the
      // earlier models, then the extract option, then a blank entry, so it always has at least two
      // entries.
      List<Object> options = new ArrayList<>();
      Forecast forecast = getSelectedForecast();
      List<MatchedProgramOrderItem> mpois = getAllMatchedProgramOrderItem();
      List<MatchedProgramOrderItem> mpoisBefore = getMPoiBefore(mpois, mpoi);
      if (mpoisBefore != null && !mpoisBefore.isEmpty())
      {
    	  options.addAll(mpoisBefore);
      }
      options.add(ModelLinkingEditor.EXTRACT_LIST_OPTION);
      options.add(ModelLinkingEditor.CUSTOM_OPTION);
      options.add(" ");
      return options;
   }
   
   /**
    * @return Forecast
    */
   private Forecast getSelectedForecast() 
   {
	   return _currentForecast;
   }
   
   /**
    * Check to see if the currently selected modeltoLink has a IndeterminateFileLocationsPlugin.
    */
   protected void checkIndeterminateFileLocationsPlugin()
   {
      // make sure the duplicate button is correct for the selected model
      ModelAlternative malt = getSelectedModelToLinkAlternative();
      // With no alternative the duplicate menu is hidden; otherwise it is shown only when the
      // plugin supports indeterminate file locations.
      if (malt == null) 
      {
    	  _parent.getDuplicateMenu().setVisible(false);
    	  return;
      }
      SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(malt.getProgram());
      if (plugin instanceof IndeterminateFileLocationsPlugin)
      {
         _parent.getDuplicateMenu().setVisible(true);
         // For plugins of this kind, duplication starts disabled and is enabled later by
         // tableRowSelectedAction when a FileDataLocation row is selected.
         _parent.getDuplicateAction().setEnabled(false); // requires selection
      }
      else
      {
    	  _parent.getDuplicateMenu().setVisible(false);
      }
   }

   /**
    * @return ProgramOrderItem
    */
   protected ProgramOrderItem getSelectedModelToLink()
   {
	   // Returns null when the combo's selection is not a matched item.
	   ProgramOrderItem retval = null;
	   Object selectedItem = _modelToLinkCombo.getSelectedItem();
	   if (selectedItem instanceof MatchedProgramOrderItem)
	   {
		   MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
		   retval = mpoi.poi;
	   }
      return retval;
   }
   
   /**
    * @return ModelAlternative
    */
   protected ModelAlternative getSelectedModelToLinkAlternative()
   {
	   // Returns null when the combo's selection is not a matched item, which
	   // checkDynamicLinkagePlugin and checkIndeterminateFileLocationsPlugin treat as nothing
	   // selected.
	   ModelAlternative retval = null;
	   Object selectedItem = _modelToLinkCombo.getSelectedItem();
	   if (selectedItem instanceof MatchedProgramOrderItem)
	   {
		   MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
		   retval = mpoi.mAlt;
	   }
      return retval;
   }
   
   /**
    * Queries the specified program order item for data locations.
    *
    * @param mpoi MatchedProgramOrderItem
    * @param useCachedDataLocations boolean false the data locations should not be retrieved 
    * 	     from the hash map if they are in the model locations. else true.
    * 
    * @return List of DataLocation
    */
   @SuppressWarnings("unchecked")
   protected List<DataLocation> getDataLocations(MatchedProgramOrderItem mpoi,
		   boolean useCachedDataLocations)
	{
		   List<DataLocation> locations = null;
		   // The cache is keyed by the matched item in the parent's model map, and refresh
		   // bypasses it.
		   if (useCachedDataLocations)
		   {
			   locations = _parent.getModelMap().get(mpoi);
		   }
		   if (locations == null)
		   {
			   // The plugin is looked up by the program order item's name; without a plugin the
			   // result is null and nothing is cached.
			   RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(mpoi.poi.getName());
			   if (plugin == null)
				   return null;
			   Forecast forecast = getSelectedForecast();
			   String poName = getSelectedForecastRun().getProgramOrder().getName();
			   // For a real forecast, the alternative receives compute options built from the
			   // forecast's name, directory, DSS file and time window, plus the run's F part for
			   // this alternative; base data clears them.
			   if (forecast != _parent.getBaseData())
			   {
				   ComputeOptions co = new ComputeOptions();
				   co.setSimulationName(forecast.getName());
				   co.setRunDirectory(forecast.getForecastDirectory());
				   co.setDssFilename(forecast.getForecastDSSFilename());
				   co.setRunTimeWindow(forecast.getRunTimeWindow());
				   co.setFpart(getSelectedForecastRun().getFPart(mpoi.mAlt));
				   mpoi.mAlt.setComputeOptions(co);
			   }
			   else
			   {
				   mpoi.mAlt.setComputeOptions(null);
			   }
			   // The variant name is set to the run's program order name before the plugin is
			   // queried.
			   mpoi.mAlt.setVariantName(poName);
			   locations = plugin.getDataLocations(mpoi.mAlt, DataLocation.INPUT_LOCATIONS);
			   if (locations != null)
			   {
				   // Any non-null result is cached, including an empty list, so later cached fills
				   // reuse it without asking the plugin again.
				   _parent.getModelMap().put(mpoi, locations);
			   }
			   if (locations == null || locations.isEmpty())
			   {
				   System.out.println("getDataLocations:no DataLocations found for " + mpoi);
			   }
		   }
	   
	   return locations;
   }

   // ************************************************************
   // Public methods - can be used by anyone for any reason
   // ************************************************************

   /**
    * Initializes the table model to the specified project.
    *
    * @param proj Project
    */
   public void fillPanel(Project proj)
   {
      // Empties the table and the model combo; the run combo is not changed.
      _tableModel.deleteCells();
      _modelToLinkCombo.removeAllItems();
   }
   
   public void clearOutputDataLocations()
   {
       _tableModel.clearOutputDataLocations();
   }
   
   /**
    * Selects the specified row.
    *
    * @param row The row to select.
    */
   public void setSelectedRow(int row)
   {
      // Selects the row only if it exists, then scrolls its first cell into view.
      if (_assignmentTable.getRowCount() - 1 >= row)
      {
         _assignmentTable.setRowSelectionInterval(row, row);
         _assignmentTable.scrollRectToVisible(_assignmentTable.getCellRect(row,0,true));
      }
   }
   
   /**
    * Returns the selected row index.
    *
    * @return int The selected row.
    */
   public int getSelectedRow()
   {
      int row = _assignmentTable.getSelectedRow();
      return row;
   }

   public List<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl, boolean compareParameters)
   {
      return _tableModel.getDataLocations(malt, dl, compareParameters);
   }

   /**
    *
    * @param mpoi MatchedProgramOrderItem the replacement model.
    * @param dl DataLocation the data location to replace.
    */
   public void setDataLocationForSelection(MatchedProgramOrderItem mpoi, DataLocation dl)
   {
	   // Does nothing without a location or a selected row; otherwise it sets the row's source
	   // model (column 2) and location (column 3) and marks the panel modified.
	   if (dl == null) return;
	   int row = _assignmentTable.getSelectedRow();
	   if (row <= -1) return;
	   
	   _assignmentTable.commitEdit(true);
	   _assignmentTable.setValueAt(mpoi, row, 2);
	   _assignmentTable.setValueAt(dl, row, 3);
	   setModified(true);
   }
   
   public ModelLinkingEditor getModelLinkingEditor()
   {
	   return _parent;
   }
   /**
    * @param msg
    */
   public void postErrorMsg(String msg)
   {
	   // A null message is ignored, so any previous error stays visible.
	   if (msg == null) return;
	   _msgLineLbl.setText(msg);
	   _msgLineLbl.setVisible(true);
   }

   public void clearError()
   {
	   _msgLineLbl.setText("");
	   _msgLineLbl.setVisible(false);
   }

   public void updateOutofDateMsg()
   {
	   // Recomputes only while a message is shown; the recount can clear it once no location in
	   // the table model is out of date.
	   if (_msgLabel.getText().isEmpty())
	   {
		   return;
	   }
	   List<DataLocation> locations = this._tableModel.getData();
	   ModelAlternative malt = getSelectedModelToLinkAlternative();
	   setOutOfDateMsg(malt, locations);
   }

   static boolean isFillingTable(ModelLinkingPanel panel)
   {
      return panel._fillingTable;
   }

   static ModelLinkingTreeTable getAssignmentTable(ModelLinkingPanel panel)
   {
      return panel._assignmentTable;
   }

   static void refreshTableOf(ModelLinkingPanel panel)
   {
      panel._assignmentTable.repaint();
   }

   /**
    * The model alternatives of the current forecast run, in program order.
    */
   public List getDataseriesKeys()
   {
      return _currentForecastRun == null ? new ArrayList() : new ArrayList(_currentForecastRun.getModelAlternatives());
   }

   /**
    * The models of the run ahead of the given one in program order, which it can take its data
    * from (a program order item the run has no alternative for is none of them).
    */
   public List getLinkChoices(List keys, MatchedProgramOrderItem mpoi)
   {
      if (_currentForecastRun == null)
      {
         return new ArrayList();
      }
      return getMPoiBefore(getAsMatchedList(_currentForecastRun.getProgramOrder().getProgramOrderItemList(), keys), mpoi);
   }
}
