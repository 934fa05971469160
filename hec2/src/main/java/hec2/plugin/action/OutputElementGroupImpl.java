/*
 * Groups output elements under one label as a submenu entry. The group runs nothing itself: each
 * setter for the alternative, map element, simulation name or directory keeps the value and then
 * passes it to every member added so far. clone gives the copy its own list of cloned members, so
 * setting values on the copy leaves the original's members untouched.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * A group of output elements under one label, shown as a submenu. The group itself shows
 * nothing; what is set on it (alternative, element, directory) is passed on to its members.
 */
public class OutputElementGroupImpl extends AbstractAction implements OutputElementGroup, SubmenuOutputElement
{
	private static final long serialVersionUID = 1L;

	private final String _pluginName;
	private List<OutputElement> _elements = new ArrayList<>();
	private ModelAlternative _modelAlt;
	private GraphicElement _graphicElement;
	private String _simulationName;
	private String _simulationDirectory;

	public OutputElementGroupImpl(String label, String pluginName) {
		super(label);
		_pluginName = pluginName;
	}

	/**
	 * A member added after a setter call keeps its own values, so add members before setting the
	 * alternative, element or simulation.
	 */
	public void addOutputElement(OutputElement element) {
		_elements.add(element);
	}

	public List<OutputElement> getOutputElements() {
		return _elements;
	}

	public void actionPerformed(ActionEvent e) {
	}

	public PluginActionType getType() {
		return PluginActionType.OUTPUT;
	}

	public String getLabel() {
		Object name = getValue(NAME);
		return name == null ? null : name.toString();
	}

	public String getPluginName() {
		return _pluginName;
	}

	/**
	 * The label doubles as the command, so two groups with the same label give the plug-in the
	 * same command.
	 */
	public String getCommand() {
		return getLabel();
	}

	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlt = modelAlt;
		for (OutputElement e : _elements) {
			e.setModelAlternative(modelAlt);
		}
	}

	public GraphicElement getGraphicElement() {
		return _graphicElement;
	}

	public void setGraphicElement(GraphicElement element) {
		_graphicElement = element;
		for (OutputElement e : _elements) {
			e.setGraphicElement(element);
		}
	}

	public String getSimulationName() {
		return _simulationName;
	}

	public void setSimulationName(String name) {
		_simulationName = name;
		for (OutputElement e : _elements) {
			e.setSimulationName(name);
		}
	}

	public String getSimulationDirectory() {
		return _simulationDirectory;
	}

	public void setSimulationDirectory(String dir) {
		_simulationDirectory = dir;
		for (OutputElement e : _elements) {
			e.setSimulationDirectory(dir);
		}
	}

	/**
	 * Always false, whatever the members are, so the group is never treated as an event output or
	 * a toggle.
	 */
	public boolean isEventOutput() {
		return false;
	}

	public boolean isToggleAction() {
		return false;
	}

	@Override
	public OutputElementGroupImpl clone() {
		try {
			// super.clone copies fields shallowly; without a new list the copy would share its
			// list and members with the original.
			OutputElementGroupImpl copy = (OutputElementGroupImpl) super.clone();
			copy._elements = new ArrayList<>();
			for (OutputElement e : _elements) {
				copy._elements.add(e.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
