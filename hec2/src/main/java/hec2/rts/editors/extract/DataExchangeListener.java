package hec2.rts.editors.extract;

import java.awt.Component;

/**
 * Told of changes to the records of the master listing, so the groups that map them follow:
 * a renamed record, a removed record, or any other change.
 */
public interface DataExchangeListener
{
	void dataValueChanged(String from, String to);

	void dataValueRemoved(String removed);

	void dataValuesChanged();

	/** The component that messages about the change are shown over. */
	Component getComponent();
}
