package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A program, reached over RMI, that is told of the map element selections made elsewhere.
 */
public interface RmiGraphicElementSelection extends Remote
{
	void selectionChange(GraphicElementSelectionEvent event) throws RemoteException;

	void addToSelection(GraphicElementSelectionEvent event) throws RemoteException;

	void clearSelection(GraphicElementSelectionEvent event) throws RemoteException;
}
