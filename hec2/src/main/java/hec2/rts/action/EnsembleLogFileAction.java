/*
 * Action for one ensemble member that opens that member's log for the given run in a shared tabbed
 * text editor. The log path is built from the forecast directory, the ensemble subfolder, the
 * member number and the run key. The action is enabled only if that file existed when the action
 * was built, and its tooltip shows the path.
 */
package hec2.rts.action;

import com.rma.editors.TabbedTextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.Identifier;

import hec2.rts.client.EnsembleCompute;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

/**
 * Adds a *.log file associated with the given member of an ensemble forecast
 * to an editor dialog.
 */
public class EnsembleLogFileAction extends AbstractAction {
    private int _memberId;
    private EnsembleForecastRun _run;
    private Forecast _forecast;
    private TabbedTextEditorDialog _editor;

    public EnsembleLogFileAction(Forecast forecast, EnsembleForecastRun run, int memberId, TabbedTextEditorDialog editor) {
        super("Member " + memberId);

        _memberId = memberId;
        _run = run;
        _editor = editor;
        _forecast = forecast;

        String logFile = getLogFile();
        putValue(Action.SHORT_DESCRIPTION, logFile);

        // Existence is checked only here, so a log written later leaves the action disabled.
        setEnabled(FileManagerImpl.getFileManager().fileExists(logFile));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The path is rebuilt at click time from the forecast and the run.
        String logFile = getLogFile();
        RmaFile file = FileManagerImpl.getFileManager().getFile(logFile);
        Identifier id = new Identifier(logFile, file);

        _editor.addFile(id, false);

    }

    /**
     * Example: member 3 with run key R1 gives <forecast dir>/<ENSEMBLE_DIR>/3/R1.log.
     */
    private String getLogFile() {
        String baseDir = _forecast.getForecastDirectory();
        String eDir = RMAIO.concatPath(baseDir, EnsembleCompute.ENSEMBLE_DIR);
        eDir = RMAIO.concatPath(eDir, String.valueOf(_memberId));
        String file = _run.getKey().concat(".log");

        return RMAIO.concatPath(eDir,file);
    }

}
