/*
 * Rechecks whether Run test may be enabled when the config combo reports a selection. Deselection
 * events are skipped.
 */
package hec2.rts.editors.testing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ConfigComboItemListener implements ItemListener
{
	final ComputeCompareResultsDlg dlg;

	ConfigComboItemListener(ComputeCompareResultsDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public void itemStateChanged( ItemEvent evt)
	{
		if( ItemEvent.DESELECTED == evt.getStateChange())
			return;
		
		dlg.configFileComboSelected();
	}

}
