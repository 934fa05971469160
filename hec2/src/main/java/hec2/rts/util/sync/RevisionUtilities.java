/*
 * Keeps a numbered history of sync revisions in two places: a DSS file named REVISION_FILE plus
 * ".dss" in a shared master folder, and an XML file named REVISION_FILE in each local workspace.
 * Each DSS record sits under a pathname /A/B/C/D/E/F/ whose parts are filled as project,
 * watershed, user, timestamp, RevisionType and revision number. Its text holds the comments, then
 * FILE_SEPARATOR, then one file per line, with deleted files prefixed by DELETED. Readers fetch
 * the condensed catalog, choose records by the F-part number and parse the text; writers build
 * that text, store it remotely, then mirror it into the local XML.
 */
package hec2.rts.util.sync;

import com.rma.io.DssFileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.csinterface.DSSManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.lang.UserId;
import hec.serversuite.ServerSuiteUtil;

import client.RTS;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.SharedLocation;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.teaming.model.TeamUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Revision workspace methods.
 */
@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class RevisionUtilities {
	private static Logger LOGGER = Logger.getLogger(RevisionUtilities.class.getName());
	public static final String FILE_SEPARATOR = "#@==>";  //used to separate comments from file list in a revision entry
	// Bare name of the local XML revision file; the master DSS file in the shared folder uses the
	// same name with ".dss" appended.
	public static final String REVISION_FILE = ".block.revision";
	/** The name of the watershed that teaming closed last, for the revision records made while it is closed. */
	public static String closedWatershedName;
	// Prefix, including its trailing space, that marks a deleted file in a record's file list;
	// readers test for it and strip exactly this many characters.
	public static final String DELETED = "deleted ";
	
	/**
	 * Retrieve and return latest revision of watershed in specified directory 
	 * 
	 * @param watershedDin  directory containing the master revision DSS file
	 * @return              Highest most revision
	 *                      Null if no revision found or if file inaccessible
	 */
	public static Revision  getLatestMasterRevision(String watershedDin) 
	{
		// Passing null makes the two-argument form build a fresh file manager for the current
		// shared location.
		return getLatestMasterRevision(watershedDin, null);
	}
	
	/**
	 * Retrieve and return latest revision of watershed in specified directory
	 * 
	 * @param watershedDin directory containing the master revision DSS file
	 * @param dssFm a reusable instance of DssFileManager
	 * @return Highest most revision, null if none found
	 */
	public static Revision getLatestMasterRevision(String watershedDin, DssFileManager dssFm) 
	{
		// The master record file is always the revision file name plus ".dss" inside the given
		// folder.
		String serverFile = RMAIO.concatPath(watershedDin, REVISION_FILE+".dss");

		// A caller-supplied manager is reused; otherwise a new proxy is built, and since
		// getDssFileManager always returns a new object the null branch below is not reached from
		// this path.
		dssFm = dssFm != null ? dssFm : getDssFileManager();
		if (dssFm != null) {
			return readCatalog(serverFile, dssFm);
		} else {
			return null;
		}
	}
	
	/**
	 * Retrieve and return highest version of server entry in specified DSS file
	 * 
	 * @param serverDin  DSS file pathname (may be remote)
	 * @return           Highest most revision
	 *                   Null if no revision found or if file inaccessible
	 */
	protected static Revision  readCatalog(String serverDin, DssFileManager dssFm) 
	{
		if (dssFm != null) {
			// A missing file is reported as null, meaning "no revisions yet", not as an error.
			if (!dssFm.doesDSSFileExist(serverDin)) {
				return null;
			}

			// getCatalog repeats the existence check but also catches read failures, returning
			// null so checkCatalog yields null as well.
			List<CondensedReference> condensedCat = getCatalog(serverDin, dssFm);

			return checkCatalog(serverDin, condensedCat, dssFm);
		} else {
			return null;
		}
	}

	/**
	 * Return complete DSS catalog.
	 * 
	 * @param serverDin DSS file pathname
	 * @param dssFm DSS file manager to read with
	 * @return condensed catalog, null if the file doesn't exist or can't be read
	 */
	private static List<CondensedReference> getCatalog(String serverDin, DssFileManager dssFm) 
	{
		Vector<CondensedReference> condensedCat = null;
		try {
			// Exceptions are caught per step so a failing existence check and a failing catalog
			// read both turn into null instead of reaching the caller.
			if (!dssFm.doesDSSFileExist(serverDin)) {
				return null;	//let the caller judge
			}
		} catch (Exception e1) {
			System.out.println("getCatalog: exception checking on file existence "+serverDin+" Error:"+e1);
			return null;
		}
		try {
			condensedCat = dssFm.getCondensedCatalog(serverDin);
			return condensedCat;
		} catch (Exception e) {
			System.out.println("getLastestServerRevision: exception getting catalog from server "+e);
			return null;
		}
	}
	
	/**
	 * Retrieve and return latest remote revision of watershed in specified directory
	 * 
	 * @param watershedServerFolder  server folder containing the revision DSS file
	 * @return           Highest remote revision
	 *                   Null if no revision found or if file inaccessible
	 */
	public static Revision getLatestServerRevision(String watershedServerFolder)
	{
		// Resolves to the same .block.revision.dss path as getLatestMasterRevision, but always
		// with a newly built file manager.
		String serverFile = getMasterRevisionDssFile(watershedServerFolder);
		DssFileManager dssFm = getDssFileManager();
		
		if (dssFm != null) {
			if (!dssFm.doesDSSFileExist(serverFile)) {
				return null;
			}
			return readCatalog(serverFile, dssFm);
		} else {
			return null;
		}
	}

	/**
	 * Returns DSS file containing server revision info.
	 * 
	 * @param serverDin folder containing the revision DSS file
	 * @return path of the revision DSS file
	 */
	private static String getMasterRevisionDssFile(String serverDin) {
		return RMAIO.concatPath(serverDin, REVISION_FILE+".dss");
	}
	
	/**
	 * Given a complete catalog from a DSS file, return the highest most version record (latest)
	 * 
	 * @param serverDin  DSS file pathname for revision record
	 * @param condensedCat  catalog to process
	 * @return           Highest remote revision
	 */
	protected static Revision checkCatalog(String serverDin, List<CondensedReference> condensedCat, DssFileManager dssFm)
	{
		DSSPathname pathname = new DSSPathname();
		int rev  = -1;
		String latestRemotePathname = null;
		
		// A null catalog (unreadable file) and an empty one (no records) are both answered with
		// null.
		if (condensedCat == null || condensedCat.isEmpty()) {
			return null;	//let the caller decide
		}
		int topRev = -1;
		// Keeps the path of the last entry whose F part equals the running maximum, so on ties the
		// later catalog entry wins; for F parts 1, 3, 3, 2 the second "3" entry is chosen and
		// topRev is 3.
		for (int i=0; i<condensedCat.size(); i++) {		//find topmost revision
			CondensedReference cr = condensedCat.get(i);
			String path = cr.getFirstPathname();
			pathname.setPathname(path);
			// An empty or non-numeric F part, such as on a Download record, parses to -1 and is no
			// revision; if every record is like that, there is none.
			rev = RMAIO.parseInt(pathname.getFPart(), -1);
			topRev = Math.max(topRev, rev);
			// Equality right after Math.max means rev is at least every earlier value, so this
			// path now holds the highest number seen so far.
			if (rev >= 0 && topRev == rev) {
				latestRemotePathname = path;
			}
		}
		if (latestRemotePathname != null) {
			TextContainer text = null;
			// Only the winning record's text is read, one DSS read per call however large the
			// catalog is.
			DSSIdentifier dssId = new DSSIdentifier(serverDin, latestRemotePathname);
			try {
				text = dssFm.readTextData(dssId);
			} catch (Exception e) {
				System.out.println("checkCatalog: exception getting DSS record "+dssId+". Error: "+e);
				return null;
			}
			Revision revision = new Revision(topRev, text.text);
			revision.setPathname(latestRemotePathname);
			pathname.setPathname(latestRemotePathname);
			// Author and date come straight from the B and D parts of the chosen pathname; the
			// record text becomes the revision description.
			revision.setAuthor(pathname.getBPart());
			revision.setDate(pathname.getDPart());
			Revision remoteRevision = revision;
			return remoteRevision; //latest one...
		}
		return null;
	}
	

	/**
	 * 	Get revision pathname for uploads and downloads
	 * 
	 * @param watershedName watershed name
	 * @param currentRemoteRevision  current highest revision number
	 * @return DSS Pathname for to contain current/next revision record
	 */
	public static String getUploadRevisionDssPath(String watershedName, int currentRemoteRevision)
	{
		DSSPathname pathname = new DSSPathname();
		// The A part is the current project's name, or the watershed's that teaming closed for the
		// upload; the B part the watershed.
		Project project = Project.getCurrentProject();
		pathname.setAPart(project.isNoProject() && closedWatershedName != null ? closedWatershedName : project.getName());
		pathname.setBPart(watershedName);
		if (RTS.getRTS() != null) {
			pathname.setCPart(RTS.getRTS().getUser());
		} else {
			pathname.setCPart(UserId.getUserId());
		}
		setCurrentTimeInDPart(pathname);
		// Turns the current highest number into the next one: -1 (none yet) or 0 gives "1", and 4
		// gives "5".
		if (currentRemoteRevision < 0) {
			currentRemoteRevision = 1;
		} else {
			currentRemoteRevision++;
		}
		pathname.setFPart(String.valueOf(currentRemoteRevision));
		return pathname.toString();
	}
	
	/**
	 * Helper method to set the D Part in the given pathname to the current HecTime time.
	 * 
	 * @param pathname Pathname for which the D part will be set
	 */
	public static void setCurrentTimeInDPart(DSSPathname pathname) {
		//set the D part
		HecTime time = new HecTime();
		// HecTime gives the local date and time, formatted below with the style code passed to
		// dateAndTime.
		time.setCurrent();
		//get the timezone abbreviation
		Date dt = new Date();
		// "zzz" yields the default time zone's short name, appended after a space so readers know
		// which zone the timestamp is in.
		SimpleDateFormat format = new SimpleDateFormat("zzz");
		String tzStr = format.format(dt);
		//write date and time followed by the timezone
		pathname.setDPart(time.dateAndTime(104).concat(" ").concat(tzStr));
	}
	
	/**
	 * Load the revision from the local revision file (.block.revision file)
	 * 
	 * @param localWorkspacePath folder containing the local revision file
	 * @return local revision, null if unavailable
	 */
	public static Revision getLocalRevision(String localWorkspacePath)
	{
		if (localWorkspacePath == null) {
			return null;	//let caller determine error
		}
		String revisionPath = RMAIO.concatPath(localWorkspacePath, REVISION_FILE);
		// Only the path is built here; a missing file is detected in loadLocalRevision.
		RmaFile revisionFile = FileManagerImpl.getFileManager().getFile(revisionPath);
		return loadLocalRevision(revisionFile);
	}

	// Requires a non-null file; returns null when it is absent or its XML cannot be loaded.
	// Missing child elements default to revision -1 and null author, description and date, and the
	// LogicalBlock element written by writeLocalChangeDescription is not read back.
	public static Revision loadLocalRevision(RmaFile revisionFile) {
		if (revisionFile.exists()) {
			LOGGER.fine("Reading revision file "+revisionFile.getAbsolutePath());
			Document doc = XMLUtilities.loadDocument(revisionFile);
			if (doc == null) {
				LOGGER.warning("Failed to read revision file "+revisionFile.getAbsolutePath());
				return null;
			}
			Element root = doc.getRootElement();
			int revNum = XMLUtilities.getChildElementAsInt(root, "RevisionNumber", -1);
			String author = XMLUtilities.getChildElementAsString(root, "RevisionAuthor", null);
			String desc = XMLUtilities.getChildElementAsString(root, "RevisionDesc", null);
			String date = XMLUtilities.getChildElementAsString(root, "RevisionDate", null);
			Revision rev = new Revision(revNum, desc);
			rev.setAuthor(author);
			rev.setDate(date);
			return rev;
		} else {
			LOGGER.fine("Revision file " + revisionFile.getAbsolutePath() + " doesn't exist");
			return null;
		}
	}

	// Collects every file listed (deleted entries excluded) in master records whose F part lies
	// above localRevision and up to lastSharedRevision inclusive, e.g. local 3 and shared 5 read
	// records 4 and 5. Records of every RevisionType count; Download records have no number and
	// parse to -1, so they always fall outside the range.
	public static List<String> getListOfOutdatedFiles(String masterDssDir, int localRevision, int lastSharedRevision) {
		List<String> outOfDateFiles = new ArrayList<String>();
		getLatestServerRevision(masterDssDir);

		// Nothing is reported when either number is unknown (negative) or the two match; when
		// local is above shared the loop below finds nothing.
		if (localRevision < 0 ||  localRevision == lastSharedRevision || lastSharedRevision < 0) {
			return outOfDateFiles;
		}
		
		String dssFile = getMasterRevisionDssFile(masterDssDir);
		
		DssFileManager dssFm = getDssFileManager();
		
		List<CondensedReference> catalog = getCatalog(dssFile, dssFm);
		Set<String> odFiles = new HashSet<String>();
		if (catalog != null && !catalog.isEmpty()) {
			DSSPathname pathname = new DSSPathname();
			DSSIdentifier dssId = new DSSIdentifier(dssFile, "");
			
			for (int i=0; i<catalog.size(); i++) {	//find all records from local revision number through last shared revision
				CondensedReference cr = catalog.get(i);
				String path = cr.getFirstPathname();
				pathname.setPathname(path);
				int rev = RMAIO.parseInt(pathname.getFPart(), -1);
				// The lower bound is exclusive, so the record for localRevision itself is skipped.
				if (rev <= localRevision || rev > lastSharedRevision) {
					continue;
				}
				dssId.setDSSPath(path);
				// This read is not wrapped in a try block, so any runtime exception from the
				// manager reaches the caller.
				TextContainer textData = dssFm.readTextData(dssId);
				if (textData != null) {
					List<String> files = RevisionUtilities.getFilesFromText(textData.text);
					if (files != null) {
						odFiles.addAll(files);
					}
				}
			}
		}
		// Gathering into a HashSet first drops files named by several revisions; the returned
		// order is therefore unspecified.
		outOfDateFiles.addAll(odFiles);
		return outOfDateFiles;
	}
	
	// Collects the files listed in every master record numbered strictly above the local revision,
	// but only when the latest server revision exists and differs from the local one; otherwise
	// the list is empty.
	public static List<String> getListOfOutdatedFiles(String masterDssDir, int localRevisionNumber)
	{
		List<String> outOfDateFiles = new ArrayList<String>();
		Revision serverRev = getLatestServerRevision(masterDssDir);
		// The latest revision is read once here, and the catalog is then read again below with a
		// second new file manager.
		if (serverRev != null && serverRev.getRevision() != localRevisionNumber) {	//nothing is out of date when these match
			String dssFile = getMasterRevisionDssFile(masterDssDir);

			DssFileManager dssFm = getDssFileManager();

			List<CondensedReference> catalog = getCatalog(dssFile, dssFm);
			Set<String> odFiles = new HashSet<String>();
			if (catalog != null && !catalog.isEmpty()) {
				DSSPathname pathname = new DSSPathname();
				DSSIdentifier dssId = new DSSIdentifier(dssFile, "");
				
				//find all out of date records - having a higher revision number than local
				for (int i=0; i<catalog.size(); i++) {
					CondensedReference cr = catalog.get(i);
					String path = cr.getFirstPathname();
					pathname.setPathname(path);
					int rev = RMAIO.parseInt(pathname.getFPart(), -1);
					// Strictly greater, so the local revision's own record is skipped; with local
					// 3 and records 1 to 5, records 4 and 5 are read.
					if (rev > (localRevisionNumber)) {
						dssId.setDSSPath(path);
						TextContainer textData = dssFm.readTextData(dssId);
						if (textData != null) {
							List<String> files = RevisionUtilities.getFilesFromText(textData.text);
							if (files != null) {
								odFiles.addAll(files);
							}
						}
					}
				}
			}
			outOfDateFiles.addAll(odFiles);
		}
		return outOfDateFiles;
	}
	
	// Parses the file list out of a record text and never returns null. For "fixed
	// gage\n#@==>\na.dss\ndeleted b.dss\n" the result is ["a.dss"]; text without FILE_SEPARATOR,
	// null or empty yields an empty list.
	public static List<String> getFilesFromText(String text) {
		List<String> files = new ArrayList<String>();
			
		if (text != null && !text.isEmpty()) {
			// Only the first separator counts; everything before it is comment text and is
			// ignored.
			int idx = text.indexOf(RevisionUtilities.FILE_SEPARATOR);
			if (idx > -1) {
				String filesStr = text.substring(idx + RevisionUtilities.FILE_SEPARATOR.length());
				filesStr = filesStr.trim();
				StringTokenizer tokenizer = new StringTokenizer(filesStr, "\n");
				while (tokenizer.hasMoreTokens()) {
					String file = tokenizer.nextToken();
					file = file.trim();
					// Lines are trimmed before testing, so blank lines and indented entries are
					// handled the same way.
					if (!file.isEmpty() && !file.startsWith(RevisionUtilities.DELETED)) {
						files.add(file);
					}
				}
			}
			
		}
		return files;
	}
	
	/**
	 * Retrieve and return list of files deleted on subsequent revisions.
	 * 
	 * @param masterDssDir  DSS master directory
	 * @param localRev      local revision number
	 * @return              List of deleted files
	 */
	public static List<String> getListOfDeletedFiles(String masterDssDir, int localRev) 
	{
		List<String> deletedFiles = new ArrayList<String>();
		// Returns an empty list when there is no server revision or it equals the local one.
		Revision serverRev = getLatestServerRevision(masterDssDir);
		if (serverRev != null && serverRev.getRevision() != localRev) {	//nothing is deleted when these match
			String dssFile = getMasterRevisionDssFile(masterDssDir);
			
			DssFileManager dssFm = getDssFileManager();
			
			List<CondensedReference> catalog = getCatalog(dssFile, dssFm);
			Set<String> delFiles = new HashSet<String>();
			if (catalog != null && !catalog.isEmpty()) {
				DSSPathname pathname = new DSSPathname();
				DSSIdentifier dssId = new DSSIdentifier(dssFile, "");

				//remove all but the Upload revisions
				for (Iterator<CondensedReference> iter = catalog.iterator(); iter.hasNext();) {
					pathname.setPathname(iter.next().getFirstPathname());
					if (!RevisionType.Upload.toString().equalsIgnoreCase(pathname.getEPart())) {
						iter.remove();
					}
				}
				
				// The result is gathered in a HashSet, so its order does not follow this sort.
				sortCatalog(catalog);

				//find all deleted files for the uploads from my revision + 1 to the most recent
				for (int i=0; i<catalog.size(); i++) {
					CondensedReference cr = catalog.get(i);
					String path = cr.getFirstPathname();
					pathname.setPathname(path);
					int rev = RMAIO.parseInt(pathname.getFPart(), -1);
					// Only uploads newer than the local revision matter; deletions at or below it
					// are assumed to be applied already.
					if (rev > localRev) {
						dssId.setDSSPath(path);
						TextContainer textData = dssFm.readTextData(dssId);
						if (textData != null) {
							// Passing null as filesChanged keeps every deleted entry.
							List<String> files = RevisionUtilities.getDeletedFilesFromText(textData.text, null);
							if (files != null) {
								delFiles.addAll(files);
							}
						}
					}
				}
			}
			deletedFiles.addAll(delFiles);
		}
		return deletedFiles;
	}	
	
	/**
	 * Sort the catalog using a FPartComparator.
	 * @param catalog to be sorted
	 */
	private static void sortCatalog(List<CondensedReference> catalog) {
				
		Collections.sort(catalog, new FPartComparator());
	}

	// Mirror of getFilesFromText that keeps only DELETED lines and strips the prefix, so "deleted
	// x.dss" becomes "x.dss". Entries also present in filesChanged are dropped, and a null
	// filesChanged filters nothing.
	public static List<String> getDeletedFilesFromText(String text, List<String> filesChanged) {
		List<String> files = new ArrayList<String>();
		
		if (text != null && !text.isEmpty()) {
			int idx = text.indexOf(RevisionUtilities.FILE_SEPARATOR);
			if (idx > -1) {
				String filesStr = text.substring(idx + RevisionUtilities.FILE_SEPARATOR.length());
				filesStr = filesStr.trim();
				StringTokenizer tokenizer = new StringTokenizer(filesStr, "\n");
				while (tokenizer.hasMoreTokens()) {
					String file = tokenizer.nextToken();
					file = file.trim();
					if (!file.isEmpty() && file.startsWith(RevisionUtilities.DELETED)) {
						file = file.substring(DELETED.length());
						// Matching uses List.contains, so the name must equal a filesChanged entry
						// exactly after the prefix is stripped.
						if (filesChanged == null || !filesChanged.contains(file)) {
							files.add(file);
						}
					}
				}
			}
			
		}
		return files;
	}
	
	/**
	 * @param masterDir master watershed folder/directory (DSS)
	 * @param revisionType revision type (Upload, Download or Shared)
	 * @param dsspath corresponding dssPath (master path)
	 * @param revisionText local comments
	 * @param filesCopied list of files copied 
	 * @param filesDeleted list of files deleted
	 * @param localBasePath watershed's local path (for file list)
	 * @param remoteDssFileManager DSS File Manager to use for writing the change
	 * @return null for success, error message on failure 
	 */
	public static String writeServerChange(String masterDir, RevisionType revisionType, String dsspath, 
		   String revisionText, List<String> filesCopied, List<String> filesDeleted, String localBasePath, DssFileManager remoteDssFileManager) 
	{
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("writeServerChange: masterDir: "+masterDir+", revisionType: "+revisionType
					+", dsspath: "+dsspath+", revisionText: "+revisionText+", filesCopied: "+filesCopied
					+", localBasePath: "+localBasePath+", remoteDssFileManager: "+remoteDssFileManager);
		}
		// Same location as getMasterRevisionDssFile builds.
		String filePath = masterDir;
		filePath = RMAIO.concatPath(filePath, REVISION_FILE);
		filePath = filePath.concat(".dss");
		
		LOGGER.fine("File path is: "+filePath);
		DSSIdentifier dssId = new DSSIdentifier(filePath);
		String text;
		
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dsspath);
		
		// Download records get a fresh timestamp, an empty F part and fixed text, so they never
		// carry a revision number that readers would count.
		if (RevisionType.Download == revisionType) {
			// Where the server has no revision yet, the download is recorded under the watershed
			// and user as an upload would be.
			if (dsspath == null || dsspath.isEmpty()) {
				pathname.setPathname(getUploadRevisionDssPath("", -1));
			}
			setCurrentTimeInDPart(pathname);
			pathname.setEPart(revisionType.toString());
			pathname.setFPart("");
			text = "Download occured";
		} else if (RevisionType.Upload == revisionType) {
			pathname.setEPart(revisionType.toString());
			text = revisionText;
		} else if (RevisionType.Shared == revisionType) {
			pathname.setEPart(revisionType.toString());
			text = revisionText;
		} else {
			LOGGER.fine("Invalid RevisionType "+revisionType);
			return "Invalid RevisionType "+revisionType;
		}
		
		LOGGER.fine("Pathname now: "+ pathname.getPathname());
		dsspath = pathname.getPathname();
		dssId.setDSSPath(dsspath);
		

		LOGGER.info("writeServerChange:writing revision to "+dssId);
		System.out.println("writeServerChange:writing revision to "+dssId);

		// add copied file paths if any - makes difference on server, not local
		if (RevisionType.Upload == revisionType || RevisionType.Download == revisionType) {
			List<String> files = filesCopied;
			// An Upload with no copied or deleted files and a revision number above 1 returns
			// success without writing anything.
			if ((files == null || files.isEmpty()) && (filesDeleted == null || filesDeleted.isEmpty())) {
				String versionStr = pathname.getFPart();
				if (RMAIO.parseInt(versionStr) > 1) {
					return null; //revision is already recorded
				}
			}
			
			// Resulting layout, e.g. "note\n#@==>\nsub/a.dss\ndeleted old.dss\n"; when filesCopied
			// is null the deleted lines follow the separator directly, which the parsers still
			// read because they trim after it.
			text = text.concat("\n");//place the file list on its own line to help the PM view comments
			text = text.concat(RevisionUtilities.FILE_SEPARATOR);
			if (files != null) {
				if (filesDeleted != null && filesDeleted.size() > 0) {
					//files listed on deletion should not be in the files list. This can happen when we rename a file
					for (int i = 0; i < filesDeleted.size(); i++) {
						// Removes entries from the caller's filesCopied list itself, so a renamed
						// file is listed only as deleted.
						files.remove(filesDeleted.get(i));
					}							
				}
				text = text.concat("\n");//place the file list on its own line
				String basePath = localBasePath;            //watershed local directory
				//write relative of file paths
				for (int i=0; i< files.size(); i++) {
					String file = files.get(i);
					// Copied files are stored relative to localBasePath, while deleted files below
					// are written exactly as passed in.
					file = RMAIO.getRelativePath(basePath, file);
					text = text.concat(file);
					text = text.concat("\n");
				}
			}
			if (filesDeleted != null && filesDeleted.size() > 0) {
				for (int i = 0; i < filesDeleted.size(); i++) {
					String file = filesDeleted.get(i);
					text = text.concat(RevisionUtilities.DELETED);
					text = text.concat(file);
					text = text.concat("\n");
				}
			}
			if (filePath == null || dsspath == null) {
				System.out.println("writeServerChange:no file and/or dssPath to write. File="+filePath+" DssPath="+dsspath);
				return null;
			}
		}
		try {
			LOGGER.fine("Attempting to write remote text: "+text);
			
			//If we are in debug mode, we want to turn on the debugging for the remote DSS
			//file manager
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Attempting to enable Remote DSS File Manager Logging.");
				//NOTE: We are doing this by checking to see if we are going to be able to cast the
				//DSS File Manager to the DssFileManagerProxy. If it can't be cast, we are most likely
				//talking to a local file. If it can be cast, we need to test for remote and if it is
				//remote we need to enable debug logging.
				if (remoteDssFileManager instanceof DssFileManagerProxy) {
					DssFileManagerProxy dssProxy = (DssFileManagerProxy) remoteDssFileManager;
					if (dssProxy.isRemote()) {
						//Now we can check to see if debug logging is enabled
						//We will default to 15, all messages will be sent to our logging
						//We will default to 3, which are standard DSS logging messages
						Integer msgLevel = Integer.getInteger("DssTextWriteDebug", 15);
						DSSManager dssManager = ServerSuiteUtil.getDssManager();
						LOGGER.fine("DSS Manager: " + dssManager);
						LOGGER.fine("Setting Remote DSS File Manager Message Level to " + msgLevel);
						dssManager.setMessageLevel(msgLevel);
					}
				}
			}
			// A return code of 0 means success; any other value is reported as an error message.
			int rv = remoteDssFileManager.writeTextData(dssId, text);
			
			//Regardless of the RV code returned, (if debugging was enabled as explained above)
			//we will want to set the message level back to the default, to prevent from getting
			//too chatty when running with debug enabled. Only the changes between the
			//two calls to writeTextData will be in the debug logging.
			if (LOGGER.isLoggable(Level.FINE) && remoteDssFileManager instanceof DssFileManagerProxy) {
				DssFileManagerProxy dssProxy = (DssFileManagerProxy) remoteDssFileManager;
				if (dssProxy.isRemote()) {
					ServerSuiteUtil.getDssManager().setMessageLevel(3);
				}
			}
			
			// Only after a successful remote write is the local XML updated, for non-Download
			// types with a non-empty base path, and its result becomes this method's result. A copy
			// that did not hold the revision just before this one (it uploaded over revisions it never
			// downloaded) keeps its own, so the files those name stay newer than the copy's.
			if (rv == 0) {
				LOGGER.fine("Writing text successful. Writing local change description.");
				if (RevisionType.Download != revisionType && localBasePath != null && !localBasePath.isEmpty()) {
					Revision held = getLocalRevision(localBasePath);
					if (Math.max(held == null ? 0 : held.getRevision(), 0) + 1 >= RMAIO.parseInt(pathname.getFPart(), 0))
						return writeLocalChangeDescription(text, dsspath, localBasePath);
				}
			} else {
				LOGGER.fine("Failed to write Revision update to "+dssId+" RV="+rv);
				return "Failed to write Revision update to "+dssId+" RV="+rv;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.log(Level.INFO, "Failed Writing Revision update to " + dssId, e);
			return "Failed Writing Revision update to "+dssId+" Error:"+e;
		}
		return null;
	}
	
	/**
	 * Write local description to local revision file.
	 * 
	 * @param text revision text
	 * @param revisionDssPath DSS pathname of the revision record
	 * @param localWatershedDir  directory in which to write revision file
	 * @return Error message, null for success
	 */
	public static String  writeLocalChangeDescription(String text, String revisionDssPath, String localWatershedDir) 
	{
		String dir = localWatershedDir;
		// Overwrites any existing local revision file in the given folder.
		String filePath = RMAIO.concatPath(dir, REVISION_FILE);
		
		System.out.println("writeLocalChangeDescription:writing "+filePath);
		
		if(text == null) {
			return "No Revision Text to write to local file."+filePath+" path="+revisionDssPath;
		}
		
		String dsspath = revisionDssPath;
		
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dsspath);
		// Fields come from the pathname parts: B as the logical block, C as the author, F as the
		// number and D as the date, so /PROJ/WS/user/stamp/Upload/5/ stores revision 5 by user.
		String logicalBlock = pathname.getBPart();
		
		Element root = new Element("RevisionInformation");
		Document doc = new Document(root);
		String author = pathname.getCPart();
		String revNum = pathname.getFPart();
		String revDate = pathname.getDPart();
		
		XMLUtilities.saveChildElement(root, "RevisionNumber", revNum);
		XMLUtilities.saveChildElement(root, "LogicalBlock", logicalBlock);
		XMLUtilities.saveChildElement(root, "RevisionAuthor", author);
		XMLUtilities.saveChildElement(root, "RevisionDesc", text);
		XMLUtilities.saveChildElement(root, "RevisionDate", revDate);
		
		RmaFile xmlFile = FileManagerImpl.getFileManager().getFile(filePath);
		
		// On failure the file-level error is returned, with no exception raised.
		if (!XMLUtilities.saveDocument(doc, xmlFile)) {
			return "Failed to save local revision file "+xmlFile.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * Write revision to local revision text file
	 * 
	 * @param rev             revision to write
	 * @param localWatershedDir  Path local folder containing revision file to write
	 * @return                Error message, null for success
	 */
	public static String writeLocalChangeDescription(Revision rev, String localWatershedDir) 
	{
		
		if (rev == null || localWatershedDir == null)  {
			LOGGER.warning("Misssing parameters for write. Revision="+rev+" localWatershedDir="+localWatershedDir);
			return "Missing parameters";
		}
		
		String filePath = RMAIO.concatPath(localWatershedDir, REVISION_FILE);
		LOGGER.fine("writing local revision "+rev+" to "+filePath);
		// Serialization is left entirely to Revision.writeXml; only its boolean result is checked.
		boolean rv = rev.writeXml(filePath);
		if (!rv) {
			LOGGER.warning("Failed to write revision file ="+filePath);
			return "Failed to write revision file"+filePath;
		}
		return null;
	}

	// Returns the comment part of a revision text, the part before FILE_SEPARATOR. Because
	// writeServerChange puts a newline before the separator, "note\n#@==>\na.dss" gives "note\n";
	// text without a separator comes back unchanged, and null stays null.
	public static String getDescriptionFromComments(String desc) {
		if(desc == null) return null;
		int idx = desc.indexOf(FILE_SEPARATOR);
		if (idx > -1) {
			return desc.substring(0, idx);
		} 
		return desc;
	}
	
	
	// Builds a new manager on every call, chosen by the current shared watershed location.
	protected static DssFileManager getDssFileManager() {
		SharedLocation watershedLocation = TeamUtils.getSharedWatershedLocation();

		return getDssFileManager(watershedLocation);
	}

	public static DssFileManager getDssFileManager(SharedLocation watershedLocation) {
		// The proxy flag is true only when the location is CwmsServer; every other location, null
		// included, gives false.
		return new DssFileManagerProxy(SharedLocation.CwmsServer == watershedLocation);
	}
}
