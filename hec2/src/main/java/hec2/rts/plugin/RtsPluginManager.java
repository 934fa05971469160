/*
 * Keeps one process-wide registry of RTS plugins and wires each newly registered plugin into the
 * browser UI. The static block hooks the shared project listener into projects, and into the
 * browser when one already exists, before any registration can happen. register rejects null and
 * duplicate plugins and adds message output. For full RtsPlugin instances it also adds an import
 * menu entry and a program toolbar button. Lookups by name ignore case, and callers only get a
 * read-only view of the list.
 */
package hec2.rts.plugin;

import com.rma.client.Browser;
import com.rma.model.Project;

import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.plugin.action.DisplayPluginAction;
import hec2.rts.plugin.actions.PluginImportAction;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenu;

public class RtsPluginManager {
  private static PluginProjectListener projectListener = new PluginProjectListener();
  /**
   * A copy-on-write list, so index loops over it in the lookups are not disturbed by a
   * registration made on another thread; each add copies the backing array.
   */
  private static List<SimpleRtsPlugin> plugins;
  
  static {
      Project.addStaticProjectListener(projectListener);
      if(Browser.getBrowser() != null){
          Browser.getBrowser().addBrowserListener(projectListener);
      }
      // the river plug-in registers from its server's start thread while a watershed may be opening
      plugins = new CopyOnWriteArrayList<>();
  }
  
  public static void register(SimpleRtsPlugin plugin){
      if(plugin == null){
          return;
      }
      
      // Duplicates are skipped without notice, so a second plugin whose name matches ignoring case
      // never reaches the menus or toolbar.
      if(isRegistered(plugin)){
          return;
      }
      
      plugins.add(plugin);

      if(Browser.getBrowserFrame() != null){
          plugin.addMessageTaker(Browser.getBrowserFrame());
      }
      
      if(plugin instanceof RtsPlugin){
          RtsFrame frame = RTS.getBrowserFrame();
          RtsPlugin rPlugin = (RtsPlugin)plugin;
          // The registration message and import menu entry appear only for plugins that can
          // import, and only once a browser frame exists.
          if(rPlugin.canImport() && Browser.getBrowserFrame() != null){
              Browser.getBrowserFrame().addMessage(RtsI18n.getI18n("Plugin.Registered.Msg")
                      .format(plugin));
              JMenu mainMenu = frame.getModelImportMenu();
              if(mainMenu != null) {
                  mainMenu.add(new PluginImportAction(rPlugin));
              }
          }
          DisplayPluginAction dpa = new DisplayPluginAction(rPlugin);
          if(frame != null){
              frame.getProgramToolbar().add(dpa);
              // make sure new item shows
              frame.getProgramToolbar().revalidate();
          }
      }      
  }
  
  /**
   * A plugin counts as registered if the same object is already listed or any listed plugin has
   * the same name ignoring case, e.g. "Model" matches "MODEL".
   */
  private static boolean isRegistered(SimpleRtsPlugin plugin){
      if(plugins.contains(plugin)){
          return true;
      }
      String pname = plugin.getName();
      for(int i = 0; i < plugins.size(); i++){
          SimpleRtsPlugin srplugin = plugins.get(i);
          if(srplugin.getName().equalsIgnoreCase(pname)){
              return true;
          }
      }
      return false;
  }
  
  /**
   * Returns the first plugin whose name matches ignoring case, or null for a null or unknown name.
   */
  public static SimpleRtsPlugin getPlugin(String pname){
      if(pname == null){
          return null;
      }
      for(int i = 0; i < plugins.size(); i++){
          SimpleRtsPlugin plugin = plugins.get(i);
          if(pname.equalsIgnoreCase(plugin.getName())){
              return plugin;
          }
      }
      return null;
  }
  
  /**
   * Read-only view over the live list, so plugins registered later show through it.
   */
  public static List<SimpleRtsPlugin> getPlugins(){
      return Collections.unmodifiableList(plugins);
  }
  
  public static PluginProjectListener getProjectListener(){
      return projectListener;
  }
  
}
