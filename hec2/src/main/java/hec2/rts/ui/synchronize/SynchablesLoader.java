/*
 * Fills in one plugin node of the synchronization tree in two steps: doInBackground, off the event
 * thread, waits on the future that the owning builder keeps for its plugin, and done, back on the
 * event thread, turns the result into checkbox leaves under the node. A null, empty or failed
 * result removes the node from the owner's tree model instead of adding leaves.
 */
package hec2.rts.ui.synchronize;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.lang.NamedType;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 *
 * SwingWorker implementation for asynchronously building synchables for a given plugin. 
 * Incrementally updates the user interface when tree nodes are discovered.
 */
class SynchablesLoader extends SwingWorker<Collection<NamedType>, Void> {
    
    final DefaultCheckBoxNode node;
    final SynchModelsTreeBuilder owner;
    
    SynchablesLoader(final SynchModelsTreeBuilder owner, final DefaultCheckBoxNode node) {
        
        this.owner = owner;
        this.node = node;
    }

    @Override
    protected Collection<NamedType> doInBackground() 
    throws Exception {
        
        // The future is looked up by the owner's current plugin, not by the node; if there is no
        // entry the result is null, which done treats like an empty result.
        final Future<Collection<NamedType>> future = (Future<Collection<NamedType>>)
                SynchModelsTreeBuilder.getPluginFutures(owner).get(SynchModelsTreeBuilder.getPlugin(owner));
        try {
            return (future != null) ? future.get() : null;
        } catch (Exception e) {
            throw e;
        }
    }
    
    @Override
    protected void done() {

        Collection<NamedType> synchables = null;
        // If get fails, the exception is logged and synchables stays null, so the node is removed
        // below.
        try {
            synchables = get();
        } catch (InterruptedException ex) {
            Logger.getLogger(SelectSynchModelsPanel.class.getName()).log(
                    Level.WARNING, "Caught InterruptedException", ex);
        } catch (ExecutionException ex) {
            Logger.getLogger(SelectSynchModelsPanel.class.getName()).log(
                    Level.WARNING, "Caught ExecutionException", ex);
        }

        if (synchables == null || synchables.isEmpty()) {
            Logger.getLogger(SelectSynchModelsPanel.class.getName()).log(Level.FINE, "Plugin did not generate any synchables.");
            SynchModelsTreeBuilder.getTreeModel(owner).removeNodeFromParent(node);
            
        } else {
            Logger.getLogger(SelectSynchModelsPanel.class.getName()).log(Level.FINER, "Plugin does have synchables.");
            for (NamedType nt : synchables) {

                final DefaultCheckBoxNode leaf = new DefaultCheckBoxNode(nt, SynchModelsTreeBuilder.getTree(owner));
                // Each leaf is inserted at index 0, so the leaves end up in the reverse of the
                // collection's iteration order; for example A, B, C is shown as C, B, A.
                SynchModelsTreeBuilder.getTreeModel(owner).insertNodeInto(leaf, node, 0);
            }
        }
    }
}
