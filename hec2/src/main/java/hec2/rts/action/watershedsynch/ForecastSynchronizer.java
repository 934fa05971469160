/*
 * Finishes a watershed sync by copying the forecast file and registering it, branching on
 * syncAction2.isDownload(). A download with an open project copies the file from the remote cavi
 * directory into the local one, then either imports it as a new Forecast manager or unloads the
 * existing proxy. A download without a project copies the file and appends a ManagerProxy entry to
 * the local forecast.wtrshd. An upload copies the forecast file beside the remote workspace file
 * and appends forecastProxy to that file, so both setters must be called before finishSync runs.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.ui.ProgressListener.MessageType;

import client.RtsPreferences;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ForecastSynchronizer extends WatershedSyncThread
{
	/**
	 * Kept with its concrete type so the download flag, both watershed directories and the remote
	 * file manager can be read.
	 */
	private SynchronizeForecastAction syncAction2;
	/**
	 * Remote forecast workspace file; the upload branch copies into its directory and appends the
	 * proxy to it, and the read and write error messages print its path.
	 */
	private Identifier forecastWkspFile;
	/**
	 * Optional on download: when set, its name and file name replace the defaults derived from the
	 * local directory.
	 */
	private ManagerProxy forecastProxy;

	public ForecastSynchronizer(SynchronizeForecastAction act, String name)
	{
		super(act,name);
		this.syncAction2 = act;
		setType("Forecast");
	}

	@Override
	protected void finishSync()
	{
		// if we are downloading, add forecast directory.
		if(syncAction2.isDownload())
		{
			// The manager name defaults to this thread's name and is replaced by the proxy's name
			// when one is set.
			String name = this.getName();

			Project project = Project.getCurrentProject();
			if(project != null && !project.isNoProject())
			{
				// The forecast file is copied down before the project is searched for a manager of
				// that name.
				resolveForecastFile();

				if(forecastProxy != null)
					name = forecastProxy.getName();

				//do we have a forecast file in the project?
				ManagerProxy tmpForecastProxy = project.getManagerProxy(name, Forecast.class);
				// With no manager of this name, the .frcst file in the local watershed directory
				// is imported as a new Forecast.
				if(tmpForecastProxy==null)
				{
					importForecasts(syncAction2.getLocalWatershedDir());
				}
				else
				{
					// the forecast is read again, from the files just downloaded
					tmpForecastProxy.unloadManager();
				}
			}
			else
			{
				progress("Adding Forecast to Watershed", MessageType.GENERAL);
				RmaFile downloadedForecastFile = resolveForecastFile();

				String localWtrshdDir = syncAction2.getLocalWatershedDir();
				// Worked example: for a local directory /a/b/c/d/e, basinName is "e", basinDirName
				// is "d" and cwmsDir is /a/b, so the entry goes into
				// /a/b/watershed/e/cavi/forecast.wtrshd, the cavi directory resolveForecastFile
				// copied into.
				RmaFile localWtshdRma = FileManagerImpl.getFileManager().getFile(localWtrshdDir);
				String basinName = localWtshdRma.getName();
				File basinDirFile = localWtshdRma.getParentFile();
				String basinDirName = basinDirFile.getName();
				File cwmsDir = basinDirFile.getParentFile().getParentFile();
				String localWkspFileName = RMAIO.concatPath(cwmsDir.getAbsolutePath(), "watershed");
				localWkspFileName = RMAIO.concatPath(localWkspFileName, basinName);
				localWkspFileName = RMAIO.concatPath(localWkspFileName, "cavi");
				localWkspFileName = RMAIO.concatPath(localWkspFileName, "forecast.wtrshd");
				RmaFile localWkspFile = FileManagerImpl.getFileManager().getFile(localWkspFileName );

				if(downloadedForecastFile != null)
				{
					if(!containsForecast(localWkspFile, basinDirName))
					{
						// Named after the parent directory "d", which matches the default forecast
						// file name "d.frcst" built in resolveForecastFile.
						ManagerProxy proxy = new ManagerProxy();
						proxy.setName(basinDirName);
						proxy.setClassName(Forecast.class.getName());
						proxy.setFile(downloadedForecastFile);
						// The proxy is serialized into memory first, then appended when the file
						// already exists so earlier entries are kept.
						StringWriter sw = new StringWriter();
						BufferedWriter outFile = new BufferedWriter(sw);
						try
						{
							proxy.write(outFile);
							outFile.close();
						}
						catch(java.io.IOException ex)
						{
						}

						BufferedWriter writer = null;

						if(localWkspFile.exists())
						{
							writer = localWkspFile.getAppendedBufferedWriter();
						}
						else
						{
							writer = localWkspFile.getBufferedWriter();
						}

						if (writer != null)
						{
							try
							{
								writer.write(sw.getBuffer().toString());
							}
							catch (java.io.IOException ex)
							{
								progress("Error updating the Watershed with downloaded forecast. Error:"+ex,
													MessageType.ERROR);
								ex.printStackTrace();
							}
							finally
							{
								if (writer != null) try
								{ writer.close();
								}
								catch (java.io.IOException ex)
								{ }
							}
						}
					}
					else
					{
						progress("Failed to update the Watershed with downloaded forecast",
							MessageType.ERROR);
					}
				}
				else
				{
					progress("Forecast was not added successfully to the watershed.", MessageType.ERROR);
					progress("Use Forecast Restore functionality in the Modeling Module to add Forecast to Watershed", MessageType.ERROR);

				}
			}
		}
		else
		{
			progress("Adding Forecast to Watershed", MessageType.GENERAL);

			// The source is the directory holding the forecast's own file; the destination is the
			// directory holding the remote workspace file.
			String srcFile = forecastProxy.getFile().getParent();
			String srcFileWname = RMAIO.getFileFromPath(srcFile);

			String dstFile = RMAIO.getDirectoryFromPath(forecastWkspFile.getPath());
			String dstPath = RMAIO.concatPath(dstFile, srcFileWname);

			String forecastFileName = forecastProxy.getFile().getName();
			String forecastName = forecastProxy.getName();

			RmaFile file = copyForecastFile(forecastFileName, srcFile,dstFile);
			// The remote workspace is updated only when the copy succeeded or was skipped.
			if(file != null)
				updateRemoteWatershed();
		}
		// Runs after every branch, including the failure paths.
		super.finishSync();
	}

	/**
	 * Copies the forecast file from the remote watershed's cavi directory into the local one and
	 * returns what copyForecastFile returns. A local directory /a/b/c/d/e gives basinName "e", the
	 * default file "d.frcst" and the local target /a/b/watershed/e/cavi. The remote path is
	 * trimmed three times by RMAIO.getDirectoryFromPath and gets the same watershed/e/cavi suffix.
	 */
	private RmaFile resolveForecastFile()
	{
		//forecast file
		String localWtrshdDir = syncAction2.getLocalWatershedDir();
		String rmtWtrshdDir = syncAction2.getRemoteWatershedDir();

		RmaFile localWtrshdRma = FileManagerImpl.getFileManager().getFile(localWtrshdDir);
		RmaFile remoteWtrshdRma = syncAction2.getFileManager().getFile(rmtWtrshdDir);

		String basinName = localWtrshdRma.getName();

		java.io.File dirFile = localWtrshdRma.getParentFile();
		String rmtProjName = RMAIO.getDirectoryFromPath(remoteWtrshdRma.getPath());

		String forecastFileName = null;

		if(forecastProxy != null)
		{
			forecastFileName = forecastProxy.getFile().getName();
		}
		else
		{
			forecastFileName = dirFile.getName();
			forecastFileName += ".frcst";
		}

		// Two more levels up, matching cwmsDir in finishSync.
		dirFile = dirFile.getParentFile();
		String basinDirName = dirFile.getParentFile().getAbsolutePath();

		// Together with the earlier call, three levels of the remote path are trimmed.
		rmtProjName = RMAIO.getDirectoryFromPath(rmtProjName);
		rmtProjName = RMAIO.getDirectoryFromPath(rmtProjName);

		String frcstSrc = RMAIO.concatPath(basinDirName, "watershed");
		frcstSrc = RMAIO.concatPath(frcstSrc, basinName);
		frcstSrc = RMAIO.concatPath(frcstSrc, "cavi");

		String frcstDst = RMAIO.concatPath(rmtProjName, "watershed");
		frcstDst = RMAIO.concatPath(frcstDst, basinName);
		frcstDst = RMAIO.concatPath(frcstDst, "cavi");

		// The remote cavi path is passed as the source and the local cavi path as the destination.
		RmaFile file = copyForecastFile(forecastFileName, frcstDst, frcstSrc);

		return file;
	}

	/**
	 * Runs one copy task and returns the source file object when its status is Success or Skipped.
	 * Any other status, or an exception from the task, reports an error and returns null. The
	 * direction decides which file manager resolves the source and whether a DownloadFileTask or a
	 * FileUploadTask is built.
	 */
	private RmaFile copyForecastFile(String name, String src, String dst)
	{
		// copy the forecast file into the destination directory; the source file is
		// returned when the copy succeeded or was skipped.

		String fname = RMAIO.concatPath(src, name);
		String fdst = RMAIO.concatPath(dst, name);
		RmaFile src_rma = null;
		if(syncAction2.isDownload())
		{
			// On download the source is on the server, so the action's file manager resolves it;
			// otherwise the local file manager does.
			src_rma = syncAction2.getFileManager().getFile(fname);
		}
		else
		{
			src_rma = FileManagerImpl.getFileManager().getFile(fname);
		}

		String f = RMAIO.getDirectoryFromPath(fname);
		AbstractFileSyncTask fTask;
		if(syncAction2.isDownload())
		{
			Identifier id = new Identifier(fname,src_rma);
			fTask = new DownloadFileTask(f, dst, id, syncAction2.getFileManager(), null,
						false);
		}
		else
		{
			fTask = new FileUploadTask(f, dst, src_rma, syncAction2.getFileManager(), null,
						false, false);
		}

		CopyStatus status = null;
		try
		{
			// If call throws, status stays null and the method falls through to the failure
			// message.
			status = fTask.call().getCopyStatus();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if(status == CopyStatus.Success || status==CopyStatus.Skipped )
		{
			return src_rma;
		}

		// fdst is used only in this message.
		progress("Failed to copy Forecast file from " + fname + " to watershed file " + fdst,
						MessageType.ERROR);

		return null;
	}

	/**
	 * Once we have successfully installed the forecast we need to update the
	 * remote watershed with the proxy information for the forecast.
	 */
	private void updateRemoteWatershed()
	{
		// Nothing is updated without a remote workspace file.
		if(forecastWkspFile == null)
			return;

		updateRemoteFile(forecastWkspFile.getFile());
	}

	/**
	 * Adds the forecast proxy to the remote forecast watershed file unless the
	 * forecast is already listed there.
	 *
	 * @param remoteFile - contains the remote RMA file name.
	 */
	private void updateRemoteFile(HecFile remoteFile)
	{
		// Skipping a name that is already listed keeps repeated uploads from adding duplicate
		// entries.
		if(!containsForecast(remoteFile, forecastProxy.getName()))
		{
			if(writeForecastProxy(remoteFile))
			{
				progress("Updated remote forecast watershed file "+remoteFile.getPath(),
							MessageType.GENERAL);
			}
			else
			{
				progress("Failed to update remote forecast watershed file "+remoteFile.getPath(),
									MessageType.ERROR);
			}
		}
		return ;
	}

	/**
	 * Returns true only when a ManagerBegin block reads back as a proxy with exactly this name. A
	 * null reader or a read error gives false.
	 */
	private boolean containsForecast(HecFile remoteFile, String forecastName)
	{
		boolean retval = false;
		BufferedReader reader = remoteFile.getBufferedReader();
		if(reader == null)
		{
			return false;
		}

		String line;
		try{
			while((line = reader.readLine()) != null)
			{
				// parse the remote file looking for a proxy that points to the same
				// forecast that we have decided to use for this forecast file
				if(line.startsWith("ManagerBegin"))
				{
					ManagerProxy tmpProxy = new ManagerProxy();
					// The proxy reads from the same reader, so the lines it consumes are not
					// scanned by this loop.
					tmpProxy.read(reader);

					if(tmpProxy.getName().equals(forecastName))
					{
						progress("Found Forecast "+forecastName+" already in watershed configuration.",
										MessageType.GENERAL);
						retval = true;
						break;
					}
				}
			}
		}
		catch(IOException ex)
		{
			System.out.println("addToRemoteFile:error reading remote file "+ forecastWkspFile.getPath()+" Error:"+ex);
			progress( "Error reading remote file "+
								forecastWkspFile.getPath()+" Error:"+ex, MessageType.ERROR);
		}
		finally
		{
			try{reader.close();}catch(IOException ioe){}
		}
		return retval;
	}

	/**
	 * Appends forecastProxy's text to the file, or creates the file when absent. Returns false
	 * when no writer opens, and true only if the write finished without an IOException.
	 */
	private boolean writeForecastProxy(HecFile remoteFile)
	{
		BufferedWriter writer = null;
		boolean retval = false;

		if(remoteFile.exists())
			writer = remoteFile.getAppendedBufferedWriter();
		else
			writer = remoteFile.getBufferedWriter();

		if(writer == null)
			return false;

		try{
			forecastProxy.write(writer);
			retval = true;
		}
		catch(IOException ex)
		{
			System.out.println("addToRemoteFile:error writing remote file "+ forecastWkspFile.getPath()+" Error:"+ex);
			progress( "Error writing remote file "+
								forecastWkspFile.getPath()+" Error:"+ex, MessageType.ERROR);
		}
		finally
		{
			// Flushing before close pushes buffered text to the file even when the write failed
			// part way.
			try{writer.flush();writer.close();}catch(IOException ioe){}
		}
		return retval;
	}

	/**
	 * Acts only when the current project is a real project; finishSync has already checked that it
	 * is non-null.
	 */
	private void importForecasts(String localWatershedDir)
	{
		Project project = Project.getCurrentProject();

		if(!project.isNoProject())
		{
			addForecastsToProject(localWatershedDir, project);
		}
	}

	/**
	 * Turns the first .frcst file in the local watershed directory into a Forecast manager of the
	 * current project. The file is read in place with directory loading off, then deleted, then
	 * given a new path under the project's cavi directory and saved there. With no matching file
	 * nothing is added, though the progress message is still sent.
	 */
	private void addForecastsToProject(String localWatershedDirName, Project project)
	{
		Forecast forecast;
		progress("Adding Forecast to Watershed...",
						MessageType.GENERAL);

		// Strips the dot, giving "frcst" for the filter.
		String extension = ".frcst".replace(".","");
		RMAFilenameFilter filter = new RMAFilenameFilter(extension," ");

		filter.setAcceptDirectories(false);
		List localFiles = FileManagerImpl.getFileManager().list(localWatershedDirName, filter);

		forecast = new Forecast();
		forecast.setProject(project);

		if (localFiles != null && localFiles.size() > 0)
		{
			//get the first file. should only be one
			String forecastName = (String)localFiles.get(0);
			RmaFile tmpForecastFile = FileManagerImpl.getFileManager().getFile(forecastName);
			String oldFileName = tmpForecastFile.getName();

			String saveForecastDir = RMAIO.concatPath(
				RMAIO.concatPath(project.getProjectDirectory(),"cavi"), oldFileName);
			// Pointing the forecast at the downloaded file's own directory lets readData load from
			// there.
			forecast.setForecastDirectory(tmpForecastFile.getParent());
			forecast.setLoadForecastDirectory(false); // don't touch directory...

			forecast.setFile(tmpForecastFile);
			// Must run before the delete below, while the file still exists.
			forecast.readData(); // Force directory to be loaded.
			tmpForecastFile.delete(); // delete it it will be rewritten later

			forecast.setLoadForecastDirectory(true); // past this point we should load the directory
			boolean rel2Proj = RtsPreferences.useForecastLocationInWatershed();
			forecast.setRelativeToProject(rel2Proj );

			// The new file name comes from the forecast's name as read, not from the downloaded
			// file's name.
			String frcstPathName = project.getManagerFileName("cavi",forecast.getName(),".frcst");

			RmaFile newFrcstFile = FileManagerImpl.getFileManager().getFile(frcstPathName);

			forecast.setFile(newFrcstFile);
			RmaFile projFile = project.getProjectFile();
			String wkspName = forecast.getForecastDirectory()+ RmaFile.separator + projFile.getName();

			RmaFile wkspFile = new RmaFile(wkspName);
			Watershed wkspManager = new Watershed(wkspFile);
			wkspManager.setName(project.getName());
			wkspManager.setDescription(project.getDescription());
			// Registered with the project before saveData writes the new .frcst file.
			project.addManager(forecast);
			forecast.saveData();
		}
	}

	/**
	 * Must be set before an upload finishes; on download it is used only in error messages.
	 */
	public void setForecastWkspFile(Identifier forecastWkspFile)
	{
		this.forecastWkspFile = forecastWkspFile;
	}

	/**
	 * Must be set before an upload finishes; on download it overrides the forecast file name and
	 * the manager name.
	 */
	public void setForecastProxy(ManagerProxy forecastProxy)
	{
		this.forecastProxy = forecastProxy;
	}
}
