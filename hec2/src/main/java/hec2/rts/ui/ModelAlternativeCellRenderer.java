/*
 * Renders model alternatives in lists and tables by letting the default Swing renderers build the
 * label, then setting its icon to the icon of the plugin registered for the alternative's program.
 * Values of other types keep the default rendering.
 */
package hec2.rts.ui;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ModelAlternativeCellRenderer implements ListCellRenderer, TableCellRenderer {

	/**
	 * One default renderer of each kind is held and reused, so each call returns the same label
	 * instance reconfigured for the cell being drawn.
	 */
	protected DefaultListCellRenderer defaultListRenderer = new DefaultListCellRenderer();
	protected DefaultTableCellRenderer defaultTableRenderer = new DefaultTableCellRenderer();
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The cast relies on DefaultListCellRenderer returning itself, which is a JLabel.
		JLabel listCellRendererComponent = (JLabel)defaultListRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		applyPluginIcon(listCellRendererComponent, value);
		return listCellRendererComponent;
	}
	
	/**
	* If model alternative, set its label's icon to the plugin icon for the program used by the model alternative.
	* Called by getListCellRendererComponent and getTableCellRendererComponent
	*/
	private void applyPluginIcon(JLabel label, Object cellValue) {
		if (cellValue instanceof ModelAlternative) {
			String program = ((ModelAlternative)cellValue).getProgram();
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			// The icon stays null when the plugin is not an RtsPlugin or has no program order
			// item, so such alternatives are shown without an icon.
			Icon pluginIcon = null;
			if (plugin instanceof RtsPlugin) {
				ProgramOrderItem programOrderItem = ((RtsPlugin)plugin).getProgramOrderItem();
				if (programOrderItem != null) {
					pluginIcon = programOrderItem.getIcon();
				}
			}
			label.setIcon(pluginIcon);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel tableCellRendererComponent = (JLabel)defaultTableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		applyPluginIcon(tableCellRendererComponent, value);
		return tableCellRendererComponent;
	}

}
