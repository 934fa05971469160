/*
 * Module action that switches the browser frame to the setup module by calling its
 * setupModuleAction, and reports RtsProjectTab as its module class.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import hec2.rts.ui.RtsProjectTab;

import java.awt.event.ActionEvent;

public class SetupModuleAction extends ModuleAction
{
	public SetupModuleAction()
	{
		super(RtsI18n.getI18n("ProjectPane.WatershedTab"), null, "setupModuleAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().setupModuleAction();
	}

	/**
	 * RtsProjectTab is returned as the class that identifies this action's module.
	 */
	protected Class getModuleClass()
	{
		return RtsProjectTab.class;
	}
}
