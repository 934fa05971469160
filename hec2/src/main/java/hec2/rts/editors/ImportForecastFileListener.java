/*
 * Checks a file chosen for import against the current project. A file inside the project directory
 * that is already managed as a Forecast switches the dialog to the existing-forecast type, selects
 * that forecast and clears the import field. A file outside the project whose path passes through
 * a watershed folder triggers a warning and also clears the field; any other file is left for
 * import.
 */
package hec2.rts.editors;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.NewForecastType;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

class ImportForecastFileListener implements FileSelectedListener {

   final NewForecastDialog.ImportForecastPanel panel;
   ImportForecastFileListener(NewForecastDialog.ImportForecastPanel panel) {
      this.panel = panel;
   }
   
       public void fileSelected(FileSelectedEvent ev)
         {
            String selectedFileName = NewForecastDialog.ImportForecastPanel.getImportFileField(panel).getPath();
            String projectDirectory = Project.getCurrentProject().getProjectDirectory();
            if (RMAIO.isRelativePathTo(projectDirectory, selectedFileName)) {
               ManagerProxy proxy =
                        Project.getCurrentProject().getManagerProxyByPath(selectedFileName, Forecast.class);
               // A project file with no Forecast proxy is left in the field as it is.
               if (proxy != null) {
                  NewForecastDialog.getSelectorPanel(panel.dialog).setSelectedType(NewForecastType.FromExistingForecast);
                  panel.dialog.selectExistingForecast(proxy);
                  NewForecastDialog.ImportForecastPanel.getImportFileField(panel).setText("");
                  return;
               }
            }
            else {
               // Backslashes are turned into forward slashes so the /watershed/ test matches
               // Windows and Unix paths alike.
               String filename = selectedFileName.replace('\\', '/');
               if (filename.contains("/watershed/")) {
                  String msg = RtsI18n.getI18n("NewForecastDlg.Msg.ImportForecastFromOtherProject").getText();
                  String title = RtsI18n.getI18n("NewForecastDlg.Msg.ImportForecastFromOtherProject.Title").getText();
                  JOptionPane.showMessageDialog(panel, msg, title, JOptionPane.WARNING_MESSAGE);
                  NewForecastDialog.ImportForecastPanel.getImportFileField(panel).setText("");
               }
            }
         }
   
}
