package hec2.plugin.action;

import hec2.map.GraphicElement;

/**
 * One output (plot, table, report, log) a plug-in offers for a model alternative or for one of
 * its map elements. The command names the output to the plug-in; a forecast's simulation gives
 * the directory its results are read from.
 */
public interface OutputElement extends IPluginAction, Cloneable
{
	String getCommand();

	GraphicElement getGraphicElement();

	void setGraphicElement(GraphicElement element);

	String getSimulationName();

	void setSimulationName(String name);

	String getSimulationDirectory();

	void setSimulationDirectory(String dir);

	/** True for an output of one event (a time), rather than of the whole run. */
	boolean isEventOutput();

	/** True for an output that is switched on and off, such as a map layer. */
	boolean isToggleAction();

	OutputElement clone();
}
