// Stand-in for the host framework's listener for map element selections.
package hec.map.selection;

import java.rmi.RemoteException;

/** Told when map elements are selected, added to the selection, or the selection is cleared. */
public interface GraphicElementSelectionEventListener extends java.util.EventListener {
    void selectionChange(Object source, GraphicElementSelectionEvent event) throws RemoteException;

    void addToSelection(Object source, GraphicElementSelectionEvent event) throws RemoteException;

    void clearSelection(Object source, GraphicElementSelectionEvent event) throws RemoteException;
}
