package hec2.watershed.model;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.model.AbstractManager;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import rma.lang.Modifiable;

/**
 * Base of the managers that keep a study's map items for one condition and stream alignment.
 */
public abstract class AbstractStudyIfcManager extends AbstractManager
{
	protected Condition _condition;
	protected StreamAlignmentIfc _alignment;
	protected String _streamAlignmentName;

	public Condition getCondition() {
		return _condition;
	}

	public StreamAlignmentIfc getAlignment() {
		return _alignment;
	}

	/** A change of the item this manager follows (its condition) marks the manager modified too. */
	public void modifiedStateChanged(Modifiable primary, boolean isModified) {
		if (isModified) {
			setModified(true);
		}
	}

	/** Tells in the main window's messages whether the manager was saved. */
	protected void managerSavedMessage(boolean saved) {
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame != null) {
			frame.addMessage((saved ? "Saved " : "Failed to save ") + getName());
		}
	}
}
