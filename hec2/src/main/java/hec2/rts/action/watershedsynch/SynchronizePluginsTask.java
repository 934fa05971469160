/*
 * Starts one PluginSynchTask for every registered plugin that implements NativeSyncPlugin, all
 * against the same remote identifier. It returns a map from each such plugin to the future of its
 * synchronizable items. The tasks run on the given executor, and call returns as soon as they are
 * submitted, without waiting for them.
 */
package hec2.rts.action.watershedsynch;

import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.plugin.NativeSyncPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class SynchronizePluginsTask implements Callable<Map<SimpleRtsPlugin, Future<Collection<NamedType>>>> {

    private Identifier identifier;
    private ExecutorService executor;

    public SynchronizePluginsTask(ExecutorService executor, Identifier identifier) {
        this.executor = executor;
        this.identifier = identifier;
    }

    @Override
    public Map<SimpleRtsPlugin, Future<Collection<NamedType>>> call() throws Exception {

        // Stays empty when there are no plugins or none of them implements NativeSyncPlugin; a
        // plugin that appears twice in the list keeps only its last future.
        Map<SimpleRtsPlugin, Future<Collection<NamedType>>> map = new HashMap<SimpleRtsPlugin, Future<Collection<NamedType>>>();

        List<PluginSynchTask> taskList = createPluginTasks(RtsPluginManager.getPlugins());
        if (taskList != null && !taskList.isEmpty()) {
            for (PluginSynchTask pst : taskList) {
                Future<Collection<NamedType>> submit = executor.submit(pst);
                map.put(pst.getPlugin(), submit);
            }
        }

        return map;
    }

    private List<PluginSynchTask> createPluginTasks(List<SimpleRtsPlugin> plugins) {
        // Null rather than empty when the plugin list is null or empty, which call checks for.
        List<PluginSynchTask> taskList = null;
        if (plugins != null && !plugins.isEmpty()) {
            taskList = new ArrayList<PluginSynchTask>();
            for (SimpleRtsPlugin p : plugins) {
                if (p instanceof NativeSyncPlugin) {
                    NativeSyncPlugin nsp = (NativeSyncPlugin) p;
                    PluginSynchTask pst = new PluginSynchTask(p, nsp.getSynchronizer(), identifier);
                    taskList.add(pst);
                }
            }
        }
        return taskList;
    }
}
