/*
 * Presents forecast runs and their model alternatives as a two-level tree for the data-exchange
 * editors. The runs are either all runs in the current project or only those of one forecast,
 * chosen by the context's "IS_BASE_DATA" flag. The same tree is offered as roots to the default
 * editor and as sources to the "post" editor; no destinations are ever offered. isActive checks
 * the same context entries that the tree builders read. buildNodeEditor chooses between the data
 * editor and the post editor by where a run node sits in the selected path.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import com.rma.model.Project;

import hec.dataexchange.services.ui.DataExchangeNodeFactory;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.modellinking.dataexchange.nodes.ForecastRunDataExchangeNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelAlternativeDataExchangeNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelPluginDataNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelPluginPostEditor;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

public class ModelPluginDataExchangeNodeFactory implements DataExchangeNodeFactory{

	@Override
	public LinkedList<MutableTreeNode> getRootTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> nodeMap = new LinkedList<MutableTreeNode>();
		
		if (strEditor==null) {
			// A missing "IS_BASE_DATA" entry gives an empty list.
			Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
			if(bool==null) {
				return nodeMap;
			}
			//get forecast and populate nodemap
			if (bool){
				Project currentProject = Project.getCurrentProject();
				List<ForecastRun> managerListForType = currentProject.getManagerListForType(ForecastRun.class);
				processForecastRunList(managerListForType, nodeMap);
			}else {
				Forecast forecast = (Forecast) contextMap.get("FORECAST");
				List<ForecastRun> forecastRuns = forecast.getForecastRuns();
				processForecastRunList(forecastRuns, nodeMap);
			}
		} 
		return nodeMap;
	}

	/**
	 * Appends one run node per run, in list order, with one child per model alternative; each
	 * child also keeps its run. For example, two runs with three and zero alternatives give two
	 * top-level nodes, the first with three children.
	 */
	private void processForecastRunList(List<ForecastRun> forecastRuns, LinkedList<MutableTreeNode> nodeMap) {
		for (ForecastRun forecastRun : forecastRuns) {
			ForecastRunDataExchangeNode forecastRunNode = new ForecastRunDataExchangeNode(forecastRun);
			List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
			for (ModelAlternative modelAlternative : modelAlternatives) {
				ModelAlternativeDataExchangeNode modelAltNode = new ModelAlternativeDataExchangeNode(forecastRun, modelAlternative);
				forecastRunNode.add(modelAltNode);
			}
			nodeMap.add(forecastRunNode);
		}
	}

	@Override
	public boolean isActive(Map<Object, Object> contextMap) {

		// Active only when "IS_BASE_DATA" is set and, for non-base data, a "FORECAST" is present.
		// These are the entries the tree builders read.
		Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
		if(bool==null){
			return false;
		}
		if (!bool) {
			Forecast forecast = (Forecast) contextMap.get("FORECAST");
			if(forecast==null){
				return false;
			}
		}
		return true;
	}

	@Override
	public int getPosition(Map<Object, Object> contextMap) {
		// A fixed position of 0, lower than the DSS factory's 2000 and the email factory's 4000.
		return 0;
	}

	@Override
	public void buildPopupMenu(Map<Object, Object> contextMap, JPopupMenu popupMenu, LinkedList<Object> selectedPath) {
	}

	@Override
	public NodeEditor buildNodeEditor(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
		NodeEditor modelNodeEditor=null;
		// A path that starts at a forecast run node gets the data editor. getFirst throws
		// NoSuchElementException on an empty path.
		if(selectedPath.getFirst() instanceof ForecastRunDataExchangeNode){
			modelNodeEditor = new ModelPluginDataNodeEditor();
			modelNodeEditor.fillForm(contextMap, selectedPath);
		}
		// When the run node is second in the path and the editor is "post", the post editor
		// replaces any editor built above; otherwise that editor, or null, is returned.
		if(selectedPath.size()>1 && selectedPath.get(1) instanceof ForecastRunDataExchangeNode){
			String strEditor = (String)contextMap.get("Editor");
			if(strEditor!=null && strEditor.equals("post")){
				modelNodeEditor = new ModelPluginPostEditor();
				modelNodeEditor.fillForm(contextMap, selectedPath);
			}
		}
	
		return modelNodeEditor;
	}

	@Override
	public LinkedList<MutableTreeNode> getDestinationTreeNodes(Map<Object, Object> contextMap) {
		// Forecast runs are never offered as destinations.
		return new LinkedList<MutableTreeNode>();
	}

	@Override
	public LinkedList<MutableTreeNode> getSourceTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> nodeMap = new LinkedList<MutableTreeNode>();
		
		// Builds the same run and alternative tree as getRootTreeNodes, but offers it as sources
		// only to the "post" editor.
		if (strEditor!=null && strEditor.equals("post")) {
			Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
			if(bool==null) {
				return nodeMap;
			}
			//get forecast and populate nodemap
			if (bool){
				Project currentProject = Project.getCurrentProject();
				List<ForecastRun> managerListForType = currentProject.getManagerListForType(ForecastRun.class);
				processForecastRunList(managerListForType, nodeMap);
			}else {
				Forecast forecast = (Forecast) contextMap.get("FORECAST");
				List<ForecastRun> forecastRuns = forecast.getForecastRuns();
				processForecastRunList(forecastRuns, nodeMap);
			}
		} 
		return nodeMap;
	}
}
