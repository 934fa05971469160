package hec2.rts.ui.tree;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.PopupTreeNode;

/**
 * ForecastRunTreeNode holds a ForecastRun and the Tree(GUI) associated with this forecast run,
 * with a child node for each of the run's model alternatives.
 * It also has a configured popup menu associated with it.
 */
public class ForecastRunTreeNode extends DefaultCheckBoxNode
                                 implements CheckBoxNode, PopupTreeNode
{
    private ForecastRun _run;
    private boolean _active;
    private ForecastModelsPanel _panel;

    public ForecastRunTreeNode(JTree tree, ForecastRun run, ForecastModelsPanel panel)
    {
        super(run, tree);
        _run = run;
        _panel = panel;

        buildNode();
    }

    // build out the model alternative nodes
    protected void buildNode()
    {
        // Null entries in the run's alternative list get no child node.
        List list = _run.getModelAlternatives();
        ModelAlternative alt = _run.getRunThroughtModelAlt();
        for(int i=0; i < list.size(); ++i) {
            ModelAlternative modelAlt = (ModelAlternative) list.get(i);
            if(modelAlt != null ) {
                ModelAlternativeTreeNode mNode = 
                        new ModelAlternativeTreeNode( modelAlt,
                                 _run,  getTree(), _panel);

                if(_run.shouldSkipModelCompute(modelAlt) )
                    mNode.setSkipModelCompute(true);
                else
                    mNode.setSkipModelCompute(false);

                // The run-through alternative is matched by identity, not equals.
                if(modelAlt==alt) {
                    mNode.setRunThruModel(true);
                }
                add(mNode);
            }
        }
    }
    
    /**
     * returns selected of contained ForecastRun
     * @return boolean _run.isSelected()
     */
    @Override
    public boolean isSelected()
    {
        return _run.isSelected();
    }
    
    /**
     * sets selected on contained ForecastRun
     * @param selected - boolean
     */
    @Override
    public void setSelected(boolean selected)
    {
        // The forecast tab is flagged modified only when the selection actually changes.
        boolean old = isSelected();
        _run.setSelected(selected);
        if( old != selected)
            _panel.getForecastTab().setModified(true);
    }
    
    /** 
     * @return int 0
     */
    public int getSelectionMode()
    {
        return 0;
    }
    
    /** 
     * @return boolean  true
     */
    @Override
    public boolean isEnabled()
    {
        return true;
    }
    
    /** 
     * @return ForecastRun being represented by this node.
     */
    public ForecastRun getForecastRun()
    {
        return _run;
    }
    
    /**
     * Set this node as an active node. A corresponding view update is scheduled. 
     * @param active - boolean 
     */
    public void setActive(boolean active)
    {
        _active = active;
        
        // check for change
        boolean old = _run.isActiveRun();
        _run.setActiveRun(active);

        // Without a tree the run is updated but siblings and the parent are left alone.
        if(getTree() != null) {
            // schedule a view update
            EventQueue.invokeLater(new ForecastRunNodeRefresher(this));

            // check parent
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) 
                    getParent();
            
            // Activating requires this node to have a parent whose children are all
            // ForecastRunTreeNodes. An active node is also checked.
            if(active) {
                setSelected(true);

                // deactivate all sibling runs
                Enumeration allRelatives = parent.children();
                while( allRelatives.hasMoreElements() ) {
                    ForecastRunTreeNode relative = (ForecastRunTreeNode) allRelatives.nextElement();
                    if(relative==this)
                        continue;
                    
                    // Passing false never reaches this loop again, so deactivating siblings does
                    // not recurse further.
                    relative.setActive(false);
                }
                if(parent instanceof ForecastTreeNode) {
                    ((ForecastTreeNode)parent ).setActiveRun(_run);
                }
            }
            else if(old && parent instanceof ForecastTreeNode) {
                ((ForecastTreeNode)parent ).setActiveRun(null);
            }
        }
    }
    
    /**
     * true if this forecast run is active
     * @return _active
     */
    public boolean isActive()
    {
        return _active;
    }
    
    /** 
     * returns model dependent popup menu. Invokes filter for ensemble actions.
     * @return JPopupMenu  real or null 
     */
    @Override
    public JPopupMenu getPopupMenu()
    {
        List actions = _panel.getForecastRunActions();
        List reports = _panel.getForecastRunReports();
        // A menu is suppressed only when both actions and reports are empty. Actions pass through
        // the panel's ensemble filter first.
        if( (actions==null || actions.size()==0) && (reports==null || reports.size()==0)) {
            return null;    // no popup
        }   

        List list = _panel.filterEnsembleActions(_run, actions);
        
        // build menu
        JPopupMenu menu = new JPopupMenu();
        Action action;
        
        // Actions
        if(list != null) {
            for (int i = 0; i < list.size(); ++i) {
                action = (Action) list.get(i);
                menu.add(action);
            }
        }
        // Reports
        if(reports != null) {
            // The separator goes in only when there are both actions above it and reports below
            // it.
            if(menu.getComponentCount() > 0 && reports.size() > 0) 
                menu.addSeparator();
            for (int i = 0; i < reports.size(); ++i) {
                action = (Action) reports.get(i);
                menu.add(action);
            }
        }

        return menu;
    }
    
    /**
     * make this model alternative the run through model
     */
    public void runToModel(ModelAlternativeTreeNode mNode)
    {
        int count = getChildCount();
        // Cleared first so that, if mNode is not a child, the run ends up with no run-through
        // alternative and every child is unflagged.
        getForecastRun().setRunThroughModelAlt(null);
        for(int i=0; i<count; ++i) {
            ModelAlternativeTreeNode child = (ModelAlternativeTreeNode)getChildAt(i);
            if(child == mNode) {
                getForecastRun().setRunThroughModelAlt(child.getModelAlternative());
                child.setRunThruModel(true);
            }
            else
                child.setRunThruModel(false);
        }

    }
    
    /**
     * Make the model alternative "skip compute"
     * @param mNode The model alt tree node
     * @param skipCompute If true, this node should not be “computed” when run thru.
     * 
     */
    public void skipModelCompute(ModelAlternativeTreeNode mNode, boolean skipCompute)
    {
        int count = getChildCount();
        for(int i=0; i<count; ++i) {
            ModelAlternativeTreeNode child = (ModelAlternativeTreeNode)getChildAt(i);
            if(child == mNode) {
                child.setSkipModelCompute(skipCompute);
                // The node flag and the run's setting are changed together so they stay in step.
                // An mNode that is not a child changes nothing.
                getForecastRun().setSkipModelCompute(child.getModelAlternative(), skipCompute);
            }
        }
    }

    public ModelAlternative getRunThruModelAlternative()
    {
        int max = getChildCount();
        for(int i=0; i<max; ++i) {
            ModelAlternativeTreeNode child = (ModelAlternativeTreeNode)getChildAt(i);
            // Returns the first flagged child; runToModel keeps at most one child flagged.
            if(child.isRunThruModelAlternative()) {
                return child.getModelAlternative();
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return _run.getName() + " - " + _run.getKey();
    }

    public ModelAlternativeTreeNode getModelAlternativeNode(ModelAlternative modelAlt)
    {
        int max = getChildCount();
        for(int i=0; i<max; ++i) {
            ModelAlternativeTreeNode child = (ModelAlternativeTreeNode)getChildAt(i);
            // Uses equals on each child's alternative. buildNode never creates a child with a null
            // alternative.
            if(child.getModelAlternative().equals(modelAlt)) 
                return child;
        }
        return null;
    }
}
