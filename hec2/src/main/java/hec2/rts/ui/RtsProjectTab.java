package hec2.rts.ui;

import com.rma.client.MapSchematic;
import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.iconmode.ProjectIconMode;
import hec2.rts.ui.iconmode.DssBrowserService;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

//begin RtsProjectTab
public class RtsProjectTab extends ProjectTab implements RtsTab {

   private String _title = null;
   private Icon _icon;

   //begin RtsProjectTab constructor
   public RtsProjectTab() {
      // The title and the icon both come from the same i18n entry, so the tab's text and picture
      // change together.
      _title = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
      // Each new tab registers its own static project listener, including every tab built by
      // clone().
      Project.addStaticProjectListener(new ProjectTabListener(this));
      _icon = RtsI18n.getI18n("ProjectPane.WatershedTab").getIcon();
   }
   //end RtsProjectTab constructor

   protected ProjectTree createProjectTree(ContentTree contentTree) {
      ProjectTree tree = new RtsProjectTree(this, contentTree);
      // The project tree uses the forecast renderer in place of its default one.
      tree.setCellRenderer(new ForecastTreeCellRenderer(tree));

      return tree;
   }

   protected ContentTree createContentTree(JLabel descriptionLabel) {
      ContentTree contentTree = super.createContentTree(descriptionLabel);
      // The base tree's renderer is wrapped rather than replaced, so its normal look is kept
      // underneath the ensemble bolding.
      contentTree.setCellRenderer(new EnsembleBoldTreeCellRenderer(contentTree.getCellRenderer()));

      return contentTree;
   }

   Lookup mLookup = null;
   ProjectIconMode projectTabIconMode;

   //begin getLookup
   public Lookup getLookup() {
      // Built once, on the first call; the icon mode gets the project that is current at that
      // moment, and later calls return the same lookup.
      if (mLookup == null) {
         projectTabIconMode = new ProjectIconMode(this);

         projectTabIconMode.setProject(Project.getCurrentProject());
         mLookup = Lookups.fixed(projectTabIconMode, IconModuleNamesProviderImpl.getInstance(),
                 new DssBrowserService(), new RtsScriptEditor((JDialog) null),
                 MapPanelProviderImpl.getInstance());
      }
      return mLookup;
   }
   //end getLookup

   //begin getTabTitle
   public String getTabTitle() {
      return _title;
   }
   //end getTabTitle

   //begin clone
   public RtsProjectTab clone() {
      // Same as clone(JFrame) with no parent frame.
      return clone(null);
   }
   //end clone

   //begin clone with JFrame
   public RtsProjectTab clone(JFrame parentFrame) {
      RtsProjectTab tab = new RtsProjectTab();
      // The clone shares this tree's model rather than a copy, so both tabs show the same nodes.
      tab.getProjectTree().setModel(getProjectTree().getModel());

      // Get the root node path
      TreePath rootPath = getProjectTree().getPathForRow(0);
      // Each expanded path under the root is re-expanded in the clone so it opens looking like
      // this tab.
      Enumeration enumeration = getProjectTree().getExpandedDescendants(rootPath);

      while (enumeration != null && enumeration.hasMoreElements()) {
         tab.getProjectTree().expandPath((TreePath) enumeration.nextElement());
      }

      // The divider position is kept as a fraction of the usable height, e.g. divider at 200,
      // height 510, divider size 10 gives 200/500 = 0.4.
      float pctg = (float) getSplitter().getDividerLocation() / (float) (getSplitter().getHeight() - getSplitter().getDividerSize());
      // The fraction is applied later on the event queue rather than now.
      EventQueue.invokeLater(new SetDividerLocationRunnable(this, tab, pctg));

      return tab;
   }
   //end clone with JFrame

   //begin createNewMapSchematic
   public MapSchematic createNewMapSchematic(String title) {
      return new RtsMapSchematic(title, RtsTabType.WATERSHED);
   }
   //end createNewMapSchematic

   //begin getMapType
   public RtsTabType getMapType() {
      return RtsTabType.WATERSHED;
   }
   //end getMapType

   //begin getTabIcon
   public Icon getTabIcon() {
      return _icon;
   }
   //end getTabIcon

   /**
    * Implemented to conform to the RtsTab interface.
    */
   //begin watershedClosing
   public boolean watershedClosing() {
      // This tab never vetoes closing a watershed.
      return true;
   }
   //end watershedClosing

   /**
    * Implemented to conform to the RtsTab interface.
    */
   public void watershedSaving() {
   }

   /**
    * Implemented to conform to the RtsTab interface.
    */
   //begin watershedOpened
   public void watershedOpened() {
      // Opening a watershed rebuilds the plugin submenus under "Models".
      updateGlobalEditActions();
   }
   //end watershedOpened

   /**
    * Implemented to conform to the RtsTab interface.
    */
   public void clearTab() {
   }


   /**
    * Update the drop-down menu for plugins
    */
   //begin updateGlobalEditActions
   protected void updateGlobalEditActions() {
//get reference to this RTS browser's "Models" menu
      JMenu modelMenu = RTS.getBrowserFrame().getTopMenu("Models");
      // With no "Models" menu in the browser frame, nothing is removed or added.
      if (modelMenu == null) return;

      List plugins = RtsPluginManager.getPlugins();

// remove menu items for plugins first, in reverse order,
// so the remaining plugins' menuitems move up by one
      for (int i = modelMenu.getMenuComponentCount() - 1; i >= 0; --i) {
         Component com = modelMenu.getMenuComponent(i);
         if (com instanceof JMenu) {
            JMenu menu = (JMenu) com;
            // Only submenus named "plugin" are removed; that name is how this method recognises
            // the ones it added earlier, and all other menu entries are left alone.
            if ("plugin".equals(menu.getName())) modelMenu.remove(menu);
         }
      }

// add menu items for each plugin
      for (int i = 0; i < plugins.size(); ++i) {
         SimpleRtsPlugin smp = (SimpleRtsPlugin) plugins.get(i);

         // Plugins that are only SimpleRtsPlugin contribute no menu.
         if (!(smp instanceof RtsPlugin)) continue;
         RtsPlugin plugin = (RtsPlugin) smp;
         List evts;

         // A plugin that throws is logged and skipped, so the remaining plugins still get their
         // menus.
         try {
            evts = plugin.getGlobalEditActions(getMapType());
         }
         catch (Throwable e) {
            System.out.println("updateGlobalEditActions:exception " + e + " retrieving global edit actions for " + plugin);
            evts = null;
         }
         // No empty submenu is added for a plugin without actions.
         if (evts == null || evts.size() == 0) {
            continue;
         }

         JMenu menu = new JMenu(plugin.getName());
         // This tag is what lets the next call find and remove the submenu.
         menu.setName("plugin");
         modelMenu.add(menu);
         for (int j = 0; j < evts.size(); ++j) {
            // Every element of the plugin's list must be an Action, or this cast fails.
            menu.add((Action) evts.get(j));
         }
      }
   }
   //end updateGlobalEditActions

   public boolean[] getValueSet()
   {
      return null;
   }

   public void setValueSet(boolean[] valueSet)
   {
   }

   public void modeOpening()
   {
   }


   public String getTimeWindowString()
   {
      return null;
   }

   public ModelAlternative getSelectedModelAlternative()
   {
      // Returns null unless the selected node is a model-alternative node.
      Object obj = this.getProjectTree().getSelectedNode();
      if(obj instanceof ModelAltContentNode)
         return ((ModelAltContentNode)obj).getModelAlternative();
      
      return null;
   }
}
//end RtsProjectTab
