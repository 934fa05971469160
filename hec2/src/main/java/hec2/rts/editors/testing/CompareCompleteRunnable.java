/*
 * Posted to the event queue when a comparison ends. It shows the dialog if hidden, re-enables Run
 * test, restores the cursor and rechecks the button against the combo selection.
 */
package hec2.rts.editors.testing;

import java.awt.Cursor;

class CompareCompleteRunnable implements Runnable
{
	final ComputeCompareResultsDlg dlg;

	CompareCompleteRunnable(ComputeCompareResultsDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public void run()
	{			
		if( !dlg.isVisible())
			dlg.setVisible( true );
		
		// re-enable the run test button
		ComputeCompareResultsDlg.getCmdPanel(dlg).getButton( 8 ).setEnabled( true);
		// Re-enabling comes first, so configFileComboSelected can still turn Run test off again
		// when no config file is selected.
		dlg.setCursor( Cursor.getDefaultCursor() );
		dlg.configFileComboSelected();		
	}

}
