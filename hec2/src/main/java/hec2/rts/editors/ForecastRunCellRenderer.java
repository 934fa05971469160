/*
 * Renders list entries by letting a supplied list renderer build the label, then adding the icon
 * of the program that a KeyAlternativePair's alternative belongs to. The program's plugin is
 * looked up through the plugin manager. Only an RtsPlugin with a program order item supplies an
 * icon; otherwise the icon is set to null. Entries of any other type, and pairs with no
 * alternative, keep whatever icon the delegate gave.
 */
package hec2.rts.editors;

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
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ForecastRunCellRenderer implements ListCellRenderer {
   
   final ForecastRunEditorPanel panel;
	protected ListCellRenderer defaultListRenderer;
	protected TableCellRenderer defaultTableRenderer;
	
	public ForecastRunCellRenderer(ForecastRunEditorPanel panel, ListCellRenderer listCellRenderer) {
		this.panel = panel;
		this.defaultListRenderer = new DefaultListCellRenderer();
		defaultTableRenderer = new DefaultTableCellRenderer();
		this.defaultListRenderer = listCellRenderer;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The cast assumes the delegate renderer returns a JLabel.
		JLabel label = (JLabel) defaultListRenderer.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		applyIcon(label, value);
		return label;
	}
	
	private void applyIcon(JLabel label, Object value) {
		if (value instanceof KeyAlternativePair) {
			KeyAlternativePair keyAlt = (KeyAlternativePair)value;
			ModelAlternative alternative = keyAlt.alternative;
			if (alternative != null) {
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(alternative.getProgram());
				Icon icon = null;
				if (plugin instanceof RtsPlugin) {
					ProgramOrderItem pplc = ((RtsPlugin) plugin).getProgramOrderItem();
					if (pplc != null) {
						icon = pplc.getIcon();
					}
				}
				// Setting null here clears any icon the delegate had put on the label.
				label.setIcon(icon);
			}
		}
	}
}
