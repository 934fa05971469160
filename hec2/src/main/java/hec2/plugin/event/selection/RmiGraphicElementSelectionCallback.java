package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The receiver, in this program, of the selections made in another program: it hands each event
 * on to the local destination, naming as the source the wrapper that forwards local selections to
 * that other program, so that the event is not sent back where it came from.
 */
public class RmiGraphicElementSelectionCallback extends UnicastRemoteObject implements RmiGraphicElementSelection
{
	private static final long serialVersionUID = 1L;

	private transient GraphicElementSelectionEventListener _destination;
	private transient Object _source;

	public RmiGraphicElementSelectionCallback() throws RemoteException {
	}

	public void setDestination(GraphicElementSelectionEventListener destination) {
		_destination = destination;
	}

	public void setSource(Object source) {
		_source = source;
	}

	private Object source() {
		return _source != null ? _source : this;
	}

	public void selectionChange(GraphicElementSelectionEvent event) throws RemoteException {
		if (_destination != null) {
			_destination.selectionChange(source(), event);
		}
	}

	public void addToSelection(GraphicElementSelectionEvent event) throws RemoteException {
		if (_destination != null) {
			_destination.addToSelection(source(), event);
		}
	}

	public void clearSelection(GraphicElementSelectionEvent event) throws RemoteException {
		if (_destination != null) {
			_destination.clearSelection(source(), event);
		}
	}
}
