package hec2.rts.editors.testing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Turns the close box into closeWindowAction, because the dialog's default close operation does
 * nothing.
 */
class CompareDlgWindowListener extends WindowAdapter
{
	final ComputeCompareResultsDlg dlg;
	
	CompareDlgWindowListener(ComputeCompareResultsDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	/**
	 * Invoked when the user attempts to close the window.
	 * closeWindowAction
	 */
	@Override
	public void windowClosing( WindowEvent evt)
	{
		dlg.closeWindowAction();
	}

}
