/*
 * Switches the browser to the watershed tab and shows a panel editor for the current watershed's
 * model-alternative key manager. The editor is built once and cached, and each later call refills
 * it from the manager and shows it again. updateAllKeys refreshes the key of every
 * ModelAltContentNodeImpl in the project tree; the package-visible static callUpdateAllKeys
 * exposes it to ModelAltKeySaveListener, which is registered on the editor after each showing.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import client.RTS;

import hec2.rts.editors.ModelAltKeyPanel;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * Open the Model Alt Key Editor.
 */
public class ModelAltKeyEditorAction extends BrowserAction
{
    /**
     * Built on first use and reused afterwards. Its panel is bound to the key manager that was
     * current when the editor was built, while fillForm passes the current manager on every call.
     */
    private PanelEditor _keyEditor;

    public ModelAltKeyEditorAction()
    {
        super(RtsI18n.getI18n("RtsFrame.Editor.ModelAltKey"), null, "modelAltKeyEditorAction");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        ModelAltKeyPanel keyPanel;
        
        RtsFrame rtsFrame = RTS.getBrowserFrame();
        
        if(rtsFrame.getActiveTab() != rtsFrame.getWatershedTab())
        {
            RTS.getBrowserFrame().setActiveTab(rtsFrame.getWatershedTab());
        }

        // The current project is cast to Watershed, so this action needs a watershed project to be
        // open.
        Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
        ModelAltKeyMgr mgr = watershed.getKeyManager();

        if(_keyEditor == null)
        {
            _keyEditor = new PanelEditor(Browser.getBrowserFrame(),false);
            keyPanel = new ModelAltKeyPanel(_keyEditor,mgr);
            _keyEditor.addPanel(keyPanel);
            _keyEditor.pack();
            // setSize after pack overrides the packed size with a fixed 500 by 400.
            _keyEditor.setSize(500,400);
            _keyEditor.setTitle(RtsI18n.getI18n("ModelAltKey.Editor.Title").getText());
        }

        // Refilled on every call, so a reused editor shows the manager's present state.
        _keyEditor.fillForm(mgr);

        _keyEditor.setVisible(true);

        // A new save listener is added on each invocation, so the cached editor holds one listener
        // per time the action has run.
        _keyEditor.addSaveListener(new ModelAltKeySaveListener(this));
    }

    private void updateAllKeys()
    {
        List modAltKeys;
        MutableTreeNode objNode;
        int i;
        
        modAltKeys = Browser.getBrowserFrame().getProjectTree().getNodesOfType(ModelAltContentNodeImpl.class);

        // A null node list ends the method without updating any node.
        if (modAltKeys == null)
            return;

        for(i=0;i<modAltKeys.size();i++)
        {
            objNode = (MutableTreeNode) modAltKeys.get(i);

            // Nodes of any other type in the returned list are skipped.
            if (objNode instanceof ModelAltContentNodeImpl)
            {
                ModelAltContentNodeImpl node = (ModelAltContentNodeImpl) objNode;
                node.updateKey();
            }
        }
    }

    /**
     * Static and package-visible, so code in this package such as ModelAltKeySaveListener can
     * reach the private updateAllKeys through a given action.
     */
    static void callUpdateAllKeys(ModelAltKeyEditorAction action)
    {
        action.updateAllKeys();
    }
}
