/*
 * Supplies the Oracle entries for a data exchange tree, all driven by the "Editor" value in the
 * context map. An OracleRootNode is offered as a root only when "Editor" is absent and the
 * "db-dbi" plugin exists. It is offered as a destination only when "Editor" is "post", and never
 * as a source. When a path is selected, buildNodeEditor chooses an editor class by where an
 * OracleRootNode appears in that path, then fills it from the same context map.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import hec.dataexchange.services.ui.DataExchangeNodeFactory;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.modellinking.dataexchange.nodes.BasicNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.OracleNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.OracleRootNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.PostOracleNodeEditor;

import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

import rma.util.PlugInLoader;

public class OracleDataExchangeNodeFactory implements DataExchangeNodeFactory
{

    @Override
    public LinkedList <MutableTreeNode> getRootTreeNodes(Map <Object, Object> contextMap)
    {
        String strEditor = (String) contextMap.get("Editor");

        LinkedList <MutableTreeNode> treeNodes = new LinkedList <MutableTreeNode>();

        // Both conditions must hold, so a "post" context never gets a root node here;
        // getDestinationTreeNodes covers that case instead.
        if (strEditor == null && PlugInLoader.doesPluginExist("db-dbi"))
        {
            OracleRootNode rootNode = new OracleRootNode();
            treeNodes.add(rootNode);
        }

        return treeNodes;
    }

    @Override
    public int getPosition(Map <Object, Object> contextMap)
    {
        // The same position is returned whatever the context holds.
        return 3000;
    }

    @Override
    public boolean isActive(Map <Object, Object> contextMap)
    {
        return true;
    }

    @Override
    public void buildPopupMenu(Map <Object, Object> contextMap, JPopupMenu popupMenu, LinkedList <Object> selectedPath)
    {
    }

    @Override
    public NodeEditor buildNodeEditor(Map <Object, Object> contextMap, LinkedList <Object> selectedPath)
    {
        BasicNodeEditor nodeEditor = null;

        // selectedPath must not be empty, because LinkedList.getFirst throws on an empty list.
        if (selectedPath.getFirst() instanceof OracleRootNode)
        {
            nodeEditor = new OracleNodeEditor();
            nodeEditor.fillForm(contextMap, selectedPath);
        }
        else
        {
            // Starts at 1 because index 0 was checked above. Each later OracleRootNode builds and
            // fills a fresh editor, so the last match wins. If there is no match, the method
            // returns null.
            for (int i = 1; i < selectedPath.size(); i++)
            {
                if (selectedPath.get(i) instanceof OracleRootNode)
                {
                    nodeEditor = new PostOracleNodeEditor();
                    nodeEditor.fillForm(contextMap, selectedPath);
                }
            }
        }

        return nodeEditor;
    }

    @Override
    public LinkedList <MutableTreeNode> getDestinationTreeNodes(Map <Object, Object> contextMap)
    {
        String strEditor = (String) contextMap.get("Editor");
        LinkedList <MutableTreeNode> treeNodes = new LinkedList <MutableTreeNode>();

        // The null check comes first so that equals is never called on a missing entry.
        if (strEditor != null && strEditor.equals("post"))
        {
            OracleRootNode rootNode = new OracleRootNode();
            treeNodes.add(rootNode);
        }

        return treeNodes;
    }

    @Override
    public LinkedList <MutableTreeNode> getSourceTreeNodes(Map <Object, Object> contextMap)
    {
        return new LinkedList <MutableTreeNode>();
    }

}
