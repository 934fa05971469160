package hec2.rts.action;

import hec.dataui.tx.awt.DescriptionEditor;

/**
 * Brings the time series description editor in front of the main window once it is shown.
 */
class DescriptionEditorFrontTask implements Runnable
{
	final DbTimeSeriesDescAction action;
	final DescriptionEditor editor;

	DescriptionEditorFrontTask(DbTimeSeriesDescAction action, DescriptionEditor editor)
	{
		this.action = action;
		this.editor = editor;
	}

	public void run()
	{
		editor.toFront();
	}
}
