package hec2.plugin;

import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A plug-in that shows its model alternatives: their editors, their elements on the map and their
 * outputs.
 */
public interface DisplayablePlugin
{
	/** The plug-in's alternatives; a null condition gives all of them. */
	List<ModelAlternative> getModelAlternatives(Condition condition);

	/** The editors the plug-in offers on the alternative. */
	List<EditAction> getEditActions(ModelAlternative alternative);

	/** Opens the editor the command names on the alternative (null for the plug-in as a whole). */
	void editAction(String command, ModelAlternative alternative);

	/** Opens the alternative's main editor. */
	void editAlternative(ModelAlternative alternative);

	/** The alternative's elements to draw on the map. */
	List<GraphicElement> getGraphicElements(ModelAlternative alternative);

	/** Opens the editor of one map element. @return true when one was shown */
	boolean displayEditor(GraphicElement element);

	/** Shows the output for the output's alternative and the others given. @return true when shown */
	boolean displayOutput(OutputElement output, List<ModelAlternative> otherAlternatives) throws OutputException;

	/** The outputs (reports, plots, logs) the plug-in offers for the alternative. */
	List<OutputElement> getOutputReports(ModelAlternative alternative);

	/** Shows the map file in the model program. */
	void addMap(String mapPath);

	/** Removes the map file from the model program. */
	void removeMap(String mapPath);

	/** The alternative's input (direction 0) or output (direction 1) data locations. */
	List<DataLocation> getDataLocations(ModelAlternative alternative, int direction);

	/** Stores the alternative's data locations, with their links to other models' outputs. */
	boolean setDataLocations(ModelAlternative alternative, List<DataLocation> locations) throws ModelLinkingException;
}
