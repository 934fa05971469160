/*
 * Models one forecast in the forecast tree, with one ForecastRunTreeNode child per run of the
 * forecast; most methods cast every child to that type, so only such nodes may be added as
 * children. Queries walk those children, and their model-alternative children, to report checked
 * runs, run-through and skip-compute alternatives, and the node for a given run or plugin.
 * Tracking the active run is shared with the run nodes: a run node's setActive calls back
 * setActiveRun here, which caches the run and notifies the tree, while getActiveRun fills that
 * cache lazily from the children.
 */
package hec2.rts.ui.tree;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTree;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * ForecastTreeNode is a TreeNode that holds the Forecast and manages 
 * the repetitive Forecast Run nodes.
 *
 */
public class ForecastTreeNode extends DefaultMutableTreeNode
                               implements TreeNode
{
    private Forecast _forecast;
    private ForecastTree _tree;
    private ForecastModelsPanel _panel;
    /**
     * Cached active run; it is null until a run node reports one through setActiveRun or
     * getActiveRun finds an active child.
     */
    private ForecastRun _activeRun;
    
    public ForecastTreeNode(ForecastTree tree, Forecast forecast, ForecastModelsPanel panel)
    {
        super(forecast);
        _forecast = forecast;
        _tree = tree;
        _panel = panel;
        // Children are built inside the constructor, so the forecast and panel fields must already
        // be set by this point.
        buildTreeNodes(tree);
    }

    // build out the forecast run nodes under a forecast
    protected void buildTreeNodes(JTree tree)
    {
        // With no forecast or no tree, the node is left with no run children.
        if(_forecast == null || tree == null) {
            return;
        }

        List list = _forecast.getForecastRuns();
        for(int i=0; i<list.size(); ++i) {
            ForecastRun run = (ForecastRun) list.get(i);
            ForecastRunTreeNode node = new ForecastRunTreeNode(tree, run, _panel);
            add(node);
            if(run.isActiveRun()) {
                // Activating a run that is already marked active is deferred to the event queue.
                // It therefore happens after construction returns and after the run node is
                // attached here, which setActive needs in order to reach its siblings and this
                // parent.
                EventQueue.invokeLater(new ForecastRunActivator(this, node));
            }
        }
    }
    
    /**
     * return all ForecastRuns
     * @return List ForecastRuns
     */
    public List<ForecastRun> getForecastRuns()
    {
        int count = getChildCount();
        List<ForecastRun> list = new ArrayList<ForecastRun>(count);
        for(int i=0; i<count; ++i) {
            list.add( ((ForecastRunTreeNode)getChildAt(i)).getForecastRun() );
        }
        return list;
    }

    /**
     * return Checked ForecastRuns
     * @return List ForecastRuns
     */
    public List<ForecastRun> getCheckedForecastRuns()
    {
        int count = getChildCount();
        List<ForecastRun> list = new ArrayList<ForecastRun>(count);
        for(int i=0; i<count; ++i) {
            ForecastRunTreeNode node = (ForecastRunTreeNode)getChildAt(i);
            if(node.isSelected() )
                list.add( node.getForecastRun() );
        }
        return list;
    }

    /**
     * Returns the alternatives of the given model type from every checked run. As a side effect,
     * it stamps each alternative's compute options with this forecast's directory, name, DSS file,
     * time window and the run's F part; an alternative with no options is first given a new
     * default set. An alternative that appears in several checked runs is added once per run.
     */
    public List<ModelAlternative> getCheckedModelAlternatives(String modelType)
    {
        List<ForecastRun> runs = getCheckedForecastRuns();
        List<ModelAlternative> checkedAlts = new ArrayList<ModelAlternative>();
        for(int i=0; i<runs.size(); ++i) {
            ForecastRun run = runs.get(i);
            List<ModelAlternative> alts = run.getModelAlternatives(modelType);
            if(alts != null) {
                for(int j=0; j<alts.size(); ++j) {
                    ModelAlternative alt = alts.get(j);
                    ComputeOptions compOpt = alt.getComputeOptions();
                    if(compOpt == null) {
                        compOpt = new hec2.rts.model.ComputeOptions();
                        alt.setComputeOptions(compOpt);
                    }
                    compOpt.setRunDirectory(_forecast.getForecastDirectory());
                    compOpt.setSimulationName(_forecast.getName());
                    compOpt.setDssFilename(_forecast.getForecastDSSFilename());
                    compOpt.setRunTimeWindow(_forecast.getRunTimeWindow());
                    if (run != null)
                    	compOpt.setFpart(run.getFPart(alt));
                }
                checkedAlts.addAll(alts);
            }
        }
        return checkedAlts;
    }

    /**
     * activates one node, shuts off remaining.
     * @param deflt - if null then any set node is shutoff
     */    
    public void markForecastRunNodeActive(ForecastRun deflt)
    {
        ForecastRunTreeNode child;
        int count = getChildCount();

        // A null argument only switches off the active children and then returns; each changed
        // child is reported to the tree model so that it repaints.
        if(deflt==null) {
            for(int i=0; i<count; ++i) {
                child = (ForecastRunTreeNode)getChildAt(i);

                // turn off any set nodes
                if( child.isActive())
                {
                    child.setActive(false);
                    ((ForecastTreeModel)_tree.getModel()).nodeChanged(child);
                }
            }
            return;
        }

        // Runs are matched by name rather than by identity; each child whose run name differs is
        // set inactive.
        String key = deflt.getName();

        for(int i=0; i<count; ++i) {
            child = (ForecastRunTreeNode)getChildAt(i);
            child.setActive( child.getForecastRun().getName().equals(key) );
            ((ForecastTreeModel)_tree.getModel()).nodeChanged(child);
        }
    }
    
    public ModelAlternative getRunThruModelAlternative(ForecastRun forecastRun)
    {
        int max = getChildCount();
        for(int i=0; i<max; ++i) {
            ForecastRunTreeNode child = (ForecastRunTreeNode)getChildAt(i);
            // Runs are compared by identity here; a run that is not under this node gives null.
            if(child.getForecastRun() == forecastRun)
                return child.getRunThruModelAlternative();
        }
        return null;
    }
    
    /**
     * Collects, for the child holding this exact run, the alternatives whose nodes are flagged to
     * skip compute; the list is empty if the run is not found.
     */
    public List<ModelAlternative> getSkipModelComputeAlts(ForecastRun run) {
    	List<ModelAlternative> rv = new ArrayList<ModelAlternative>();
    	int max = getChildCount();
    	for (int i = 0; i < max; i++) {
    		ForecastRunTreeNode child = (ForecastRunTreeNode)getChildAt(i);
    		if (child.getForecastRun() != run)
    			continue;
            for (int j = 0; j < child.getChildCount(); j++) {
            	ModelAlternativeTreeNode altChild = (ModelAlternativeTreeNode)child.getChildAt(j);
            	if (altChild.isSkippingModelCompute())
            		rv.add(altChild.getModelAlternative());
            }
    	}
    	return rv;
    }
    
    /**
     * Called back by a run node's setActive; null clears the cache, and the tree, when present, is
     * notified in either case.
     */
    public void setActiveRun(ForecastRun run)
    {
        _activeRun = run;
        if(_tree != null)
            _tree.activeRunChanged();
    }
    
    /**
     * Returns the active Forecast Run, implicitly represented by at most one, 
     * default selected node in the tree.
     * @return real or null ForecastRun indicating active run. 
     */
    public ForecastRun getActiveRun()
    {   
        // Example: with one run that has no model alternatives and nothing cached, that run is set
        // active, its setActive calls setActiveRun here, and the loop below finds it as well. If
        // several children are active, the last one in child order wins.
        if(_activeRun == null) {
            // a single run without model alternatives becomes active
            if(getChildCount()== 1 && getChildAt(0).getChildCount()==0)
                ((ForecastRunTreeNode)getChildAt(0)).setActive(true);

            // check for a new active run
            Enumeration children = children();
            while(children.hasMoreElements()) {
                ForecastRunTreeNode child = (ForecastRunTreeNode)children.nextElement();
                if(child.isActive()) {
                    _activeRun = child.getForecastRun();
                }
            }
        }
        return _activeRun;
    }

    public ForecastRunTreeNode getNodeForRun(ForecastRun forecastRun)
    {
        if(forecastRun == null)
            return null;
        int max = getChildCount();
        for(int i=0; i<max; ++i) {
            ForecastRunTreeNode child = (ForecastRunTreeNode)getChildAt(i);
            if(child.getForecastRun()==forecastRun)
                return child;
        }
        return null;
    }
    
    /**
     * returns an list of the tree nodes associated with model alternatives for the given program
     * @param program - plugin name
     * @return list of matching model alternative nodes; empty if none
     */
    public List<ModelAlternativeTreeNode> getModelAltNodesForPlugin(String program)
    {
        // Matching on each alternative's program ignores case, and a null program yields an empty
        // list; children must be run nodes, but only ModelAlternativeTreeNode grandchildren are
        // examined.
        List<ModelAlternativeTreeNode> list = new ArrayList<ModelAlternativeTreeNode>();
        if(program==null)
            return list;
        
        int max = getChildCount();
        for(int i=0; i<max; ++i) {
            ForecastRunTreeNode forecastRunNode = (ForecastRunTreeNode) getChildAt(i);
            int count = forecastRunNode.getChildCount();
            for(int j=0; j<count; ++j) {
                TreeNode node = forecastRunNode.getChildAt(j);
                if(node instanceof ModelAlternativeTreeNode) {
                    ModelAlternativeTreeNode alternativeNode = (ModelAlternativeTreeNode)node;
                    ModelAlternative alt =  alternativeNode.getModelAlternative();
                    if(alt != null && program.equalsIgnoreCase(alt.getProgram()))
                        list.add(alternativeNode);
                }
            }
        }
        return list;
    }
}
