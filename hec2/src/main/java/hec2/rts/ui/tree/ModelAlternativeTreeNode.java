/*
 * Tree node for one model alternative inside a forecast run. Its icon is a CompositeIcon that
 * holds the plugin's program icon plus overlay markers for the stop-here and skip-compute flags.
 * The popup menu offers the panel's model alternative actions and two checkboxes. The checkbox
 * listeners call back into this node, which forwards the choice to the parent ForecastRunTreeNode.
 * Graphic element children are loaded on demand, and a modifiable listener on the model
 * alternative triggers a redraw whenever its modified state changes.
 */
package hec2.rts.ui.tree;

import com.rma.model.Project;
import com.rma.ui.IconNode;
import com.rma.ui.ToolTipNode;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.PlaceholderAction;
import hec2.rts.client.ForecastRunCompute;
import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import rma.swing.RmaImage;
import rma.swing.tree.PopupTreeNode;
import rma.swing.tree.RmaTreeModel;

public class ModelAlternativeTreeNode extends DefaultMutableTreeNode implements IconNode, ToolTipNode, PopupTreeNode{

    private ModelAlternative _modelAlt;

    /**
     * Shared overlay icons; removing them from the composite relies on passing these same
     * instances back.
     */
    static Icon _runThruIcon = RmaImage.getImageIcon("Images/stopSign.gif");
    static Icon _skipModelIcon = RmaImage.getImageIcon("Images/skipModelCompute.gif");

    private boolean _runThruModel;
    private boolean _skipModel;

    /**
     * The composite is what the tree shows; _icon is only the program icon that findIcon adds to
     * it.
     */
    private CompositeIcon _compIcon;
    private Icon _icon;
    private JTree _tree;

    private ForecastModelsPanel _panel;
    private ForecastRun _run;
    private Color _background;

    public ModelAlternativeTreeNode(ModelAlternative modelAlt, ForecastRun run, JTree tree, ForecastModelsPanel panel) {
        super(modelAlt);
        _tree = tree;
        _modelAlt = modelAlt;
        _run = run;
        _panel = panel;

        // The composite must exist before findIcon runs, because findIcon adds the program icon to
        // it.
        _compIcon = new CompositeIcon(this);
        registerModifiableListener();
        findIcon();
    }

    /**
     * Always non-leaf, so the tree offers an expand handle before updateGraphicElementsChildren
     * has added any children.
     */
    public boolean isLeaf() {
        return false;
    }

    public void updateGraphicElementsChildren() {
        // Loads children only once: any existing child means they were already built.
        if (this.getChildCount() > 0) {
            return;
        }
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_modelAlt.getProgram());
        if (!(plugin instanceof RtsPlugin)) {
            return;
        }

        RtsPlugin rtsPlugin = (RtsPlugin) plugin;
        // Compute options are filled in for the current forecast and this run before the plugin is
        // asked for graphic elements.
        ForecastRunCompute.fillInComputeOptions(RTS.getRtsFrame().getForecastTab().getForecast(), _run, _modelAlt);

        List elems = rtsPlugin.getGraphicElements(_modelAlt);
        if (elems == null) { return; }
        for (int i = 0; i < elems.size(); i++) {
            GraphicElement elem = (GraphicElement) elems.get(i);
            this.add(new GraphicElementTreeNode(elem));
        }
        // Requires the tree's model to be a DefaultTreeModel; the structure event makes the tree
        // show the new children.
        DefaultTreeModel dtm = (DefaultTreeModel) _tree.getModel();
        dtm.nodeStructureChanged(this);
    }

    private void registerModifiableListener() {
        _modelAlt.addModifiableListener(new ModelAlternativeModifiedListener(this));
    }

    protected void updateNode() {
         TreeModel dtm = _tree.getModel();
         // With a model that is not an RmaTreeModel, no redraw is requested.
         if (dtm instanceof RmaTreeModel) {
             ((RmaTreeModel)dtm).nodeChanged(this);
         }
    }

    protected void findIcon() {
        RtsPlugin rtsPlugin = null;
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_modelAlt.getProgram());
        if (plugin instanceof RtsPlugin) {
            rtsPlugin = (RtsPlugin) plugin;
            ProgramOrderItem item = rtsPlugin.getProgramOrderItem();
            if (item != null) {
                _icon = item.getIcon();
            }
        }
        // If the program has no RtsPlugin or no order item, the composite stays empty until a flag
        // or an extra icon is added.
        if (_icon != null) {
            _compIcon.addIcon(_icon);
        }
    }

    public Icon getIcon() {
        return _compIcon;
    }

    public ModelAlternative getModelAlternative() {
        return _modelAlt;
    }

    public String toString() {
        ModelAlternative modelAlt = getModelAlternative();
        if (modelAlt == null) {
            return super.toString();
        }
        return modelAlt.getName();
    }

    public String getToolTipText(MouseEvent e) {
        ModelAlternative modTree = getModelAlternative();
        if (modTree == null){
            return super.toString();
        }
        String name = modTree.getName();
        // A name whose third character is a colon yields only its first two characters; for
        // example, "AB:Run" gives "AB".
        if (name.length() > 2 && name.charAt(2) == ':') {
            return name.substring(0, 2);
        }
        String desc = modTree.getDescription();

        // Assumes the current project is a Watershed; the key line is added only when its key
        // manager has a key for this program and name.
        String item = ((Watershed) Project.getCurrentProject()).getKeyManager()
                .getKeyFor(modTree.getProgram(), modTree.getName());
        StringBuilder temp = new StringBuilder();
        temp.append("<html>");
        temp.append(modTree.getProgram());
        temp.append("<br>");
        if (item != null) {
            temp.append(item);
            temp.append("<br>");
        }
        if (desc != null) {
            temp.append(desc);
        }
        if (isRunThruModelAlternative()) {
            temp.append("<br>Compute will Stop here");
        }
        if (isSkippingModelCompute()) {
            temp.append("<br>Compute will be skipped");
        }
        temp.append("</html>");
        return temp.toString();
    }

    public JPopupMenu getPopupMenu() {
        JPopupMenu pop = new JPopupMenu();
        List list = _panel.getModelAlternativeActions();
        JCheckBoxMenuItem runThruItem = RtsI18n.getI18n("ModelAltNode.Popup.ComputeThru").createCheckBoxMenuItem(new Object[]{this.toString()});
        runThruItem.setSelected(_runThruModel);
        JCheckBoxMenuItem skipModelItem = RtsI18n.getI18n("ModelAltNode.Popup.SkipModelCompute").createCheckBoxMenuItem(new Object[]{this.toString()});
        skipModelItem.setSelected(_skipModel);
        // The node must already sit under a ForecastRunTreeNode; that run and this node's model
        // alternative select the last compute time.
        ForecastRunTreeNode runTreeNode = (ForecastRunTreeNode) this.getParent();
        ForecastRun run = runTreeNode.getForecastRun();
        Forecast forecast = _panel.getForecastTab().getForecast();
        HecTime time = forecast.getLastComputeTime(run, _modelAlt);
        // Skipping is offered only when the model has a defined last compute time, but a skip that
        // is already set can still be cleared.
        if ((time == null || !time.isDefined()) && _skipModel == false) {
            skipModelItem.setEnabled(false);
        } else {
            skipModelItem.setToolTipText(null);
        }
        // A null action list yields no menu at all, even though the checkboxes were already built.
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            Action act = (Action) list.get(i);
            // Output element actions are pointed at this node's run before being added, and
            // placeholders become separators.
            if (act instanceof OutputElementImpl) {
                OutputElementImpl elem = (OutputElementImpl) act;
                elem.setForecastRun(_run);
            }
            if (act instanceof PlaceholderAction) {
                pop.addSeparator();
            } else {
                pop.add((Action) list.get(i));
            }
        }
        // Separates the panel actions from the two checkboxes only if a panel entry was added.
        if (pop.getComponentCount() > 0) {
            pop.addSeparator();
        }
        skipModelItem.addActionListener(new SkipModelComputeListener(this));
        runThruItem.addActionListener(new RunThruModelListener(this));
        pop.add(skipModelItem);
        pop.add(runThruItem);
        return pop;
    }

    protected void saveToBaseAction() {

    }

    protected void skipModelComputeAction(boolean bselected) {
        ForecastRunTreeNode runNode = (ForecastRunTreeNode)this.getParent();
        runNode.skipModelCompute(this, bselected);
    }

    /**
     * Selecting passes this node to the run node; deselecting passes null.
     */
    protected void runToModelAction(boolean bselected) {
        ModelAlternativeTreeNode theNode = null;
        if (bselected == true) {
            theNode = this;
        }
        ForecastRunTreeNode runNode = (ForecastRunTreeNode)this.getParent();
        runNode.runToModel(theNode);
    }

    /**
     * Marks the forecast tab and the forecast modified whenever the node is attached to a parent,
     * even if the flag is unchanged, but redraws only on an actual change.
     */
    public void setSkipModelCompute(boolean bselected) {
        boolean ch = _skipModel;
        _skipModel = bselected;
        if (_skipModel == true) {
            _compIcon.addIcon(_skipModelIcon);
        } else {
            _compIcon.removeIcon(_skipModelIcon);
        }
        if (this.getParent() != null) {
            _panel.getForecastTab().setModified(true);
            _panel.getForecastTab().getForecast().setModified(true);
        }
        if (ch != _skipModel) {
            updateNode();
        }
    }

    /**
     * Works like setSkipModelCompute but uses the stop-here overlay.
     */
    public void setRunThruModel(boolean bselected) {
        boolean ch = _runThruModel;
        _runThruModel = bselected;
        if (_runThruModel == true) {
            _compIcon.addIcon(_runThruIcon);
        } else {
            _compIcon.removeIcon(_runThruIcon);
        }
        if (this.getParent() != null) {
            _panel.getForecastTab().setModified(true);
            _panel.getForecastTab().getForecast().setModified(true);
        }
        if (ch != _runThruModel) {
            updateNode();
        }
    }

    public void addIconToNode(Icon compIcon) {
        // Removing first keeps a single copy and moves the icon to the end, so it is painted on
        // top.
        _compIcon.removeIcon(compIcon);
        _compIcon.addIcon(compIcon);
        updateNode();
    }

    public void removeIconFromNode(Icon compIcon) {
        // Redraws only when the icon was present.
        if (_compIcon.removeIcon(compIcon)) {
            updateNode();
        }
    }

    public boolean isRunThruModelAlternative() {
        return _runThruModel;
    }

    public boolean isSkippingModelCompute() {
        return _skipModel;
    }

    /**
     * Stores the colour returned by getBackground and redraws the node.
     */
    public void setBackground(Color background) {
        _background = background;
        updateNode();
    }

    public Color getBackground() {
        return _background;
    }
}
