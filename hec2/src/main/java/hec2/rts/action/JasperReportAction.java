/*
 * Action that fills a Jasper report for one forecast run, writes it as a PDF, then opens the PDF
 * with the desktop. The report file path fixes two other paths: the template, in the same folder
 * with a .jrxml extension, and the output, under an output/forecast/run folder. The forecast, user
 * and project are captured on the event thread, and the work is done on a SwingWorker. done()
 * reports any failure, with a special message when an existing PDF is held open. Two actions are
 * equal when their report paths match.
 */
package hec2.rts.action;

import com.rma.jasper.report.ReportUtil;
import com.rma.model.Project;

import client.RTS;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingWorker;

import rma.util.RMAIO;

public class JasperReportAction extends AbstractAction {

    /**
     * Path of the report file; the menu shows its base name and the tooltip shows the full path.
     */
    private String _crptFile;


    private ForecastRun _run;


    public JasperReportAction (String reportFile, ForecastRun run){
        this._crptFile = reportFile;
        this._run = run;
        String filename = RMAIO.getFileNameNoExtension(reportFile);
        putValue(Action.NAME, filename);
        putValue(SHORT_DESCRIPTION, this._crptFile);
    }


    Logger logger = Logger.getLogger(JasperReportAction.class.getName());


    @Override
    public void actionPerformed(ActionEvent e) {
        // Read on the event thread before the worker starts, and captured as finals for the
        // background work.
        final Forecast forecast = RTS.getBrowserFrame().getForecastTab()
                .getForecast();
        final String userName =RTS.getBrowser().getUser();
        final Project project = Project.getCurrentProject();

        SwingWorker<Void,Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Runs off the event thread; any exception, including FileInUseException from
                // renameCheck, reaches done() through get().
                File pdf = writeToPDF(forecast, userName, project);
                if (pdf != null && pdf.exists())
                {
                    Desktop.getDesktop().open(pdf);
                }
                return null;
            }

            @Override
            protected void done() {
                String title = "Error Generating Report";
                // get() rethrows whatever doInBackground threw, wrapped in an ExecutionException.
                try {
                    get();
                }catch(InterruptedException ex){
                    logger.log(Level.WARNING, "Error Generating Report", ex);
                    //Should not occur given regular circumstances.  But still handle the exception
                    RTS.getBrowser().postError("The report generation was interrupted.", "Error Generating Report");
                    // Restores the interrupt flag that was cleared when the exception was caught.
                    Thread.currentThread().interrupt(); // Resume interrupted status
                }
                catch (ExecutionException ex) {
                    Throwable cause = ex.getCause();
                    String message;
                    if(cause instanceof FileInUseException){
                        // The PDF path is recomputed from the same inputs so the message can name
                        // it.
                        String pdfPath = JasperReportAction.calculatePDFilename(_crptFile, forecast.getName(), _run.getName());
                        File pdfFile = new File(pdfPath);
                        message = String.format("The pdf file located at: %s\n"
                                              + " appears to be open in another application.  A new report cannot be written to this location until the file is closed."
                                              ,pdfFile.getAbsolutePath());
                        logger.log(Level.INFO,"Error Generating Report:" + message, ex);
                    } else {
                        // Other failures are posted with the cause's own message.
                        message = cause.getMessage();
                        logger.log(Level.WARNING,"Error Generating Report:" + message, ex);
                    }
                    RTS.getBrowser().postError(message, "Error Generating Report");
                }
            }
        };
        worker.execute();
    }

    public File writeToPDF(Forecast forecast, String userName,
                    Project project)  throws IOException {
        File retval = null;
        // The run key becomes the F part of the compute options.
        ComputeOptions co = buildComputeOptions(forecast, userName, this._run.getKey());
        String jrxmlFile = calculateJRXMLFilename(this._crptFile);
        String pdfFile = calculatePDFilename(this._crptFile, forecast.getName(), this._run.getName());
        // Checked before the fill, so an existing PDF held open fails with FileInUseException
        // before any report work starts.
        renameCheck(pdfFile);
        JasperReportAction.FillObject fillObject = new JasperReportAction.FillObject();
        fillObject.setCo(co);
        fillObject.setForecast(forecast);
        fillObject.setProject(project);
        fillObject.setRun(_run);

        ReportUtil.writeToPDF(this._crptFile, jrxmlFile, pdfFile, fillObject);
        // The caller checks exists() on this file before opening it.
        retval = new File (pdfFile);
        return retval;
    }

    /**
     * Example: /r/flow.crpt gives /r/flow.jrxml.
     */
    public static String calculateJRXMLFilename (String crptFilePath){
        String fileNameNoExtension = RMAIO.getFileNameNoExtension(crptFilePath);
        String directory = RMAIO.getDirectoryFromPath(crptFilePath);
        String jrxmlFile = RMAIO.concatPath(directory, fileNameNoExtension + ".jrxml");
        return jrxmlFile;
    }


    /**
     * Example: /r/flow.crpt, forecast F1 and run R1 give /r/output/F1/R1/flow.pdf, so each
     * forecast run keeps its own copy.
     */
    public static String calculatePDFilename(String crptFilePath, String forecastName, String runName) {
        String fileNameNoExtension = RMAIO.getFileNameNoExtension(crptFilePath);
        String directory = RMAIO.getDirectoryFromPath(crptFilePath);
        String pdfFile = RMAIO.concatPath(directory, "output");
        pdfFile = RMAIO.concatPath(pdfFile, forecastName);
        pdfFile = RMAIO.concatPath(pdfFile, runName);
        pdfFile = RMAIO.concatPath(pdfFile, fileNameNoExtension + ".pdf");
        return pdfFile;
    }


    /**
     * Fills the options from the forecast's DSS file, directory, run time window and name, using
     * fpart for both the F part and the full F part.
     */
    public ComputeOptions buildComputeOptions(Forecast forecast,
                    String userName, String fpart) {
        final ComputeOptions co = new ComputeOptions();
        co.setDssFilename(forecast.getForecastDSSFilename());
        co.setFpart(fpart);
        co.setFullFpart(fpart);
        co.setNameMultiplier(2);
        co.setRunDirectory(forecast.getForecastDirectory());
        co.setRunTimeWindow(forecast.getRunTimeWindow());
        co.setSimulationName(forecast.getName());
        co.setUser(userName);
        return co;
    }


    /**
     * Throws FileInUseException if the existing pdf file cannot be renamed,
     * which indicates another application holds it open.
     */
    public static void renameCheck(String pdfStr) throws FileInUseException {
        File pdfFile = new File(pdfStr);
        if (pdfFile.exists())
        {
            // Renaming the file onto its own path is the probe: a false result is treated as the
            // file being in use. A file that does not exist passes.
            boolean canRename = pdfFile.renameTo(pdfFile);
            if (canRename == false)
            {
                throw new FileInUseException();
            }
        }
    }

    /**
     * Marker type that lets done() tell an in-use PDF apart from other IO failures.
     */
    public static class FileInUseException extends IOException{}

    /**
     * Holder handed to ReportUtil.writeToPDF that carries the compute options, forecast, project
     * and run; writeToPDF sets all four before passing it on.
     */
    public class FillObject {
        private ComputeOptions co;
        private Forecast forecast;

        public FillObject() {
        }

        public ComputeOptions getCo() {
            return co;
        }

        public void setCo(ComputeOptions co) {
            this.co = co;
        }

        public Forecast getForecast() {
            return forecast;
        }

        public void setForecast(Forecast forecast) {
            this.forecast = forecast;
        }

        public Project getProject() {
            return project;
        }

        public void setProject(Project project) {
            this.project = project;
        }

        private ForecastRun run;
        private Project project;

        public ForecastRun getRun() {
            return run;
        }

        public void setRun(ForecastRun run) {
            this.run = run;
        }

    }

    @Override
    public String toString() {
        // The menu name, which is the report's base file name set in the constructor.
        return (String) getValue(Action.NAME);
    }

    @Override
    public int hashCode() {
        // Lowercased so paths that differ only in letter case hash alike; this must stay
        // consistent with RMAIO.pathsEqual in equals.
        return _crptFile.toLowerCase().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JasperReportAction))
            return false;

        JasperReportAction that = (JasperReportAction) obj;
        return RMAIO.pathsEqual(_crptFile, that._crptFile);
    }
}
