package hec2.plugin.ui;

import hec2.model.ProgramOrderItem;
import hec2.plugin.SimplePlugin;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the models of a list or combo box (plug-in names, model alternatives or matched
 * program-order items) with the icon of their plug-in.
 */
public abstract class AbstractPluginComboBoxIconCellRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	/** The plug-in of the program name, null when none is loaded. */
	protected abstract SimplePlugin getPlugin(String pluginName);

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String pluginName = null;
		if (value instanceof MatchedProgramOrderItem) {
			ProgramOrderItem poi = ((MatchedProgramOrderItem) value).poi;
			pluginName = poi == null ? null : poi.getName();
		} else if (value instanceof ModelAlternative) {
			pluginName = ((ModelAlternative) value).getProgram();
		} else if (value instanceof String) {
			pluginName = (String) value;
		}
		SimplePlugin plugin = pluginName == null ? null : getPlugin(pluginName);
		if (plugin != null && plugin.getProgramOrderItem() != null) {
			setIcon(plugin.getProgramOrderItem().getIcon());
		}
		return this;
	}
}
