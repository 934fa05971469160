/*
 * Runs the external gage interpolation script over a time window the user picks. actionPerformed
 * seeds the dialog from the data acquisition tab's window and stops if that window is unavailable
 * or the dialog is canceled. It reads the edited window back and formats both ends as text. It
 * then starts a low-priority thread running the OS-specific script name with start and end as
 * arguments. exec launches a command and reports whether it exited with code zero.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import client.GageInterpDialog;
import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.util.RMAIO;

public class RunGageInterpAction extends BrowserAction {

    public static final String GAGE_INTERP_SCRIPT = "runInterpolate";
    public static final String GAGE_INTERP_SCRIPT_PC = "runInterpolate.cmd";

    public RunGageInterpAction() {
        super(RtsI18n.getI18n("RunGageInterp.Menu"), null, "runGageInterpAction");
        setNeedsProject(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        GageInterpDialog gageInterpDialog = new GageInterpDialog(RTS.getBrowserFrame(), true);
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        if (!RTS.getBrowserFrame().getDataAcqTab().getTimeWindow(start, end)) {
            return;
        }
        gageInterpDialog.setTimeWindow(start, end);
        gageInterpDialog.setVisible(true);
        if (gageInterpDialog.isCanceled()) {
            return;
        }
        // The dialog's window is copied back into the same start and end objects before
        // formatting.
        gageInterpDialog.getTimeWindow(start, end);
        String startStr = formatTime(start);
        String endStr = formatTime(end);
        int os = RMAIO.getOSType();
        String[] cmd;
        // OS types 0 and 1 are the Windows variants
        if (os == 0 || os == 1) {
            cmd = new String[]{GAGE_INTERP_SCRIPT_PC, startStr, endStr};
        } else {
            cmd = new String[]{GAGE_INTERP_SCRIPT, startStr, endStr};
        }
        System.out.println("gageInterp cmd is [" + java.util.Arrays.toString(cmd) + "]");
        RTS.getBrowserFrame().addMessage("Executing gageInterp - "+ java.util.Arrays.toString(cmd));
        Thread gageInterpRunnerThread = new Thread(new GageInterpRunnable(this, cmd));
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the script runner yields to the UI
        // thread.
        gageInterpRunnerThread.setPriority(3);
        gageInterpRunnerThread.start();
    }

    /**
     * Returns false if the process cannot start or the wait is interrupted; otherwise returns true
     * only for exit code 0. Stderr is merged into stdout, and both go to this JVM's own output.
     */
    protected boolean exec(String[] cmdArray) {
        ProcessBuilder pb = new ProcessBuilder(cmdArray);
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        Process p = null;

        int result = -1;
        try {
            p = pb.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        try {
            result = p.waitFor();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return false;
        }
        return result == 0;
    }

    String formatTime(HecTime time) {
        // getRawOffset excludes daylight saving; milliseconds become minutes, e.g. -21600000 ms
        // gives -360.
        Date d = time.getJavaDate(((Watershed) Project.getCurrentProject()).getTimeZone().getRawOffset() / 60000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HHmm");
        // Formatting in UTC keeps the text independent of the JVM's default time zone, e.g.
        // "2020.03.05-1330".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(d);
    }
}
