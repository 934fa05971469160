/*
 * Menu action labelled from the UpdateComputationPoint.Menu resource, with command
 * updateCompPtAction, flagged as needing a project.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;

import java.awt.event.ActionEvent;

public class UpdateComputationPointAction extends BrowserAction
{

	public UpdateComputationPointAction()
	{
		super(RtsI18n.getI18n("UpdateComputationPoint.Menu"), null, "updateCompPtAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
