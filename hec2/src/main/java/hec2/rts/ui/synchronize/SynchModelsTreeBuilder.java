package hec2.rts.ui.synchronize;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.lang.NamedType;

import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * This inserts a check box node for a plugin into a JTree and starts loading its synchronizable
 * items in the background.
 */
class SynchModelsTreeBuilder implements Runnable {

    private final SimpleRtsPlugin plugin;
    private final DefaultTreeModel treeModel;
    private final JTree tree;
    private final Map<SimpleRtsPlugin, Future<Collection<NamedType>>> pluginFutures;

    /**
     * Instantiates a new tree builder for a given plugin and tree.
     *
     * @param plugin The plugin to gather items from.
     * @param treeModel The treeModel to insert items into.
     * @param tree The tree to insert items into, for change events.
     * @param pluginFutures The pending item lookups per plugin.
     */
    public SynchModelsTreeBuilder(SimpleRtsPlugin plugin, DefaultTreeModel treeModel,
        JTree tree, Map<SimpleRtsPlugin, Future<Collection<NamedType>>> pluginFutures) {
        // The futures map is kept by reference, so it is shared with the caller.
        this.plugin = plugin;
        this.treeModel = treeModel;
        this.tree = tree;
        this.pluginFutures = pluginFutures;
    }

    @Override
    public void run() {
        // Only logs at FINE and carries on. The tree model is still changed from whatever thread
        // calls this.
        if (!SwingUtilities.isEventDispatchThread()) {
            Logger.getLogger(SelectSynchModelsPanel.class.getName()).log(
                Level.FINE, "This needs to happen from the EDT.");
        }

        DefaultCheckBoxNode pluginNode = new DefaultCheckBoxNode(this.plugin,
            this.tree);
        // Index 0 puts each plugin node first, so a plugin added later appears above earlier ones.
        // The root must be a MutableTreeNode, or the cast throws.
        this.treeModel.insertNodeInto(pluginNode, (MutableTreeNode) this.treeModel.getRoot(),
            0);
        //Get all synchable types off of another task.
        new SynchablesLoader(this, pluginNode).execute();
    }

    /**
     * Static accessors for the background loader. They return the builder's own references, not
     * copies.
     */
    static SimpleRtsPlugin getPlugin(
        SynchModelsTreeBuilder synchModelsTreeBuilder) {
        return synchModelsTreeBuilder.plugin;
    }

    static Map getPluginFutures(
        SynchModelsTreeBuilder synchModelsTreeBuilder) {
        return synchModelsTreeBuilder.pluginFutures;
    }

    static DefaultTreeModel getTreeModel(
        SynchModelsTreeBuilder synchModelsTreeBuilder) {
        return synchModelsTreeBuilder.treeModel;
    }

    static JTree getTree(SynchModelsTreeBuilder synchModelsTreeBuilder) {
        return synchModelsTreeBuilder.tree;
    }
}
