/*
 * Menu action, set to need a project, that opens a CWMS-Vue list selection window in the current
 * project's unit system. A new window is built on every invocation.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.cwmsVue.CwmsListSelection;

import java.awt.event.ActionEvent;

public class CwmsVueAction extends BrowserAction
{
	public CwmsVueAction()
	{
		super(RtsI18n.getI18n("BrowserFrame.CwmsVueMenu"), null, "dssvueAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		CwmsListSelection listSelection = new CwmsListSelection(
		        "CWMS-Vue", 2, false, true);

		Project project = Project.getCurrentProject();
		listSelection.setUnitSystem(project.getUnitSystem());
		listSelection.setVisible(true);
	}
}
