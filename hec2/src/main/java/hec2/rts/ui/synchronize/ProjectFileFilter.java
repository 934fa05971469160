package hec2.rts.ui.synchronize;

import com.rma.client.Browser;

import java.io.File;
import java.io.FilenameFilter;

import rma.util.RMAIO;

/**
 * A filter implementation for selecting files with the project file extension.
 * 
 */
final class ProjectFileFilter implements FilenameFilter {
    
    @Override
    public boolean accept(File dir, String name) {
        
        // The compared extension includes the leading dot, and the match is case-sensitive.
        if (RMAIO.getFileExtension(name).equals("." + Browser.getBrowser().getProjectFileExtension())) {
            return true;
        }
        return false;
    }
}
