/*
 * Saves the open watershed under a new name. Every SaveWatershedAs plugin saves first, then the
 * base save-as copies the project files, skipping backups, logs, forecasts, watershed files,
 * revision files and plugin folders. When the copy reports completion, the chosen forecasts are
 * copied into the new watershed and registered with it, sharing is turned off, and leftover files
 * named after the original are deleted. A wait glass pane shows progress and is removed only after
 * the plugins, any background imports they started and the file copy have all finished, whichever
 * comes last. setForecastsToSave must be called before the copy finishes.
 */
package hec2.rts.saveas;

import com.rma.commands.SaveAsProjectCommand;
import com.rma.event.StaticProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.util.DirectoryFilenameFilter;

import hec.heclib.dss.HecDSSFileDataManager;
import hec.util.AnimatedWaitGlassPane;

import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAFilenameFilterSet;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class SaveWatershedAsCommand extends SaveAsProjectCommand
{
    /**
     * Files and folders the copy skips. It is built in doCommand, and its two forecast filters are
     * taken out again before forecasts are copied, so the forecast copies reuse the rest of it.
     */
    private RMAFilenameFilterSet excludeFilterSet;

    private StaticProjectListener projectListener;

    private List<Forecast> forecastsToSave;

    private AnimatedWaitGlassPane glassPane;

    private Component originalGlassPane;

    /**
     * Background imports from plugins that are still pending. The plugin saver raises it before
     * each save and WatershedImportListener lowers it; the glass pane stays while it is above
     * zero.
     */
    protected int _importListenerCnt;

    /**
     * True while the plugin saver loops over the plugins, so an import that finishes early cannot
     * remove the glass pane.
     */
    private boolean pluginsRunning;

    /**
     * Set only at the end of copyFinished; until then resetGlassPane leaves the pane up.
     */
    private boolean copyComplete;

    /**
     * Kept as fields so saveForecastFoldersAs can take exactly these filters back out of the set.
     */
    private RMAFilenameFilter forecastFilter;

    private RMAFilenameFilter forecastFolderFilter;


    /**
     * Default constructor
     */
    public SaveWatershedAsCommand()
    {
    }

    public boolean doCommand()
    {
        // create filename filter to exclude certain files
        excludeFilterSet = new RMAFilenameFilterSet("");
        // Directories are not matched, so a folder whose name ends in one of these extensions is
        // still copied.
        RMAFilenameFilter backupFileFilter = new RMAFilenameFilter(new String[]{"bak","tmp","log"});
        backupFileFilter.setAcceptDirectories(false);
        excludeFilterSet.addFilter(backupFileFilter);

        List plugins = RtsPluginManager.getPlugins();

        // ignore forecasts for now
        forecastFilter = new RMAFilenameFilter("frcst","forecast files");
        forecastFilter.setAcceptDirectories(false);
        excludeFilterSet.addFilter(forecastFilter);
        // and the forecasts kept in the watershed's folder: those chosen are copied on their own
        forecastFolderFilter = new DirectoryFilenameFilter(RMAIO.concatPath(_saveAsProject.getProjectDirectory(), Forecast.FORECASTS_DIR));
        excludeFilterSet.addFilter(forecastFolderFilter);

        RMAFilenameFilter watershedFilter = new RMAFilenameFilter("wtrshd","Watershed files");
        watershedFilter.setAcceptDirectories(false);
        excludeFilterSet.addFilter(watershedFilter);

        RMAFilenameFilter teamingBackupFilter = new RMAFilenameFilter("block.revision","teaming revision files");
        teamingBackupFilter.setAcceptDirectories(false);
        excludeFilterSet.addFilter(teamingBackupFilter);

        // exclude the directories of SaveWatershedAs plugins, they save their own files.
        for(int i=0; i<plugins.size(); i++)
        {
            // Plugins are cast without a check, so every registered plugin must be a
            // SimpleRtsPlugin.
            SimpleRtsPlugin plugin = (SimpleRtsPlugin)plugins.get(i);
            if(plugin instanceof SaveWatershedAsPlugin)
            {
                String strOrgPluginDir = plugin.getDirectory();
                // The filter names the plugin folder's place in the new watershed: its path
                // relative to the original directory is re-rooted there, so orig/plugins/x becomes
                // new/plugins/x.
                String relativePath = RMAIO.getRelativePath(_origProject.getProjectDirectory(), strOrgPluginDir);
                String saveAsPluginDir = RMAIO.makeAbsolutePath(_saveAsProject.getProjectDirectory(), relativePath);
                excludeFilterSet.addFilter(new DirectoryFilenameFilter(saveAsPluginDir));
            }
        }

        // Plugins save before the file copy. This returns once every plugin's save call has
        // returned, though background imports may still be running.
        copyPlugins();

        // Set after the plugins have run, so the reset that the plugin saver queues cannot take
        // the pane down before the copy is done.
        copyComplete = false;
        if(glassPane != null)
        {
            final String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CopyingWatershedFiles").getText();
            glassPane.setMessage(msg);
        }

        boolean ret = super.doCommand();

        return ret;
    }

    /**
     * This saves all forecast folders associated with the current project
     */
    public void saveForecastFoldersAs()
    {
        // Setting the system property Rts.NoForecastSaveAs to true skips all forecast copying.
        if( Boolean.getBoolean("Rts.NoForecastSaveAs")) return;

        // forecastsToSave must be set by this point; an empty list copies nothing.
        List forecastsToMove = forecastsToSave;
        if(glassPane != null && !forecastsToMove.isEmpty())
        {
            final String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.SavingForecasts").getText();
            glassPane.setMessage(msg);
        }
        // From here on, forecast files and folders are copied; the other exclusions still apply to
        // each forecast folder.
        excludeFilterSet.removeFilter(forecastFilter);
        excludeFilterSet.removeFilter(forecastFolderFilter);

        String saveAsWatershedDirectroy = _saveAsProject.getProjectDirectory();
        for(int i=0; i<forecastsToMove.size(); i++)
        {
            Forecast f = (Forecast)forecastsToMove.get(i);

            String orgDirStr = f.getForecastDirectory();
            Path orgTempDir = Paths.get(orgDirStr);

            // The destination is the parent of the original forecast folder plus a folder named
            // from the new watershed's name.
            String newDirName = hec2.rts.script.Forecast.getForecastFolder(_origProject, f.getName());
            String strDirectory = RMAIO.getDirectoryFromPath(newDirName);
            strDirectory = RMAIO.concatPath(strDirectory, RMAIO.userNameToFileName(_saveAsProject.getName()));
            // a forecast kept in the watershed's folder goes to the same place in the new one
            boolean inWatershed = f.isRelativeToProject();
            if(inWatershed)
            {
                // The forecast's path relative to the original watershed is re-rooted under the
                // new one.
                strDirectory = _saveAsProject.getAbsolutePath(_origProject.getRelativePath(orgDirStr));
            }

            Path newTempDir = Paths.get(strDirectory);

            try
            {
                // Only the parent folder is created here; if that fails it is just logged and the
                // copy is still tried.
                File dir = new File(strDirectory).getParentFile();
                if( !dir.exists())
                {
                    boolean createdDir = dir.mkdirs();
                    if(!createdDir)
                    {
                        System.out.println("saveForecastFoldersAs:failed to make new forecast folder "+strDirectory);
                    }

                }

                // Uses the exclusion set without the forecast filters, so backup, log, watershed
                // and revision files inside the forecast folder are still skipped.
                FileManagerImpl.getFileManager().copyDirectory(orgDirStr, strDirectory, excludeFilterSet, null);
                String oldPath = f.getForecastDirectory();
                Project oldProject = f.getProject();
                String caviFile;
                List<ForecastRun> runs = null;
                List<RmaFile> runFiles = new ArrayList<>();

                try
                {
                    // The forecast points at the copy only long enough to write its file. The
                    // finally block restores the directory, project and run files, so the original
                    // watershed keeps using the original forecast.
                    f.cleanupFromUnarchive();
                    f.setForecastDirectory(strDirectory);
                    // A forecast kept outside the watershed keeps the original project.
                    f.setProject(inWatershed ? _saveAsProject : oldProject);

                    // we need to save the forecast object to point to the new directory
                    // take name of forecast file in forecast dir and save to cavi in new watershed
                    String fcName = f.getFile().getName();
                    // The forecast file is written to the new watershed's cavi folder under its
                    // existing file name.
                    caviFile = RMAIO.concatPath(RMAIO.concatPath(saveAsWatershedDirectroy,"cavi"),fcName);
                    // the copy's runs are the run files copied with the folder
                    runs = f.getForecastRuns();
                    for(ForecastRun run : runs)
                    {
                        runFiles.add(run.getFile());
                        // Each run file keeps its place relative to the forecast folder: with
                        // orgDirStr /a/fc and strDirectory /b/fc, /a/fc/runs/r1.frun becomes
                        // /b/fc/runs/r1.frun.
                        run.setFile(FileManagerImpl.getFileManager().getFile(RMAIO.makeAbsolutePath(strDirectory, RMAIO.getRelativePath(orgDirStr, run.getFile().getAbsolutePath()))));
                    }
                    f.saveData(FileManagerImpl.getFileManager().getFile(caviFile));
                }
                finally
                {
                    // runFiles has an entry only for the runs already redirected, in the same
                    // order, so only those are restored, even when the loop above failed part way.
                    for(int r=0; r<runFiles.size(); r++)
                    {
                        runs.get(r).setFile(runFiles.get(r));
                    }
                    f.cleanupFromUnarchive();
                    f.setForecastDirectory(oldPath);
                    f.setProject(oldProject);
                }

                // register the forecast in the new watershed's cavi folder with the new watershed
                ManagerProxy proxy = new ManagerProxy(f, _saveAsProject);
                // The proxy wraps the original, restored forecast object; it is unloaded and
                // pointed at the cavi file written above, so the new watershed's entry is tied to
                // that file rather than to the object.
                proxy.unloadManager();
                proxy.setFile(new File(caviFile));
                _saveAsProject.addManagerProxy(proxy);
            }
            catch(Exception e)
            {
                // couldn't copy the forecast folder, report it and go on with the next one.
                System.out.println("renameForecastFolders:failed to move "+orgTempDir+" to "+newTempDir+" Error:"+e);
                e.printStackTrace();
            }

        }

    }


    protected FilenameFilter getExcludeFilter()
    {
        return excludeFilterSet;
    }

    public void copyFinished(int count)
    {
        // Forecasts are copied only after the base copy, which needs the forecast filters in
        // place; this call removes them.
        saveForecastFoldersAs();
        // the copy is a watershed of its own: it starts unshared, as a new one does, and never
        // uploads into the original's master
        SharedWatershedOptions teamOptions = ((Watershed)_saveAsProject).getSharedWatershedOptions();
        teamOptions.setShared(false);
        teamOptions.setMasterWkspPath(null);
        super.copyFinished(count);
        cleanupPreviousStudyFiles();

        copyComplete = true;

        // The reset is queued on the AWT event thread. It removes the pane only if no plugin
        // import is still pending; otherwise the completion of the last import does it.
        EventQueue.invokeLater(() -> resetGlassPaneLater());

    }

    protected void copyPlugins()
    {
        if(glassPane != null)
        {
            final String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CopyingPlugins").getText();
            glassPane.setMessage(msg);
        }

        // close any open dss files
        new HecDSSFileDataManager().closeAllFiles();

        // don't have projects listen to each others saves.
        Project.removeStaticProjectListener(projectListener);

        // The listener counts down this command's _importListenerCnt.
        WatershedImportListener importListener = new WatershedImportListener(this);
        pluginsRunning = true;
        WatershedPluginSaver pluginSaver = new WatershedPluginSaver(this, importListener);

        // Runs on the calling thread, so every plugin's save call returns before doCommand
        // continues.
        pluginSaver.run();

    }

    protected synchronized void resetGlassPane()
    {
        // While any of these is still pending, a later call removes the pane instead: the last of
        // the end of the plugin loop, the final import completion and copyFinished does it.
        // Clearing glassPane makes any further call do nothing.
        if(glassPane == null || _importListenerCnt > 0 || pluginsRunning || !copyComplete) return;

        glassPane.setVisible(false);
        glassPane.setActive(false);

        RTS.getRtsFrame().setGlassPane(originalGlassPane);
        glassPane = null;
    }

    private void cleanupPreviousStudyFiles()
    {
        if(glassPane != null)
        {
            final String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CleaningUp").getText();
            glassPane.setMessage(msg);
        }

        // Example: an original file Basin.wtrshd gives the pattern Basin*.*, so Basin.wtrshd and
        // BasinOld.log in the new directory are deleted. Files that start with the new watershed's
        // file name and a dot are kept. A name with no dot deletes nothing.
        String fileName = _origFile.getName();
        int periodIndex = fileName.lastIndexOf('.');
        if(periodIndex > -1)
        {
            String strNoExt = fileName.substring(0, periodIndex);
            String pattern = strNoExt.concat("*");

            String saveAsDir = _saveAsProject.getProjectDirectory();
            WildCardFileFilter filter = new WildCardFileFilter(pattern+".*");
            filter.setAcceptDirectories(false);
            List files = FileManagerImpl.getFileManager().list(saveAsDir, filter);
            String saveAsFileName = RMAIO.userNameToFileName(_saveAsProject.getName());

            if(files != null)
            {
                // delete the files named after the original watershed
                for(int i=0; i< files.size(); i++)
                {
                    String file = (String)files.get(i);
                    String fName = RMAIO.getFileFromPath(file);
                    if(fName.startsWith(saveAsFileName.concat("."))) continue;
                    try
                    {
                        // A failed delete is logged and the remaining files are still tried.
                        Files.delete(Paths.get(file));
                    }
                    catch(IOException e)
                    {
                        System.out.println("cleanupPreviousStudyFiles:failed to delete "+file+" Error:"+e);
                    }
                }
            }
        }
    }

    public void setForecastsToSave(List<Forecast> forecastsToSave)
    {
        this.forecastsToSave = forecastsToSave;
    }

    /**
     * glassPaneToReset is put back on the RTS frame when the wait pane is removed. A null wait
     * pane turns off all progress messages and resets.
     */
    public void setGlassPanes(AnimatedWaitGlassPane glassPane, Component glassPaneToReset)
    {
        this.glassPane = glassPane;
        originalGlassPane = glassPaneToReset;
    }

    private void resetGlassPaneLater()
    {
        resetGlassPane();
    }

    AnimatedWaitGlassPane getGlassPane()
    {
        return glassPane;
    }

    Project getOrigProject()
    {
        return _origProject;
    }

    Project getSaveAsProject()
    {
        return _saveAsProject;
    }

    /**
     * The plugin saver calls this with false when its loop ends.
     */
    void setPluginsRunning(boolean pluginsRunning)
    {
        this.pluginsRunning = pluginsRunning;
    }
}
