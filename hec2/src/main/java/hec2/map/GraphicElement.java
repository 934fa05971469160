package hec2.map;

import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.actions.GraphicElementActionFactory;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * One named element of a model (a reach, junction, reservoir, cross section...) as a plug-in hands it to
 * the map and the forecast tree: its name and type, the program and alternative it belongs to,
 * where it lies, and the outputs and inputs it offers. Elements of other models at the same place
 * are kept as its secondary elements.
 */
public class GraphicElement extends NamedType
{
	private static final long serialVersionUID = 1L;

	private String _elementType;
	private String _programName;
	private ModelAlternative _modelAlternative;
	private WorldPt _referencePt;
	private CoordinateReferenceSystem _crs;
	private int _priority;
	private boolean _allowsEditing = true;
	private boolean _found = true;
	private boolean _saveFlag;
	private GraphicElement _downstream;
	private final List<OutputElement> _outputActions = new ArrayList<>();
	private final List<GraphicElementAction> _inputActions = new ArrayList<>();
	private final List<GraphicElement> _secondaryElements = new ArrayList<>();
	private transient GraphicElementAction _editAction;

	/** The element's kind as the plug-in names it, e.g. "Reach" or "Subbasin". */
	public String getElementType() {
		return _elementType;
	}

	public void setElementType(String type) {
		_elementType = type;
	}

	public String getProgramName() {
		return _programName;
	}

	public void setProgramName(String programName) {
		_programName = programName;
	}

	public ModelAlternative getModelAlternative() {
		return _modelAlternative;
	}

	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlternative = modelAlt;
	}

	public WorldPt getReferencePt() {
		return _referencePt;
	}

	public void setReferencePt(WorldPt pt) {
		_referencePt = pt;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
		_crs = crs;
	}

	public void setPriority(int priority) {
		_priority = priority;
	}

	public void setAllowsEditing(boolean allows) {
		_allowsEditing = allows;
	}

	public void setHasEditAction(boolean hasEditAction) {
		setAllowsEditing(hasEditAction);
	}

	/** False when the element was not found in its model any more. */
	public boolean isFound() {
		return _found;
	}

	/** True when the element has a save flag that may be set from its menu. */
	public boolean hasSaveFlag() {
		return _saveFlag;
	}

	public void setDownstream(GraphicElement downstream) {
		_downstream = downstream;
	}

	/** Adds an output of this element; the output shows this element, of its alternative unless it has one. */
	public void addOutputAction(OutputElement output) {
		output.setGraphicElement(this);
		if (output.getModelAlternative() == null) {
			output.setModelAlternative(_modelAlternative);
		}
		_outputActions.add(output);
	}

	public List<OutputElement> getOutputActions() {
		return _outputActions;
	}

	public List<GraphicElementAction> getInputActions() {
		return _inputActions;
	}

	public List<GraphicElement> getSecondaryElementList() {
		return _secondaryElements;
	}

	/** The action that opens the element's editor, null when the element may not be edited. */
	public GraphicElementAction getEditAction() {
		if (!_allowsEditing) {
			return null;
		}
		if (_editAction == null) {
			_editAction = GraphicElementActionFactory.createGraphicElementAction(this);
		}
		return _editAction;
	}

	/** The icon the element shows in the forecast tree, null for none. */
	public Icon getTreeIcon() {
		return null;
	}
}
