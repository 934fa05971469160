package hec2.rts.plugin;

import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeListener;

/**
 * A plug-in that puts its actions on the Data Visualization tab; it tells its listeners when
 * those actions change.
 */
public interface VisualizationPlugin
{
	String getName();

	List<Action> getVisualizationActions();

	void addVisualizationPluginListener(ChangeListener listener);
}
