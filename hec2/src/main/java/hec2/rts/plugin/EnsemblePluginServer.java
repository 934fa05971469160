package hec2.rts.plugin;

import hec2.plugin.model.ModelAlternative;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote side of an EnsemblePlugin whose model runs in a server process.
 */
public interface EnsemblePluginServer extends Remote
{
	boolean isEnsembleAlt(ModelAlternative modelAlt) throws RemoteException;

	boolean copyFilesToEnsembleFolder(String forecastDir, String ensembleDir) throws RemoteException, IOException;
}
