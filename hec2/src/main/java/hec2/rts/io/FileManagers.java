package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerProvider;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.serversuite.CwmsConnection;

import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.CwmsDssManager;
import hec2.rts.plugins.teaming.RemoteSyncFileManagerImpl;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Class containing methods that return FileManagers.
 *
 */

public class FileManagers
{
	static Logger logger = Logger.getLogger(FileManagers.class.getName());
	
    /**
     * Get a FileManager to perform basic file operations on a network
     * CWMS folder store or on the local file system, based on
     * whether or not the current watershed is shared on the network.
     *
     * @return {@link FileManager}
     */
    public static FileManager getFileManager()
    {
    	FileManager fileManager = null;
        Project project = Project.getCurrentProject();
        SharedWatershedOptions options = null;
        if(project instanceof Watershed)
        {
        	options = ((Watershed)project).getSharedWatershedOptions();
        }
        boolean isShared = (options != null) &&  options.isShared();
        
        // A watershed shared at any location other than the CWMS server uses the local file
        // manager.
        if(isShared)
        {
            SharedLocation location = options.getSharedLocation();
            if(location == SharedLocation.CwmsServer) 
            {   
            	fileManager = new RemoteSyncFileManagerImpl(CwmsConnection.getFileManager());
            }
            else
            {
            	fileManager = FileManagerImpl.getFileManager();
            }
        }
        else
        {
        	// An unshared watershed, a project that is not a Watershed, and a null project all go
        	// through the CWMS connection file manager.
        	fileManager = new RemoteSyncFileManagerImpl(CwmsConnection.getFileManager());
        }      
        return fileManager;
    }
    
    /**
     * Get a DssFileManager to perform DSS read and write operations on the local file
     * system or on the CWMS server based on whether or not the 
     * current watershed is shared on the network.
     * 
     * @return {@link DssFileManager}
     */
    public static DssFileManager getDssFileManager()
    {
    	DssFileManager dfm = null;

        // A project that is not a Watershed throws ClassCastException here, unlike getFileManager.
        // A null project passes the cast and fails on the next line.
        final Watershed watershed = (Watershed) Project.getCurrentProject();
        final SharedWatershedOptions sharedWatershedOptions= watershed.getSharedWatershedOptions();
        final boolean isShared = (sharedWatershedOptions != null) && sharedWatershedOptions.isShared();
        boolean keepOpen = true;
        if(isShared)
        {
        	SharedLocation location = sharedWatershedOptions.getSharedLocation();        	
        	if(location == SharedLocation.CwmsServer) 
        	{ 
        		dfm = new CwmsDssManager(keepOpen);
        	}
        	else
        	{
        		dfm = DssFileManagerProvider.getDssFileManager();   
        	}
        }
        else
        {
        	// An unshared watershed uses the CWMS DSS manager, the same as one shared on the CWMS
        	// server.
        	dfm = new CwmsDssManager(keepOpen);
        }
        return dfm;
    }
    
    /**
     * Get a list of all collection sequence names for a DSS record.
     * 
     * @return list of collection sequence names found in the collection file naming convention.
     * @throws RemoteException 
     */
    public static String[] getCollectionSequenceList(DSSIdentifier dssid, CwmsDssManager fileManager) 
    throws RemoteException
    {
        String filePath = dssid.getFileName();
        List<String> fileList = new ArrayList<String>();
        
        // A name ending in .dss is searched alone. Any other name is a base name, and every file
        // in its folder whose whole name matches base + anything + .dss is searched. Example:
        // "run" matches run.dss and run_02.dss.
        if( filePath.endsWith(".dss"))
        {
            fileList.add(filePath);
        }
        else
        {
        	File file = new File(filePath);
        	String name = file.getName();
        	// The name must include a folder, since getParent returns null otherwise. For a local
        	// search the folder must also exist, because a null listing is not checked.
        	String parent = file.getParent();
        	String pattern = Pattern.quote(name) + ".*\\.dss";       
        	if(fileManager.isRemote())
        	{
        		parent = parent.replace('\\', '/'); //On LAN the file path could be mixed of backslash and forward slash.
        		// so here takes the parent cwms directory as a starting point to get all the files and sort out the ones to collect later.
        		String[] allFiles = CwmsConnection.getFileManager().directoryListing(parent);

        		if(allFiles != null)
        		{
        			for(String modelFile : allFiles)
        			{
        				if(modelFile.matches(pattern))
        				{
        					// Remote paths are always joined with '/'.
        					fileList.add(parent+"/"+modelFile);
        				}
        			}
        		}
        	}
        	else
        	{
        		for( File modelFile : new File(parent).listFiles())
        		{
        			String modelFileName = modelFile.getName(); 
        			if(modelFileName.matches(pattern))
        			{
        				fileList.add(modelFile.getAbsolutePath());
        			}
        		}
        	}
        }
        
        // A set, so a sequence found in several files is returned once, in no defined order.
        Set<String> collectionIds = new HashSet<String>();
        for(String modelFilePathname : fileList)
        {
            DSSPathname dp = new DSSPathname( dssid.getDSSPath());
            String path = dp.getPathname( true);
            dp = new DSSPathname( path);
            // The original F part is kept as a "|"-prefixed suffix before F is widened to "C:*".
            // Example: F "FCST" keeps records whose F ends in "|FCST", such as C:000042|FCST.
            String collectionId = "|" + dp.getFPart();
            dp.setFPart( "C:*");
            for(Object rtsFile : fileManager.searchDSSPaths(new DSSIdentifier(modelFilePathname, dp.getPathname())))
            {
            	DSSPathname p = new DSSPathname((String) rtsFile);
            	if(p.getFPart().endsWith(collectionId))
            	{
            		String collection = p.getCollectionSequence();
	            	if(collection != null)
	            	{
	            		collectionIds.add(collection);
	            	}	
            	}            	
            }
        }
        
        // Empty when no file or record matched.
        return collectionIds.toArray(new String[collectionIds.size()]);
    }
    
	@SuppressWarnings("unused")
	public static String[] getAllCollectionSequences(DSSIdentifier dssid, CwmsDssManager fileManager) 
	{
		String[] sequences = new String[0];
		try
		{
			sequences = FileManagers.getCollectionSequenceList(dssid, fileManager);
		}
		catch (RemoteException e)
		{
	    logger.log(Level.SEVERE, 
	    		"remote file access failed for record {0} and file {1}.", 
	    		new Object[]{dssid.getDSSPath(), dssid.getFileName()});
	    // The exception itself is logged only at FINE.
	    logger.log(Level.FINE, 
	    		"Caused by exception: ", e);
		}
    	
		return sequences;
	}
}
