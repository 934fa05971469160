/*
 * Imports a time-series icon setup from one project location into another and refreshes the
 * screens that show it. importTimeSeries() first copies the icon file and rewrites each "Node
 * DataModule" line so a known English tab name becomes the current tab title. Only when that
 * succeeds does it copy the TimeSeriesLayers.config file that sits beside the source to beside the
 * destination. It then reloads the icon location manager and every tab's icon list. Read and write
 * errors are raised as ImportException.
 */
package hec2.rts.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.iconlocationset.model.IconLocationSet;
import hec.lang.ImportException;

import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.RtsProjectTab;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMAIO;

public class TimeSeriesImporter
{	
	private RmaFile _srcFile;
	private RmaFile _destFile;

	public TimeSeriesImporter(RmaFile srcFile, RmaFile destFile)
	{
		_srcFile = srcFile;
		_destFile = destFile;
	}
	
	public boolean importTimeSeries() throws ImportException
	{
		// read the icon file from the source file
		// and write it out to the destination file
		boolean ok = importTsIconFile();
		// The layers copy and the refresh run only after the icon file is written; the result of
		// the layers copy does not change the returned value.
		if(ok)
		{
			importTsLayersFile();
			updateTSManager();
		}
		return ok;
	}

	private void updateTSManager()
	{
		List<ManagerProxy> iconProxyList = 
			Project.getCurrentProject().getManagerProxyListForType("hec.iconlocationset.model.IconLocationSet");
		// Without an icon location manager in the project there is nothing to reload, so the tabs
		// are not refreshed either.
		if(iconProxyList != null && iconProxyList.size() != 0)
		{
			// Only the first manager of that type is reloaded.
			IconLocationSet mgr = 
				(IconLocationSet)iconProxyList.get(0).getManager();
			if(mgr != null)
				mgr.readData();
			
			// update the data vis icon panel
			final DataVisTab dvtab = RTS.getBrowserFrame().getDataVisTab();
			final DataAcqTab datab = RTS.getBrowserFrame().getDataAcqTab();
			dvtab.getIconComboPanel().load();
			datab.getIconComboPanel().load();
			// update for the forecast tab too
			RTS.getBrowserFrame().getForecastTab().getIconComboPanel().load();
			// refresh the data acquisition tab's time window
			EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						datab.timeWindowChanged(datab.getTimeWindowPanel());
					}
				});
		}		
	}
	
	private boolean importTsIconFile() throws ImportException
	{
		BufferedReader reader = _srcFile.getBufferedReader();
		// A missing reader is the only case that returns false; every other failure throws.
		if(reader == null)
			return false;
		
		// read from src file, and remember all the lines,
		// in case we find that we need to update lines for
		// renaming tabs etc.
		List<String> lines = new ArrayList<String>();

		RtsFrame frame = RTS.getBrowserFrame();
		try
		{
			for(String line; (line = reader.readLine()) != null;)
			{
				// Example: "Node DataModule=Data Visualization,X" has the part before "=" and the
				// "X" after the comma kept, while its mode becomes the current Data Visualization
				// tab title.
				if(line.startsWith("Node DataModule"))
				{
					String linetype = RMAIO.getType(line, "=");
					String param = RMAIO.getParam(line, "=");
					String mode = RMAIO.getType(param, ",");
					String type = RMAIO.getParam(param, ",");
					
					// Modes other than these four names are written back unchanged.
					if("Data Acquisition".equals(mode)) mode = frame.getDataAcqTab().getTabTitle();
					else if("Data Visualization".equals(mode)) mode = frame.getDataVisTab().getTabTitle();
					else if("Model Interface".equals(mode)) mode = frame.getForecastTab().getTabTitle();
					else if("Watershed Setup".equals(mode)) mode = ((RtsProjectTab)frame.getWatershedTab()).getTabTitle();
					// The line is rebuilt with the same "=" and "," separators it was split on.
					line = linetype.concat("=").concat(mode).concat(",").concat(type);
				}
				lines.add(line);
			}
		}
		catch(IOException ioe)
		{
			String msg = "error reading " + _srcFile.getAbsolutePath() + " Error:" + ioe;
			System.out.println("importTimeSeries: " + msg);
			throw new ImportException(msg);
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch(IOException ioe)
			{
			}
		}
		
		// get a writer and write the rest of the lines out
		// into the dest file.
		BufferedWriter writer = _destFile.getBufferedWriter();
		if(writer == null)
		{
			throw new ImportException("Failed to open TimeSeries icon file for writing "
				+ _destFile.getAbsolutePath());
		}
		
		try
		{
			for(int i = 0; i < lines.size(); ++i)
			{
				writer.write(lines.get(i));				
				writer.newLine();
			}
		}
		catch(IOException ioe)
		{
			String msg = "Error writing to TimeSeries File "
				+ _destFile.getAbsolutePath() + " Error:" + ioe;
			System.out.println("importTimeSeries:" + msg);
			throw new ImportException(msg);
		}
		finally
		{
			try
			{
				// The writer is closed even after a write error, and a failure to close is
				// ignored.
				writer.close();
			}
			catch(IOException ioe)
			{
			}
		}
			
		return true;
	}
	
	private boolean importTsLayersFile()
		throws ImportException
	{
		Hashtable<String, List<String>> layerTable = new Hashtable<String, List<String>>();

		// copy the TimeSeriesLayers.config file beside the source file
		// to the destination directory
		String srcPath = _srcFile.getParent();
		srcPath = RMAIO.concatPath(srcPath, "TimeSeriesLayers.config");
		RmaFile srcfile = FileManagerImpl.getFileManager().getFile(srcPath);

		String destPath = _destFile.getParent();
		destPath = RMAIO.concatPath(destPath, "TimeSeriesLayers.config");				
		RmaFile destfile = FileManagerImpl.getFileManager().getFile(destPath);
		// Returns whether the copy succeeded, using the same file name in both parent folders.
		return FileManagerImpl.getFileManager().copyFile(srcfile, destfile);
	}	
}
