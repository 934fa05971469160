/*
 * Forwards clicks on the dialog's select file button to selectConfigFileAction, which opens the
 * chooser and adds the chosen config file.
 */
package hec2.rts.editors.testing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFileActionListener implements ActionListener
{
	final ComputeCompareResultsDlg dlg;

	SelectFileActionListener(ComputeCompareResultsDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public void actionPerformed( ActionEvent evt)
	{
		dlg.selectConfigFileAction();
	}

}
