package hec2.plugin;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.model.ComputeProgressListener;

import hec2.model.ProgramOrderItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base of the plug-ins that compute model alternatives. It keeps the plug-in's name and
 * program-order item, the listeners of the running compute, and passes messages on to the main
 * window's message area or to the compute's listeners.
 */
public abstract class AbstractComputablePlugin extends AbstractPlugin implements SimplePlugin
{
	protected ProgramOrderItem _programOrderItem;
	protected List<ComputeProgressListener> _computeListeners = new ArrayList<>();
	private String _name;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public ProgramOrderItem getProgramOrderItem() {
		return _programOrderItem;
	}

	public void setProgramOrderItem(ProgramOrderItem item) {
		_programOrderItem = item;
	}

	public void setComputeListeners(List<ComputeProgressListener> listeners) {
		_computeListeners = listeners == null ? new ArrayList<>() : listeners;
	}

	/** Writes the message to the main window's message area, or to the console without one. */
	public void addMessage(String message) {
		if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame().addMessage(message);
		} else {
			System.out.println(message);
		}
	}

	public void addMessage(Message message) {
		if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame().addMessage(message);
		} else {
			System.out.println(message);
		}
	}

	/** Gives the message to every listener of the running compute. */
	public void addComputeMessage(String message) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.addMessage(message);
		}
	}

	/** Gives the error to every listener of the running compute. */
	public void addComputeErrorMessage(String message) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.addErrorMessage(message);
		}
	}

	/** Gives the warning to every listener of the running compute. */
	public void addComputeWarningMessage(String message) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.addWarningMessage(message);
		}
	}

	/** Gives the text to the compute log of every listener of the running compute. */
	public void addComputeLogMessage(String message) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.addLogMessage(message);
		}
	}

	/** Shows the status of the running compute to its listeners. */
	public void setComputeStatus(String status) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.setStatusMessage(status);
		}
	}

	/** Moves the listeners' compute progress to the given percent. */
	public void setComputeProgress(float progress) {
		for (ComputeProgressListener l : new ArrayList<>(_computeListeners)) {
			l.setComputePosition(Math.round(progress));
		}
	}

	/** Writes the error to the message area and shows it in a dialog. */
	public void postError(String message, String title) {
		addMessage(message);
		if (Browser.getBrowserFrame() != null) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * True when the plug-in is loaded by the running application: a plug-in's main is only to be
	 * run by the application, which names itself before it loads the plug-ins.
	 */
	public static boolean checkForApp() {
		if (getAppClassname() == null) {
			System.out.println("This plug-in must be loaded by the application.");
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return _name;
	}
}
