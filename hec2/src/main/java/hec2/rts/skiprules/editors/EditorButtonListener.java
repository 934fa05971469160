/*
 * Maps button command IDs from the editor's button panel to save and hide actions; any other ID
 * does nothing.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class EditorButtonListener implements ButtonCmdPanelListener
{
	final SkipRulesEditor editor;

	EditorButtonListener( SkipRulesEditor e )
	{
		editor = e;
	}

	public void buttonCmdActionPerformed( ActionEvent ae )
	{
		switch( ae.getID() )
		{
			case 8 :
			{
				editor.saveForm();
				editor.setVisible( false );
			}
			break;

			// Hides the editor only when checkSaveChanges returns true.
			case 4 :
			{
				if( editor.checkSaveChanges() ) editor.setVisible( false );
			}
			break;

			case 2 :
			{
				editor.saveForm();
			}
			break;
		}
	}

}
