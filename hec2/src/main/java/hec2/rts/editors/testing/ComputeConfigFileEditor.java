/*
 * Builds and edits an XML test configuration that lists, for one project, forecasts, their
 * forecast runs, and the DSS pathnames with compare tolerances to check in each run. The
 * configuration is held as a JTree with four node kinds: project root, simulation, forecast run
 * and DSS path. loadFile builds that tree from a file, the edit actions add and remove nodes
 * through the shared tree model, and saveFileAction(String) writes the tree back in the same
 * element layout. Tree selection chooses the card shown on the right and which edit actions are
 * enabled. A modified flag, shown as an asterisk in the title, makes New, Open and Close offer to
 * save first.
 */
package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.client.ObjectChooser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.util.XMLUtilities;

import client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAFilenameFilter;

/**
 * One configuration tree is edited at a time. Loading a file or starting a new one replaces both
 * _root and _treeModel, and every other method reaches the tree only through those two fields and
 * _configTree.
 */
public class ComputeConfigFileEditor
   extends RmaJFrame
{

   //------------------------------------------------------------------------
   // Contructor(s)
   //

   public ComputeConfigFileEditor()
   {
      // The order matters: buildControls creates _configTree, which createActions needs for its
      // selection listener; buildMenus wraps the actions that createActions made; and
      // setActionsEnabled needs those actions to exist.
      buildControls();
      createActions();
      buildMenus();
      pack();
      // pack lays out the frame first, and setSize then replaces the packed size with a fixed 800
      // by 600 window.
      setSize(800, 600);
      setLocationRelativeTo(Browser.getBrowserFrame());
      setActionsEnabled(true);
   }

   //------------------------------------------------------------------------
   // Protected Method(s)
   //

   /**
    *  Builds the controls of this editor.
    */
   protected void  buildControls()
   {
      // The current project and the browser frame must both be available here, because the
      // project's node in the browser's project tree supplies the icon for the root node.
      Project              project = Project.getCurrentProject();

      _projectIcon = (Browser.getBrowserFrame().getProjectTree().getProjectNode(project)).getIcon();
      _simulationIcon = RmaImage.getImageIcon("Images/comp16x16.gif");
      _dssIcon = RmaImage.getImageIcon("Images/HecDssVue.png");

      // Closing from the window frame does nothing by itself; ConfigEditorWindowListener routes it
      // to closeEditorAction, so unsaved changes are offered for saving first.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // The base title is kept so that setModified can add or drop the asterisk without piling one
      // on top of another.
      _title = RtsI18n.getI18n("ComputeConfigFileEditor.Title").getText();
      setTitle(_title);
      getContentPane().setLayout(new GridBagLayout());
      _topPanel = new JPanel(new GridBagLayout());

      GridBagConstraints    close = new GridBagConstraints();

      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = GridBagConstraints.REMAINDER;
      close.weightx = 1;
      close.weighty = 0;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.HORIZONTAL;
      close.insets = RmaInsets.INSETS5505;
      // The top row has weighty 0, so it keeps its own height and the split pane below takes all
      // extra vertical space.
      getContentPane().add(_topPanel, close);
      JLabel lab = RtsI18n.getI18n("ComputeConfigFileEditor.Label.File").createJLabel();
      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = 1;
      close.weightx = 0;
      close.weighty = 0;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.NONE;
      close.insets = RmaInsets.INSETS5505;
      _topPanel.add(lab, close);
      // This field holds the path that plain Save writes to; Open, New and Save As all set it.
      _fileFld = new RmaFileChooserField();
      lab.setLabelFor(_fileFld);
      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = GridBagConstraints.REMAINDER;
      close.weightx = 1;
      close.weighty = 0;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.HORIZONTAL;
      close.insets = RmaInsets.INSETS5505;
      _topPanel.add(_fileFld, close);
      _leftPanel = new JPanel(new GridBagLayout());
      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = 1;
      close.weightx = 1;
      close.weighty = 1;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.BOTH;
      close.insets = RmaInsets.INSETS5505;
      _configTree = new JTree();
      // Single selection matters because every action reads only getSelectionPath, which is one
      // path.
      _configTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      _configTree.setCellRenderer(new IconTreeCellRenderer());
      // The starting root has an empty name and path, and it is replaced by loadFile or
      // newFileAction.
      _root = new ProjectTreeNode("", "");
      _treeModel = new DefaultTreeModel(_root);
      _configTree.setModel(_treeModel);
      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = GridBagConstraints.REMAINDER;
      close.weightx = 1;
      close.weighty = 1;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.BOTH;
      close.insets = RmaInsets.INSETS5505;
      _leftPanel.add(new JScrollPane(_configTree), close);
      // The right side is a CardLayout; treeSelectionChangedAction picks the card by one of the
      // panel name constants registered below.
      _rightPanel = new JPanel(new CardLayout());
      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = GridBagConstraints.REMAINDER;
      close.weightx = 1;
      close.weighty = 1;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.BOTH;
      close.insets = RmaInsets.INSETS5505;

      JSplitPane        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _leftPanel, _rightPanel);
      // The tree starts empty, so its preferred width would leave it a sliver.
      split.setDividerLocation(250);

      close = new GridBagConstraints();
      close.gridx = GridBagConstraints.RELATIVE;
      close.gridy = GridBagConstraints.RELATIVE;
      close.gridwidth = GridBagConstraints.REMAINDER;
      close.weightx = 1;
      close.weighty = 1;
      close.anchor = GridBagConstraints.NORTHWEST;
      close.fill = GridBagConstraints.BOTH;
      close.insets = RmaInsets.INSETS5505;
      getContentPane().add(split, close);
      _blankPanel = new JPanel();
      // Each card is registered under the constant that treeSelectionChangedAction later passes to
      // CardLayout.show.
      _rightPanel.add(BLANK_PANEL, _blankPanel);
      _dssPanel = new DssPanel();
      _rightPanel.add(DSS_PANEL, _dssPanel);
      _simPanel = new NameDescPanel();
      _rightPanel.add(SIMULATION_PANEL, _simPanel);
      _projectPanel = new NameDescPanel();
      _rightPanel.add(PROJECT_PANEL, _projectPanel);
      _runPanel = new NameDescPanel();
      _rightPanel.add(FORECASTRUN_PANEL, _runPanel);
   }

   /**
    *  Creates a new contentPane for this frame.
    *
    *  @return the content pane of this frame
    */
   protected Container  createContentPane()
   {
      // Builds the frame's content pane as an EnabledJPanel laid out by ContentPaneLayout;
      // setActionsEnabled toggles this pane's enabled state.
      JComponent        contentPane = new EnabledJPanel();

      contentPane.setName(getName() + ".contentPane");
      contentPane.setLayout(new ContentPaneLayout());
      return contentPane;
  }

   /**
    *  Builds the menus for this editor.
    *
    */
   protected void  buildMenus()
   {
      // Set the menu.
      JMenuBar          mBar = new JMenuBar();
      JMenu             fileMenu = RtsI18n.getI18n("ComputeConfigFileEditor.Menu.File").createMenu();

      mBar.add(fileMenu);

      JMenu             editMenu;

      // Each menu item is built from its Action, so its text, its icon and its enabled state
      // follow the Action as it changes.
      _newMenu = new JMenuItem(_newAction);
      fileMenu.add(_newMenu);
      _openMenu = new JMenuItem(_openAction);
      fileMenu.add(_openMenu);
      fileMenu.addSeparator();
      _saveMenu = new JMenuItem(_saveAction);
      fileMenu.add(_saveMenu);
      _saveAsMenu = new JMenuItem(_saveAsAction);
      fileMenu.add(_saveAsMenu);
      fileMenu.addSeparator();
      _closeMenu = new JMenuItem(_closeAction);
      fileMenu.add(_closeMenu);

      editMenu = RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Edit").createMenu();
      mBar.add(editMenu);
      _addSimulationMenu = new JMenuItem(_addSimulationAction);
      editMenu.add(_addSimulationMenu);
      _removeSimulationMenu = new JMenuItem(_removeSimulationAction);
      editMenu.add(_removeSimulationMenu);
      editMenu.addSeparator();
      _addForecastRunMenu = new JMenuItem(_addForecastRunAction);
      editMenu.add(_addForecastRunMenu);
      _removeForecastRunMenu = new JMenuItem(_removeForecastRunAction);
      editMenu.add(_removeForecastRunMenu);
      editMenu.addSeparator();
      _addDssPathMenu = new JMenuItem(_addDssPathAction);
      editMenu.add(_addDssPathMenu);
      _removeDssPathMenu = new JMenuItem(_removeDssPathAction);
      editMenu.add(_removeDssPathMenu);
      setJMenuBar(mBar);
   }

   /**
    * Wires the tree selection listener and the window listener, and creates each Action with its
    * text from RtsI18n under a ComputeConfigFileEditor.Menu key.
    */
   private void  createActions()
   {
      _configTree.addTreeSelectionListener(new TreeSelectionHandler());
      _newAction = new NewFileAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.New").configureAction(_newAction);
      _openAction = new OpenFileAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Open").configureAction(_openAction);
      _saveAction = new SaveFileAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Save").configureAction(_saveAction);
      _saveAsAction = new SaveFileAsAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.SaveAs").configureAction(_saveAsAction);
      _closeAction = new CloseEditorAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Close").configureAction(_closeAction);
      _addSimulationAction = new AddSimulationAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddForecast").configureAction(_addSimulationAction);
      _removeSimulationAction = new RemoveSimulationAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveForecast").configureAction(_removeSimulationAction);
      _addForecastRunAction = new AddForecastRunAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddForecastRun").configureAction(_addForecastRunAction);
      _removeForecastRunAction = new RemoveForecastRunAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveForecastRun").configureAction(_removeForecastRunAction);
      _addDssPathAction = new AddDssPathAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddDssPath").configureAction(_addDssPathAction);
      _removeDssPathAction = new RemoveDssPathAction();
      RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveDssPath").configureAction(_removeDssPathAction);
      addWindowListener(new ConfigEditorWindowListener());
   }

   /**
    * Removes the selected forecast-run node and everything under it, after the user confirms.
    */
   protected void  removeForecastRunAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         // With no usable selection, the action states are recomputed from the tree so that this
         // action no longer looks available.
         treeSelectionChangedAction();
         return;
      }
      Object            node = selPath.getLastPathComponent();
      if(!(node instanceof ForecastRunTreeNode))
      {
         treeSelectionChangedAction();
         return;
      }
      String            message = "Ok to remove ForecastRun " + node.toString() + "?";
      if(JOptionPane.showConfirmDialog(this, message,
         "Confirm Removal", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      {
         return;
      }
      // Removing through the model, not the node, sends the removal event so the JTree updates
      // itself.
      _treeModel.removeNodeFromParent((ForecastRunTreeNode)node);
      setModified(true);
   }

   /**
    * Adds to a simulation node a forecast run that it does not yet hold. The selection may be the
    * simulation itself, one of its runs, or a DSS path under a run; the code climbs to the
    * simulation in each case.
    */
   protected void  addForecastRunAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         treeSelectionChangedAction();
         return;
      }
      Object            node = selPath.getLastPathComponent();
      if(node instanceof DssTreeNode)
      {
         // A DSS node's parent is a forecast-run node, so the next check climbs one more level to
         // the simulation.
         node = ((DssTreeNode)node).getParent();
      }
      if(node instanceof ForecastRunTreeNode)
      {
         node = ((ForecastRunTreeNode)node).getParent();
      }
      if(!(node instanceof SimulationTreeNode))
      {
         treeSelectionChangedAction();
         return;
      }
      SimulationTreeNode         forecastNode = (SimulationTreeNode)node;
      // The simulation node's text is the forecast's name, and the Forecast is looked up by that
      // name in the current project.
      Forecast                forecast =
         (Forecast)Project.getCurrentProject().getManager(forecastNode.toString(),
            Forecast.class);

      if(forecast == null)
      {
         System.out.println("addForecastRunAction:can't find Forecast " + forecastNode);
         return;
      }
      List              runNameList = forecast.getForecastRunNames();
      List              existingList = getForecastRunNodes(forecastNode);
      List              nameList = new ArrayList(existingList.size());

      for(int i = 0;i < existingList.size();++i)
      {
         nameList.add(((ForecastRunTreeNode)existingList.get(i)).toString());
      }
      // The chooser offers only runs not already in the tree. For example, if the forecast has
      // runs A, B and C and the node already holds A, the chooser lists B and C.
      runNameList.removeAll(nameList);
      ObjectChooser     chooser = new ObjectChooser(this, true, runNameList , 4);

      chooser.setVisible(true);
      if(chooser.isCanceled())
      {
         return;
      }
      Object            newSel = chooser.getSelectedObject();
      // The chooser was filled with run names, so the chosen object is cast to String and used as
      // the new node's text.
      ForecastRunTreeNode        newNode = new ForecastRunTreeNode((String)newSel);

      // The new run is inserted as the last child, so existing runs keep their order and their
      // indexes.
      _treeModel.insertNodeInto(newNode, forecastNode, forecastNode.getChildCount());
      // Selection is deferred to a later event so the tree has handled the insert before the new
      // node is scrolled to and selected.
      EventQueue.invokeLater(new ForecastNodeSelectRunnable(newNode));
      setModified(true);
   }

   /**
    * Returns the children of the simulation node that are forecast-run nodes, in tree order; the
    * list is empty when there are none.
    */
   private List<ForecastRunTreeNode>  getForecastRunNodes(SimulationTreeNode forecastNode)
   {
      List<ForecastRunTreeNode>              theList = new ArrayList<ForecastRunTreeNode>();
      int               count = forecastNode.getChildCount();
      for(int i = 0;i < count;++i)
      {
         TreeNode       child = forecastNode.getChildAt(i);
         if(!(child instanceof ForecastRunTreeNode))
         {
            continue;
         }
         theList.add((ForecastRunTreeNode)child);
      }
      return theList;
   }

   /**
    * Lets the user pick a configuration file and loads it. Unsaved changes are offered for saving
    * first, and choosing Cancel there stops the open.
    */
   protected void  openFileAction()
   {
      if(isModified())
      {
         if(!confirmSave())
         {
            return;
         }
      }
      JFileChooser      fc = createFileChooser(
         RtsI18n.getI18n("ComputeConfigFileEditor.Title.Open").getText());

      if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      {
         return;
      }
      File              file = fc.getSelectedFile();

      if(file == null)
      {
         return;
      }
      // The chooser may return a relative file, so the absolute path is passed to loadFile.
      loadFile(file.getAbsolutePath());
   }

   /**
    * Rebuilds the tree from a configuration file whose root is RtsComputeTesting, with
    * Studies/Study/Forecasts/Forecast/ForecastRuns/ForecastRun/DSSPathnames/Pathname below it. If
    * the root name is wrong or Studies is missing, it prints a message and leaves both the tree
    * and the file field as they were.
    */
   private void  loadFile(String path)
   {
      if(path == null)
      {
         return;
      }
      RmaFile           file = FileManagerImpl.getFileManager().getFile(path);
      Document          doc = XMLUtilities.loadDocument(file);
      Element           root = doc.getRootElement();
      // The root element's name must be exactly RtsComputeTesting; the comparison is
      // case-sensitive.
      if(!"RtsComputeTesting".equals(root.getName()))
      {
         System.out.println("loadFile:invalid file. expecting root of 'RtsComputeTesting' got "
            + root.getName());
         return;
      }

      Element           studies = root.getChild("Studies");
      if(studies == null)
      {
         System.out.println("loadFile:no Studies found in file " + file.getAbsolutePath());
         return;
      }
      // The file field changes only once the file has passed both checks, so a rejected file does
      // not take over the Save target.
      _fileFld.setText(file.getAbsolutePath());
      List              studyList = studies.getChildren();
      // only the first study is loaded
      for(int i = 0;i < studyList.size() && i <= 0;++i)
      {
         Element        ele = (Element)studyList.get(i);

         String         path2 = ele.getAttributeValue("path");
         String         name = ele.getAttributeValue("name");
         // The study's name and path attributes become the new root, which replaces the current
         // one; saveFileAction writes them back from the same fields.
         _root = new ProjectTreeNode(name, path2);
         Element        forecasts = ele.getChild("Forecasts");
         if(forecasts == null)
         {
            // A study without Forecasts leaves a bare root, and the loop stops here, but the model
            // below is still rebuilt on that root.
            break;
         }
         List           list2 = forecasts.getChildren();
         int            fLength = list2.size();
         for(int j = 0;j < fLength;++j)
         {
            Element     ele2 = (Element)list2.get(j);
            String      fName = ele2.getAttributeValue("name");
            // Each Forecast element's name attribute becomes a simulation node under the root, in
            // file order.
            SimulationTreeNode          fNode = new SimulationTreeNode(fName);

            _root.add(fNode);
            Element     forecastRuns = ele2.getChild("ForecastRuns");
            if(forecastRuns == null)
            {
               // A forecast with no ForecastRuns element stays in the tree as a node with no
               // children.
               continue;
            }
            List           list3 = forecastRuns.getChildren();
            int            frLen = list3.size();
            for(int k = 0;k < frLen;++k)
            {
               Element     ele3 = (Element)list3.get(k);
               String      frName = ele3.getAttributeValue("name");
               ForecastRunTreeNode         frNode = new ForecastRunTreeNode(frName);

               (fNode).add(frNode);
               Element     pathnames = ele3.getChild("DSSPathnames");
               if(pathnames == null)
               {
                  continue;
               }
               List           pathList = pathnames.getChildren();
               int            pathCount = pathList.size();
               for(int p = 0;p < pathCount;++p)
               {
                  Element     ele4 = (Element)pathList.get(p);
                  // The pathname is the element's text content, not an attribute.
                  String      pName = ele4.getText();
                  DssTreeNode         pNode = new DssTreeNode(pName);

                  // A Pathname with no tolerance attribute gets a tolerance of 0.0.
                  pNode.setTolerance(XMLUtilities.getAttributeValueAsDouble(ele4, "tolerance", 0.0));
                  (frNode).add(pNode);
               }
            }
         }
      }
      // The model is built anew on the new root. Selecting row 0, the root, fires the selection
      // handler, which shows the project panel.
      _treeModel = new RmaTreeModel(_root);
      _configTree.setModel(_treeModel);
      _configTree.setSelectionRow(0);
      expandAll();
   }

   /**
    * Expands every node of the tree, running at once on the event thread and otherwise queuing the
    * expansion onto it, since Swing components must be changed on that thread.
    */
   public void  expandAll()
   {
      Runnable       expander = new TreeExpandAllRunnable();

      if(EventQueue.isDispatchThread())
      {
         expander.run();
      }
      else
      {
         SwingUtilities.invokeLater(expander);
      }
   }

   /**
    * Recomputes which edit actions are enabled and which card is shown from the single selected
    * node. Before the card changes, edits in the DSS panel are written back to the node the panel
    * was showing.
    */
   protected void  treeSelectionChangedAction()
   {
      // Four actions are cleared first; the branch that matches the node's type then turns back on
      // the ones that apply to it.
      _addDssPathAction.setEnabled(false);
      _removeDssPathAction.setEnabled(false);
      _addSimulationAction.setEnabled(false);
      _removeSimulationAction.setEnabled(false);

      TreePath          selPath = _configTree.getSelectionPath();
      TreeNode          node = null;

      // If previous panel was dssPanel then save changes to node.
      if(_selectedPanel instanceof DssPanel)
      {
         ((DssPanel)_selectedPanel).savePanel();
      }

      // With nothing selected, the actions stay as cleared above and the card that was showing
      // stays in place.
      if(selPath == null)
      {
         return;
      }
      node = (TreeNode)selPath.getLastPathComponent();
      // The project root allows adding a simulation but nothing else; a simulation also allows
      // removing itself.
      if(node instanceof ProjectTreeNode)
      {
         _addSimulationAction.setEnabled(true);
         ((CardLayout)_rightPanel.getLayout()).show(_rightPanel, PROJECT_PANEL);
         _projectPanel.fillPanel((ProjectTreeNode)node);
         _selectedPanel = _projectPanel;
      }
      else if(node instanceof SimulationTreeNode)
      {
         _addSimulationAction.setEnabled(true);
         _removeSimulationAction.setEnabled(true);
         ((CardLayout)_rightPanel.getLayout()).show(_rightPanel, SIMULATION_PANEL);
         _simPanel.fillPanel(node);
         _selectedPanel = _simPanel;
      }
      else if(node instanceof ForecastRunTreeNode)
      {
         _addForecastRunAction.setEnabled(true);
         _removeForecastRunAction.setEnabled(true);
         _addDssPathAction.setEnabled(true);
         ((CardLayout)_rightPanel.getLayout()).show(_rightPanel, FORECASTRUN_PANEL);
         _runPanel.fillPanel(node);
         _selectedPanel = _runPanel;
      }
      else if(node instanceof DssTreeNode)
      {
         _addDssPathAction.setEnabled(true);
         _removeDssPathAction.setEnabled(true);
         ((CardLayout)_rightPanel.getLayout()).show(_rightPanel, DSS_PANEL);
         _dssPanel.fillPanel((DssTreeNode)node);
         _selectedPanel = _dssPanel;
      }
   }

   /**
    * Hides the editor, first offering to save if it is modified; choosing Cancel keeps it open.
    * The frame is hidden, not disposed.
    */
   protected void  closeEditorAction()
   {
      if(isModified())
      {
         if(!confirmSave())
         {
            return;
         }
      }
      setVisible(false);
   }

   /**
    * Returns true when the caller may go on. Yes saves through saveFileAction and then goes on, No
    * goes on without saving, and Cancel or closing the dialog returns false. When nothing is
    * modified it returns true without asking.
    */
   private boolean  confirmSave()
   {
      if(isModified())
      {
         int         result = JOptionPane.showConfirmDialog(this,
            "Configuration has changed.\nSave Changes?",
            "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);

         if(result == JOptionPane.YES_OPTION)
         {
            saveFileAction();
         }
         else if(result != JOptionPane.NO_OPTION)
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Removes the selected DSS path node after the user confirms; any other selection only
    * refreshes the action states.
    */
   protected void  removeDsspathAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         treeSelectionChangedAction();
         return;
      }
      Object            node = selPath.getLastPathComponent();
      if(!(node instanceof DssTreeNode))
      {
         treeSelectionChangedAction();
         return;
      }
      String            message = "Ok to remove DSS path " + node.toString() + "?";
      if(JOptionPane.showConfirmDialog(this, message,
         "Confirm Removal", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      {
         return;
      }
      _treeModel.removeNodeFromParent((DssTreeNode)node);
      setModified(true);
   }

   /**
    * Appends a new DSS path under a forecast run. When a DSS path is selected, the new node goes
    * under that path's run, at the end of its list.
    */
   protected void  addDssPathAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         treeSelectionChangedAction();
         return;
      }
      Object            node = selPath.getLastPathComponent();
      if(node instanceof DssTreeNode)
      {
         node = ((DssTreeNode)node).getParent();
      }
      if(!(node instanceof ForecastRunTreeNode))
      {
         treeSelectionChangedAction();
         return;
      }
      ForecastRunTreeNode        frNode = (ForecastRunTreeNode)node;
      // The placeholder text undefined is the pathname until the user edits it in the DSS panel;
      // its tolerance starts at the node's default of 0.0.
      DssTreeNode         newNode = new DssTreeNode("undefined");

      _treeModel.insertNodeInto(newNode, frNode, frNode.getChildCount());
      // The deferred selection shows the DSS panel on the new node, ready for the pathname to be
      // typed in.
      EventQueue.invokeLater(new DssNodeSelectRunnable(newNode));
      setModified(true);
   }

   /**
    * Removes the selected simulation after the user confirms, together with all of its forecast
    * runs and DSS paths.
    */
   protected void  removeSimulationAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         treeSelectionChangedAction();
         return;
      }
      Object            node = selPath.getLastPathComponent();
      if(!(node instanceof SimulationTreeNode))
      {
         treeSelectionChangedAction();
         return;
      }
      String            message = "Ok to remove Simulation " + node.toString() + "?";
      if(JOptionPane.showConfirmDialog(this, message,
         "Confirm Removal", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      {
         return;
      }
      _treeModel.removeNodeFromParent((SimulationTreeNode)node);
      setModified(true);
   }

   /**
    * Lets the user pick a forecast from the current project and appends it as a new simulation
    * under the root. The new node always goes under the root, but a tree selection must still
    * exist before the chooser opens.
    */
   protected void  addSimulationAction()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         treeSelectionChangedAction();
         return;
      }
      // The proxy list describes project managers without loading them, and the chosen proxy's
      // name becomes the node's text.
      List              typeList = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
      Iterator          iter = typeList.iterator();

      // keep only proxies of exactly the Forecast class
      while(iter.hasNext())
      {
         ManagerProxy            proxy = (ManagerProxy)iter.next();
         if(!Forecast.class.getName().equals(proxy.getClassName()))
         {
            iter.remove();
         }
      }
      ObjectChooser     chooser = new ObjectChooser(this, true, typeList, 4);

      chooser.setVisible(true);
      if(chooser.isCanceled())
      {
         return;
      }
      ManagerProxy      newSel = (ManagerProxy)chooser.getSelectedObject();
      // Even when the chooser was not cancelled, a null choice adds nothing.
      if(newSel == null)
      {
         return;
      }
      SimulationTreeNode         newNode = new SimulationTreeNode(newSel.getName());
      // No check is made against the simulations already present, so the same forecast can be
      // added more than once.
      _treeModel.insertNodeInto(newNode, _root, _root.getChildCount());
      setModified(true);
   }

   /**
    * Asks for a file name, with .xml added when it is missing, and saves the tree there;
    * cancelling the chooser saves nothing.
    */
   protected void  saveFileAsAction()
   {
      String            file = chooseSaveFile(
         RtsI18n.getI18n("ComputeConfigFileEditor.Title.SaveAs").getText());
      if(file == null)
      {
         return;
      }
      // The chosen file goes into the file field, so a later Save writes there.
      _fileFld.setText(file);
      saveFileAction(file);
   }

   /**
    * Saves to the path in the file field and adds .xml when the path does not end with it in any
    * letter case. For example, tests/run is written to tests/run.xml, while CONFIG.XML is kept as
    * it is.
    */
   protected void  saveFileAction()
   {
      String            file = _fileFld.getPath();
      // With no file chosen yet, Save asks for one as Save As does.
      if(file.trim().isEmpty())
      {
         saveFileAsAction();
         return;
      }
      if(!file.toLowerCase().endsWith(".xml"))
      {
         file += ".xml";
      }
      saveFileAction(file);
   }

   /**
    * Writes the whole tree as one Study to fileName. Pending DSS panel edits are first written
    * back to their node, so the file matches what the panel shows.
    */
   protected void  saveFileAction(String fileName)
   {
      // If previous panel was dssPanel then save changes to node.
      if(_selectedPanel instanceof DssPanel)
      {
         ((DssPanel)_selectedPanel).savePanel();
      }
      // The element layout matches what loadFile reads: the study takes its name and path from the
      // root node, and each simulation, run and pathname becomes a nested element.
      Element           rootElement = new Element("RtsComputeTesting");
      Document          doc = new Document(rootElement);

      Element           studies = new Element("Studies");
      rootElement.addContent(studies);
      Element           study = new Element("Study");
      study.setAttribute("name", _root.toString());
      study.setAttribute("path", _root.getProjectPath());
      studies.addContent(study);
      int               fLength = _root.getChildCount();
      Element           forecasts = new Element("Forecasts");
      study.addContent(forecasts);
      for(int i = 0;i < fLength;++i)
      {
         TreeNode       fNode = _root.getChildAt(i);
         // Only simulation nodes are written at this level; a child of any other type is skipped.
         if(!(fNode instanceof SimulationTreeNode))
         {
            continue;
         }
         Element        forecast = new Element("Forecast");
         forecast.setAttribute("name", fNode.toString());
         forecasts.addContent(forecast);
         int            fCount = fNode.getChildCount();
         Element        forecastRuns = new Element("ForecastRuns");
         // Container elements are always written, so a forecast with no runs still gets an empty
         // ForecastRuns element.
         forecast.addContent(forecastRuns);
         for(int j = 0;j < fCount;++j)
         {
            TreeNode    frNode = fNode.getChildAt(j);
            if(!(frNode instanceof ForecastRunTreeNode))
            {
               continue;
            }
            Element     forecastRun = new Element("ForecastRun");
            forecastRun.setAttribute("name", frNode.toString());
            forecastRuns.addContent(forecastRun);
            int         frCount = frNode.getChildCount();
            Element     dssPathnames = new Element("DSSPathnames");
            forecastRun.addContent(dssPathnames);
            for(int k = 0;k < frCount;++k)
            {
               // The children of a forecast run are cast to DssTreeNode, because the add and load
               // paths only ever put DSS path nodes there.
               DssTreeNode       pNode = (DssTreeNode)frNode.getChildAt(k);
               Element   pathname = new Element("Pathname");
               dssPathnames.addContent(pathname);
               pathname.setText(pNode.toString());
               // The tolerance is written with String.valueOf, so 0.5 becomes "0.5" and the
               // default of 0.0 becomes "0.0"; loadFile reads it back as a double.
               pathname.setAttribute("tolerance", String.valueOf(pNode.getTolerance()));
            }
         }
      }

      // The modified flag, and with it the asterisk in the title, is cleared only when
      // XMLUtilities reports that the save succeeded.
      if(XMLUtilities.saveDocument(doc,
         FileManagerImpl.getFileManager().getFile(fileName)))
      {
         setModified(false);
      }
   }

   /**
    * Starts an empty configuration for the current project, after offering to save any changes and
    * asking for the new file's name. No file is written until the user saves.
    */
   protected void  newFileAction()
   {
      if(isModified())
      {
         if(!confirmSave())
         {
            return;
         }
      }
      String            file = chooseSaveFile(
         RtsI18n.getI18n("ComputeConfigFileEditor.Title.New").getText());
      if(file == null)
      {
         return;
      }
      _fileFld.setText(file);
      setActionsEnabled(true);
      Project           project = Project.getCurrentProject();
      // The new root takes the project's name and the absolute path of its project file, and
      // saveFileAction writes these as the study's attributes.
      _root = new ProjectTreeNode(project.getName(),
         project.getProjectFile().getAbsolutePath());
      _treeModel = new DefaultTreeModel(_root);
      _configTree.setModel(_treeModel);
      // The empty tree is marked modified, so closing or opening another file offers to write it
      // first.
      setModified(true);
   }

   /**
    * Returns the chosen absolute path with .xml added when it does not already end in .xml in any
    * letter case, or null when the user cancels or chooses nothing. For example, /data/cfg becomes
    * /data/cfg.xml.
    */
   private String   chooseSaveFile(String title)
   {
      JFileChooser   fc = createFileChooser(title);
      if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      {
         // A cancelled or empty choice leaves the save and add actions as they are.
         return null;
      }
      File           file = fc.getSelectedFile();
      if(file == null)
      {
         return null;
      }
      String         fileName = file.getAbsolutePath();
      if(!fileName.toLowerCase().endsWith(".xml"))
      {
         fileName += ".xml";
      }
      return fileName;
   }

   /**
    * Reuses the browser frame's file chooser, sets its title, and adds an xml filter that it also
    * makes the current filter.
    */
   private JFileChooser  createFileChooser(String title)
   {
      JFileChooser   fc = Browser.getBrowserFrame().getFileChooser(null);
      fc.setDialogTitle(title);
      RMAFilenameFilter    filter = new RMAFilenameFilter("xml", "Testing Config Files");
      fc.addChoosableFileFilter(filter);
      fc.setFileFilter(filter);
      return fc;
   }
   /**
    * Turns the content pane and the save, save-as, add-simulation and add-DSS-path actions on or
    * off together; the constructor calls it with true.
    */
   private void   setActionsEnabled(boolean enable)
   {
      getContentPane().setEnabled(enable);
      _saveAction.setEnabled(enable);
      _saveAsAction.setEnabled(enable);
      _addSimulationAction.setEnabled(enable);
      _addDssPathAction.setEnabled(enable);
   }

   /**
    * Keeps the frame title in step with the modified flag: _title followed by an asterisk while
    * there are unsaved changes, _title alone otherwise.
    */
   @Override
   public void setModified(boolean modified)
   {
      super.setModified(modified);
      if(modified)
      {
         setTitle(_title + "*");
      }
      else
      {
         setTitle(_title);
      }
   }

   /**
    * Opens the editor on its own. This still needs a browser frame and a current project, since
    * the constructor reads both.
    */
   public static void main(String[]args)
   {
      new ComputeConfigFileEditor().setVisible(true);
   }

   /**
    * Lays out children in pairs. In each pair the first child is a header strip at its preferred
    * height, and the second fills the space left below it.
    */
   private class  ContentPaneLayout
         implements LayoutManager
   {
      ContentPaneLayout()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      /**
       *  Returns the minimum size of the visible items in this container.
       *
       *  @param  parent
       *  @return the minimum layout
       */
      public Dimension  minimumLayoutSize(final Container parent)
      {
         return layoutSize(parent, false);
      }

      /**
       *  Returns the preferred size of the visible items in this container.
       *
       *  @param  parent
       *  @return the prefered layout
       */
      public Dimension  preferredLayoutSize(final Container parent)
      {
         return layoutSize(parent, true);
      }

      /**
       *  Sums the heights and takes the widest width of the children.
       */
      private Dimension  layoutSize(final Container parent, boolean preferred)
      {
         // Reports the widest child and the sum of all heights, plus insets. For example, children
         // of preferred size 300x40 and 500x400 with no insets give 500x440.
         Insets         insets = parent.getInsets();
         Dimension      size = new Dimension(0, 0);

         for (int i = 0; i < parent.getComponentCount(); ++i)
         {
            Component   component = parent.getComponent(i);
            Dimension   dim = preferred ? component.getPreferredSize() : component.getMinimumSize();
            size.width = Math.max(size.width, dim.width);
            size.height += dim.height;
         }
         size.width += insets.left + insets.right;
         size.height += insets.top + insets.bottom;
         return size;
      }

      /**
       *  Removes a component from the layout.
       *
       *  @param  child
       */
      public void  removeLayoutComponent(Component child)
      {}

      /**
       *  Tells the layout manager to layout up children for the specified container.
       *
       *  @param  parent
       */
      public void  layoutContainer(final Container parent)
      {
         Insets         insets = parent.getInsets();
         // Components are handled two at a time. A last component with no partner is not given
         // bounds.
         final int      NUMBER_OF_COMPONENTS =  parent.getComponentCount();
         Rectangle      bounds = null;
         final Dimension      PANEL_SIZE = parent.getSize();
         Component      component = null;

         // Find the height of the components
         for (int i = 0; i + 1 < NUMBER_OF_COMPONENTS; i += 2)
         {
            // Get the component's boundary
            component = parent.getComponent(i + 0);
            bounds = component.getBounds();
            // Every pair starts at the top inset, so a second pair would be placed over the first.
            bounds.setLocation(insets.left, insets.top);
            bounds.height = component.getPreferredSize().height;

            // Set the width of the component
            bounds.width = PANEL_SIZE.width - insets.left - insets.right;

            // Set the boundary of the component
            component.setBounds(bounds);

            // Sets the height of the component
            bounds.x = insets.left;
            bounds.y = bounds.y + bounds.height;
            bounds.width = PANEL_SIZE.width - insets.left - insets.right;
            // The second child takes the remaining height. For example, in an 800x600 panel with
            // no insets and a first child 40 high, the second gets y 40 and height 560.
            bounds.height = PANEL_SIZE.height - bounds.y - insets.bottom;

            // Set the boundary of the component
            component = parent.getComponent(i + 1);
            component.setBounds(bounds);
         }
      }

      /**
       *  Adds a component to the layout.
       *
       *  @param  child
       */
      public void  addLayoutComponent(String name, Component child)
      {}
   }

   /**
    * Expands the whole tree starting from the current _root, depth first.
    */
   private class  TreeExpandAllRunnable
         implements Runnable
   {
      TreeExpandAllRunnable()
      {}
      public void  run()
      {
         expandAll(new TreePath(_root));
      }
      /**
       * Expands this path and then recurses into each child; expanding a leaf path has no effect.
       */
      void  expandAll(TreePath start)
      {
         _configTree.expandPath(start);
        Object          obj = start.getLastPathComponent();
        for (int i = 0;i < _treeModel.getChildCount(obj);++i)
        {
           Object child = _treeModel.getChild(obj, i);
           TreePath p = start.pathByAddingChild( child );
           expandAll(p);
        }
      }
   }

   /**
    * Sends the window's close button through closeEditorAction, so it follows the same
    * save-confirm rule as the Close menu item.
    */
   private class  ConfigEditorWindowListener
         extends WindowAdapter
   {
      public void  windowClosing(WindowEvent e)
      {
         closeEditorAction();
      }
   }

   /**
    * Forwards every selection change to treeSelectionChangedAction, which updates the enabled
    * actions and the shown card.
    */
   private class  TreeSelectionHandler
         implements TreeSelectionListener
   {
      TreeSelectionHandler()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      /**
       *  Updates the editor when the tree selection changes.
       *
       *  @param  e a TreeSelectionEvent.
       */
      public void  valueChanged(TreeSelectionEvent e)
      {
         treeSelectionChangedAction();
      }
   }

   /**
    * The Action classes below hold no state; each one forwards to the editor method of the same
    * purpose and gets its text from RtsI18n in createActions.
    */
   private class  OpenFileAction
         extends    AbstractAction
   {
      OpenFileAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         openFileAction();
      }
   }
   
   private class  NewFileAction
         extends    AbstractAction
   {
      NewFileAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         newFileAction();
      }
   }

   private class  SaveFileAsAction
         extends    AbstractAction
   {
      SaveFileAsAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         saveFileAsAction();
      }
   }

   private class  SaveFileAction
         extends    AbstractAction
   {
      SaveFileAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         saveFileAction();
      }
   }

   private class  CloseEditorAction
         extends    AbstractAction
   {
      CloseEditorAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         closeEditorAction();
      }
   }

   private class  AddSimulationAction
         extends    AbstractAction
   {
      AddSimulationAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         addSimulationAction();
      }
   }

   private class  RemoveSimulationAction
         extends    AbstractAction
   {
      RemoveSimulationAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         removeSimulationAction();
      }
   }

   private class  AddForecastRunAction
         extends    AbstractAction
   {
      AddForecastRunAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         addForecastRunAction();
      }
   }

   private class  RemoveForecastRunAction
         extends    AbstractAction
   {
      RemoveForecastRunAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         removeForecastRunAction();
      }
   }

   /**
    * Scrolls to and selects a newly inserted DSS node, posted by addDssPathAction to run on a
    * later event.
    */
   private class  DssNodeSelectRunnable
         implements Runnable
   {
      private DssTreeNode           _node;
      DssNodeSelectRunnable(DssTreeNode node)
      {
         _node = node;
      }
      public void run()
      {
         // Make the node visible by scrolling to it
         TreeNode[]        nodes = _treeModel.getPathToRoot(_node);
         // getPathToRoot lists the nodes from the root down to this node, which is the order
         // TreePath expects.
         TreePath          path = new TreePath(nodes);
         _configTree.scrollPathToVisible(path);
         // Selecting the node fires TreeSelectionHandler, which switches the right side to the DSS
         // panel for it.
         _configTree.setSelectionPath(path);
      }
   }

   /**
    * Scrolls to and selects a newly inserted forecast-run node, posted by addForecastRunAction;
    * the selection then shows the forecast-run panel.
    */
   private class  ForecastNodeSelectRunnable
         implements Runnable
   {
      private ForecastRunTreeNode           _node;
      ForecastNodeSelectRunnable(ForecastRunTreeNode node)
      {
         _node = node;
      }
      public void run()
      {
         // Make the node visible by scrolling to it
         TreeNode[]        nodes = _treeModel.getPathToRoot(_node);
         TreePath          path = new TreePath(nodes);
         _configTree.scrollPathToVisible(path);
         _configTree.setSelectionPath(path);
      }
   }

   private class  AddDssPathAction
         extends    AbstractAction
   {
      AddDssPathAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         addDssPathAction();
      }
   }

   private class  RemoveDssPathAction
         extends    AbstractAction
   {
      RemoveDssPathAction()
      {}

      //------------------------------------------------------------------------
      // Public Method(s)
      //

      public void actionPerformed(ActionEvent ev)
      {
         removeDsspathAction();
      }
   }

   /**
    * Panel to edit the pathname and tolerance of a DSS path node.
    */
   private class DssPanel
         extends  JPanel
   {
      /**
       * Builds the pathname, tolerance and forecast-file fields; fillPanel loads them from a node
       * and savePanel writes them back.
       */
      DssPanel()
      {
         buildControls();
      }

      //------------------------------------------------------------------------
      // Protected Method(s)
      //

      /**
       *  Creates the GUI for this class.
       */
      protected void buildControls()
      {
         setLayout(new GridBagLayout());
         GridBagConstraints  gbc = new GridBagConstraints();

         // dss file
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.gridwidth = 1;
         gbc.insets = RmaInsets.INSETS5505;
         // Label texts are looked up by this panel's class name followed by a suffix.
         JLabel               label = RtsI18n.
            getI18n(getClass().getName() + ".RootNode").createJLabel();

            add(label, gbc);
         _dssFld = new JTextField();
         label.setLabelFor(_dssFld);

         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.gridwidth = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx = 1;
         gbc.insets = RmaInsets.INSETS5505;
         add(_dssFld, gbc);

         // pathname file
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets = RmaInsets.INSETS5505;
         label = RtsI18n.getI18n(getClass().getName() + ".PathnameNode").createJLabel();
         add(label, gbc);
         _pathFld = new JTextField();
         label.setLabelFor(_pathFld);
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridwidth = 1;
         gbc.weightx = 1;
         gbc.insets = RmaInsets.INSETS5505;
         add(_pathFld, gbc);

         // tolerance
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.insets = RmaInsets.INSETS5505;
         label = RtsI18n.getI18n(getClass().getName() + ".Tolerance").createJLabel();
         add(label, gbc);
         // The field starts with a Double value, so getValue returns a Number, which savePanel
         // reads as a double.
         _toleranceFld = new JFormattedTextField(Double.valueOf(0.0));
         _toleranceFld.setColumns(10);
         label.setLabelFor(_toleranceFld);
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.insets = RmaInsets.INSETS5505;
         add(_toleranceFld, gbc);

         // Filler
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1;
         gbc.weighty = 1;
         // This filler takes all the spare height (weighty 1), so the fields stay together at the
         // top.
         JComponent            comp = new JPanel();
         add(comp, gbc);
      }
      
      /**
       * Writes the pathname and tolerance fields back into the node being shown. The node is
       * marked modified only when either value actually differs, so switching between nodes
       * without edits leaves the modified flag alone.
       */
      public void savePanel()
      {
         // Before the first fillPanel there is no node, so there is nothing to write back.
         if(_dssTreeNode == null)
         {
            return;
         }
         double            tolerance = ((Number)_toleranceFld.getValue()).doubleValue();
         String            path = _pathFld.getText();
         // For example, a node with tolerance 0.0 and a field showing 0.5 is updated and the
         // editor marked modified; with both at 0.0 and the same text, nothing changes.
         if(tolerance != _dssTreeNode.getTolerance() || !path.equals(_dssTreeNode.toString()))
         {
            _dssTreeNode.setTolerance(tolerance);
            _dssTreeNode.setUserObject(path);
            setModified(true);
            // nodeChanged tells the tree that the node's text may have changed, so its label is
            // drawn again.
            _treeModel.nodeChanged(_dssTreeNode);
         }
      }

      /**
       * Shows a DSS node. The edits for the previously shown node are written back first, so they
       * are not lost when the fields are reloaded.
       */
      public void fillPanel(DssTreeNode node)
      {
         savePanel();
         _dssTreeNode = node;
         // The first field shows the record file of the node's forecast, where the run's records
         // are compared; it is empty when the watershed has no such forecast. Only the pathname
         // and tolerance fields are written back by savePanel.
         Manager           forecast = Project.getCurrentProject().getManager(
            node.getParent().getParent().toString(), Forecast.class);
         _dssFld.setText(forecast instanceof Forecast ? ((Forecast)forecast).getForecastDSSFilename() : "");
         // The node's text is its pathname, and its tolerance is wrapped as a Double to match the
         // field's value type.
         _pathFld.setText(_dssTreeNode.toString());
         _toleranceFld.setValue(Double.valueOf(_dssTreeNode.getTolerance()));
      }

      //------------------------------------------------------------------------
      // Attribute(s)
      //

      private JTextField              _dssFld;
      private JTextField              _pathFld;
      private JFormattedTextField      _toleranceFld;
      /**
       * The DSS node the fields are editing; it is null until fillPanel is first called.
       */
      private DssTreeNode _dssTreeNode;
   }

   /**
    * Draws project, simulation and DSS nodes with their own icons; forecast-run nodes keep the
    * default icon that DefaultTreeCellRenderer picks.
    */
   class  IconTreeCellRenderer
         extends DefaultTreeCellRenderer
   {
      public Component getTreeCellRendererComponent(JTree tree, Object obj,
         boolean selected, boolean expanded, boolean isLeaf, int row,
         boolean hasFocus)
      {
         // The default rendering sets the text and colours first; only the icon is replaced here.
         Component         comp = super.getTreeCellRendererComponent(tree, obj, selected, 
            expanded, isLeaf, row, hasFocus);
         if(!(comp instanceof JLabel))
         {
            return comp;
         }
         JLabel            label = (JLabel)comp;
         if(obj instanceof ProjectTreeNode)
         {
            label.setIcon(_projectIcon);
         }
         else if(obj instanceof SimulationTreeNode)
         {
            label.setIcon(_simulationIcon);
         }
         else if(obj instanceof DssTreeNode)
         {
            label.setIcon(_dssIcon);
         }
         return comp;
      }
   }

   /**
    * Root tree node holding the project name and project file path.
    */
   class  ProjectTreeNode
         extends DefaultMutableTreeNode
   {
      /**
       * Absolute path of the project file; saveFileAction writes it as the Study's path attribute.
       */
      private String             _projectPath;

      ProjectTreeNode(String name, String projectPath)
      {
         super(name);
         _projectPath = projectPath;
      }

      public String  getProjectPath()
      {
         return _projectPath;
      }
   }

   /**
    * Tree node for a forecast (simulation).
    */
   class  SimulationTreeNode
         extends DefaultMutableTreeNode
   {
      SimulationTreeNode(String name)
      {
         super(name);
      }
   }

   /**
    * Tree node for a forecast run.
    */
   class  ForecastRunTreeNode
         extends DefaultMutableTreeNode
   {
      ForecastRunTreeNode(String name)
      {
         super(name);
      }
   }

   /**
    * Tree node for a DSS pathname and its compare tolerance.
    */
   class  DssTreeNode
         extends DefaultMutableTreeNode
   {
      /**
       * The compare tolerance written with the pathname; a new node starts at 0.0.
       */
      private double             _tolerance;

      DssTreeNode(String pathname)
      {
         super(pathname);
      }

      public double  getTolerance()
      {
         return _tolerance;
      }

      public void  setTolerance(double tolerance)
      {
         _tolerance = tolerance;
      }
   }

   /**
    * Panel showing the name and description of the selected node.
    */
   private class  NameDescPanel
         extends  JPanel
   {
      /**
       *  Constructor
       */
      NameDescPanel()
      {
         // Shows a node's name and, for simulations and forecast runs, the description of the
         // project manager with that name.
         buildControls();
      }

      //------------------------------------------------------------------------
      // Protected Method(s)
      //

      /**
       *  Creates the GUI for this class.
       */
      protected void buildControls()
      {
         // Set name & description controls
         setLayout(new GridBagLayout());
         GridBagConstraints  gbc = new GridBagConstraints();

         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.gridwidth = 1;
         gbc.insets = RmaInsets.INSETS0505;
         JLabel            label = RtsI18n.getI18n(getClass().getName() + ".Label.Name").
            createJLabel();
         _nodeTypeFld = new JTextField(30);
         label.setLabelFor(_nodeTypeFld);
         add(label, gbc);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1;
         gbc.insets = RmaInsets.INSETS0505;
         add(_nodeTypeFld, gbc);

         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridwidth = 1;
         gbc.insets = RmaInsets.INSETS0505;
         label = RtsI18n.getI18n(getClass().getName() + ".Label.Description").
            createJLabel();
         gbc.weightx = 0;
         add(label, gbc);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1;
         gbc.insets = RmaInsets.INSETS5505;
         // The description area is three rows high, and it sits in a scroll pane so that longer
         // text can scroll.
         _nodeTypeDescFld = new JTextArea(3, 30);
         label.setLabelFor(_nodeTypeDescFld);
         add(new JScrollPane(_nodeTypeDescFld), gbc);

         // Filler
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1;
         gbc.weighty = 1;
         JComponent            comp = new JPanel();
         add(comp, gbc);
      }
      
      /**
       * Sets the name field from the node's text. The description is set only for a simulation or
       * forecast-run node whose name finds a project manager; otherwise the description area keeps
       * whatever text it already had.
       */
      public void fillPanel(final TreeNode node)
      {
         _nodeTypeFld.setText(node.toString());
         if((node instanceof SimulationTreeNode) || (node instanceof ForecastRunTreeNode))
         {
            Manager           manager = Project.getCurrentProject().getManager(
               node.toString());
            if(manager != null)
            {
               _nodeTypeDescFld.setText(manager.getDescription());
            }
         }
      }

      //------------------------------------------------------------------------
      // Attribute(s)
      //

      private JTextField         _nodeTypeFld;
      private JTextArea         _nodeTypeDescFld;
   }

   //------------------------------------------------------------------------
   // Attributes(s)
   //

   private JPanel             _topPanel;                  // contains controls
   private JPanel             _leftPanel;                  // contains controls
   /**
    * Holds the cards that treeSelectionChangedAction switches between, using the panel name
    * constants.
    */
   private JPanel             _rightPanel;
   private Action             _newAction;
   private AbstractAction     _openAction;
   private Action             _saveAction;
   private Action             _saveAsAction;
   private Action             _closeAction;
   private Action             _addSimulationAction;
   private Action             _removeSimulationAction;
   private AbstractAction     _addForecastRunAction;
   private AbstractAction     _removeForecastRunAction;
   private Action             _addDssPathAction;
   private Action             _removeDssPathAction;
   private RmaFileChooserField      _fileFld;
   private JTree              _configTree;
   /**
    * Replaced on load and on New. Every node insert and removal goes through this model so the
    * tree receives the change events.
    */
   private DefaultTreeModel      _treeModel;
   /**
    * The root of the current configuration; saveFileAction reads the study's name and path from
    * it.
    */
   private ProjectTreeNode         _root;
   private Icon               _projectIcon;
   private ImageIcon          _simulationIcon;
   private ImageIcon          _dssIcon;
   private NameDescPanel      _simPanel;
   private NameDescPanel      _runPanel;
   private NameDescPanel      _projectPanel;
   private JPanel             _blankPanel;
   private DssPanel           _dssPanel;
   /**
    * The card shown last; the save paths use it to write pending DSS edits back to their node.
    */
   private JPanel             _selectedPanel;
   private JMenuItem          _newMenu;
   private JMenuItem          _openMenu;
   private JMenuItem          _saveMenu;
   private JMenuItem          _saveAsMenu;
   private JMenuItem          _closeMenu;
   private JMenuItem          _addSimulationMenu;
   private JMenuItem          _removeSimulationMenu;
   private JMenuItem          _addForecastRunMenu;
   private JMenuItem          _removeForecastRunMenu;
   private JMenuItem          _addDssPathMenu;
   private JMenuItem          _removeDssPathMenu;
   private String             _title;
   /**
    * These names are the CardLayout keys passed to show in treeSelectionChangedAction.
    */
   private static final String      SIMULATION_PANEL = "simulation";
   private static final String      PROJECT_PANEL = "project";
   private static final String      FORECASTRUN_PANEL = "forecastRun";
   private static final String      DSS_PANEL = "dss";
   private static final String      BLANK_PANEL = null;

   /**
    * Returns the Forecast for the selected simulation, climbing from a selected forecast run or
    * DSS path. It returns null when nothing is selected, when the project root is selected, or
    * when the project has no forecast of that name.
    */
   public Forecast  getSelectedForecast()
   {
      TreePath          selPath = _configTree.getSelectionPath();
      if(selPath == null)
      {
         return null;
      }
      TreeNode          node = (TreeNode)selPath.getLastPathComponent();
      if(node instanceof DssTreeNode)
      {
         node = node.getParent();
      }
      if(node instanceof ForecastRunTreeNode)
      {
         node = node.getParent();
      }
      if(node instanceof SimulationTreeNode)
      {
         return (Forecast)Project.getCurrentProject().getManager(node.toString(), Forecast.class);
      }
      return null;
   }
}
