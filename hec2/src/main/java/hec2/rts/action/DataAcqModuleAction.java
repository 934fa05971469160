/*
 * Module toggle action for the data acquisition tab: firing it calls the browser frame's
 * dataAcqModuleAction, and getModuleClass supplies DataAcqTab to ModuleAction's tab checks.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;
import hec2.rts.ui.DataAcqTab;

import java.awt.event.ActionEvent;

/**
 * Toggles on and off module depending on enabled state.
 */
public class DataAcqModuleAction extends ModuleAction {

	public DataAcqModuleAction() {
		super(RtsI18n.getI18n("RtsFrame.Module.DataAcq"), null, "dataAcqModuleAction" );
	}

	public void actionPerformed(ActionEvent e) {
		RTS.getBrowserFrame().dataAcqModuleAction();
	}

	protected Class getModuleClass()
	{
		return DataAcqTab.class;
	}
}
