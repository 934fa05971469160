/*
 * Opens a projects list editor, built once with the top window's JFrame as its owner and reused on
 * later invocations. Each time, it sets the stream alignment from the data list loader, refills
 * the form, makes it editable, shows it and repaints the browser frame. The wait cursor is set
 * inside the try and restored in finally, even if the editor fails.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec.model.DataListLoader;
import hec.watershed.client.ProjectsListEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

public class EditProjectsAction extends BrowserAction
{
	public EditProjectsAction()
	{
		super(RtsI18n.getI18n("EditProjects.Menu"), null, "editProjectsAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		try
		{
			browserFrame.setWaitCursor();
			// The editor is built once and reused. It is owned by the top window's JFrame, or by
			// none when there is no frame.
			if (_ple == null)
			{
				Window window = RmaJFrame.getTopWindow();
				while (window != null && !(window instanceof JFrame))
				{
					window = window.getOwner();
				}
				_ple = new ProjectsListEditor((JFrame)window, true);
			}
			_ple.setAlignment(DataListLoader.getDataListLoader().getStreamAlignment());
			_ple.fillForm();
			// Editable is set after fillForm on every invocation, not only when the editor is
			// created.
			_ple.setEditable(true);
			_ple.setVisible(true);
			browserFrame.repaint();
		}
		finally
		{
			browserFrame.setDefaultCursor();
		}
	}

	private ProjectsListEditor _ple;

}
