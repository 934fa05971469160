package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A selection listener that can travel to another program: it passes each selection event on to
 * a remote receiver, without the event's source, which means nothing to the receiver.
 */
public class RmiSelectionWrapper implements GraphicElementSelectionEventListener, Serializable
{
	private static final long serialVersionUID = 1L;

	private final RmiGraphicElementSelection _target;

	public RmiSelectionWrapper(RmiGraphicElementSelection target) {
		_target = target;
	}

	public void selectionChange(Object source, GraphicElementSelectionEvent event) throws RemoteException {
		_target.selectionChange(event);
	}

	public void addToSelection(Object source, GraphicElementSelectionEvent event) throws RemoteException {
		_target.addToSelection(event);
	}

	public void clearSelection(Object source, GraphicElementSelectionEvent event) throws RemoteException {
		_target.clearSelection(event);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RmiSelectionWrapper && ((RmiSelectionWrapper) obj)._target.equals(_target);
	}

	@Override
	public int hashCode() {
		return _target.hashCode();
	}
}
