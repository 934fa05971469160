/*
 * Module toggle action for the data visualization tab: firing it calls the browser frame's
 * dataVisModuleAction, and getModuleClass supplies DataVisTab to ModuleAction's tab checks.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;

/**
 * Toggles on and off module depending on enabled state.
 */
public class DataVisModuleAction extends ModuleAction {

	public DataVisModuleAction() {
		super(RtsI18n.getI18n("RtsFrame.Module.DataVis"), null, "dataVisModuleAction" );
	}

	public void actionPerformed(ActionEvent e) {
		RTS.getBrowserFrame().dataVisModuleAction();
	}

	protected Class getModuleClass()
	{
		return DataVisTab.class;
	}
}
