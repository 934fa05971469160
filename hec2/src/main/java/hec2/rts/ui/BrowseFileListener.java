/*
 * Handles the import panel's browse action by opening its file chooser over the browser frame,
 * starting in the options panel's default location, and copying the chosen path into the path
 * field.
 */
package hec2.rts.ui;

import com.rma.client.Browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class BrowseFileListener implements ActionListener {
    final NewWatershedPanel.WatershedOptionsPanel.NewWatershedImportFieldPanel importPanel;

    BrowseFileListener(NewWatershedPanel.WatershedOptionsPanel.NewWatershedImportFieldPanel panel) {
        this.importPanel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing happens when the import panel has no chooser.
        if (this.importPanel._chooser != null) {
            // An empty default location skips setCurrentDirectory, so the chooser keeps its
            // current directory.
            if (!("".equals(NewWatershedPanel.WatershedOptionsPanel.getDefaultLocation(this.importPanel.optionsPanel))))
                this.importPanel._chooser.setCurrentDirectory(new File(NewWatershedPanel.WatershedOptionsPanel.getDefaultLocation(this.importPanel.optionsPanel)));

            // _canceled receives the JFileChooser return code, so it equals APPROVE_OPTION only
            // after a confirmed choice.
            this.importPanel._canceled = this.importPanel._chooser.showOpenDialog(Browser.getBrowserFrame());
            // The chosen file becomes the default location for the next browse.
            if (this.importPanel._canceled == javax.swing.JFileChooser.APPROVE_OPTION) {
                File file = this.importPanel._chooser.getSelectedFile();
                NewWatershedPanel.WatershedOptionsPanel.setDefaultLocation(this.importPanel.optionsPanel, file.getAbsolutePath());
                if (file != null)
                    this.importPanel._pathField.setText(file.getPath());
            } else {
                // Cancel or error clears the path field, so an earlier path does not survive an
                // aborted browse.
                this.importPanel._pathField.setText("");
            }
        }
    }
}
