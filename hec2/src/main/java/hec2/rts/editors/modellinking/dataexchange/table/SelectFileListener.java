package hec2.rts.editors.modellinking.dataexchange.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.plaf.basic.BasicFileChooserUI;

class SelectFileListener implements ActionListener {
    SelectFileListener( FileSelectorDialog fileSelectorDialog ) {
        this.owner = fileSelectorDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Reads the name from the UI text field, so a typed but uncommitted name is used. The UI
        // must be a BasicFileChooserUI, and an empty name does nothing.
        BasicFileChooserUI ui = (BasicFileChooserUI)owner.fileChooser.getUI();

        if(!ui.getFileName( ).isEmpty( ))
        {
            // A name that is not a full path is joined to the current directory. For example, "/ws"
            // and "a.dss" give "/ws/a.dss".
            File f = new File( ui.getFileName( ) );
            if( !f.isAbsolute( ) )
                f = new File( owner.fileChooser.getCurrentDirectory( ) + File.separator +  ui.getFileName( ) );
			owner.fileChooser.setSelectedFile( f );
            owner.chooserField.replacePathname( f.getPath( ) );
        }
    }

	final FileSelectorDialog	owner;

}
