package client;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.editors.extract.ExtractTreePanel;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunInfo;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

/**
 * This class is responsible for copying the files associated with 1..n forecast runs
 * from the project directory to the forecast directory.
 *
 */
public class ForecastCopier
{
	/**
	 * Forecast whose directory receives the copies; the same object supplies the run time window,
	 * DSS path and extract latch.
	 */
	private Forecast forecast;
	private ProgressMonitor progressMonitor;
	private List<ForecastRunInfo> forecastRunFiles;
	private List<ForecastRun> forecastRuns;
	private CopyDataWorker copyWorker;
	private boolean waitForExtract = false; // should we wait till extract finishes
	public boolean copyDone = false; // did the copy file process finish

	private boolean closeWhenDone = false;
	private ForecastCreateListener createListener;
	/**
	 * Set when any RtsPlugin model copy fails or the copy throws; reported through createListener.
	 */
	private boolean modelCopyFailed;

	public ForecastCopier(Forecast forecast, List<ForecastRun> forecastRuns, ForecastCreateListener createListener)
	{
		this.forecast = forecast;
		this.forecastRuns = forecastRuns;
		this.createListener = createListener;
	}

	/**
	 * With the "RunningAutoForecast" system property the copy runs on the calling thread with no
	 * progress monitor. Otherwise a CopyDataWorker runs it in the background behind a progress
	 * dialog.
	 */
	public void copyFiles()
	{
    System.out.println("copyFiles:waitForExtract=" + waitForExtract + " copyDone=" + copyDone);
		String title = RtsI18n.getI18n("CopyForecastRunsProgress.Title").getText();
		String msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.Initializing").getText();

		int max = forecast.getForecastRuns().size();
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case.
		if (Boolean.getBoolean("RunningAutoForecast"))
		{
			if(waitForExtract)
			{
				// The latch is created before the listener is registered, so
				// ExtractFinishListener.finish always has a latch to count down.
				forecast.instantiateExtractCountDownLatch();
				ExtractFinishListener listener = new ExtractFinishListener(this);
				ExtractTreePanel.addFinishNotifier(true, listener);
			}

			copyDataToForecast();
		}
		else
		{
			// The 0..100 range is temporary; copyModelAlternatives replaces the maximum with the
			// model alternative count.
			progressMonitor = new CopyProgressMonitor(this, Browser.getBrowserFrame(), title, "Initializing...", 0, 100);
			progressMonitor.setMillisToDecideToPopup(0);
			progressMonitor.setMillisToPopup(0);
			progressMonitor.setProgress(0);
			if(waitForExtract)
			{
				forecast.instantiateExtractCountDownLatch();
				ExtractFinishListener listener = new ExtractFinishListener(this);
				ExtractTreePanel.addFinishNotifier(true, listener);
			}
			copyWorker = new CopyDataWorker(this);
			copyWorker.addPropertyChangeListener(new CopyProgressListener(this));
			copyWorker.execute();
		}
	}

	/**
	 * Forecast runs are copied before model alternatives, so getForecastRunFiles is filled even if
	 * an alternative fails. Exceptions are logged and mark the copy failed. Without a monitor, createListener is still
	 * notified after an exception, and its flag reports both model copy failures and exceptions.
	 */
	public void copyDataToForecast()
	{
		try
		{
			Set<String> programSet = new HashSet<String>();
			copyForecastRuns();
			copyModelAlternatives(programSet);
			// Posted to the event queue because the repaint touches Swing components.
			EventQueue.invokeLater(new MapRepaintTask(this));
		}
		catch (Exception e)
		{
			String errMsg = e.toString();
			for (int i = 0; i < e.getStackTrace().length; i++)
				errMsg += "\n" + e.getStackTrace()[i];
			System.out.println("doInBackground:exception copying forecast runs " + errMsg);
			modelCopyFailed = true;
		}
		finally
		{
			if (progressMonitor != null)
			{
        System.out.println("copyDataToForecast: complete");
				// copyDone is only set when a progress monitor exists.
				copyDone = true;
				if (closeWhenDone)
					progressMonitor.close();
			}
			else if (createListener != null)
				createListener.creationComplete(forecast, !modelCopyFailed);
		}

	}

	/**
	 * Each run is saved and then copied by file name into <forecast directory>/cavi. A failed copy
	 * is only logged and its record is still added, so forecastRunFiles has one entry per run, in
	 * run order.
	 */
	public void copyForecastRuns()
	{
		String destPath = RMAIO.concatPath(forecast.getForecastDirectory(), "cavi");
		int len = forecastRuns.size();
		System.out.println("copyForecastRuns:copying " + len + " forecast runs to " + destPath);
		// make a record of the path to each of the ForecastRun files we copy
		forecastRunFiles = new ArrayList<ForecastRunInfo>(len);
		for (int runNum = 0; runNum < len; ++runNum)
		{
			ForecastRun run = forecastRuns.get(runNum);
			// Saving first makes the copied file match the run's current state.
			run.saveData();
			RmaFile srcFile = (RmaFile) run.getFile();
			String newFilename = RMAIO.concatPath(destPath, srcFile.getName());
			RmaFile destFile = FileManagerImpl.getFileManager().getFile(newFilename);
			if (!FileManagerImpl.getFileManager().copyFile(srcFile, destFile))
				System.out.println("copyForecastRuns:failed to copy ForecastRun file "
								+ srcFile.getAbsolutePath() + " to " + destFile.getAbsolutePath());
			// make a ForecastRunInfo record for the copied file
			ForecastRunInfo planeInfo = new ForecastRunInfo(destFile.getAbsolutePath(), run.getClass().getName());
			forecastRunFiles.add(planeInfo);
		}
	}

	/*
	 * Copy the files referenced by all the model alternatives from the project directory to the forecast directory
	 * @param programSet working set used to skip model alternatives that were already copied
	 */
	private void copyModelAlternatives(Set<String> programSet)
	{
		// Both loops below use programSet as a dedupe set, with different keys.
		int runNum;
		// collect the distinct programs used by the model alternatives
		for (runNum = 0; runNum < forecastRuns.size(); ++runNum)
		{
			List mas = forecastRuns.get(runNum).getModelAlternatives();
			for (int maNum = 0; maNum < mas.size(); ++maNum)
			{
				ModelAlternative ma = (ModelAlternative) mas.get(maNum);
				if (ma != null)
				{
					String key = ma.getProgram();
					if (programSet.contains(key))
						continue;
					programSet.add(key);
				}
			}
		}
		// count all model alternatives to size the progress monitor
		int maxAlt = 0;
		// The maximum counts every entry, including nulls and repeats, while progress skips both.
		// Two runs sharing one alternative give a maximum of 2 but a final progress of 1.
		for (runNum = 0; runNum < forecastRuns.size(); ++runNum)
			maxAlt += forecastRuns.get(runNum).getModelAlternatives().size();
		if (progressMonitor != null)
			progressMonitor.setMaximum(maxAlt);
		// Emptied so the copy loop below dedupes only on "program-name" keys.
		programSet.clear();
		int progress = 0;
		// Finally, copy the files for all model alternatives
		for (runNum = 0; runNum < forecastRuns.size(); ++runNum)
		{
			ForecastRun run = forecastRuns.get(runNum);
			// For each model alternative used by a forecast run, copy its files from the project to the
			// new forecast directory. Skipping model alternative if we have one that is the same (i.e. same
			// plugin and name)
			List mas = forecastRuns.get(runNum).getModelAlternatives();
			for (int maNum = 0; maNum < mas.size(); ++maNum)
			{
				// Cancellation is checked before each alternative; the rest are left uncopied.
				if (copyWorker != null && copyWorker.isCancelled())
					return;
				ModelAlternative ma = (ModelAlternative) mas.get(maNum);
				if (ma != null)
				{
					// Program "prog" with alternative "alt1" gives the key "prog-alt1".
					String key = ma.getProgram().concat("-").concat(ma.getName());
					if (programSet.contains(key))
						continue;
					// Compute options are set before copying so the alternative points at the
					// forecast directory, output DSS file and run F-part.
					ComputeOptions options = new ComputeOptions();
					options.setSimulationName(forecast.getName());
					options.setRunTimeWindow(new ForecastRunTimeWindow(forecast.getRunTimeWindow()));
					options.setRunDirectory(forecast.getForecastDirectory());
					options.setDssFilename(forecast.getOutDssPath());
					options.setFpart(run.getFPart(ma));
					ma.setComputeOptions(options);
					// The key is recorded only on success, so an alternative that failed or has no
					// RtsPlugin is tried again when a later run uses it.
					if (copyModelAlternative(ma))
						programSet.add(key);
					++progress;
					if (copyWorker != null)
					copyWorker.setProgressIncrement(progress);
				}
			}
		}
	}

	/**
	 * Returns true only when the alternative's plugin is an RtsPlugin and its model files copied
	 * from the project directory. Returns false for null or for other plugins.
	 */
	private boolean copyModelAlternative(ModelAlternative ma)
	{
		if(ma == null)
			return false;
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(ma.getProgram());
		// only model alternatives that use an RtsPlugin have their files copied here
		if (plugin instanceof RtsPlugin)
		{
			String msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.CopyingModel").format(ma.getProgram());
			// Notes are shown only in worker mode, which is when progressMonitor exists.
			if (copyWorker != null)
			progressMonitor.setNote(msg);
			String origName = null;
			try
			{
				// pad alternative keys shorter than 2 characters
				String key = ma.getKey();
				// A key of "7" becomes "70". Null keys and keys of two or more characters are left
				// as they are.
				if(key != null && key.length() < 2)
				{
					origName = ma.getName();
					ma.setKey(key.concat("0"));
				}
				System.out.println("copyModelFiles:copying ModelAlternative " + ma + "(" + ma.getFpart() + ") to " + forecast.getForecastDirectory());
				if (!((RtsPlugin) plugin).copyModelFiles(ma, Project.getCurrentProject().getProjectDirectory(), true))
				{
					msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.FailedToCopy").format(new Object[]{ma, forecast.getForecastDirectory()});
					if (copyWorker != null)
					progressMonitor.setNote(msg);
					System.out.println("copyModelFiles:" + msg);
					Browser.getBrowserFrame().addMessage(msg);
					modelCopyFailed = true;
					return false;
				}
				System.out.println("copyModelFiles:>>>finished copying files for " + ma.getProgram() + ":" + ma);
				// The revision copy result is not checked; the alternative still counts as copied.
				copyRevisionFile((RtsPlugin)plugin, forecast);
				return true;
			}
			finally
			{
				if(origName != null)
					ma.setName(origName);
			}
		}
		return false;
	}

	/**
	 * Copies <project>/<plugin dir>/.block.revision to the same relative path under the forecast
	 * directory. Returns false when either argument is null and true when there is no source file.
	 * Otherwise it returns the copy result.
	 */
	public static boolean copyRevisionFile(SimpleRtsPlugin plugin, Forecast forecast)
	{
		if (forecast != null && plugin != null)
		{
			String planeDir = plugin.getDirectory();
			// A full plugin directory path is reduced to its last part so it can be resolved under
			// both the project and forecast directories.
			if(RMAIO.isFullPath(planeDir))
				planeDir = RMAIO.getFileFromPath(planeDir);
			String projDir = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), planeDir);
			String revPath = RMAIO.concatPath(projDir, ".block.revision");
			String forecastRevPath = RMAIO.concatPath(forecast.getForecastDirectory(), planeDir);
			forecastRevPath = RMAIO.concatPath(forecastRevPath, ".block.revision");
			RmaFile rf = FileManagerImpl.getFileManager().getFile(revPath);
			RmaFile ff = FileManagerImpl.getFileManager().getFile(forecastRevPath);
			if(rf.exists())
				return FileManagerImpl.getFileManager().copyFile(rf, ff);
			return true;
		}
		return false;
	}

	/**
	 * Null until copyForecastRuns has run.
	 */
	public List<ForecastRunInfo> getForecastRunFiles()
	{
		return forecastRunFiles;
	}

	public void setWaitForExtract(boolean waitForExtract)
	{
		this.waitForExtract = waitForExtract;
	}

	Forecast getForecast()
	{
		return forecast;
	}

	ProgressMonitor getProgressMonitor()
	{
		return progressMonitor;
	}

	boolean isCloseWhenDone()
	{
		return closeWhenDone;
	}

	CopyDataWorker getCopyWorker()
	{
		return copyWorker;
	}

	static Forecast getForecast(ForecastCopier copier)
	{
		return copier.forecast;
	}

	static ProgressMonitor getProgressMonitor(ForecastCopier copier)
	{
		return copier.progressMonitor;
	}

	static void setCloseWhenDone(ForecastCopier copier, boolean closeWhenDone)
	{
		copier.closeWhenDone = closeWhenDone;
	}

	static boolean getWaitForExtract(ForecastCopier copier)
	{
		return copier.waitForExtract;
	}

	static ForecastCreateListener getCreateListener(ForecastCopier copier)
	{
		return copier.createListener;
	}

	static boolean isModelCopyFailed(ForecastCopier copier)
	{
		return copier.modelCopyFailed;
	}

}
