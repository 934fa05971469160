/*
 * Marks rows of a run table whose plugin has files that changed after a given time. run() lists
 * the files under the forecast directory that pass ModifiedFileFilter, meaning modified after the
 * cutoff and not a temp, backup, log or output file. For each row it looks up the plugin by
 * program name and builds that plugin's folder under the forecast directory. If any listed file
 * lies under that folder, it sets the row's checkbox to TRUE. Checkboxes are only ever set, never
 * cleared.
 */
package hec2.rts.model;

import com.rma.io.FileManagerImpl;

import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class FindModifiedPlugins 
{
	private String _dir;
	private long _afterTime;
	private RmaJTable _runTable;
	private int _programNameCol;
	private int _checkboxCol;

	public FindModifiedPlugins(String dir, long afterTime, 
		RmaJTable runTable, int programNameCol, int checkBoxCol)
	{
		_dir = dir;
		_afterTime = afterTime;
		_runTable = runTable;
		_programNameCol = programNameCol;
		_checkboxCol = checkBoxCol;
	}
	
	public void run()
	{
		// get a list of files underneath the forecast directory,
		// modified after _afterTime
		ModifiedFileFilter filter = new ModifiedFileFilter(_afterTime);
		List<String> files = FileManagerImpl.getFileManager().list(_dir, filter, true);
		int rowCnt = _runTable.getRowCount();
		// With no changed files there is nothing to flag, so the table is left alone.
		if(files == null || files.size() == 0)
		{
			return;
		}
		
		for(int i = 0; i < rowCnt; ++i)
		{			
			String program = (String) _runTable.getValueAt(i, _programNameCol);
			// does this program contain files that were modified after
			// the forecast was computed.
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			// Rows whose program has no plugin are skipped.
			if(plugin != null)
			{
				String pDir = null;
				try
				{
					pDir = plugin.getDirectory();
				}
				catch(Exception e)
				{
					System.out.println("FindModifiedPlugins: exception " + e + " getting directory from " + plugin);
					continue;
				}
				if(RMAIO.isFullPath(pDir))
				{
					// A full path is cut down to its last part, so the folder is always looked for
					// under _dir.
					pDir = RMAIO.getFileFromPath(pDir);
				}
				String pluginDir = RMAIO.concatPath(_dir, pDir);				
				if(hasModifiedFile(pluginDir, files))
				{
					// set the checkbox on the run, so the user
					// finds out that it is out of date.
					System.out.println("run:" + program + " plugin files modified " + i);
					_runTable.setValueAt(Boolean.TRUE, i, _checkboxCol);
				}	
			}
		}
	}		
	
	private boolean hasModifiedFile(String directory, List<String> files)
	{
		// An empty plugin directory never counts as modified.
		if(directory == null || directory.isEmpty())
			return false;

		// see if one of the files is relative to this directory.
		for(int i = 0; i < files.size(); ++i)
		{
			// Stops at the first matching file, because one is enough to flag the row.
			if(RMAIO.isRelativePathTo(directory, files.get(i)))
			{
System.out.println("hasModifiedFile:" + files.get(i));
				return true;
			}
		}
		return false;
	}

	class ModifiedFileFilter implements FilenameFilter
	{
		private long _afterDate;
		
		public ModifiedFileFilter(long afterDate)
		{
			_afterDate = afterDate;
		}

		/**
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		public boolean accept(File dir, String name)
		{
			return accept(new File(dir, name));
		}

		/**
		 * checks to see if file was modified after _afterDate
		 * @param file
		 * @return true if last modified date is after _afterDate
		 */
		private boolean accept(File file)
		{
			// The comparison is strict, so a file stamped exactly at the cutoff is not counted.
			if (file.lastModified() > _afterDate)
			{
				// check to see if it is a *.bak, *.tmp, *.log, *.out file
				String name = file.getName().toLowerCase();
				if (name.endsWith(".tmp") ||
					name.endsWith(".bak") ||
					name.endsWith(".log") ||
					name.endsWith(".out"))
				{
					return false;
				}
				return true;
			}
			
			return false;
		}
	}
}
