/*
 * Chooses between local and remote file access for the current project and lists DSS collection
 * sequences. getFileManager and getDssFileManager read the current project's
 * SharedWatershedOptions. They return a local manager only when the watershed is shared from a
 * location other than SharedLocation.CwmsServer, and a remote-backed manager in every other case,
 * including an unshared watershed. getCollectionSequenceList expands a DSS identifier's file name
 * into the matching .dss files, searches each one with a wildcard collection F part, and returns
 * the distinct sequences found. getAllCollectionSequences wraps it and turns a RemoteException
 * into a logged, empty result.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.teaming.RemoteSyncFileManagerImpl;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Helper functions for obtaining file managers and DSS collection sequences.
 */
public class MasterServerUtils {

	static Logger LOGGER = Logger.getLogger(MasterServerUtils.class.getName());

	public MasterServerUtils() {
	}

	/**
	 * Get the local file manager if the watershed is shared from a location other than the CWMS server.
	 * Otherwise get a remote sync file manager over the ServerSuite file manager
	 * @return the file manager
	 */
	public static FileManager getFileManager() {
		// Any project that is not a Watershed leaves opts null, which falls through to the remote
		// branch below.
		Project proj = Project.getCurrentProject();
		SharedWatershedOptions opts = null;
		if(proj instanceof Watershed) {
			Watershed wksp = (Watershed) proj;
			opts = wksp.getSharedWatershedOptions();
		}
		FileManager fileManager;
		// Null options and an unshared watershed are treated like a CwmsServer share: both wrap
		// the ServerSuite file manager in a RemoteSyncFileManagerImpl.
		if((opts != null) && opts.isShared()) {
			if(opts.getSharedLocation() == SharedLocation.CwmsServer) {
				fileManager = new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
			}
			else {
				fileManager = FileManagerImpl.getFileManager();
			}
		}
		else {
			fileManager = new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
		}
		return fileManager;
	}

	/**
	 * Get the local DSS file manager if the watershed is shared from a location other than the CWMS server.
	 * Otherwise get a remote DSS file manager proxy
	 * @return the DSS file manager
	 */
	public static DssFileManager getDssFileManager() {
		// Precondition: the current project must be a Watershed, or this cast throws
		// ClassCastException.
		Watershed wksp = (Watershed) Project.getCurrentProject();
		SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
		DssFileManager dssFileManager;
		// Same decision as getFileManager: only a share located somewhere other than CwmsServer
		// uses the manager from DssFileManagerImpl.getDssFileManager.
		if((opts != null) && opts.isShared()) {
			if(opts.getSharedLocation() == SharedLocation.CwmsServer) {
				dssFileManager = new DssFileManagerProxy(true);
			}
			else {
				dssFileManager = DssFileManagerImpl.getDssFileManager();
			}
		}
		else {
			dssFileManager = new DssFileManagerProxy(true);
		}
		return dssFileManager;
	}

	/**
	 * Gets the collection sequences of all DSS records that match the given DSS identifier
	 * @param dssId the DSS identifier, whose file name may be a prefix of several DSS files
	 * @param dssManager the DSS file manager used for the search
	 * @return the collection sequences found
	 * @throws RemoteException 
	 */
	public static String[] getCollectionSequenceList(DSSIdentifier dssId, DssFileManagerProxy dssManager) throws RemoteException {
		String dssFileName = dssId.getFileName();
		List<String> fileList = new ArrayList<>();
		// A name ending in .dss names one exact file. Any other name is treated as a prefix, and
		// its parent folder is scanned for matches.
		if(dssFileName.endsWith(".dss")) {
			fileList.add(dssFileName);
		}
		else {
			File file = new File(dssFileName);
			String theName = file.getName();
			String parent = file.getParent();
			// For /data/run the name is run, so the regex is the literal run followed by .*\.dss.
			// String.matches must cover the whole name, so run.dss and run_a.dss match but
			// myrun.dss does not. The prefix is quoted, so it is matched literally.
			String regex = Pattern.quote(theName) + ".*\\.dss";
			if(dssManager.isRemote()) {
				// Convert Windows pathnames to Unix
				parent = parent.replace('\\', '/');
				// The remote listing returns bare names, so each match is rebuilt as parent plus a
				// forward slash plus the name.
				String[] fileNames = ServerSuiteUtil.getFileManager().directoryListing(parent);
				// A null listing adds no files, and the search then runs over whatever is in
				// fileList.
				if(fileNames != null) {
					for(String fileName : fileNames) {
						if(fileName.matches(regex)) {
							fileList.add(parent + "/" + fileName);
						}
					}
				}
			}
			else {
				File direc = new File(parent);
				// File.listFiles returns null when the parent is not a readable directory, so no
				// files are added in that case.
				File[] files = direc.listFiles();
				if(files != null) {
					for(File aFile : files) {
						String fileName = aFile.getName();
						if(fileName.matches(regex)) {
							fileList.add(aFile.getAbsolutePath());
						}
					}
				}
			}
		}
		// A set collapses sequences that repeat across several files; the order of the returned
		// array is therefore unspecified.
		Set<String> colSet = new HashSet<>();
		for(String fileName : fileList) {
			// The search pathname is rebuilt from dssId on every pass, so the F part changed below
			// never carries over to the next file.
			DSSPathname dssPathName = new DSSPathname(dssId.getDSSPath());
			String pathName = dssPathName.getPathname(true);
			DSSPathname searchName = new DSSPathname(pathName);
			// The original F part is kept with a leading bar, so found records can be matched on
			// the text after the collection tag. For example, F part OBS gives |OBS, and a found F
			// part C:000001|OBS matches it.
			String fPart = "|" + searchName.getFPart();

			searchName.setFPart("C:*");	// We just want to look for Collection Sequence
			DSSIdentifier dssSearchId = new DSSIdentifier(fileName, searchName.getPathname());
			// A RemoteException from the search propagates out of this method and ends the scan of
			// the remaining files.
			Vector paths = dssManager.searchDSSPaths(dssSearchId);
			
			for(Object path : paths) {
				DSSPathname dssPathNameFound = new DSSPathname((String) path);
				if(dssPathNameFound.getFPart().endsWith(fPart)) {
					String colSeq = dssPathNameFound.getCollectionSequence();
					if(colSeq != null) {
						colSet.add(colSeq);
					}
				}
			}
		}
		String[] colSeqs = colSet.toArray(new String[colSet.size()]);
		return colSeqs;
	}
	
	/**
	 * Never throws on remote failure. The record and file are logged at SEVERE, the exception at
	 * FINE, and an empty array is returned, so callers see a failure the same way as no matches.
	 */
	public static String[] getAllCollectionSequences(DSSIdentifier dssId, DssFileManagerProxy proxy) {
		String[] colSeqs = new String[0];
		try {
			colSeqs = getCollectionSequenceList(dssId, proxy);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE, "remote file access failed for record {0} and file {1}.", 
				new Object[] { dssId.getDSSPath(), dssId.getFileName() });
			LOGGER.log(Level.FINE, "Caused by exception: ", e);
		}
		return colSeqs;
	}
}
