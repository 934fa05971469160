// Stand-in for the host framework's relay of map element selections to a list of listeners.
package hec.map.selection;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners and passes each selection event on to all of them except its source, so two
 * relays joined both ways do not echo an event back.
 */
public class GraphicElementSelectionEventSupport implements GraphicElementSelectionEventListener, java.io.Serializable {
    private final List<GraphicElementSelectionEventListener> _listeners = new CopyOnWriteArrayList<GraphicElementSelectionEventListener>();

    public void addListener(GraphicElementSelectionEventListener l) {
        if (l != null && !_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeListener(GraphicElementSelectionEventListener l) {
        _listeners.remove(l);
    }

    @Override
    public void selectionChange(Object source, GraphicElementSelectionEvent event) {
        for (GraphicElementSelectionEventListener l : _listeners) {
            if (l != source) {
                try {
                    l.selectionChange(this, event);
                } catch (RemoteException e) {
                    System.out.println("GraphicElementSelectionEventSupport: " + e);
                }
            }
        }
    }

    @Override
    public void addToSelection(Object source, GraphicElementSelectionEvent event) {
        for (GraphicElementSelectionEventListener l : _listeners) {
            if (l != source) {
                try {
                    l.addToSelection(this, event);
                } catch (RemoteException e) {
                    System.out.println("GraphicElementSelectionEventSupport: " + e);
                }
            }
        }
    }

    @Override
    public void clearSelection(Object source, GraphicElementSelectionEvent event) {
        for (GraphicElementSelectionEventListener l : _listeners) {
            if (l != source) {
                try {
                    l.clearSelection(this, event);
                } catch (RemoteException e) {
                    System.out.println("GraphicElementSelectionEventSupport: " + e);
                }
            }
        }
    }
}
