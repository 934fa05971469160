/*
 * Carries the settings for one sync as a mutable value object: the required local and remote
 * folders, plus optional revision information, a parent for notifications, copy and recursion
 * flags, file, exclude-folder and F-part lists, forecast identifiers and a master location. List
 * setters copy their input, but each one treats null and empty input differently, and the getters
 * return the stored lists themselves.
 */
package hec2.rts.action.watershedsynch;

import com.rma.model.ManagerProxy;

import hec.io.Identifier;

import hec2.rts.model.SharedLocation;

import java.util.ArrayList;
import java.util.List;

public class SyncOptions extends SyncSettings
{
	/**
	 * The local and remote folders are fixed at construction and have no setters.
	 */
	private String _localFolder;
	private String _remoteFolder;
	private String _revisionDssPath;
	private String _revisionComments;
	private SyncParent _parentForNotifications;
	private boolean _copyAllFiles;
	/**
	 * Null until setFilesToCopy is called with a non-null list.
	 */
	private List<String> _filesToCopy;
	private boolean _isForecast;
	private ManagerProxy _managerProxy;
	private Identifier _masterForecastWkspId;
	/**
	 * Stays null until setExcludeFolders receives a non-empty list.
	 */
	private List<String> _excludeFolders;
	private boolean _recurseDirectories;
	private List<String> _fpartsToUpload;
	private SharedLocation _onCwmsMaster;

	public SyncOptions(String localFolder, String remoteFolder)
	{
		super(localFolder, remoteFolder);
		_localFolder = localFolder;
		_remoteFolder = remoteFolder;
		// Created here so getFParts never returns null, and setFParts can always append.
		_fpartsToUpload = new ArrayList<String>();
	}

	/**
	 * @return the _localFolder
	 */
	public String getLocalFolder()
	{
		return _localFolder;
	}

	/**
	 * @return the _remoteFolder
	 */
	public String getRemoteFolder()
	{
		return _remoteFolder;
	}

	public void setRevisionDssPath(String revisionDssPath)
	{
		_revisionDssPath = revisionDssPath;
	}
	
	public void setRevisionComments(String revisionComments)
	{
		_revisionComments = revisionComments;
	}
	
	public String getRevisionDssPath()
	{
		return _revisionDssPath;
	}
	
	public String getRevisionComments()
	{
		return _revisionComments;
	}
	
	public void setSyncParent(SyncParent parentForNotifications)
	{
		_parentForNotifications = parentForNotifications;
	}

	public SyncParent getSyncParent()
	{
		return _parentForNotifications;
	}

	public void setCopyAllFiles(boolean copyAll)
	{
		_copyAllFiles = copyAll;
	}
	
	public boolean shouldCopyAllFiles()
	{
		return _copyAllFiles;
	}
	
	/**
	 * Explicitly set the files to copy.  A copy of the given list is kept; if the list is null,
	 * the files to copy are cleared.
	 * 
	 * @param files2Copy the files to copy, or null
	 */
	public void setFilesToCopy(List<String> files2Copy)
	{
		// Null clears the list, but an empty list is stored as an empty copy, so callers see an
		// empty list rather than null.
		if (files2Copy == null)
		{
			_filesToCopy = null;
		}
		else
		{
			_filesToCopy = new ArrayList<String>();
			_filesToCopy.addAll(files2Copy);
		}
	}

	/**
	 * @return the list of files to copy or null if none were set
	 */
	public List<String> getFilesToCopy()
	{
		return _filesToCopy;
	}

	/**
	 * @param isForecast the _isForecast to set
	 */
	public void setIsForecast(boolean isForecast)
	{
		_isForecast = isForecast;
	}

	/**
	 * @return the _isForecast
	 */
	public boolean isForecast()
	{
		return _isForecast;
	}

	/**
	 * @param proxy the _managerProxy to set
	 */
	public void setManagerProxy(ManagerProxy proxy)
	{
		_managerProxy = proxy;
	}

	/**
	 * @return the _managerProxy
	 */
	public ManagerProxy getManagerProxy()
	{
		return _managerProxy;
	}

	/**
	 * @param id the _masterForecastWkspId to set
	 */
	public void setMasterForecastWkspId(Identifier id)
	{
		_masterForecastWkspId = id;
	}

	/**
	 * @return the _masterForecastWkspId
	 */
	public Identifier getMasterForecastWkspId()
	{
		return _masterForecastWkspId;
	}

	public void setExcludeFolders(List<String> excludeFolders)
	{
		// Null or empty input leaves any earlier exclude list in place rather than clearing it; a
		// non-empty list replaces it with a copy.
		if (excludeFolders != null && excludeFolders.size()>0)
		{
			_excludeFolders = new ArrayList<String>();
			_excludeFolders.addAll(excludeFolders);
		}
	}

	public List<String> getExcludeFolders()
	{
		return _excludeFolders;
	}
	
	public void setRecurseDirectories(boolean recurse)
	{
		_recurseDirectories = recurse;
	}
	
	public boolean shouldRecurseDirectories()
	{
		return _recurseDirectories;
	}

	public void setFParts(List<String> fpartsToUpload)
    {
		if (fpartsToUpload != null)
		{
			// Appends rather than replaces, so repeated calls accumulate entries, including
			// duplicates; null is ignored.
			_fpartsToUpload.addAll(fpartsToUpload);
		}
    }
	
	public List<String> getFParts()
	{
		// Returns the internal list itself, so changes made by the caller affect these options.
		return _fpartsToUpload;
	}

	/**
	 * @return the _onCwmsMaster
	 */
	public SharedLocation getMasterLocation()
	{
		return _onCwmsMaster;
	}

	/**
	 * @param onCwmsMaster the _onCwmsMaster to set
	 */
	public void setMasterLocation(SharedLocation onCwmsMaster)
	{
		_onCwmsMaster = onCwmsMaster;
	}
}
