package hec2.watershed.model;

import com.rma.model.AbstractManager;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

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
}
