package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import rma.swing.ProgressIndicator;
import rma.util.RMAIO;

/**
 * Does the actual work of the archiving
 */
class ForecastArchiveTask extends Thread{
	final Forecast forecast; 
	final String forecastName;
	final String archivedBy;
	final String archivedOn;
	final String comments;
	final File archiveFile;
	final ProgressIndicator progressIndicator;
	final Component parentComponent;
	final boolean silent;
	final ForecastStatusButtonPanel statusPanel;
	
	ForecastArchiveTask(ForecastStatusButtonPanel statusPanel, String threadName, Forecast forecast, String forecastName, String archivedBy, String archivedOn, String comments, 
			File archiveFile, ProgressIndicator progressIndicator, Component parentComponent, boolean silent){
		super(threadName);
		
		this.statusPanel = statusPanel;
		this.forecast = forecast; 
		this.forecastName = forecastName;
		this.archivedBy = archivedBy;
		this.archivedOn = archivedOn;
		this.comments = comments;
		this.archiveFile = archiveFile;
		this.progressIndicator = progressIndicator;
		this.parentComponent = parentComponent;
		this.silent = silent;
	}
	
	public void run(){
		BufferedWriter archiveWriter = null;
		String archiveInfoFileName = null;
		RmaFile archiveInfoFile = null;
		String forecastFolderPath = null;
		String archiveFilePath = null;
		String errMessage = ""; // return from zipFolder
		ForecastRunTimeWindow timeWindow = null;
		
		try{
			forecastFolderPath = forecast.getForecastDirectory();
			RmaFile forecastFolder = FileManagerImpl.getFileManager().getFile(forecastFolderPath);
			if (forecastFolder == null || !forecastFolder.exists()){
				System.out.println("archiveForecastAction:failed to find forecast directory " + forecastFolderPath);
				return;
			}
			
			// to write archive information into a file
			archiveInfoFileName = RMAIO.concatPath(forecastFolderPath, "archive.info");
			archiveInfoFile = FileManagerImpl.getFileManager().getFile(archiveInfoFileName);
			try{
				try{
					archiveWriter = archiveInfoFile.getBufferedWriter();				
					archiveWriter.write("ForecastName:" + forecastName); archiveWriter.newLine();
					archiveWriter.write("ArchivedBy:" + archivedBy); archiveWriter.newLine();
					archiveWriter.write("ArchivedOn:" + archivedOn); archiveWriter.newLine();
					timeWindow = forecast.getRunTimeWindow();
					archiveWriter.write("ExtractTime:" + timeWindow.getExtractStartTimeString()); archiveWriter.newLine();
					archiveWriter.write("SimulationTime:" + timeWindow.getLookbackTimeString()); archiveWriter.newLine();
					archiveWriter.write("ForecastTime:" + timeWindow.getStartTimeString()); archiveWriter.newLine();
					archiveWriter.write("EndTime:" + timeWindow.getEndTimeString()); archiveWriter.newLine();
					// replace the "\n" with an unprintable ASCII character (Start Of Heading)
					archiveWriter.write("Comments:" + comments.replace('\n', '\u0001')); archiveWriter.newLine(); 
				}
				catch (IOException ioe){
					System.out.println("archiveForecastAction:error writing archive information file " + archiveInfoFile + " Error:" + ioe);
					errMessage = ioe.toString();
				}
			}
			finally{
				try{
					if (archiveWriter != null)archiveWriter.close();
				}
				catch(IOException e){
					System.out.println("archiveForecastAction:error closing archive information file " + archiveInfoFile + " Error:" + e);
					if (errMessage.length() == 0) errMessage = e.toString();
				}
			}
			
			archiveFilePath = archiveFile.getAbsolutePath();
			if (errMessage.length() == 0){
				errMessage = ForecastStatusButtonPanel.zipFolder(forecastFolderPath, archiveFilePath, progressIndicator);
			}
		}
		finally{
			progressIndicator.setVisible(false); // make sure it is hidden
			progressIndicator.done(null);
			Browser.getBrowserFrame().setDefaultCursor();
			Browser.getBrowserFrame().setGlassPane(parentComponent);
		}
		
		if (errMessage == null){
			String message = RtsI18n.getI18n("ForecastTab.Message.ArchiveComplete").format(new Object[]{archiveFilePath, statusPanel.getArchiveNote()});
			String title = RtsI18n.getI18n("ForecastTab.Message.ArchiveComplete.Title").getText();
			if (!silent){
				EventQueue.invokeLater(new InfoDialogTask(this, message, title));
			}
			else{
				System.out.println(title + ":" + message);
			}
			forecast.setLastArchiveTime(archivedOn);
			forecast.setModified(true);
			forecast.saveData();
		}
		else{
			String message = RtsI18n.getI18n("ForecastTab.Message.ArchiveFailed").format(new Object[]{archiveFilePath, errMessage}) + statusPanel.getArchiveNote();
			String title = RtsI18n.getI18n("ForecastTab.Message.ArchiveFailed.Title").getText();
			if (!silent){
				EventQueue.invokeLater(new ErrorDialogTask(this, message, title));
			}
			else{
				System.out.println(title + ":" + message);
			}
		}
	}
	
}
