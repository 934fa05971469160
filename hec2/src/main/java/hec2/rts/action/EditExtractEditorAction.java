/*
 * Shows a single extract editor window, created on first use, and brings it to the front. The form
 * is refilled only when the window is hidden, so an editor already on screen keeps its current
 * contents. The window is restored from the minimised state and raised again later on the event
 * thread by ExtractEditorFrontTask.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.BrowserAction;

import hec2.rts.editors.extract.ExtractEditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class EditExtractEditorAction extends BrowserAction
{
	public EditExtractEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ExtractEditor"), null, "editExtractEditorAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (_editor == null)
		{
			_editor = ExtractEditor.createExtractEditor();
		}
		if(!_editor.isVisible()) 
				_editor.fillForm();
		_editor.setVisible(true);
		_editor.setExtendedState(Frame.NORMAL);
		// toFront is deferred with invokeLater so that it runs after events already queued by the
		// visibility and state changes above.
		SwingUtilities.invokeLater(new ExtractEditorFrontTask(this));
	}

	ExtractEditor getEditor()
	{
		return _editor;
	}

	private ExtractEditor _editor;

}

/**
 * Raises the action's editor; the editor is read at run time, and actionPerformed has always
 * created it before queuing this task.
 */
class ExtractEditorFrontTask implements Runnable
{
	private EditExtractEditorAction _align;
	public ExtractEditorFrontTask(EditExtractEditorAction action)
	{
		_align = action;
	}
	
	public void run() 
	{ 
		_align.getEditor().toFront();			
	}
}
