/*
 * Builds and shows a modeless dialog that wraps a file chooser with its own Select File and Close
 * buttons, opened from a cell editor's field. showDialog must run before bringToFront,
 * isDialogVisible, setDialogVisible or setDirectory, since only it creates the dialog and chooser,
 * and each call builds both anew. The listener classes read the chooser and chooserField fields
 * directly: selecting or approving a file passes its path to the field's replacePathname, and
 * Close hides the dialog.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.client.Browser;
import com.rma.model.Project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FileSelectorDialog {
    JDialog dialog;
    JFileChooser fileChooser;
    JButton selectButton;
    JButton closeButton;
    /**
     * Set by each showDialog call; the listeners write the chosen path back through it.
     */
    DssFileCellEditor.FileChooserField chooserField;

    public FileSelectorDialog( DssFileCellEditor DssFileCellEditor )
    {
        this.owner = DssFileCellEditor;
    }

    void bringToFront()
    {
        dialog.toFront();
    }

    boolean isDialogVisible()
    {
        return dialog.isVisible();
    }

    void setDirectory(String directory)
    {
        fileChooser.setCurrentDirectory(new File(directory));
    }

    void setDialogVisible( boolean visible )
    {
        dialog.setVisible( visible );
    }

    void showDialog(DssFileCellEditor.FileChooserField  chooserField )
    {
        this.chooserField = chooserField;
        DssFileFilter filter = new DssFileFilter( owner );

        // A relative cell path is joined to the workspace path, so workspace /ws and a.dss give
        // /ws/a.dss; the chooser opens in that file's folder only when the file exists, and
        // otherwise in the workspace.
        String path = this.chooserField.getText();
        File currentDirectory = new File( Project.getCurrentProject( ).getWorkspacePath( ) );
        File selectedFile = new File( path );
        if(!selectedFile.isAbsolute( ) )
        {
            String content = Project.getCurrentProject( ).getWorkspacePath( ) + File.separator + path;
            selectedFile = new File( content );
        }
        if( selectedFile.exists( ) )
        {
            File parent = selectedFile.getParentFile( );
            if( parent.isDirectory( ) )
            {
                currentDirectory = parent;
            }
        }
        fileChooser = new JFileChooser(currentDirectory);
        // Hides the chooser's own buttons, so the Select File and Close buttons added below are
        // the ones the user sees.
        fileChooser.setControlButtonsAreShown(false);
        fileChooser.setFileFilter( filter );
        fileChooser.setSelectedFile( selectedFile );

        selectButton = new JButton("Select File");
        selectButton.addActionListener(new SelectFileListener( this ) );
        fileChooser.addActionListener(new FileChooserApproveListener( this ) );

        closeButton = new JButton("Close");
        closeButton.setPreferredSize(selectButton.getPreferredSize());
        closeButton.addActionListener(new CloseDialogListener( this ) );

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(selectButton, BorderLayout.EAST);
        buttonPanel.add(closeButton, BorderLayout.EAST);

        Container w = this.chooserField;
        // The dialog is parented to the field's nearest JFrame, or to the browser frame when the
        // field has none.
        while (w != null && !(w instanceof JFrame)) {
            w = w.getParent();
        }
        JFrame jFrame;
        if(w!=null) {
            jFrame = (JFrame)w;
        } else {
            jFrame = Browser.getBrowserFrame();
        }

        dialog = new JDialog(jFrame);
        dialog.setTitle("DSS File Selector");
        dialog.add(fileChooser, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(this.chooserField);

        dialog.setVisible(true);
    }

	final DssFileCellEditor	owner;

}
