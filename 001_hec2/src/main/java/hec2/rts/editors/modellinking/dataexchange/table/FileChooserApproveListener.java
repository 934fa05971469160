package hec2.rts.editors.modellinking.dataexchange.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener implements ActionListener
{
	FileChooserApproveListener( FileSelectorDialog fileSelectorDialog )
	{
		this.owner = fileSelectorDialog;
	}

	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		// The selected file is passed on whatever the action command is. A null selection throws
		// at getPath.
		File selected = owner.fileChooser.getSelectedFile( );
		owner.chooserField.replacePathname( selected.getPath( ) );
	}

	final FileSelectorDialog owner;

}
