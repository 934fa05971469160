/*
 * Represents a model alternative in the project tree. The plugin registered for the alternative's
 * program decides the double-click behaviour and which popup items appear; a plugin may implement
 * both plugin interfaces, and then both sets apply. getManager finds or creates the project
 * manager for the alternative once and caches it in _mgr, which the map, popup and tooltip code
 * all share. After construction, a task on the event thread fetches the key from the watershed's
 * key manager, and toString then appends it to the label.
 */
package hec2.rts.plugin.ui;

import com.rma.client.Browser;
import com.rma.client.aD;
import com.rma.client.bH;
import com.rma.client.bn;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.DescriptionContentNode;
import com.rma.ui.HasContentNode;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.plugin.ui.ModelAltContentNode;
import client.RtsI18n;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.model.ModelAlternativeManager;
import hec2.rts.ui.RtsTabType;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import rma.util.RMAIO;

/**
 * Project tree node for a model alternative. Its popup menu offers the
 * actions of the plugin that owns the alternative.
 */
public class ModelAltContentNodeImpl
    extends DefaultContentNode
    implements ModelAltContentNode, HasContentNode {

    /**
     * Created on first use in displayInMapWindow with layout saving turned off, then reused for
     * later displays.
     */
    private aD _managerDisplayer;
    private JPopupMenu _popup;
    private JMenuItem _newMenu;
    private ModelAlternativeManager _mgr;
    private ModelAlternative _modelAlt;
    /**
     * Assigned only in the deferred runnable started by the constructor, not in the constructor
     * itself.
     */
    private bn _managerMapRemover;
    /** key shown after the node name */
    private String _key;

    /** sets up the map remover and the key later on the event thread */
    public ModelAltContentNodeImpl(ModelAlternative modelAlt) {
        super(modelAlt);
        _modelAlt = modelAlt;
        // Deferred to the event thread so it runs after construction finishes; updateKey may call
        // nodeChanged(this), and the overridable createManagerMapRemover then runs on a fully
        // constructed object.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                _managerMapRemover = createManagerMapRemover();
                updateKey();
            }
        });
    }


    /** updates the key and then let GUI code know */
    public void updateKey() {
        // if we already have a key, then we don't want to bother getting it again
        if (_key != null) {
            // Once a key is found it is never fetched again, but a null result lets a later call
            // try again.
            return;
        }
        Watershed watershed = null;
        Project project = Project.getCurrentProject();
        if (project != null && project instanceof Watershed) {
            watershed = (Watershed) project;
        }
        if (watershed == null) {
            return;
        }
        ModelAltKeyMgr keyMgr = watershed.getKeyManager();
        if (keyMgr == null) {
            return;
        }
        ModelAlternative alt = getModelAlternative();
        if (alt == null) {
            return;
        }
        // The lookup uses the alternative's program and name; a null key leaves the label
        // unchanged.
        _key = keyMgr.getKeyFor(alt.getProgram(), alt.getName());
        if (_key != null) {
            // Tells the project tree to repaint this node so toString's new label with the key is
            // shown.
            Browser.getBrowserFrame().getProjectTree().nodeChanged(this);
        }
    }

    protected bn createManagerMapRemover() {
        return new bn();
    }

    public void doubleClicked() {
        // Both checks run independently, so a plugin implementing both interfaces first displays
        // the map and then fires its first action.
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(getModelAlternative().getProgram());
        if (plugin instanceof DisplayablePlugin) {
            displayInMapWindow();
        }
        if (plugin instanceof SelfContainedPlugin) {
            List<Action> actions = ((SelfContainedPlugin) plugin).getActions(getModelAlternative());
            if (null != actions && actions.size() > 0) {
                // Only the first action fires, with a null event.
                actions.get(0).actionPerformed(null);
            }
        }
    }

    protected void displayInMapWindow() {
        ModelAlternativeManager mgr = getManager();
        // Nothing is displayed when the manager has no graphic elements.
        if (mgr != null && mgr.getGraphicElements().size() > 0) {
            if (_managerDisplayer == null) {
                _managerDisplayer = new aD();
                _managerDisplayer.setShouldSaveLayout(false);
            }
            // Clears the glyph-shown flags before each display.
            mgr.getMapIdentifier().clearGlyphShownFlags();
            _managerDisplayer.displayManager(mgr);
        }
    }

    /**
     * Returns the ModelAlternativeManager for this node's model alternative,
     * creating and registering it with the current project if needed.
     */
    @Override
    public ModelAlternativeManager getManager() {
        if (_mgr == null) {
            Project project = Browser.getBrowserFrame().getCurrentProject();
            ModelAlternative alt = getModelAlternative();
            // The lookup key joins program and name with an underscore, e.g. program P and name
            // Alt1 give "P_Alt1".
            String key = alt.getProgram() + "_" + alt.getName();
            _mgr =
                (ModelAlternativeManager) project.getManager(
                    key,
                    ModelAlternativeManager.class.getName());
            // If the project has no manager under that key, one is created, bound to this
            // alternative and added to the project; its modified flag is then cleared after this
            // setup.
            if (_mgr == null) {
                _mgr =
                    (ModelAlternativeManager) project.createManager(
                        ModelAlternativeManager.class.getName(),
                        key,
                        "Manager for Model Alternative " + alt.getName());
                _mgr.setModelAlternative(alt);
                project.addManager(_mgr);
                _mgr.setModified(false);
            }
        }
        return _mgr;
    }

    public void singleClicked() {
    }

    /**
     * Returns the ModelAlternative associated with this instance.
     */
    public ModelAlternative getModelAlternative() {
        return _modelAlt;
    }

    /**
     * Builds and shows the popup menu for this node at the mouse location.
     * Nothing is shown if the menu has no items.
     */
    public void displayPopupMenu(JTree tree, MouseEvent me) {
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(getModelAlternative().getProgram());
        // A new popup is built on every request, replacing the previous one.
        _popup = new JPopupMenu();

        if (plugin instanceof DisplayablePlugin) {
            if (_popup.getComponentCount() > 0) {
                _popup.addSeparator();
            }
            if (getManager() != null
                && getManager().getGraphicElements().size() > 0) {
                JMenuItem smi = bH.getI18n("MapItem.DisplayInMap").createMenuItem();
                smi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        displayInMapWindow();
                    }
                });
                _popup.add(smi);
            }
            // The remove item appears only when at least one map schematic contains this manager.
            java.util.List maps =
                Browser.getBrowserFrame().getMapSchematicsContainingManager(
                    getManager());
            if (maps.size() > 0) {
                JMenuItem item = getRemoveFromMapMenu();
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        removeFromMapWindow();
                    }
                });
                item.setActionCommand("removeManager");
                _popup.add(item);
            }
            DisplayablePlugin displayablePlug = (DisplayablePlugin)plugin;
            ModelAlternative modelAlt = getModelAlternative();
            // The tab type is set to the watershed ordinal only for the getEditActions call and is
            // reset to -1 right after it.
            modelAlt.setTabType(RtsTabType.WATERSHED.getTabOrdinal());
            List<EditAction> acts = displayablePlug.getEditActions(modelAlt);
            modelAlt.setTabType(-1);
            // When the plugin returns no edit actions, none are added and the other items remain.
            if (acts == null) {
                acts = new ArrayList<EditAction>();
            }
            for (int i = 0; i < acts.size(); i++) {
                EditAction editAct = acts.get(i);
                // Compute actions are left out of the popup; each other action is bound to this
                // alternative and then added as an Action.
                if (editAct instanceof ComputeModelAction) {
                    continue;
                }
                editAct.setModelAlternative(getModelAlternative());
                _popup.add((Action)acts.get(i));
            }
        }
        // Actions from a self-contained plugin are added after any displayable-plugin items; a
        // null list adds nothing.
        if (plugin instanceof SelfContainedPlugin) {
            List<Action> acts = ((SelfContainedPlugin) plugin).getActions(getModelAlternative());
            if (acts != null) {
                for (int ind = 0; ind < acts.size(); ++ind) {
                    _popup.add(acts.get(ind));
                }
            }
        }         
        
        // An empty popup is dropped and the field is set to null, so no empty menu is shown.
        if (_popup.getComponentCount() == 0) {
            _popup = null;
            return;
        }
        _popup.show(tree, me.getX(), me.getY());
    }

    protected void removeFromMapWindow() {
        // Goes through getManager, which may create and register a manager if none exists yet.
        _managerMapRemover.removeManager(getManager());
    }

    protected JMenuItem getRemoveFromMapMenu() {
        return bH.getI18n("MapItem.RemoveFromMap")
            .createMenuItem();
    }

    /**
     * Returns the editor used to edit data for this instance; this node has none.
     */
    public DataEditor getEditor() {
        return null;
    }

    public void setManagerProxy(ManagerProxy manager) {
    }

    /**
     * Returns true if this node has a DataEditor associated with it.
     *
     * @return   always false
     */
    public boolean hasEditor() {
        return false;
    }

    /** 
     * Returns the model alternative's description and file name as HTML.
     */
    public String getToolTipText(MouseEvent event) {
        // The text comes from the manager's alternative, and getManager may create the manager as
        // a side effect.
        ModelAlternativeManager mgr = getManager();
        if (mgr == null) {
            return null;
        }
        ModelAlternative modelDefn = mgr.getModelAlternative();
        if (modelDefn == null) {
            return null;
        }
        String label = modelDefn.getDescription();
        
        String fileName = modelDefn.getFilename();
        // Description and file name are joined by a newline when both are present, e.g. "Base run"
        // and "a.xml" give "Base run\na.xml" before HTML conversion; if both are null, an empty
        // string is converted.
        String rtn = "";
        if (label != null) {
            rtn = label;
        }
        if (fileName != null) {
            if (rtn.length() > 0) {
                rtn += "\n";
            }
            rtn += fileName;
        }
        return RMAIO.toHtmlString(rtn);
    }

    public List getContentNodes() {
        // Holds up to three children in order: the description, the file name and the ensemble
        // marker; null or empty strings add no node.
        List rtn = new ArrayList(3);
        ModelAlternative alt = getModelAlternative();
        if (alt == null) {
            return rtn;
        }
        // add description
        String mDesc = alt.getDescription();
        if (mDesc != null && !mDesc.isEmpty()) {
            rtn.add(new DescriptionContentNode(mDesc));
        }
        // add file
        String fName = alt.getFilename();
        if (fName != null && !fName.isEmpty()) {
            rtn.add(new DefaultContentNode(fName));
        }
        // mark ensemble alternatives
        SimpleRtsPlugin plug = RtsPluginManager.getPlugin(alt.getProgram());
        // The ensemble marker is added only when the plugin is an EnsemblePlugin and reports this
        // alternative as an ensemble alternative.
        if (plug instanceof EnsemblePlugin) {
            if (((EnsemblePlugin)plug).isEnsembleAlt(alt)) {
                String ensembleTxt = RtsI18n.getI18n("Ensemble.NativeAlterative").getText();
                rtn.add(new DefaultContentNode(ensembleTxt));
            }
        }
        return rtn;
    }
    
    public boolean shouldExpandContentTree() {
        // Content children are not expanded automatically.
        return false;
    }
    
    @Override
    public String toString() {
        // With no key the inherited label is used; otherwise the key is appended in parentheses,
        // e.g. label T and key K give "T (K)".
        if (_key == null) {
            return super.toString();
        }
        return super.toString().concat(" (").concat(_key).concat(")");
    }
}
