/*
 * Shows the scripts of one script category as a grid of buttons inside a titled scroll pane, each
 * button holding a ScriptFile that runScript executes through the script engine. fillPanel
 * rebuilds the buttons from a watershed's script manager. editScriptsAction lets the user choose
 * which scripts get buttons in a mover dialog, saves that choice back to the same manager and
 * rebuilds the buttons from it. The listener objects made in addListeners each hold a reference to
 * this panel, and layout refreshes are queued on the event thread.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.script.ScriptLocations;

import client.RtsI18n;
import hec.gui.MoverDialog2;
import hec.script.ScriptEngine;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ScriptFile;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScriptMgr;
import hec2.rts.model.WatershedScripts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJObjectButton;
import rma.swing.RmaJObjectMenuItem;
import rma.util.RMASort;

//begin ScriptsJPanel
public class ScriptsJPanel extends EnabledJPanel {

   private ModelAlternative _modelAlt;
   private ForecastRun _run;
   private JPanel _scriptButtonPanel;
   private JScrollPane _scrollPane;

   /**
    * Set only by fillPanel for a Watershed project; editScriptsAction writes the new button list
    * through it, so it relies on fillPanel having run first.
    */
   private WatershedScriptMgr _scriptsMgr;

   /**
    * One instance is shared by every script button that addScriptsToPanel builds, so it must exist
    * before any buttons are made.
    */
   private ActionListener _actionListener;
   private MouseAdapter _mouseListener;
   private GridBagLayout _layout;
   /**
    * Script category this panel shows; it is passed to the manager both when reading the button
    * list and when saving it.
    */
   private WatershedScripts _scriptType;

   //begin ScriptsJPanel constructor
   public ScriptsJPanel(WatershedScripts scriptType) {
      super(new GridBagLayout());
      _scriptType = scriptType;
      // Order matters: buildControls creates _scriptButtonPanel, and addListeners then attaches a
      // mouse listener to it.
      buildControls();
      addListeners();
   }

   protected void buildControls() {
      setBorder(BorderFactory.createTitledBorder(RtsI18n.getI18n("ForecastTab.RunScripts.Title").getText()));
      // The panel starts disabled when no project is open, and a disabled panel shows no popup in
      // scriptsPanelRightClickAction.
      setEnabled(Project.hasOpenProject());

      _layout = new GridBagLayout();
      _scriptButtonPanel = new ScriptButtonPanel(this, new GridBagLayout());
      _scrollPane = new JScrollPane(_scriptButtonPanel);
      _scrollPane.setBorder(null);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
      gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
      // The scroll pane takes the whole panel: it ends its row, carries full weight in both
      // directions and fills both ways.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = RmaInsets.INSETS0000;

      add(_scrollPane, gridBagConstraints);
   }

   protected void addListeners() {
      _actionListener = new ScriptRunListener(this);
      _mouseListener = new ScriptsButtonPopupListener(this);
      Project.addStaticProjectListener(new ScriptsProjectListener(this));

      // The button panel itself gets its own popup listener, separate from _mouseListener, which
      // only the script buttons receive.
      _scriptButtonPanel.addMouseListener(new ScriptsPanelPopupListener(this));
   }

   /**
    * Runs a script.
    *
    * @param scriptButton the object to run.
    */
   //begin runScript
   protected void runScript(RmaJObjectButton scriptButton) {
      if (scriptButton == null) {
         return;
      }
      Object scriptObject = scriptButton.getObject();
      // The cast relies on every script button holding a ScriptFile, which holds for the buttons
      // addScriptsToPanel builds.
      ScriptFile script = (ScriptFile) scriptObject;
      String scriptFilename = script.getScriptFilename();
      // The file is checked first, so a missing file produces a warning dialog placed over the
      // button instead of reaching the engine.
      if (!FileManagerImpl.getFileManager().fileExists(scriptFilename)) {
         System.out.println("runScript:script file " + scriptFilename + " doesn't exist");
         JOptionPane.showMessageDialog(scriptButton,
                 RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist").format(scriptFilename),
                 RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist.Title").getText(),
                 JOptionPane.WARNING_MESSAGE);
         return;
      }
      try {
         ScriptEngine engine = ScriptEngine.engine();
         Browser browser = Browser.getBrowser();
         // Runs the script file as the browser's current user, with the script's string form
         // passed as the third argument.
         engine.execute(script.getScriptFilename(), browser.getUser(), script.toString());
      }
      catch (Exception e) {
         // Any failure during execution is only printed; the user sees no dialog.
         e.printStackTrace();
      }
   }
   //end runScript

   protected void buttonRightClickAction(Point point, Object source) {
      // Only buttons get this popup. The Edit item carries the button itself as its object, so
      // editScriptButton can get the button back from the menu item.
      if (!(source instanceof JButton))
         return;

      JPopupMenu editMenu = new JPopupMenu();
      JMenuItem edit = new RmaJObjectMenuItem("Edit", source);

      editMenu.add(edit);

      edit.addActionListener(new EditScriptButtonListener(this));

      editMenu.show((JButton) source, point.x, point.y);
   }

   protected void scriptsPanelRightClickAction(Point point) {
      // No popup while the panel is disabled.
      if (!isEnabled()) return;

      JPopupMenu editMenu = new JPopupMenu();
      JMenuItem edit = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();

      editMenu.add(edit);

      edit.addActionListener(new EditScriptsListener(this));

      editMenu.show(this, point.x, point.y);
   }

   /**
    * Edit the script panel contents.
    */
   //begin editScriptsAction
   protected void editScriptsAction() {
      Window parent = SwingUtilities.windowForComponent(this);
      String title = RtsI18n.getI18n("ScriptsPanel.Mover.Title").getText();

      MoverDialog2 moverDialog;
      // The mover is modal and owned by the enclosing window: a JDialog when the panel sits in
      // one, otherwise that window is treated as a JFrame.
      if (parent instanceof JDialog)
         moverDialog = new MoverDialog2((JDialog) parent, true, title);
      else
         moverDialog = new MoverDialog2((JFrame) parent, true, title);

      List allChoices = new ArrayList(2);
      // Scripts from the general folder are offered only when the system property
      // ScriptEditor.HasGeneralNode is true; project-folder scripts are always offered.
      if (Boolean.getBoolean("ScriptEditor.HasGeneralNode"))
         allChoices.addAll(loadScriptItems(ScriptLocations.getGeneralScriptFolder()));
      allChoices.addAll(loadScriptItems(ScriptLocations.getProjectScriptFolder()));

      List originalList = getButtonScripts();
      // Scripts already on buttons are taken out of the choices (removeAll matches them with
      // ScriptFile.equals), so each one appears only in the selected list.
      allChoices.removeAll(originalList);

      moverDialog.setData(allChoices, originalList);
      moverDialog.setVisible(true);
      // Cancelling leaves both the manager and the buttons untouched.
      if (moverDialog.isCanceled())
         return;

      List buttonScripts = moverDialog.getSelectedObjectsList();
      // The selection is sorted before saving, so button order follows the sort and not the order
      // picked in the dialog.
      RMASort.quickSort(buttonScripts);

      // The list is saved to the watershed's manager first, then the buttons are rebuilt from that
      // same list.
      _scriptsMgr.setScriptItems(buttonScripts, _scriptType);

      addScriptsToPanel(buttonScripts);
   }

   /**
    * Returns the list of scripts already assigned to buttons.
    *
    * @return the list of assigned scripts
    */
   //begin getButtonScripts
   private List<ScriptFile> getButtonScripts() {
      // Reads the script back from each button in panel order and skips any other component in the
      // panel.
      Component[] buttonComponents = _scriptButtonPanel.getComponents();

      List buttonScripts = new ArrayList(buttonComponents.length);

      for (int i = 0; i < buttonComponents.length; i++) {
         if (buttonComponents[i] instanceof RmaJObjectButton) {
            buttonScripts.add((ScriptFile) ((RmaJObjectButton) buttonComponents[i]).getObject());
         }
      }

      return buttonScripts;
   }
   //end getButtonScripts

   private List<ScriptFile> loadScriptItems(String scriptFolder) {
      // A null folder yields an empty list, so a missing general or project folder simply adds no
      // choices.
      if (scriptFolder == null) {
         return new ArrayList<ScriptFile>(0);
      }

      List<String> filenames = ScriptLocations.listScripts(scriptFolder);
      List<ScriptFile> items = new ArrayList<ScriptFile>(filenames.size());
      for (int i = 0; i < filenames.size(); i++) {
         ScriptFile item = new ScriptFile(filenames.get(i));
         items.add(item);
      }
      return items;
   }

   public void fillPanel(Project project) {
      // Existing buttons are cleared first, so a project that is not a Watershed leaves the panel
      // empty.
      _scriptButtonPanel.removeAll();
      if (!(project instanceof Watershed)) {
         revalidateLater();
         return;
      }

      Watershed watershed = (Watershed) project;
      List watershedScripts;
      // The manager is kept for later edits through editScriptsAction.
      _scriptsMgr = watershed.getWatershedScriptMgr();
      watershedScripts = getScriptItems(_scriptsMgr);
      addScriptsToPanel(watershedScripts);
   }

   /**
    * Overridable source of the button list; by default it asks the manager for this panel's script
    * type.
    */
   protected List<ScriptFile> getScriptItems(WatershedScriptMgr mgr) {
      return mgr.getScriptItems(_scriptType);
   }

   protected void addScriptsToPanel(List<ScriptFile> scriptItems)
   //begin addScriptsToPanel
   {
      int buttonWidth = 0;
      int panelWidth = 0;
      int scriptCount = 0;
      int columns = 1;
      int rows = 0;
      GridBagConstraints layoutConstraints;
      // Rebuilds from scratch on each call, so buttons from an earlier list never remain.
      _scriptButtonPanel.removeAll();

      //begin generate a list of buttons
      List scriptButtons = new ArrayList();
      RmaJObjectButton buttonItem;
      for (int i = 0; i < scriptItems.size(); i++) {
         ScriptFile item = scriptItems.get(i);
         buttonItem = new RmaJObjectButton(item);
         // Every button shares the same two listener instances created in addListeners, and its
         // tooltip shows the script's file name.
         buttonItem.addActionListener(_actionListener);
         buttonItem.addMouseListener(_mouseListener);
         buttonItem.setToolTipText(item.getScriptFilename());
         scriptButtons.add(buttonItem);
      }
      //end generate a list of buttons

      scriptCount = scriptButtons.size();
      // With no scripts, nothing is laid out and only the refresh below runs.
      if (scriptCount > 0) {
         // find display area
         panelWidth = getWidth();
         // just in case there's no width, assign one.
         // They'll be recomputed later anyway
         if (panelWidth == 0)
            panelWidth = 1;

         // find the max button with
         for (int i = 0; i < scriptCount; i++) {
            buttonItem = (RmaJObjectButton) scriptButtons.get(i);
            Dimension pref = buttonItem.getPreferredSize();
            buttonWidth = Math.max(pref.width, buttonWidth);
         }
         // use max button to find number of columns
         columns = panelWidth / buttonWidth;
         if (columns == 0)
            columns = 1;
         // use columns to find rows
         rows = scriptItems.size() / columns;

         layoutConstraints = new GridBagConstraints();
         layoutConstraints.gridx = GridBagConstraints.RELATIVE;
         layoutConstraints.gridy = GridBagConstraints.RELATIVE;
         layoutConstraints.gridwidth = 1;
         layoutConstraints.weightx = 0;
         layoutConstraints.weighty = 0;
         layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
         // Horizontal fill with zero weights keeps buttons in the same column at one width, packed
         // toward the top left.
         layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
         layoutConstraints.insets = RmaInsets.INSETS5505;

         // Counting from 1 lets i % columns == 0 mark the last button of a row. With 2 columns,
         // buttons 2, 4 and 6 take REMAINDER, and each following button starts a new row.
         for (int i = 1; i <= scriptCount; i++) {
            // The last button gets a small vertical weight, so spare height goes to its row and
            // the NORTHWEST anchor keeps the grid at the top instead of centered.
            if (i == scriptCount) {
               // last button
               layoutConstraints.weighty = .01;
            }
            if (i % columns == 0) {
               layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
            }
            else {
               layoutConstraints.gridwidth = 1;
            }

            // The 1-based counter is shifted back to index the 0-based button list.
            _scriptButtonPanel.add((Component) scriptButtons.get(i - 1), layoutConstraints);
         }
      }
      // A refresh is queued even when no buttons were added, so an emptied panel is laid out
      // again.
      revalidateLater();
   }
   //end addScriptsToPanel

   protected void buildPopupMenuForButton(Point point, Object source) {
   }

   /**
    * Brings up an editor for the given object.
    *
    * @param sourceButton a reference to the RmaJObjectButton with the object to edit.
    */
   //begin editScriptButton(Object)
   protected void editScriptButton(Object sourceButton) {
      // The source is expected to be the Edit item from buttonRightClickAction, whose object is
      // the right-clicked button; other sources are ignored.
      if (!(sourceButton instanceof RmaJObjectMenuItem))
         return;

      RmaJObjectButton button = (RmaJObjectButton) ((RmaJObjectMenuItem) sourceButton).getObject();
      // A new editor owned by the browser frame is made for each edit, and it preselects the
      // button's script file when the button holds a ScriptFile.
      RtsScriptEditor scriptEditor =
              new RtsScriptEditor(Browser.getBrowserFrame());
      Object object = button.getObject();
      if (object instanceof ScriptFile) {
         scriptEditor.setSelectedScript(((ScriptFile) object).getScriptFilename());
      }

      scriptEditor.setVisible(true);
   }
   //end editScriptButton(Object)

   /**
    * Schedules a refresh of this panel on the event queue.
    */
   private void revalidateLater() {
      // invokeLater runs the refresher on the event dispatch thread after events already queued,
      // whichever thread called this.
      EventQueue.invokeLater(new ScriptsPanelRefresher(this));
   }
}
//end ScriptsJPanel
