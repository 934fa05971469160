package hec2.rts.plugin.ui;

import hec2.plugin.SimplePlugin;
import hec2.plugin.ui.AbstractPluginComboBoxIconCellRenderer;
import hec2.rts.plugin.RtsPluginManager;

/**
 * Combo box cell renderer that looks up plugins through RtsPluginManager.
 */
public class PluginComboBoxIconCellRenderer extends AbstractPluginComboBoxIconCellRenderer {
  private static final long serialVersionUID = 5433513228046192222L;
  
  /**
   * Plugin names are looked up through RtsPluginManager.
   */
  protected SimplePlugin getPlugin(String pluginName) {
    return RtsPluginManager.getPlugin(pluginName);
  }
}
