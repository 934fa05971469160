/*
 * Routes clicks in the dialog's button row by event ID. The cancel ID closes the window, the run
 * test ID starts a compute, and any other ID is ignored.
 */
package hec2.rts.editors.testing;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CompareDlgCmdListener implements ButtonCmdPanelListener
{
	final ComputeCompareResultsDlg dlg;

	CompareDlgCmdListener(ComputeCompareResultsDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public void buttonCmdActionPerformed( ActionEvent evt)
	{		
		switch( evt.getID() )
		{
			case 256:	// cancel
					dlg.closeWindowAction();
					break;
					
			case 8:		// run test
					dlg.runTestAction();
					break;			
		}
	}

}
