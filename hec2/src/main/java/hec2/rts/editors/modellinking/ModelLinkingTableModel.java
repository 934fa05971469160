package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.FileDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Tree table model of the model linking editor's assignment table: one node per data location of
 * the model being linked (groups with their members below), in the columns of
 * ModelLinkingModel._headers. The links to the upstream models' output locations are looked up
 * through a ModelLinkingModel that follows the same forecast and run.
 */
public class ModelLinkingTableModel extends DefaultTreeTableModel
{
	static final String[] _headers = ModelLinkingModel._headers;

	private final ModelLinkingModel _links = new ModelLinkingModel();
	private List<DataLocation> _data = new ArrayList<DataLocation>();
	private ForecastRun _currentForecastRun;
	private ModelLinkingTreeTable _table;

	public ModelLinkingTableModel()
	{
		super(new DefaultMutableTreeTableNode());
		setColumnIdentifiers(java.util.Arrays.asList(_headers));
	}

	public void setTable(ModelLinkingTreeTable table)
	{
		_table = table;
	}

	/** Shows the locations, one node each; a group's members are its node's children. */
	public void setData(List<DataLocation> locations)
	{
		_data = locations == null ? new ArrayList<DataLocation>() : locations;
		DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
		for (DataLocation dl : _data)
		{
			root.add(dl instanceof DataLocationGroup ? new DataLocationGroupNode(this, (DataLocationGroup) dl)
				: new DataLocationNode(this, dl));
		}
		setRoot(root);
	}

	public List<DataLocation> getData()
	{
		return _data;
	}

	public List getDataItems()
	{
		return Collections.unmodifiableList(_data);
	}

	public void deleteCells()
	{
		setData(null);
	}

	/** Inserts a top level location at the index, clamped to the end. */
	public void insertDataLocation(FileDataLocation dataLoc, int index)
	{
		if (dataLoc == null || index < 0)
		{
			return;
		}
		index = Math.min(index, _data.size());
		_data.add(index, dataLoc);
		insertNodeInto(new DataLocationNode(this, dataLoc), (DefaultMutableTreeTableNode) getRoot(), index);
	}

	public void setCurrentForecast(Forecast forecast)
	{
		_links.setCurrentForecast(forecast);
	}

	public void setCurrentForecastRun(ForecastRun run)
	{
		_currentForecastRun = run;
		_links.setCurrentForecastRun(run);
	}

	public ForecastRun getCurrentForecastRun()
	{
		return _currentForecastRun;
	}

	public void setHasDynamicLinkages(boolean hasDynamicLinkages)
	{
		_links.setHasDynamicLinkages(hasDynamicLinkages);
	}

	/** The run's model alternatives in program order; empty without a run. */
	public List<ModelAlternative> getModelAlternatives()
	{
		return _currentForecastRun == null ? new ArrayList<ModelAlternative>() : _currentForecastRun.getModelAlternatives();
	}

	/** The run's alternatives of a program. */
	public List<ModelAlternative> getModelAlternatives(String program)
	{
		return _currentForecastRun == null ? new ArrayList<ModelAlternative>() : _links.getModelAlternatives(program);
	}

	/** The program of a "program-alternative" link text; "" without a hyphen. */
	public String parseModelToLinkTo(String modelToLinkTo)
	{
		int i = modelToLinkTo.indexOf('-');
		return i < 0 ? "" : modelToLinkTo.substring(0, i);
	}

	public List<DataLocation> getOutputDataLocations(RtsPlugin plugin, ModelAlternative modelAlt)
	{
		return _links.getOutputDataLocations(plugin, modelAlt);
	}

	public void clearOutputDataLocations()
	{
		_links.clearOutputDataLocations();
	}

	public DataLocation getDataLocation(List dataLocations, DataLocation dataLocation)
	{
		return _links.getDataLocation(dataLocations, dataLocation);
	}

	public Vector<DataLocation> getDataLocations(ModelAlternative alternative, DataLocation dataLocation)
	{
		return _links.getDataLocations(alternative, dataLocation, true);
	}

	public Vector<DataLocation> getDataLocations(ModelAlternative alternative, DataLocation dataLocation,
		boolean compareParameters)
	{
		return _links.getDataLocations(alternative, dataLocation, compareParameters);
	}

	public void fireNodeChanged(TreeTableNode node)
	{
		modelSupport.firePathChanged(new TreePath(getPathToRoot(node)));
	}

	public void fireNodesChanged(TreeModelEvent event)
	{
		for (TreeModelListener l : getTreeModelListeners())
		{
			l.treeNodesChanged(event);
		}
	}

	/** Refreshes the location choices of the group's member rows for the group's linked model. */
	public void updateChildrenLocationCombo(DataLocationGroupNode groupNode)
	{
		if (_table == null)
		{
			return;
		}
		DataLocation linked = groupNode.getDataLocationGroup().getLinkedToLocation();
		ModelAlternative alt = linked == null ? null : linked.getModelAlternative();
		for (int i = 0; i < groupNode.getChildCount(); i++)
		{
			int row = _table.getRowForPath(((DataLocationNode) groupNode.getChildAt(i)).getPath());
			if (row > -1)
			{
				if (alt != null)
				{
					_table.updateLocationParameterComboList(alt, row);
				}
				else
				{
					_table.setLocationParameterRowComboBox(row);
				}
			}
		}
	}

	/**
	 * Puts the model (a MatchedProgramOrderItem or the extract option) on the row's location when
	 * either the old or the new choice is the extract option or the row has no model location
	 * yet; true when it did.
	 */
	public boolean overrideEntry(Object modelObj, TreePath path)
	{
		Object last = path == null ? null : path.getLastPathComponent();
		if (!(last instanceof DataLocationNode))
		{
			return false;
		}
		DataLocationNode node = (DataLocationNode) last;
		Object existing = node.getValueAt(2);
		Object existingLoc = node.getValueAt(3);
		boolean override = ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(existing)
			|| ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(modelObj) || existingLoc == null
			|| (existingLoc instanceof String && ((String) existingLoc).isEmpty())
			|| (existingLoc instanceof DataLocation && ((DataLocation) existingLoc).getName() == null);
		if (override)
		{
			node.setValueAt(modelObj, 2);
			fireNodeChanged(node);
		}
		return override;
	}

	/**
	 * As the links model rules: a location's model to link to is editable, and its linked location
	 * once the row links to a model that has output locations (not to the extract list); nothing is
	 * while the run links its models dynamically.
	 */
	@Override
	public boolean isCellEditable(Object node, int column)
	{
		if (!(node instanceof DataLocationNode) || _links.hasDynamicLinkages() || (column != 2 && column != 3))
		{
			return false;
		}
		DataLocationNode dlNode = (DataLocationNode) node;
		Object model = dlNode.getValueAt(2);
		DataLocation dl = dlNode.getDataLocation();
		return column == 2 || !ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(model)
			&& (dl.getLinkedToLocation() != null && dl.getModelAlternative() != null
			|| model instanceof MatchedProgramOrderItem && getDataLocations(((MatchedProgramOrderItem) model).mAlt, dl).size() > 1);
	}
}
