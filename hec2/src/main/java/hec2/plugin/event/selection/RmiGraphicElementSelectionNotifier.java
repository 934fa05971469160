package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEventListener;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A program, reached over RMI, that tells its listeners of the map element selections made in it.
 */
public interface RmiGraphicElementSelectionNotifier extends Remote
{
	void addListener(GraphicElementSelectionEventListener listener) throws RemoteException;

	void removeListener(GraphicElementSelectionEventListener listener) throws RemoteException;
}
