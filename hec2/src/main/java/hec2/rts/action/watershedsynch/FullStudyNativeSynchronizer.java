/*
 * Offers the whole study as a single item to synchronize. From the identifiers that match its
 * project-file pattern, it takes the directory of the first file and wraps that directory in one
 * FullStudyNamedType.
 */
package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import client.RTS;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

import rma.util.RMAIO;

public class FullStudyNativeSynchronizer implements NativeModelSynchronizer {

    @Override
    public String getModelDirectory() {
        return null;
    }

    /**
     * Walks the collection in iteration order, skipping nulls and directories, and stops at the
     * first file whose directory part is non-null and non-empty. A null or empty collection, or
     * one with no files, gives the empty string; if the last file examined yields a null
     * directory, null is returned.
     */
    private String findDirectory(Collection<Identifier> collection) {
        String dir = "";
        if (collection != null && !collection.isEmpty()) {
            for (Identifier ident : collection) {
                if (ident != null && ident.isDirectory() == false) {
                    dir = RMAIO.getDirectoryFromPath(ident.getPath());
                    if (dir != null && !dir.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return dir;
    }

    @Override
    public Collection<NamedType> getSynchable(Collection<Identifier> collection) {
        String path = findDirectory(collection);
        // The result always holds exactly one item, named "Full Study", with the found directory
        // as its description.
        NamedType fullStudy = new FullStudyNamedType("Full Study", path);
        return Arrays.asList(fullStudy);
    }

    @Override
    public boolean synch(NamedType nt, FileOpener fileOpener, ExecutorService executor, Identifier dstId) {
        boolean taskSubmitted = true;
        if (nt instanceof FullStudyNamedType) {
            FullStudyNamedType fsType = (FullStudyNamedType) nt;
            throw new UnsupportedOperationException("Not supported yet.");
        }

        return taskSubmitted;
    }

    @Override
    public Collection<String> getWildCardFilterPatterns() {
        // Matches only files that carry the browser's project file extension.
        String pattern = "*." + RTS.getBrowser().getProjectFileExtension();
        return Arrays.asList(pattern);
    }

    /** Held for each full study to synchronize. */
    static class FullStudyNamedType extends NamedType {
        private static final long serialVersionUID = -9180334137102466444L;

        public FullStudyNamedType(String studyName, String studyDescription) {
            super(studyName, studyDescription);
        }
    }
}
