package hec2.rts.editors.modellinking.dataexchange.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileChooserApproveListener implements ActionListener
{
	FileChooserApproveListener( FileSelectorDialog fileSelectorDialog )
	{
		this.owner = fileSelectorDialog;
	}

	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		// The selected file is passed on only for an approve action with a file selected.
		if ( !JFileChooser.APPROVE_SELECTION.equals( actionEvent.getActionCommand( ) ) )
		{
			return;
		}
		File selected = owner.fileChooser.getSelectedFile( );
		if ( selected == null )
		{
			return;
		}
		owner.chooserField.replacePathname( selected.getPath( ) );
	}

	final FileSelectorDialog owner;

}
