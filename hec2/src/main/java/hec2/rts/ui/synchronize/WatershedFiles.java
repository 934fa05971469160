package hec2.rts.ui.synchronize;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.NativeModelSynchronizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import rma.util.RMAIO;

/**
 *
 *  Class that performs operations on watershed files, such as retrieving 
 *  an {@code Identifier} or {@code java.io.File} of the watershed file at a given location
 *  (if there is one), or obtaining the watershed name from a file.
 * 
 * 
 */
public class WatershedFiles {
    
    /**
     * Retrieves the watershed file, if there is one, contained in the directory
     * represented by the given {@code Identifier}.
     * 
     * @param dirId directory to check for watershed file
     * @param opener FileOpener used to obtain listing and open watershed file
     * @return watershed file identifier, if there is one in the directory; else null.
     * @throws IOException if an error occurs.
     */
    public static Identifier getWatershedFile(Identifier dirId, FileOpener opener) 
    throws IOException {
        
        // Non-directories never hold a watershed file, so no listing is attempted.
        if (!dirId.isDirectory()) {
            return null;
        }
                    
        // The pattern is built from the browser's project extension each call, e.g. "*.prj" for
        // extension "prj".
        String projectFileExtensionWildCard = "*." + Browser.getBrowser().getProjectFileExtension();
        List<Identifier> watershedFiles = opener.getFileList(dirId.getPath(), projectFileExtensionWildCard); 
        if (watershedFiles == null || watershedFiles.isEmpty()) {
            return null;
        }

        // Only the first listed project file is considered; if it fails the watershed check the
        // result is null, even when later files in the listing would pass.
        Identifier watershed = opener.openFile(watershedFiles.get(0), false);
        if (!isWatershedFile(watershed)) {
            return null;
        }
        return watershed;
    }
    
    /**
     * Returns true if the given identifier represents a "watershed file".
     * @param attemptedWatershed identifier to check.
     * @return true if path is a watershed identifier.
     * @throws IOException if an error occurs.
     */
    public static boolean isWatershedFile(Identifier attemptedWatershed) 
    throws IOException {
        
        // The extension test is cheap and case-sensitive, and it runs first so that files of other
        // types are never opened and read.
        String fileExtension = RMAIO.getFileExtension(attemptedWatershed.getPath());
        if (!fileExtension.equals("." + Browser.getBrowser().getProjectFileExtension())) {
            return false;
        }
        
        // An empty name counts the same as a missing one, so a project file without a name is not
        // a watershed.
        String watershedName = getWatershedName(attemptedWatershed);  
        return (watershedName != null && !watershedName.isEmpty());
    }
    
    /**
     * Obtains the watershed name from an identifier representing a watershed file.
     * @param watershedIdentifier representing a watershed file to open.
     * @return watershed name if string represents a watershed file; else null
     * @throws IOException if an error occurs.
     */
    public static String getWatershedName(Identifier watershedIdentifier) 
    throws IOException {
        
        // Both overloads delegate parsing to Project.getProjectName, so the two forms give the
        // same name for the same file.
        BufferedReader br = watershedIdentifier.getFile().getBufferedReader();
        try {
            return Project.getProjectName(br);
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
    
    /**
     * Obtains the watershed name from a {@code File} representing a watershed file.
     * @param watershedFile to open.
     * @return watershed name, if it is a watershed; else null.
     * @throws IOException if an error occurs.
     */
    public static String getWatershedName(File watershedFile) 
    throws IOException {
        
        BufferedReader br = new BufferedReader(new FileReader(watershedFile));
        try {
            return Project.getProjectName(br);
        } finally {
            br.close();
        }
    }
    
    /**
     * Orders by watershed name. An unnamed local file sorts after the other (1); otherwise an
     * unnamed identifier sorts before it (-1). When both are unnamed the result is 1, so the
     * result is not symmetric in that case.
     */
    public static int compareWatershedFiles(File watershed, Identifier oid) 
    throws IOException {
        
        String watershedName = getWatershedName(watershed);
        if (watershedName == null) {
            return 1;
        }
        String oidName = WatershedFiles.getWatershedName(oid);
        if (oidName == null) {
            return -1;
        }
        return watershedName.compareTo(oidName);
    }
    
    /**
     * Mirrors the Identifier overload for plain files: only the first file accepted by
     * ProjectFileFilter is checked, and a null listing (an I/O error) is treated as no file.
     */
    public static File getWatershedFile(File dir) 
    throws IOException {
        
        if (!dir.isDirectory()) {
            return null;
        }
        
        FilenameFilter projectFileFilter = new ProjectFileFilter();
        File[] watershedFiles = dir.listFiles(projectFileFilter);
        if (watershedFiles == null || watershedFiles.length < 1) {
            return null;
        }
        
        if (!isWatershedFile(watershedFiles[0])) {
            return null;
        }
        
        return watershedFiles[0];
    }
    
    /**
     * Returns true if the given {@code File} represents a "watershed file".
     * @param f path to analyse.
     * @return true if path is a watershed identifier.
     * @throws IOException if an error occurs.
     */
    public static boolean isWatershedFile(File f) 
    throws IOException {
        
        String fileExtension = RMAIO.getFileExtension(f.getPath());
        if (!fileExtension.equals("." + Browser.getBrowser().getProjectFileExtension())) {
            return false;
        }
        
        String watershedName = getWatershedName(f);  
        return (watershedName != null && !watershedName.isEmpty());
    }

    /**
     * Unlike the File overload, this does not check that dirId is a directory; a null or empty
     * "*.*" listing counts as empty.
     */
    public static boolean isEmptyWatershedDir(Identifier dirId, FileOpener opener) {
        
        List<Identifier> idList = opener.getFileList(dirId.getPath(), "*.*");
        if (idList == null || idList.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * A path that is not a directory is reported as not empty, so callers cannot mistake a plain
     * file for an empty watershed directory.
     */
    public static boolean isEmptyWatershedDir(File dir) {
        
        if (!dir.isDirectory()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null && children.length > 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the files found in the model directory of the given {@code creator},
     * resolved against the directory of {@code watershedFilePath}, using the
     * {@code opener} to perform a listing filtered by the creator's wild card patterns.
     * 
     * @param opener perform directory list and wildcard matching.
     * @param watershedFilePath path of the watershed file whose directory is used.
     * @param creator synchronizer providing the model directory and wildcard patterns.
     * @return identifiers selected by opener in the model directory; null if creator is null.
     */
    public static Collection<Identifier> getMatchingIdentifiers(FileOpener opener,
             String watershedFilePath, NativeModelSynchronizer creator) {
        
        Collection<Identifier> matchingFiles = null;
        if (creator != null) {
            String watershedDirectory = RMAIO.getDirectoryFromPath(watershedFilePath);
            // The creator's model directory is resolved relative to the folder containing the
            // watershed file.
            String modelDirectoryPath = RMAIO.concatPath(watershedDirectory, creator.getModelDirectory());
            Collection<String> wildcards = creator.getWildCardFilterPatterns();
            matchingFiles = getMatchingIdentifiers(opener, modelDirectoryPath, wildcards);
        }
        return matchingFiles;
    }
    
    public static Collection<Identifier> getMatchingIdentifiers(FileOpener opener, 
            String modelDirectoryPath, Collection<String> wildcards) {
        
        Collection<Identifier> matchingIdentifiers = null;
        // With no patterns or a single pattern, the opener's list is returned as is and may be
        // null. With no patterns at all, a null wildcard is passed to the opener.
        if (wildcards == null || wildcards.size() <= 1) {

            String wildcard = null;
            if (wildcards != null && !wildcards.isEmpty()) {
                wildcard = wildcards.iterator().next();
            }
            matchingIdentifiers = opener.getFileList(modelDirectoryPath, wildcard);

        } else {

            // With several patterns, each listing is merged into a set, so a file matched by more
            // than one pattern appears once. This branch never returns null.
            matchingIdentifiers = new HashSet<Identifier>();
            for (String wildcard : wildcards) {

                List<Identifier> someIdentifiers = opener.getFileList(modelDirectoryPath, wildcard);
                if (someIdentifiers != null && !someIdentifiers.isEmpty()) {
                    matchingIdentifiers.addAll(someIdentifiers);
                }
            }
        }
        return matchingIdentifiers;
    }
}
