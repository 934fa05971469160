/*
 * Finds forecast folders on disk that have no matching forecast in the current watershed and
 * restores the ones the user picks. The search walks the root's subfolders for entries named after
 * the watershed. Any candidate whose path matches an existing forecast is dropped, and the rest go
 * into a RestoreForecastDialog. For each chosen folder, the first forecast file is copied into the
 * project's cavi folder by copyToWatershed. It is then read into a new Forecast and added to the
 * project.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ForecastDirectories;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.editors.RestoreForecastDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class RestoreForecastAction extends RtsBrowserAction {
    /**
     * Constructor
     */
    public RestoreForecastAction() {
      super(RtsI18n.getI18n("ForecastTab.Button.Restore"), null, "restoreForecastAction");
      setNeedsProject(true);
    }
    
    /**
     * Restores one or more Forecasts.
     */
    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().restoreForecastAction();
        // The current project must be a Watershed; any other project type makes this cast throw.
        Watershed watershed = (Watershed)Project.getCurrentProject();
        String baseDirectory = ForecastDirectories.getBaseDirectory();
        String forecastDirectory = ForecastDirectories.getForecastSubdirectory();
        String directoryToSearch = null;
        // When a forecast subdirectory is set, the search root is the base directory joined with
        // it; otherwise the base directory alone is searched.
        if (forecastDirectory != null) {
            directoryToSearch = RMAIO.concatPath(baseDirectory, forecastDirectory);
        } else {
            directoryToSearch = baseDirectory;
        }
        
        // Folder names are compared with the watershed name in file-name form, the same conversion
        // applied to forecast names below, so both sides match alike.
        String userProjectName = RMAIO.userNameToFileName(watershed.getName());
        RmaFile rdtsDirectory = FileManagerImpl.getFileManager().getFile(directoryToSearch);
        File[] forecast_directories = rdtsDirectory.listFiles();
        // A missing or unreadable root gives no candidates instead of an exception, which leads to
        // the "no forecasts" message.
        if (forecast_directories == null) {
            forecast_directories = new File[0];
        }
        List foundForecasts = new ArrayList();
        // Candidates sit two levels down, at root/<any folder>/<watershed file name>. Only
        // directories whose name matches exactly are collected.
        for (int i = 0; i < forecast_directories.length; i++) {
            if (forecast_directories[i].isDirectory()) {
                File[] forecasts_per_dir = forecast_directories[i].listFiles();
                for (int j = 0; j < forecasts_per_dir.length; j++) {
                    if (forecasts_per_dir[j].isDirectory()) {
                        //check for user dir match
                        if (userProjectName.equals(forecasts_per_dir[j].getName())) {
                            //found forecast
                            foundForecasts.add(forecasts_per_dir[j]);
                        }
                    }
                }
            }
        }
        
        //remove the forecasts whose folders belong to forecasts
        //already in the watershed
        List manager_proxys = watershed.getManagerProxyListForType(Forecast.class);
        // Example: root D and a forecast whose name in file-name form is F1 give D/F1/<watershed
        // file name>. A candidate at that path is dropped, leaving only folders with no forecast
        // in the project.
        for (int i = 0; i < manager_proxys.size(); i++) {
            ManagerProxy mp = (ManagerProxy)manager_proxys.get(i);
            String user_file = RMAIO.userNameToFileName(mp.getName());
            String rdts_to_test = RMAIO.concatPath(RMAIO.concatPath(rdtsDirectory.getAbsolutePath(), user_file), userProjectName);
            //iterate through foundforecasts, and remove the ones that match
            //the one we're thinking about
            for (Iterator iter = foundForecasts.iterator(); iter.hasNext();) {
                File found_dir = (File)iter.next();
                if (RMAIO.pathsEqual(rdts_to_test, found_dir.getAbsolutePath())) {
                    iter.remove();
                    // At most one candidate is removed for each existing forecast.
                    break;
                }
            }
        }
        if (foundForecasts.size() == 0) {
            //there are no forecasts to restore
            //post dialog to say so
            String msg = RtsI18n.getI18n("ForecastRestore.Msg.NoForecasts").getText();
            String title = RtsI18n.getI18n("ForecastRestore.Msg.NoForecasts.Title").getText();
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        RestoreForecastDialog rsd = new RestoreForecastDialog(Browser.getBrowserFrame(), true);
        rsd.fillForm(foundForecasts);
        rsd.setVisible(true);
        // Cancelling leaves the project unchanged, although the forecast tab's restore handler has
        // already run.
        if (rsd.isCanceled()) {
            return;
        }
        List forecastToRestore = rsd.getSelectedForecastsFolders();
        // The filter takes the extension without its dot and rejects directories, so only files
        // directly inside the chosen folder qualify.
        RMAFilenameFilter filter = new RMAFilenameFilter(new String[] {RMAIO.removeChar(".frcst", '.')});
        filter.setAcceptDirectories(false); //don't accept directories
        String destinationDirectory = RMAIO.concatPath(watershed.getProjectDirectory(), "cavi");
        for (int i = 0; i < forecastToRestore.size(); i++) {
            File to_restore = (File)forecastToRestore.get(i);
            File[] to_copy = to_restore.listFiles(filter);
            // A chosen folder that holds no matching file is skipped without a message.
            if (to_copy == null || to_copy.length == 0) {
                continue;
            }
            //only the first matching forecast file is copied
            copyToWatershed(to_copy[0], destinationDirectory);
        }
    }
    /**
     * Copies one file into destinationDirectory under its own name. Only when the file manager
     * reports success is the copy registered as a Forecast in the current project; otherwise it
     * returns false.
     */
    public static boolean copyToWatershed(File source, String destinationDirectory) {
        String destination = RMAIO.concatPath(destinationDirectory, source.getName());
        RmaFile sf = (RmaFile)FileManagerImpl.getFileManager().getFile(source.getAbsolutePath());
        RmaFile df = (RmaFile)FileManagerImpl.getFileManager().getFile(destination);
        boolean copied = FileManagerImpl.getFileManager().copyFile(sf, df);
        if (copied) {
            //add to watershed
            return addForecastFromFile(df);
        } else {
            return false;
        }
    }
    /**
     * Builds a Forecast tied to the current project and the copied file, loads its data from that
     * file, and adds it as a manager. It returns true once reached.
     */
    private static boolean addForecastFromFile(RmaFile forecastFile) {
        Project curProject = Project.getCurrentProject();
        Forecast f = new Forecast();
        f.setProject(curProject);
        f.setFile(forecastFile);
        f.readData();
        curProject.addManager(f);
        return true;
    }
}
