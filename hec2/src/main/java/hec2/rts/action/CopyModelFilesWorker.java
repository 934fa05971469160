package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import rma.util.RMAIO;

/**
 * A SwingWorker to copy Model Alternative files to the server.
 */
abstract class CopyModelFilesWorker extends SwingWorker<Void,String>
{

	protected List<RunModelAlternative> _modelAltsToCopy;
	protected int _dialogMode;
	protected Forecast _forecast;
	protected ForecastRun _baseRun;
	protected boolean _saveChangesToServer;
	protected Component _parentComponent;
	protected boolean _closeParentWhenComplete;
	final CopyDataToServerAction _copyDataAction;
	
	/**
	 * modelAltsToCopy holds RunModelAlternative entries. A dialogMode of 2 copies into the project
	 * directory, and every other mode copies into the forecast directory.
	 */
	public CopyModelFilesWorker(CopyDataToServerAction copyDataAction, List modelAltsToCopy, int dialogMode, Forecast forecast, boolean saveChangesToServer, Component parentComponent, boolean closeParentWhenComplete)
	{
		_copyDataAction = copyDataAction;
		_modelAltsToCopy = modelAltsToCopy;
		_dialogMode = dialogMode;
		_forecast = forecast;
		_saveChangesToServer = saveChangesToServer;
		_parentComponent = parentComponent;
		_closeParentWhenComplete = closeParentWhenComplete;
	}
	
	/**
	 * Sets the compute options of each model alternative in _modelAltsToCopy
	 * and copies its files.
	 * selectedModelAlternativesToCopy receives the program names
	 * of the model alternatives that were copied.
	 */
	protected void copyModelFiles(Set<String> selectedModelAlternativesToCopy)
	{
		// Figure out which programs need to get selected as mains
		// by finding the first model alternative for a program
		// and putting it in the selectedModelAlternativesToCopy list if
		// it hasn't been selected yet.
	
		for (int i = 0; i < _modelAltsToCopy.size(); ++i)
		{			
			for (int j = 0; j < _modelAltsToCopy.size(); ++j)
			{
				ModelAlternative modelAlternative = _modelAltsToCopy.get(j).getModelAlternative();
				String program = modelAlternative.getProgram();
				if (!selectedModelAlternativesToCopy.contains(program))
				{
					selectedModelAlternativesToCopy.add(program);
				}							
			}
		}

        // This is the denominator for the progress percentage.
        int modelAltCount = _modelAltsToCopy.size();
		
        // Iterate through all model alternatives for this forecast run, copying the files
        // for each.
        selectedModelAlternativesToCopy.clear();
        int percent = 0;
        int modelAltNum = 0;
		for (int modelAltIdx = 0; modelAltIdx < _modelAltsToCopy.size(); ++modelAltIdx)
		{
			ModelAlternative modelAlternative = _modelAltsToCopy.get(modelAltIdx).getModelAlternative();
			RunModelAlternative runModelAlt = _modelAltsToCopy.get(modelAltIdx);
			ForecastRun forecastRun = runModelAlt.getForecastRun();
			String program = modelAlternative.getProgram();

			//
			// Create compute options
			//

			ComputeOptions options = new ComputeOptions();

			// Modes 1 and 2 both fill the options from the forecast. Any other mode leaves a
			// default ComputeOptions.
			if (_dialogMode == 2)
			{
				options.setSimulationName(_forecast.getName());
				// A new time window is built from the forecast's window for each alternative.
				options.setRunTimeWindow(new ForecastRunTimeWindow(_forecast.getRunTimeWindow()));
				options.setRunDirectory(_forecast.getForecastDirectory());
				options.setDssFilename(_forecast.getOutDssPath());
				options.setFpart(forecastRun.getFPart(modelAlternative));
				options.setFullFpart(forecastRun.getKey());
			}
			else if (_dialogMode == 1)
			{
                options.setSimulationName(_forecast.getName());
                options.setRunTimeWindow(new ForecastRunTimeWindow(_forecast.getRunTimeWindow()));
                options.setRunDirectory(_forecast.getForecastDirectory());
                options.setDssFilename(_forecast.getOutDssPath());
                options.setFpart(forecastRun.getFPart(modelAlternative));
                options.setFullFpart(forecastRun.getKey());
			}

			// The options are set before copying, so the plugin receives the alternative with this
			// forecast's settings in place.
			modelAlternative.setComputeOptions(options);

			//
			// Copy model alternative files
			//

			publish("Copying " + modelAlternative.getProgram() + " Model Alternative " + modelAlternative);
            System.out.println("copyModelFiles:Copying " + modelAlternative.getProgram() + " Model Alternative " + modelAlternative);
			if (copyModelAlternative(modelAlternative))
			{
				// Only the programs whose copy succeeded are added to the caller's set.
				selectedModelAlternativesToCopy.add(program);
			}
            // The count advances whether or not the copy succeeded. Floor keeps the value within
            // 0..100, e.g. 1 of 3 gives floor(33.3) = 33, and the last alternative gives 100.
            percent = (int) Math.floor((100.0 * ++modelAltNum / modelAltCount));
            System.out.println("copyModelFiles:percent=" + percent);
            setProgress(percent);
		}

	}	// end copyModelFiles

	/**
	 * Copy the files of a model alternative with its RtsPlugin.
	 * If the key of the model alternative has a length of less than 2,
	 * a '0' is appended to it.
	 * @param modelAlternative - modelAlternative to copy.
	 * @return true if copying completed, false if the model alternative
	 * has no RtsPlugin or copying failed
	 */
	private boolean copyModelAlternative(ModelAlternative modelAlternative)
	{
		// Returns false without publishing anything when there is no alternative or its program
		// has no RtsPlugin.
		if (modelAlternative == null) return false;

		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlternative.getProgram());
		if (!(plugin instanceof RtsPlugin)) return false;

		
		String message = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.CopyingModel").format(modelAlternative.getProgram());
		publish(message);

		// These are declared outside the try so the finally block can restore the saved name.
		Revision rev = null;
		String srcPathname = null, savedName = null;
		
		try
		{
			// Existing key for this model alternative
			String key = modelAlternative.getKey();
			// If key length is less than 2, append a '0' to the key
			if (key != null && key.length() <2)
			{
				savedName = modelAlternative.getName();
				modelAlternative.setKey(key + "0");
			}

			String destDir = null;
			boolean isProject = false;
			// Mode 2 copies into the project directory and tells the plugin so. Every other mode
			// uses the forecast directory.
			if (_dialogMode == 2)
			{
				// Project mode
				destDir = Project.getCurrentProject().getProjectDirectory();
				isProject = true;
			}
			else
			{
				// Forecast mode
				destDir = _forecast.getForecastDirectory();
				isProject = false;
			}
			
			// Need to get modelAlternative.getRunDirectory()/modelAlternative.getName()
			// to see if it has a .block.revision file...
			srcPathname = modelAlternative.getRunDirectory();
			String pluginDir = plugin.getDirectory();
			// Only the last element of a full plugin directory is used, so the revision file is
			// looked up under the alternative's run directory.
			if (RMAIO.isFullPath(pluginDir))
			{
				pluginDir = RMAIO.getFileFromPath(pluginDir);
			}
			srcPathname = RMAIO.concatPath(srcPathname, pluginDir);
			
			String revPathname = RMAIO.concatPath(srcPathname, ".block.revision");
			FileManager fm = FileManagerImpl.getFileManager();
			// The revision is loaded before the copy. A null result means no change description is
			// written afterward.
			rev = RevisionUtilities.loadLocalRevision(fm.getFile(revPathname));
			
			// On failure the message goes to the progress note, stdout and the browser message
			// list, and no change description is written.
			if (!((RtsPlugin)plugin).copyModelFiles(modelAlternative, destDir, isProject))
			{
				String errMsg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.FailedToCopy").format(new Object[]{modelAlternative, _forecast.getForecastDirectory()});
				publish(errMsg);
				System.out.println("copyModelFiles:" + errMsg);
				Browser.getBrowserFrame().addMessage(errMsg);
				return false;
			}
			
			if (rev != null)
			{
				RevisionUtilities.writeLocalChangeDescription(rev, srcPathname);				
			}
		}
		finally
		{
			// This runs even if copying throws, and restores the name saved before the key was
			// extended.
			if (savedName != null)
			{
				modelAlternative.setName(savedName);		
			}
		}

		return true;
	}	// end copyModelAlternative()

	private boolean pauseBriefly()
	{
        try
		{
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
        return true;
	}
	
	/**
	 * Runs on the event dispatch thread. get() rethrows any background failure, which is only
	 * logged, so the monitor is always closed and listeners notified.
	 */
	@Override
	public void done()
	{
		try
		{
			get(); // block this thread until doInBackground() is done			
		}
		catch (InterruptedException ex)
		{
			Logger.getLogger(CopyDataToServerSyncWorker.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
		}
		catch (ExecutionException ex)
		{
			Logger.getLogger(CopyDataToServerSyncWorker.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
		}

		System.out.println("done:closing");
		// Hide the parent component if requested
		if (_closeParentWhenComplete) _parentComponent.setVisible(false);

		CopyDataToServerAction.getProgressMonitor(_copyDataAction).close();
		_copyDataAction.notifyListeners();
	}

	@Override
	protected void process(List<String> messages) {
		for (String message : messages)
		{
			CopyDataToServerAction.getProgressMonitor(_copyDataAction).setNote(message);
		}
	}		


}
