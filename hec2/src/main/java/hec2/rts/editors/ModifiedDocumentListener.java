/*
 * Marks the editor panel modified on any change to a text document it listens to: inserts,
 * removals and attribute changes all set the flag, and none clears it.
 */
package hec2.rts.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ModifiedDocumentListener implements DocumentListener
{
	final ForecastRunEditorPanel panel;

	ModifiedDocumentListener(ForecastRunEditorPanel forecastruneditorpanel)
	{
		panel = forecastruneditorpanel;
	}
	public void removeUpdate(DocumentEvent e)
	{
		panel.setModified(true);
	}
	public void insertUpdate(DocumentEvent e)
	{
		panel.setModified(true);
	}
	public void changedUpdate(DocumentEvent e)
	{
		panel.setModified(true);
	}
}
