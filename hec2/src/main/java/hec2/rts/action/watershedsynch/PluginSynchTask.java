/*
 * Asks one plugin's synchronizer which items under a remote folder can be synchronized. It lists
 * the remote files that match the synchronizer's filters and passes them to getSynchable.
 */
package hec2.rts.action.watershedsynch;

import com.rma.client.Browser;

import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.ui.synchronize.WatershedFiles;

import java.util.Collection;
import java.util.concurrent.Callable;

public class PluginSynchTask implements Callable<Collection<NamedType>> {

    protected final SimpleRtsPlugin _plugin;
    private NativeModelSynchronizer synchronizer;
    private Identifier identifier;

    public PluginSynchTask(SimpleRtsPlugin plugin, NativeModelSynchronizer is, Identifier identifier) {
        this._plugin = plugin;
        this.identifier = identifier;
        this.synchronizer = is;
    }

    public SimpleRtsPlugin getPlugin() {
        return _plugin;
    }

    @Override
    public Collection<NamedType> call() throws Exception {
        // Stays null when there is no plugin, so callers receive a null collection in that case.
        Collection<NamedType> synchables = null;
        if (_plugin != null) {
            // Null when the running browser is not an RMI login session; that null is passed to
            // getMatchingIdentifiers as is.
            RemoteFileManagerAdapter fileOpener = getFileOpener();
            Collection<Identifier> values = WatershedFiles.getMatchingIdentifiers(fileOpener, identifier.getPath(), synchronizer);
            synchables = synchronizer.getSynchable(values);
        }
        return synchables;
    }

    public RemoteFileManagerAdapter getFileOpener() {
        // Only an RmiLoginSession browser yields a file opener, built for that session's current
        // server info.
        RemoteFileManagerAdapter remoteFileOpener = null;
        Browser browser = Browser.getBrowser();
        if (browser instanceof RmiLoginSession) {
            RmiLoginSession session = (RmiLoginSession) browser;
            remoteFileOpener = session.getRemoteFileOpener(session.getRmiServerInfo());
        }
        return remoteFileOpener;
    }
}
