/*
 * Writes a forecast report to PDF through its JasperReportAction in the background, then opens the
 * file with the desktop's default application. doInBackground runs off the event thread. done runs
 * afterwards on the event thread and calls get() so that any failure becomes a log entry and an
 * error dialog. An ActionIOException is reported as the PDF being held open elsewhere, with the
 * path rebuilt from the action's report file, the forecast name and the run name.
 */
package hec2.rts.action;

import com.rma.model.Project;

import client.RTS;
import hec2.rts.model.Forecast;

import java.awt.Desktop;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

class ReportPdfWorker extends SwingWorker<Void,Void>
{
    
    final JasperReportAction action;
    final Forecast forecast;
    final String pdfFilename;
    final Project project;
    ReportPdfWorker(JasperReportAction action, Forecast forecast, String pdfFilename, Project project)
    {
        this.action = action;
        this.forecast = forecast;
        this.pdfFilename = pdfFilename;
        this.project = project;
    }

    @Override
    protected Void doInBackground() throws Exception
    {
        final File file = action.writeToPDF(forecast, pdfFilename, project);
        // A null or missing file skips the open step without raising an error.
        if (file != null && file.exists())
        {
            Desktop.getDesktop().open(file);
        }
        return null;
    }
    
    @Override
    protected void done()
    {
        final String errTitle = "Error Generating Report";
        try
        {
            get();
        }
        catch(InterruptedException ex)
        {
            action.logger.log(Level.WARNING, errTitle, ex);
            RTS.getBrowser().postError("The report generation was interrupted.", errTitle);
            // This restores the interrupt flag, which catching InterruptedException had cleared.
            Thread.currentThread().interrupt();
        }
        catch(ExecutionException ex)
        {
            final Throwable cause = ex.getCause();
            String message = null;
            
            if(cause instanceof ActionIOException)
            {
                final String pdfPath = JasperReportAction.calculatePDFilename(JasperReportAction.getReportFile(action), forecast.getName(), JasperReportAction.getRun(action).getName());
                final File pdf = new File(pdfPath);
                message = String.format("The pdf file located at: %s\n appears to be open in another application."
                                                                                                    + "  A new report cannot be written to this location until the file is closed.",
                                        pdf.getAbsolutePath());
                action.logger.log(Level.INFO, errTitle + ":" + message, ex);
            }
            else
            {
                // Any other failure shows the cause's own message and is logged at WARNING, not
                // INFO.
                message = cause.getMessage();
                action.logger.log(Level.WARNING, errTitle+":"+message, ex);
            }
            
            RTS.getBrowser().postError(message, errTitle);
        }
    }

}
